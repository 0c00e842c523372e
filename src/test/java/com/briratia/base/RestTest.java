/*
 * Tests Rest, RestHttp and their callbacks against the app's server and a local com.sun
 * HttpServer. A readable answer goes to onSuccess for code 000000 and to onFailure for another
 * code in its head. An unreadable body or a network fault goes to onError, and Answer records
 * whether each callback ran on the main looper. A call cancelled by its tag while in flight
 * answers nothing. An upload reports rising progress on the main thread up to 1 before success. A
 * download refuses an existing target and uses different codes for a file the server lacks and for
 * a refused connection.
 */
package com.briratia.base;

import android.os.Looper;

import com.briratia.AppTestBase;
import com.briratia.network.Rest;
import com.briratia.network.RestHttp;
import com.briratia.network.XCallback;
import com.briratia.network.XFileCallback;
import com.briratia.network.XRestCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rest against a local HTTP endpoint: each callback by the answer's code, errors, upload and download.
 */
public class RestTest extends AppTestBase {

    @Test
    public void getAndPostSendTheirParamsAndAnswerByCodeOnTheMainThread() throws Exception {
        String mobile = mobile();
        // register creates the account so the login below succeeds; the extra city param goes
        // along with the post.
        register(mobile, "pass1234");

        Answer ok = new Answer();
        new Rest("app/login").addParam("name", mobile).addParam("pwd", "pass1234").addParam("city", "杭州").post("rest", ok);
        waitUntil(() -> ok.kind != null);
        // Answer.toString joins kind, code, message and thread, so one assert checks the success
        // callback, code 000000, its message and that it ran on the main looper.
        assertEquals("success 000000 操作成功 main", ok.toString());
        assertEquals(mobile, ok.object.getJSONObject("para").getString("mobile"));

        Answer failed = new Answer();
        // The same login sent by GET with a wrong password ends in onFailure with the server's
        // code 10000.
        new Rest("app/login").addParam("name", mobile).addParam("pwd", "wrong").get("rest", failed);
        waitUntil(() -> failed.kind != null);
        assertEquals("failure 10000 密码错误 main", failed.toString());
    }

