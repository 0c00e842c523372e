// Stand-in for the app's own server, which can't be had (see the class comment below).
package com.briratia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own server, the backend that network.Rest and RestHttp talk to, which
 * can't be had. Written from the app's callers on the plain JDK (com.sun.net.httpserver).
 * <p>
 * It listens on 127.0.0.1 and answers every {@code app/...} path the app names with
 * {@code {"head":{"code":"000000","msg":"…"},"para":…}} ("10000" and a message on failure),
 * keeps users, courses, goods, discover posts, comments, lauds, follows and collections in
 * memory, stores uploaded files in a temp folder and serves them at {@code /files/<name>}.
 * Verify codes are printed to stdout in place of an SMS.
 * <p>
 * Run: {@code java stubs/server/com/briratia/server/BriratiaServer.java [port]} (default 8080,
 * 0 picks a free port). Tests: {@code BriratiaServer.start(0)}, then {@link #getBaseUrl()} and
 * {@link #stop()}.
 */
public class BriratiaServer {
    private static final String CODE_SUCCESS = "000000";
    private static final String CODE_FAILURE = "10000";
    private static final int PAGE_SIZE = 10;
    private static final long CAPTCHA_LIFE = 10 * 60 * 1000L;
    /**
     * Roles as the screens compare them: "1" plain user, "2" teacher, "3" organization.
     */
    private static final String ROLE_USER = "1";
    private static final String ROLE_TEACHER = "2";
    private static final String ROLE_ORGANIZATION = "3";
    /**
     * Per-user flags (collected, lauded, followed): "1" yes, "2" no.
     */
    private static final String YES = "1";
    private static final String NO = "2";

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor;
    private final File mFileDir;
    private final String mBaseUrl;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Route> mRoutes = new HashMap<>();

    private final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String[]> mCaptchas = new HashMap<>();
    private final Map<Integer, Course> mCourses = new LinkedHashMap<>();
    private final Map<Integer, Goods> mGoods = new LinkedHashMap<>();
    private final Map<Integer, Post> mPosts = new LinkedHashMap<>();
    private final List<Comment> mComments = new ArrayList<>();
    /* target id -> ids of the users who collected, lauded or follow it */
    private final Map<Integer, Set<Integer>> mCourseCollects = new HashMap<>();
    private final Map<Integer, Set<Integer>> mGoodsCollects = new HashMap<>();
    private final Map<Integer, Set<Integer>> mLauds = new HashMap<>();
    private final Map<Integer, Set<Integer>> mFollowers = new HashMap<>();
    private final Map<String, Object> mVersion = new LinkedHashMap<>();
    private int mNextId = 1;
    private int mNextFile = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
    }

    /**
     * Starts a server on 127.0.0.1 at the given port (0 picks a free one).
     */
    public static BriratiaServer start(int port) throws IOException {
        BriratiaServer server = new BriratiaServer(port);
        System.out.println("BriratiaServer listening on " + server.getBaseUrl() + " (port " + server.getPort() + ")");
        return server;
    }

    private BriratiaServer(int port) throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort() + "/";
        mFileDir = Files.createTempDirectory("briratia-server").toFile();
        initRoutes();
        initVersion();
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "briratia-server");
            thread.setDaemon(true);
            return thread;
        });
        mHttpServer.setExecutor(mExecutor);
        mHttpServer.createContext("/", this::handle);
        mHttpServer.start();
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    /**
     * The address to give the app's {@code briratia.server} setting, e.g. "http://127.0.0.1:8080/".
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * The verify code last sent to a mobile number (what the log shows), or null.
     */
    public synchronized String getSentCode(String mobile) {
        String[] captcha = mCaptchas.get(mobile);
        return captcha == null ? null : captcha[0];
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
        File[] files = mFileDir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        mFileDir.delete();
    }

    /******************************** 数据 ********************************/

    private static class User {
        int id;
        String mobile, pwd, name, city = "", token = "", role = ROLE_USER, headPortrait = "";
        String gender = "", age = "", occupation = "", seniority = "", courses = "";
        String averageAge = "", teacherAmount = "", teachStatus = "";
        long lastLogin;
    }

    private static class Media {
        String picture = "", video = "", firstFrame = "";
    }

    private static class Course {
        int id, userId;
        String courseName, synopsis, classFee, rightAge, classes, teachingNumber, teachingDate;
        String teachingAddress, contactNumber, category, lat, lng;
        Media media;
    }

    private static class Goods {
        int gid, userId;
        String name, description, price, originalPrice, classes, freight, tbSite, phone, address, getway, mark, city;
        Media media;
    }

    private static class Post {
        int pid, userId;
        String content, city;
        Media media;
    }

    private static class Comment {
        int id, pid, userId;
        String content;
    }

    /**
     * A failed call: its message is shown by the app.
     */
    private static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /**
     * An answer written as is, without the head/para envelope (app/takeForIm).
     */
    private static class Flat {
        final Map<String, Object> map;

        Flat(Map<String, Object> map) {
            this.map = map;
        }
    }

    private interface Route {
        Object run(Request request) throws Failure, IOException;
    }

    private static class Upload {
        String fileName, contentType;
        byte[] data;
    }

    /**
     * Parameters of one call: query string, form body or multipart fields, and uploaded files.
     */
    private static class Request {
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        /**
         * The value, trimmed; absent and "null" (what Rest sends for a null value) give "".
         */
        String get(String key) {
            String value = params.get(key);
            if (value == null || value.trim().equals("null")) return "";
            return value.trim();
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String key) {
            return params.containsKey(key);
        }
    }

    /******************************** 路由 ********************************/

    private void initRoutes() {
        mRoutes.put("app/login", this::login);
        mRoutes.put("app/regist", this::regist);
        mRoutes.put("app/checkCaptcha", this::checkCaptcha);
        mRoutes.put("app/updateInformation", this::updateInformation);
        mRoutes.put("app/auth", this::auth);
        mRoutes.put("app/getToken", this::getToken);
        mRoutes.put("app/takeForIm", this::takeForIm);
        mRoutes.put("app/getNewestVersion", r -> new LinkedHashMap<>(mVersion));
        mRoutes.put("app/queryAdvertisement", this::queryAdvertisement);
        mRoutes.put("app/sortByWhere", this::sortByWhere);
        mRoutes.put("app/queryByCategory", this::queryByCategory);
        mRoutes.put("app/queryCourseReleaseByWhere", this::queryCourseReleaseByWhere);
        mRoutes.put("app/issue", this::issue);
        mRoutes.put("app/issueCheck", this::issueCheck);
        mRoutes.put("app/manageForCourse", this::manageForCourse);
        mRoutes.put("app/deleteCourseById", this::deleteCourseById);
        mRoutes.put("app/broadcast", this::broadcast);
        mRoutes.put("app/collectCourse", r -> collectCourse(r, true));
        mRoutes.put("app/collectCourseCancel", r -> collectCourse(r, false));
        mRoutes.put("app/queryMyCollections", this::queryMyCollections);
        mRoutes.put("app/publish", this::publish);
        mRoutes.put("app/queryDiscoverAll", this::queryDiscoverAll);
        mRoutes.put("app/queryDiscoverAllUnload", this::queryDiscoverAll);
        mRoutes.put("app/queryForCityWide", this::queryForCityWide);
        mRoutes.put("app/queryMyAttentionInfoInDiscover", this::queryMyAttentionInfoInDiscover);
        mRoutes.put("app/manageForDiscover", this::manageForDiscover);
        mRoutes.put("app/deleteDiscoverById", this::deleteDiscoverById);
        mRoutes.put("app/thumbUp", r -> thumbUp(r, true));
        mRoutes.put("app/thumbUpCancel", r -> thumbUp(r, false));
        mRoutes.put("app/getCommentList", this::getCommentList);
        mRoutes.put("app/addComment", this::addComment);
        mRoutes.put("app/goodsIssue", this::goodsIssue);
        mRoutes.put("app/queryGoods", this::queryGoods);
        mRoutes.put("app/deleteGoodsById", this::deleteGoodsById);
        mRoutes.put("app/collectGoods", r -> collectGoods(r, true));
        mRoutes.put("app/collectGoodsCancel", r -> collectGoods(r, false));
        mRoutes.put("app/queryUserAllDiscover", this::queryUserAllDiscover);
        mRoutes.put("app/addAttentionInfo", r -> attention(r, true));
        mRoutes.put("app/deleteAttentionInfo", r -> attention(r, false));
        mRoutes.put("app/queryMyAttentionInfo", this::queryMyAttentionInfo);
    }

    /**
     * The newest version record: system properties briratia.version.code / briratia.version.name
     * (default: the app's own 9 / "1.0.9") and briratia.version.description (default empty), with
     * a small apk-like file it serves.
     */
    private void initVersion() throws IOException {
        int code = Integer.getInteger("briratia.version.code", 9);
        String name = System.getProperty("briratia.version.name", "1.0.9");
        String fileName = "briratia-" + name + ".apk";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(mFileDir, fileName)))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nPackage: com.briratia\nVersion-Code: " + code
                    + "\nVersion-Name: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        mVersion.put("versionCode", code);
        mVersion.put("versionName", name);
        mVersion.put("description", System.getProperty("briratia.version.description", ""));
        mVersion.put("url", mBaseUrl + "files/" + fileName);
        mVersion.put("size", new File(mFileDir, fileName).length());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                send(exchange, 404, "application/json;charset=UTF-8", json(envelope(CODE_FAILURE, "未知接口: " + path, null)));
                return;
            }
            Request request = parse(exchange);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + request.params.keySet()
                    + (request.files.isEmpty() ? "" : " +" + request.files.size() + " file(s)"));
            Object answer;
            try {
                synchronized (this) {
                    Object para = route.run(request);
                    answer = para instanceof Flat ? ((Flat) para).map : envelope(CODE_SUCCESS, "操作成功", para);
                }
            } catch (Failure failure) {
                answer = envelope(CODE_FAILURE, failure.getMessage(), null);
            }
            send(exchange, 200, "application/json;charset=UTF-8", json(answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json;charset=UTF-8", json(envelope(CODE_FAILURE, "服务器错误", null)));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> envelope(String code, String msg, Object para) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("code", code);
        head.put("msg", msg);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("head", head);
        answer.put("para", para);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(mFileDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "text/plain;charset=UTF-8", "Not Found");
            return;
        }
        String contentType = Files.probeContentType(file.toPath());
        if (name.endsWith(".apk")) contentType = "application/vnd.android.package-archive";
        send(exchange, 200, contentType == null ? "application/octet-stream" : contentType, Files.readAllBytes(file.toPath()));
    }

    /******************************** 请求解析 ********************************/

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /**
     * multipart/form-data: fields go to params, parts with a filename to files.
     */
    private static void parseMultipart(byte[] body, String contentType, Request request) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            start += 2;
            int headerEnd = indexOf(body, headEnd, start);
            if (headerEnd < 0) return;
            int dataStart = headerEnd + headEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) return;
            String name = null, fileName = null, type = null;
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher nm = PART_NAME.matcher(line.substring(line.indexOf(':') + 1));
                    if (nm.find()) name = nm.group(1);
                    Matcher fm = PART_FILE.matcher(line);
                    if (fm.find()) fileName = fm.group(1);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (fileName != null) {
                Upload upload = new Upload();
                upload.fileName = fileName;
                upload.contentType = type == null ? "" : type;
                upload.data = Arrays.copyOfRange(body, dataStart, dataEnd);
                request.files.add(upload);
            } else if (name != null) {
                request.params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            }
            pos = dataEnd + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * Stores the files and sorts them as the release screens send them: "videoImageFile_…" is a
     * video's first frame, a video by its type or suffix, anything else a picture.
     */
    private Media storeMedia(List<Upload> files) throws IOException {
        Media media = new Media();
        List<String> pictures = new ArrayList<>();
        for (Upload upload : files) {
            String url = storeFile(upload);
            String lower = upload.fileName.toLowerCase();
            if (lower.startsWith("videoimagefile_")) {
                media.firstFrame = url;
            } else if (upload.contentType.startsWith("video/") || lower.matches(".*\\.(mp4|3gp|mov|avi|mkv|webm)$")) {
                media.video = url;
            } else {
                pictures.add(url);
            }
        }
        media.picture = String.join(",", pictures);
        return media;
    }

    private String storeFile(Upload upload) throws IOException {
        String name = (mNextFile++) + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(mFileDir, name).toPath(), upload.data);
        return mBaseUrl + "files/" + name;
    }

    /******************************** 用户 ********************************/

    private User userOf(Request request, String key) throws Failure {
        User user = mUsers.get(request.getInt(key));
        if (user == null) throw new Failure("请先登录");
        return user;
    }

    private User findByMobile(String mobile) {
        for (User user : mUsers.values()) {
            if (user.mobile.equals(mobile)) return user;
        }
        return null;
    }

    private Object checkCaptcha(Request request) throws Failure {
        String mobile = request.get("mobile");
        if (mobile.isEmpty()) throw new Failure("请输入手机号");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCaptchas.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CAPTCHA_LIFE)});
        System.out.println("[SMS] verify code for " + mobile + ": " + code);
        return null;
    }

    /**
     * flag "1" sets a new password on an existing mobile; otherwise a new user registers.
     */
    private Object regist(Request request) throws Failure {
        String mobile = request.get("mobile");
        String passwd = request.get("passwd");
        String cap = request.get("cap");
        boolean reset = request.get("flag").equals("1");
        if (mobile.isEmpty()) throw new Failure("请输入手机号");
        if (passwd.isEmpty()) throw new Failure("请输入密码");
        User user = findByMobile(mobile);
        if (reset && user == null) throw new Failure("该账号不存在");
        if (!reset && user != null) throw new Failure("该手机号已注册");
        if (cap.isEmpty()) throw new Failure("请输入验证码");
        String[] captcha = mCaptchas.get(mobile);
        if (captcha == null || !captcha[0].equals(cap)) throw new Failure("验证码错误");
        if (Long.parseLong(captcha[1]) < System.currentTimeMillis()) throw new Failure("验证码已过期,请重新获取");
        mCaptchas.remove(mobile);
        if (user == null) {
            user = new User();
            user.id = mNextId++;
            user.mobile = mobile;
            user.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            user.lastLogin = System.currentTimeMillis();
            mUsers.put(user.id, user);
        }
        user.pwd = passwd;
        return loginJson(user);
    }

    private Object login(Request request) throws Failure {
        User user = findByMobile(request.get("name"));
        if (user == null) throw new Failure("该账号不存在");
        if (!user.pwd.equals(request.get("pwd"))) throw new Failure("密码错误");
        if (!request.get("city").isEmpty()) user.city = request.get("city");
        user.lastLogin = System.currentTimeMillis();
        return loginJson(user);
    }

    private Object updateInformation(Request request) throws Failure {
        User user = userOf(request, "user_id");
        if (request.has("name")) {
            if (request.get("name").isEmpty()) throw new Failure("请设置姓名");
            user.name = request.get("name");
        }
        if (request.has("gender")) user.gender = request.get("gender");
        if (request.has("age")) user.age = request.get("age");
        if (request.has("occupation")) user.occupation = request.get("occupation");
        if (request.has("seniority")) user.seniority = request.get("seniority");
        if (request.has("courses")) user.courses = request.get("courses");
        if (request.has("average_age")) user.averageAge = request.get("average_age");
        if (request.has("teacher_amount")) user.teacherAmount = request.get("teacher_amount");
        if (request.has("teach_status")) user.teachStatus = request.get("teach_status");
        return loginJson(user);
    }

    /**
     * Verification with pictures: role "2" makes a teacher, "3" an organization.
     */
    private Object auth(Request request) throws Failure, IOException {
        User user = userOf(request, "user_id");
        String role = request.get("role");
        if (!role.equals(ROLE_TEACHER) && !role.equals(ROLE_ORGANIZATION)) throw new Failure("认证类型有误");
        if (request.get("name").isEmpty()) throw new Failure("请输入姓名");
        if (request.files.isEmpty()) throw new Failure("请上传认证图片");
        user.role = role;
        if (request.has("courses")) user.courses = request.get("courses");
        if (!request.get("city").isEmpty()) user.city = request.get("city");
        if (user.teachStatus.isEmpty()) user.teachStatus = role.equals(ROLE_TEACHER) ? "可约课" : "营业中";
        storeMedia(request.files);
        return loginJson(user);
    }

    private Object getToken(Request request) throws Failure {
        User user = userOf(request, "uid");
        user.token = user.id + ":" + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("userId", user.id);
        token.put("token", user.token);
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("token", token);
        return para;
    }

    /**
     * Chat user info, flat; head_portrait is the path under the server address.
     */
    private Object takeForIm(Request request) throws Failure {
        User user = mUsers.get(request.getInt("user_id"));
        if (user == null) throw new Failure("该用户不存在");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", user.id);
        map.put("name", user.name);
        map.put("head_portrait", user.headPortrait);
        return new Flat(map);
    }

    private Object attention(Request request, boolean follow) throws Failure {
        User user = userOf(request, "user_id");
        User target = mUsers.get(request.getInt("byuser_id"));
        if (target == null) throw new Failure("该用户不存在");
        if (target == user) throw new Failure("不能关注自己");
        Set<Integer> followers = set(mFollowers, target.id);
        if (follow && !followers.add(user.id)) throw new Failure("已关注该用户");
        if (!follow && !followers.remove(user.id)) throw new Failure("未关注该用户");
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("byuser_id", target.id);
        para.put("isFollow", follow ? YES : NO);
        para.put("collections", followers.size());
        return para;
    }

    private Object queryMyAttentionInfo(Request request) throws Failure {
        User user = userOf(request, "user_id");
        List<Object> list = new ArrayList<>();
        for (User other : mUsers.values()) {
            if (set(mFollowers, other.id).contains(user.id)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("user_id", other.id);
                map.put("name", other.name);
                map.put("head_portrait", url(other.headPortrait));
                map.put("city", other.city);
                map.put("role", other.role);
                list.add(map);
            }
        }
        return wrap("complaints", page(list, request));
    }

    /**
     * A user's page: follow flag as "tab", the user, their courses and discover posts.
     */
    private Object queryUserAllDiscover(Request request) throws Failure {
        User target = mUsers.get(request.getInt("byuser_id"));
        if (target == null) throw new Failure("该用户不存在");
        int viewer = request.getInt("user_id");
        String follow = set(mFollowers, target.id).contains(viewer) ? YES : NO;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", target.id);
        user.put("name", target.name);
        user.put("head_portrait", url(target.headPortrait));
        user.put("city", target.city);
        user.put("role", target.role);
        user.put("occupation", target.occupation);
        user.put("seniority", target.seniority);
        user.put("collections", set(mFollowers, target.id).size());
        user.put("isFollow", follow);
        List<Object> courses = new ArrayList<>();
        for (Course course : newest(mCourses.values())) {
            if (course.userId == target.id) courses.add(courseJson(course, viewer, "", ""));
        }
        List<Object> posts = new ArrayList<>();
        for (Post post : newest(mPosts.values())) {
            if (post.userId == target.id) posts.add(postJson(post, viewer));
        }
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("tab", follow);
        para.put("user", user);
        para.put("courseRelease", courses);
        para.put("discoverInfo", posts);
        return para;
    }

    /**
     * Whether the user may release: flag 1 course (teachers and organizations), 2 discover post,
     * 3 goods. Not allowed is a failure with the reason.
     */
    private Object issueCheck(Request request) throws Failure {
        User user = userOf(request, "user_id");
        String flag = request.get("flag");
        if (flag.equals("1")) checkCanIssueCourse(user);
        else if (!flag.equals("2") && !flag.equals("3")) throw new Failure("发布类型有误");
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("flag", flag);
        para.put("role", user.role);
        return para;
    }

    private static void checkCanIssueCourse(User user) throws Failure {
        if (!user.role.equals(ROLE_TEACHER) && !user.role.equals(ROLE_ORGANIZATION)) {
            throw new Failure("请先完成老师或机构认证");
        }
    }

    /******************************** 课程 ********************************/

    private Object issue(Request request) throws Failure, IOException {
        User user = userOf(request, "user_id");
        checkCanIssueCourse(user);
        if (request.get("courseName").isEmpty()) throw new Failure("请输入课程名称");
        Course course = new Course();
        course.id = mNextId++;
        course.userId = user.id;
        course.courseName = request.get("courseName");
        course.synopsis = request.get("synopsis");
        course.classFee = request.get("classFee");
        course.rightAge = request.get("rightAge");
        course.classes = request.get("classes");
        course.teachingNumber = request.get("teachingNumber");
        course.teachingDate = request.get("teachingDate");
        course.teachingAddress = request.get("teachingAddress");
        course.contactNumber = request.get("contactNumber");
        course.category = request.get("category");
        course.lat = request.get("lat");
        course.lng = request.get("lng");
        course.media = storeMedia(request.files);
        mCourses.put(course.id, course);
        return courseJson(course, user.id, "", "");
    }

    /**
     * type "1" newest, "2" nearest to lat/lng, "3" most collected, "4" teachers' courses, "5"
     * organizations' courses (both newest first).
     */
    private Object sortByWhere(Request request) {
        String type = request.get("type");
        List<Course> list = newest(mCourses.values());
        if (type.equals("2")) {
            double lat = number(request.get("lat")), lng = number(request.get("lng"));
            list.sort(Comparator.comparingDouble(c -> Double.isNaN(distance(lat, lng, c))
                    ? Double.MAX_VALUE : distance(lat, lng, c)));
        } else if (type.equals("3")) {
            list.sort(Comparator.comparingInt(c -> -set(mCourseCollects, c.id).size()));
        } else if (type.equals("4") || type.equals("5")) {
            String role = type.equals("4") ? ROLE_TEACHER : ROLE_ORGANIZATION;
            list.removeIf(c -> !mUsers.get(c.userId).role.equals(role));
        }
        return courseList(list, request);
    }

    private Object queryByCategory(Request request) {
        List<Course> list = newest(mCourses.values());
        list.removeIf(c -> !c.category.equals(request.get("category")));
        return courseList(list, request);
    }

    /**
     * Courses whose name, synopsis, category, classes, address or teacher contains the condition.
     */
    private Object queryCourseReleaseByWhere(Request request) {
        String condition = request.get("condition").toLowerCase();
        List<Course> list = newest(mCourses.values());
        list.removeIf(c -> !(c.courseName + "\n" + c.synopsis + "\n" + c.category + "\n" + c.classes + "\n"
                + c.teachingAddress + "\n" + mUsers.get(c.userId).name).toLowerCase().contains(condition));
        return courseList(list, request);
    }

    private Object courseList(List<Course> courses, Request request) {
        List<Object> list = new ArrayList<>();
        for (Course course : courses) {
            list.add(courseJson(course, request.getInt("user_id"), request.get("lat"), request.get("lng")));
        }
        return wrap("complaints", page(list, request));
    }

    /**
     * The banner: courses with a picture, most collected first.
     */
    private Object queryAdvertisement(Request request) {
        List<Course> courses = newest(mCourses.values());
        courses.removeIf(c -> c.media.picture.isEmpty() && c.media.firstFrame.isEmpty());
        courses.sort(Comparator.comparingInt(c -> -set(mCourseCollects, c.id).size()));
        List<Object> list = new ArrayList<>();
        for (Course course : courses.subList(0, Math.min(5, courses.size()))) {
            Map<String, Object> map = courseJson(course, request.getInt("user_id"), "", "");
            map.put("image", course.media.picture.isEmpty() ? course.media.firstFrame : course.media.picture.split(",")[0]);
            list.add(map);
        }
        return list;
    }

    private Object manageForCourse(Request request) throws Failure {
        User user = userOf(request, "user_id");
        List<Course> list = newest(mCourses.values());
        list.removeIf(c -> c.userId != user.id);
        return courseList(list, request);
    }

    private Course ownCourse(Request request) throws Failure {
        User user = userOf(request, "user_id");
        Course course = mCourses.get(request.getInt("course_id"));
        if (course == null) throw new Failure("该课程不存在");
        if (course.userId != user.id) throw new Failure("只能操作自己发布的课程");
        return course;
    }

    private Object deleteCourseById(Request request) throws Failure {
        Course course = ownCourse(request);
        mCourses.remove(course.id);
        mCourseCollects.remove(course.id);
        return null;
    }

    /**
     * 开课通知: answers how many collectors the notice reaches.
     */
    private Object broadcast(Request request) throws Failure {
        Course course = ownCourse(request);
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("course_id", course.id);
        para.put("notified", set(mCourseCollects, course.id).size());
        return para;
    }

    private Object collectCourse(Request request, boolean collect) throws Failure {
        User user = userOf(request, "user_id");
        Course course = mCourses.get(request.getInt("course_id"));
        if (course == null) throw new Failure("该课程不存在");
        Set<Integer> users = set(mCourseCollects, course.id);
        if (collect && !users.add(user.id)) throw new Failure("已收藏该课程");
        if (!collect && !users.remove(user.id)) throw new Failure("未收藏该课程");
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("course_id", course.id);
        para.put("tab", collect ? YES : NO);
        para.put("collects", users.size());
        return para;
    }

    private Object queryMyCollections(Request request) throws Failure {
        User user = userOf(request, "user_id");
        List<Course> list = newest(mCourses.values());
        list.removeIf(c -> !set(mCourseCollects, c.id).contains(user.id));
        return courseList(list, request);
    }

    /******************************** 发现 ********************************/

    private Object publish(Request request) throws Failure, IOException {
        User user = userOf(request, "user_id");
        if (request.get("content").isEmpty() && request.files.isEmpty()) throw new Failure("请输入内容或上传图片");
        Post post = new Post();
        post.pid = mNextId++;
        post.userId = user.id;
        post.content = request.get("content");
        post.city = user.city;
        post.media = storeMedia(request.files);
        mPosts.put(post.pid, post);
        return postJson(post, user.id);
    }

    /**
     * Hot posts: most lauded first, then newest.
     */
    private Object queryDiscoverAll(Request request) {
        List<Post> posts = newest(mPosts.values());
        posts.sort(Comparator.comparingInt(p -> -set(mLauds, p.pid).size()));
        return postList("discoverInfo", posts, request);
    }

    private Object queryForCityWide(Request request) {
        List<Post> posts = newest(mPosts.values());
        posts.removeIf(p -> !p.city.equals(request.get("city")));
        return postList("discoverInfo", posts, request);
    }

    private Object queryMyAttentionInfoInDiscover(Request request) throws Failure {
        User user = userOf(request, "user_id");
        List<Post> posts = newest(mPosts.values());
        posts.removeIf(p -> !set(mFollowers, p.userId).contains(user.id));
        return postList("complaints", posts, request);
    }

    private Object manageForDiscover(Request request) throws Failure {
        User user = userOf(request, "user_id");
        List<Post> posts = newest(mPosts.values());
        posts.removeIf(p -> p.userId != user.id);
        return postList("discoverInfo", posts, request);
    }

    private Object postList(String key, List<Post> posts, Request request) {
        List<Object> list = new ArrayList<>();
        for (Post post : posts) list.add(postJson(post, request.getInt("user_id")));
        return wrap(key, page(list, request));
    }

    private Object deleteDiscoverById(Request request) throws Failure {
        User user = userOf(request, "user_id");
        Post post = mPosts.get(request.getInt("pid"));
        if (post == null) throw new Failure("该内容不存在");
        if (post.userId != user.id) throw new Failure("只能删除自己发布的内容");
        mPosts.remove(post.pid);
        mLauds.remove(post.pid);
        mComments.removeIf(c -> c.pid == post.pid);
        return null;
    }

    private Object thumbUp(Request request, boolean laud) throws Failure {
        User user = userOf(request, "user_id");
        Post post = mPosts.get(request.getInt("pid"));
        if (post == null) throw new Failure("该内容不存在");
        Set<Integer> users = set(mLauds, post.pid);
        if (laud && !users.add(user.id)) throw new Failure("已点赞");
        if (!laud && !users.remove(user.id)) throw new Failure("未点赞");
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("pid", post.pid);
        para.put("tab", laud ? YES : NO);
        para.put("thumbNo", users.size());
        return para;
    }

    /**
     * Comments of a post, newest first.
     */
    private Object getCommentList(Request request) throws Failure {
        Post post = mPosts.get(request.getInt("pid"));
        if (post == null) throw new Failure("该内容不存在");
        List<Object> list = new ArrayList<>();
        for (int i = mComments.size() - 1; i >= 0; i--) {
            if (mComments.get(i).pid == post.pid) list.add(commentJson(mComments.get(i)));
        }
        return wrap("discoverInfo", page(list, request));
    }

    private Object addComment(Request request) throws Failure {
        User user = userOf(request, "user_id");
        Post post = mPosts.get(request.getInt("pid"));
        if (post == null) throw new Failure("该内容不存在");
        if (request.get("content").isEmpty()) throw new Failure("请输入评论内容");
        Comment comment = new Comment();
        comment.id = mNextId++;
        comment.pid = post.pid;
        comment.userId = user.id;
        comment.content = request.get("content");
        mComments.add(comment);
        return commentJson(comment);
    }

    /******************************** 二手货 ********************************/

    private Object goodsIssue(Request request) throws Failure, IOException {
        User user = userOf(request, "user_id");
        String mark = request.get("mark");
        if (!mark.equals("1") && !mark.equals("2")) throw new Failure("发布类型有误");
        if (request.get("name").isEmpty()) throw new Failure("请输入名称");
        Goods goods = new Goods();
        goods.gid = mNextId++;
        goods.userId = user.id;
        goods.mark = mark;
        goods.name = request.get("name");
        goods.description = request.get("description");
        goods.price = request.get("price");
        goods.originalPrice = request.get("original_price");
        goods.classes = request.get("classes");
        goods.freight = request.get("freight");
        goods.tbSite = request.get("tb_site");
        goods.phone = request.get("phone");
        goods.address = request.get("address");
        goods.getway = request.get("getway");
        goods.city = user.city;
        goods.media = storeMedia(request.files);
        mGoods.put(goods.gid, goods);
        return goodsJson(goods, user.id);
    }

    /**
     * mark 0 all goods; 3 the user_id's own, submark 1 goods or 2 second-hand; 4 of one classes.
     * Newest first.
     */
    private Object queryGoods(Request request) throws Failure {
        String mark = request.get("mark");
        List<Goods> goods = newest(mGoods.values());
        if (mark.equals("3")) {
            User user = userOf(request, "user_id");
            goods.removeIf(g -> g.userId != user.id
                    || (!request.get("submark").isEmpty() && !g.mark.equals(request.get("submark"))));
        } else if (mark.equals("4")) {
            goods.removeIf(g -> !g.classes.equals(request.get("classes")));
        } else if (!mark.equals("0")) {
            throw new Failure("查询类型有误");
        }
        List<Object> list = new ArrayList<>();
        for (Goods g : goods) list.add(goodsJson(g, request.getInt("user_id")));
        return wrap("complaints", page(list, request));
    }

    private Object deleteGoodsById(Request request) throws Failure {
        User user = userOf(request, "user_id");
        Goods goods = mGoods.get(request.getInt("gid"));
        if (goods == null) throw new Failure("该商品不存在");
        if (goods.userId != user.id) throw new Failure("只能删除自己发布的商品");
        mGoods.remove(goods.gid);
        mGoodsCollects.remove(goods.gid);
        return null;
    }

    private Object collectGoods(Request request, boolean collect) throws Failure {
        User user = userOf(request, "user_id");
        Goods goods = mGoods.get(request.getInt("gid"));
        if (goods == null) throw new Failure("该商品不存在");
        Set<Integer> users = set(mGoodsCollects, goods.gid);
        if (collect && !users.add(user.id)) throw new Failure("已收藏该商品");
        if (!collect && !users.remove(user.id)) throw new Failure("未收藏该商品");
        Map<String, Object> para = new LinkedHashMap<>();
        para.put("gid", goods.gid);
        para.put("tab", collect ? YES : NO);
        para.put("collects", users.size());
        return para;
    }

    /******************************** 应答字段 ********************************/

    private Map<String, Object> loginJson(User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", user.id);
        map.put("mobile", user.mobile);
        map.put("name", user.name);
        map.put("head_portrait", url(user.headPortrait));
        map.put("role", user.role);
        map.put("city", user.city);
        map.put("gender", user.gender);
        map.put("age", user.age);
        map.put("occupation", user.occupation);
        map.put("seniority", user.seniority);
        map.put("courses", user.courses);
        map.put("average_age", user.averageAge);
        map.put("teacher_amount", user.teacherAmount);
        map.put("teach_status", user.teachStatus);
        map.put("token", user.token);
        return map;
    }

    private Map<String, Object> courseJson(Course course, int viewer, String lat, String lng) {
        User user = mUsers.get(course.userId);
        Set<Integer> collectors = set(mCourseCollects, course.id);
        double distance = distance(number(lat), number(lng), course);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", course.id);
        map.put("user_id", course.userId);
        map.put("name", user.name);
        map.put("head_portrait", url(user.headPortrait));
        map.put("role", user.role);
        map.put("occupation", user.occupation);
        map.put("seniority", user.seniority);
        map.put("teach_status", user.teachStatus);
        map.put("lastlog", lastlog(user));
        map.put("courseName", course.courseName);
        map.put("synopsis", course.synopsis);
        map.put("classFee", course.classFee);
        map.put("rightAge", course.rightAge);
        map.put("classes", course.classes);
        map.put("teachingNumber", course.teachingNumber);
        map.put("teachingDate", course.teachingDate);
        map.put("teachingAddress", course.teachingAddress);
        map.put("contactNumber", course.contactNumber);
        map.put("category", course.category);
        putMedia(map, course.media);
        map.put("collects", collectors.size());
        map.put("tab", collectors.contains(viewer) ? YES : NO);
        map.put("distance", Double.isNaN(distance) ? "" : String.valueOf(Math.round(distance)));
        return map;
    }

    private Map<String, Object> postJson(Post post, int viewer) {
        User user = mUsers.get(post.userId);
        Set<Integer> lauders = set(mLauds, post.pid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pid", post.pid);
        map.put("user_id", post.userId);
        map.put("name", user.name);
        map.put("head_portrait", url(user.headPortrait));
        map.put("role", user.role);
        map.put("city", post.city);
        map.put("content", post.content);
        putMedia(map, post.media);
        map.put("thumbNo", lauders.size());
        map.put("tab", lauders.contains(viewer) ? YES : NO);
        return map;
    }

    private Map<String, Object> goodsJson(Goods goods, int viewer) {
        User user = mUsers.get(goods.userId);
        Set<Integer> collectors = set(mGoodsCollects, goods.gid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("gid", goods.gid);
        map.put("user_id", goods.userId);
        map.put("userName", user.name);
        map.put("head_portrait", url(user.headPortrait));
        map.put("lastLog", lastlog(user));
        map.put("city", goods.city);
        map.put("mark", goods.mark);
        map.put("name", goods.name);
        map.put("description", goods.description);
        map.put("price", goods.price);
        map.put("original_price", goods.originalPrice);
        map.put("classes", goods.classes);
        map.put("freight", goods.freight);
        map.put("tb_site", goods.tbSite);
        map.put("phone", goods.phone);
        map.put("address", goods.address);
        map.put("getway", goods.getway);
        putMedia(map, goods.media);
        map.put("collects", collectors.size());
        map.put("tab", collectors.contains(viewer) ? YES : NO);
        return map;
    }

    private Map<String, Object> commentJson(Comment comment) {
        User user = mUsers.get(comment.userId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("pid", comment.pid);
        map.put("user_id", comment.userId);
        map.put("name", user.name);
        map.put("head_portrait", url(user.headPortrait));
        map.put("city", user.city);
        map.put("lastlog", lastlog(user));
        map.put("content", comment.content);
        return map;
    }

    private static void putMedia(Map<String, Object> map, Media media) {
        map.put("picture", media.picture);
        map.put("video", media.video);
        map.put("firstFrame", media.firstFrame);
    }

    private String url(String path) {
        return path.isEmpty() ? "" : mBaseUrl + path;
    }

    /**
     * When the user was last here, e.g. "3小时前来过".
     */
    private static String lastlog(User user) {
        long minutes = (System.currentTimeMillis() - user.lastLogin) / 60000;
        if (minutes < 1) return "刚刚来过";
        if (minutes < 60) return minutes + "分钟前来过";
        if (minutes < 24 * 60) return minutes / 60 + "小时前来过";
        return minutes / (24 * 60) + "天前来过";
    }

    /**
     * Metres between lat/lng and the course, NaN when either is unknown.
     */
    private static double distance(double lat, double lng, Course course) {
        double courseLat = number(course.lat), courseLng = number(course.lng);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(courseLat) || Double.isNaN(courseLng)) {
            return Double.NaN;
        }
        double dLat = Math.toRadians(courseLat - lat), dLng = Math.toRadians(courseLng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(courseLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String value) {
        try {
            return value.isEmpty() ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> map, int id) {
        Set<Integer> set = map.get(id);
        if (set == null) {
            set = new HashSet<>();
            map.put(id, set);
        }
        return set;
    }

    /**
     * Newest first (the maps keep insertion order).
     */
    private static <T> List<T> newest(Collection<T> values) {
        List<T> list = new ArrayList<>(values);
        Collections.reverse(list);
        return list;
    }

    /**
     * Page {@code page} (from 0) of {@value #PAGE_SIZE}; all items when no page is sent.
     */
    private static List<Object> page(List<Object> list, Request request) {
        if (!request.has("page")) return list;
        int from = Math.max(0, request.getInt("page")) * PAGE_SIZE;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /******************************** JSON ********************************/

    private static String json(Object value) {
        StringBuilder builder = new StringBuilder();
        writeJson(builder, value);
        return builder.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                writeJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                writeJson(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) out.append(',');
                first = false;
                writeJson(out, item);
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c == '\n') out.append("\\n");
                else if (c == '\r') out.append("\\r");
                else if (c == '\t') out.append("\\t");
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