    @Test
    public void anyOtherCodeFailsUnreadableOrRefusedErrsAndACancelledCallAnswersNothing() throws Exception {
        CountDownLatch slowArrived = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // Every path but /slow answers 200 here: /html with an HTML page, the rest with a JSON
            // head carrying code E00000.
            byte[] body = (exchange.getRequestURI().getPath().equals("/html") ? "<html>busy</html>"
                    : "{\"head\":{\"code\":\"E00000\",\"msg\":\"账号异常\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // HttpServer picks the longest matching context, so /slow comes here; it counts down as
        // the request arrives, holds it 1.5 s, then answers with no body (length -1).
        http.createContext("/slow", exchange -> {
            slowArrived.countDown();
            try {
                Thread.sleep(1500);
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            Answer otherCode = new Answer();
            // setAppNetHttp points the call at a full URL of the local server.
            new Rest("e").setAppNetHttp(base + "e").post("rest", otherCode);
            waitUntil(() -> otherCode.kind != null);
            // A readable head with a code other than 000000 still goes to onFailure, carrying that
            // head's code and message.
            assertEquals("failure E00000 账号异常 main", otherCode.toString());

            Answer unreadable = new Answer();
            // An HTTP 200 whose body is not JSON ends in onError with a JSONException.
            new Rest("html").setAppNetHttp(base + "html").get("rest", unreadable);
            waitUntil(() -> unreadable.kind != null);
            assertEquals("error", unreadable.kind);
            assertTrue(unreadable.error instanceof JSONException);

            Answer refused = new Answer();
            // Nothing listens on closedPort, so the connection fails and onError gets an
            // IOException.
            new Rest("x").setAppNetHttp("http://127.0.0.1:" + closedPort() + "/x").post("rest", refused);
            waitUntil(() -> refused.kind != null);
            assertEquals("error", refused.kind);
            assertTrue(refused.error instanceof IOException);

            // A screen that closes cancels its calls by tag: nothing answers afterwards.
            Answer cancelled = new Answer();
            new Rest("slow").setAppNetHttp(base + "slow").get("closing", cancelled);
            // Cancelling only after the server has the request makes the cancel hit a call in
            // flight, not one still unsent.
            assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
            RestHttp.cancelHttp("closing");
            // The sleep gives the background thread time after the cancel, and idling the main
            // looper 2 s outlasts the server's 1.5 s hold, so a posted callback would have run by
            // the assert.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(cancelled.kind);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void uploadReportsProgressThenTheAnswerAndTheFilesDownloadBack() throws Exception {
        String userId = login(mobile(), "pass1234");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // 300 KB from a fixed seed let the download be compared byte for byte; b.png is 50 KB of
        // zeros.
        byte[] photo = new byte[300 * 1024];
        new Random(3).nextBytes(photo);
        // LinkedHashMap keeps a.jpg first, which the download relies on when it takes pictures[0]
        // as the copy of photo.
        Map<String, File> files = new LinkedHashMap<>();
        files.put("a.jpg", write(new File(dir, "a.jpg"), photo));
        files.put("b.png", write(new File(dir, "b.png"), new byte[50 * 1024]));

        List<Float> progress = new ArrayList<>();
        JSONObject[] answer = new JSONObject[1];
        // inProgress asserts it runs on the main looper and records each fraction; onSuccess
        // checks that the last recorded fraction was 1 before keeping the answer.
        new RestHttp("upload").httpReleaseFind("第一次上课", files).setxRestCallback(new XRestCallback() {
            @Override
            public void inProgress(float fraction, long total, int id) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                progress.add(fraction);
            }

            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                assertEquals(1f, progress.get(progress.size() - 1), 0f);
                answer[0] = object;
            }
        });
        waitUntil(() -> answer[0] != null);
        // More than two reports, rising between the first two, show the progress comes in steps
        // during the upload.
        assertTrue(progress.size() > 2 && progress.get(0) < progress.get(1));
        JSONObject post = answer[0].getJSONObject("para");
        // The post is stored under the logged-in user's id, and picture lists the two uploaded
        // files' URLs joined by commas.
        assertEquals(userId, post.getString("user_id"));
        assertEquals("第一次上课", post.getString("content"));
        String[] pictures = post.getString("picture").split(",");
        assertEquals(2, pictures.length);

        FileAnswer download = new FileAnswer();
        // Saves the first picture URL as down/copy.jpg; matching the random bytes shows the server
        // kept a.jpg unchanged.
        new RestHttp("download").httpDownloadApk(pictures[0], dir.getPath() + "/down", "copy.jpg", download);
        waitUntil(() -> download.message != null);
        assertEquals("下载完成", download.message);
        assertArrayEquals(photo, Files.readAllBytes(download.file.toPath()));
        assertEquals(1f, download.lastProgress, 0f);
    }

    @Test
    public void downloadRefusesAnExistingFileAndTellsAMissingOneFromANetworkFault() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        write(new File(dir, "have.apk"), new byte[1]);
        // An existing target answers at once, with no waitUntil, as code 1 and 文件已存在.
        FileAnswer existing = new FileAnswer();
        new RestHttp("download").httpDownloadApk(sServer.getBaseUrl() + "files/none.apk", dir.getPath(), "have.apk", existing);
        assertEquals("1 文件已存在", existing.toString());

        FileAnswer missing = new FileAnswer();
        // A file the server lacks gives -1 and 服务器文件地址有误, while a refused connection gives 1 and
        // 下载错误,请重试, the same code as an existing file; only the message tells those two apart.
        new RestHttp("download").httpDownloadApk(sServer.getBaseUrl() + "files/none.apk", dir.getPath(), "none.apk", missing);
        waitUntil(() -> missing.message != null);
        assertEquals("-1 服务器文件地址有误", missing.toString());

        FileAnswer refused = new FileAnswer();
        new RestHttp("download").httpDownloadApk("http://127.0.0.1:" + closedPort() + "/a.apk", dir.getPath(), "a.apk", refused);
        waitUntil(() -> refused.message != null);
        assertEquals("1 下载错误,请重试", refused.toString());
    }


    /**
     * Binds a free port and closes it at once, leaving a port number with nothing listening for
     * the refused-connection cases.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static File write(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** What an XCallback heard, and whether on the main thread. */
    private static class Answer implements XCallback {
        /**
         * kind stays null until a callback fires, which is what the tests wait on.
         */
        String kind;
        JSONObject object;
        String message;
        String code;
        Exception error;
        boolean onMain;

        /**
         * Every callback goes through here, so onMain records the thread of whichever callback ran
         * last.
         */
        private void heard(String kind, JSONObject object, String message, String code) {
            this.kind = kind;
            this.object = object;
            this.message = message;
            this.code = code;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(JSONObject object, String message, String code) {
            heard("success", object, message, code);
        }

        @Override
        public void onFailure(JSONObject object, String message, String code) {
            heard("failure", object, message, code);
        }

        @Override
        public void onError(Exception exception) {
            // The exception is stored before heard, which leaves object, message and code null, so
            // toString reads error null null followed by the thread.
            error = exception;
            heard("error", null, null, null);
        }

        @Override
        public String toString() {
            return kind + " " + code + " " + message + (onMain ? " main" : " background");
        }
    }

    /** What an XFileCallback heard. */
    private static class FileAnswer implements XFileCallback {
        File file;
        /**
         * code stays 0 when only onError runs; onError folds the exception into message instead.
         */
        int code;
        String message;
        float lastProgress;

        @Override
        public void onSuccess(File file, int code, String message) {
            this.file = file;
            this.code = code;
            this.message = message;
        }

        @Override
        public void onFailure(Exception exception, int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public void onError(Exception exception) {
            message = "error " + exception;
        }

        @Override
        public void inProgress(float progress, long total) {
            lastProgress = progress;
        }

        @Override
        public String toString() {
            // Gives code and message, such as 1 文件已存在.
            return code + " " + message;
        }
    }
}
