/*
 * Wraps each server endpoint the app calls in a method that builds a Rest request, fills in its
 * parameters (often the cached user id, city or location read from CacheTask) and sends it under
 * this instance's tag. Responses come back through an anonymous XCallback or XFileUploadCallback
 * that forwards to the one XRestCallback held in mXRestCallback. That field is read when a
 * response arrives, not when the request is made, so setting or removing it also affects requests
 * already in flight. In most methods, the boolean that the XRestCallback returns from onFailure or
 * onError decides whether default handling also runs: dismissing the progress dialog, stopping a
 * refresh view and showing a toast. Every request method returns this, so callers can keep the
 * instance and cancel everything it started by tag.
 */
package com.briratia.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.user.UserAccount;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class RestHttp {
    /**
     * Tag given to every request built here. cancelHttp() cancels by this tag, so it stops all
     * requests from this instance, and from any other RestHttp built with the same tag.
     */
    private String mHttpTag;
    /**
     * One receiver shared by all requests from this instance. If two requests are in flight on one
     * instance, both report to whatever callback is set when each answers, so the caller must tell
     * their results apart itself.
     */
    private XRestCallback mXRestCallback;

    /**
     * Returns void, so it cannot be chained after a request method. Because the field is read at
     * response time, setting it right after starting a request still routes that request's
     * response here.
     */
    public void setxRestCallback(@NonNull XRestCallback xRestCallback) {
        mXRestCallback = xRestCallback;
    }

    public RestHttp(String mHttpTag) {
        this.mHttpTag = mHttpTag;
    }

    /**
     * After this call, pending responses still arrive. Success results are dropped, and failures
     * and errors fall back to the default dialog and toast handling. Responses to file uploads are
     * dropped entirely, because their callbacks do nothing without mXRestCallback.
     */
    public void removeCallback() {
        mXRestCallback = null;
    }

    /**
     * Cancels by any tag through OkHttpUtils, so requests from RestHttp instances the caller no
     * longer holds can still be stopped.
     */
    public static void cancelHttp(String tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Cancels only requests sent under this instance's mHttpTag.
     */
    public void cancelHttp() {
        OkHttpUtils.getInstance().cancelTag(mHttpTag);
    }

    /**
     * 删除发现指定内容
     *
     * @param pid 内容id
     * @return
     */
    public RestHttp httpDeleteDiscoverById(String pid) {
        // Both the item id and the cached user id are sent, so the request carries whoever is
        // currently cached as logged in.
        Rest rest = new Rest("app/deleteDiscoverById");
        rest.addParam("pid", pid);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        // Success is only forwarded. Nothing here dismisses the progress dialog on success, so the
        // caller's onSuccess must do it if a dialog was shown.
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            // With no callback, or when the callback returns true, the failure falls to this
            // default: dismiss the dialog and show the server's message. If the callback returns
            // false, both steps are skipped and the caller must dismiss the dialog itself.
            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                // The error path has no server message, so a fixed network-failure text is shown
                // instead of the exception's text.
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("操作失败,请检查网络");
                }
            }
        });
        return this;
    }


    /**
     * 检查二手货的发布状态
     */
    public RestHttp httpIssueCheckToGoods() {
        // Thin wrappers that only fix the flag value. Their responses go through the same
        // callbacks as httpIssueCheck.
        return httpIssueCheck("3");
    }

    /**
     * 检查发现的发布状态
     */
    public RestHttp httpIssueCheckToFind() {
        return httpIssueCheck("2");
    }

    /**
     * 检查课程的发布状态
     */
    public RestHttp httpIssueCheckToCourse() {
        return httpIssueCheck("1");
    }


    /**
     * 检查当前的审核状态
     *
     * @return
     */
    public RestHttp httpManageForDiscover(SmartRefreshUtil refreshUtil) {
        // refreshUtil is used only on failure and error. A successful load leaves stopping the
        // refresh to the caller's onSuccess.
        Rest rest = new Rest("app/manageForDiscover");
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    // refreshUtil must be non-null whenever the default handling runs, or this
                    // line throws inside the callback.
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("查询失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 检查当前的发布审核状态
     *
     * @param flag //检查发布. 1:课程;2:发现;3:二手货
     * @return
     */
    public RestHttp httpIssueCheck(String flag) {
        Rest rest = new Rest("app/issueCheck");
        // The flag is passed through unchecked. Any string reaches the server, not only the three
        // values the wrappers use.
        rest.addParam("flag", flag);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("操作失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 删除指定的二手货
     *
     * @param gid 二手货id
     * @return
     */
    public RestHttp httpDeleteGoods(String gid) {
        Rest rest = new Rest("app/deleteGoodsById");
        rest.addParam("gid", gid);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        // Same forward-or-default pattern as httpDeleteDiscoverById. Only the endpoint and
        // parameter names differ.
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("操作失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 对指定的二手货进行收藏
     *
     * @param goodsId 二手货id
     * @param isCel   取消收藏
     * @return
     */
    public RestHttp httpGoodsCollection(int goodsId, boolean isCel) {
        Rest rest;
        // isCel selects the cancel endpoint. Both endpoints receive the same two parameters, so
        // one response handler serves both directions.
        if (isCel) {
            rest = new Rest("app/collectGoodsCancel");
        } else {
            rest = new Rest("app/collectGoods");
        }
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        // goodsId is an int here, while the delete methods take their ids as strings.
        rest.addParam("gid", goodsId);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("操作失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 发布二手货并上传文件
     *
     * @return
     */
    public RestHttp httpReleaseGoods(ArrayMap params, @NonNull Map<String, File> fileMap) {
        Rest rest = new Rest("app/goodsIssue");
        // The raw ArrayMap is copied into the request as given. No user id is added here, so only
        // what params carries is sent along with the files.
        rest.addParams(params);
        // The upload callback has no default handling at all. Without mXRestCallback, errors show
        // nothing and the progress dialog is not dismissed here.
        rest.postUploadMoreFiles(mHttpTag, "files", fileMap, new XFileUploadCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The XRestCallback's boolean return is ignored on this path, so returning true
                // does not trigger a toast as it does for ordinary requests.
                if (mXRestCallback != null) mXRestCallback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw response text goes to rest.httpCallback together with the XRestCallback,
                // which is how upload results reach onSuccess or onFailure. With no callback set,
                // the response is discarded.
                if (mXRestCallback != null) rest.httpCallback(response, mXRestCallback);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Upload progress is forwarded unchanged with the total size and request id. It is
                // dropped while no callback is set.
                if (mXRestCallback != null) mXRestCallback.inProgress(progress, total, id);
            }
        });
        return this;
    }

    /**
     * 查询广告
     *
     * @return
     */
    public RestHttp httpBanner() {
        //查询广告路径
        Rest rest = new Rest("app/queryAdvertisement");
        // Nothing in this method touches the progress dialog or a refresh view. Only the toast is
        // the default.
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                // The default ignores the server's message and shows a fixed text about the
                // recommendation bar.
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code))
                    ToastUtil.showToast("服务器错误,推荐栏获取失败");
            }

            @Override
            public void onError(Exception throwable) {
                // The exception's message is appended as is. An exception without a message
                // appends the text null, by Java string concatenation.
                if (mXRestCallback == null || mXRestCallback.onError(throwable))
                    ToastUtil.showToast("网络错误,请检查网络" + throwable.getMessage());
            }
        });
        return this;
    }

    /**
     * 用户登陆
     *
     * @param accountStr
     * @param pwdString
     * @return
     */
    public RestHttp httpLogin(String accountStr, String pwdString) {
        //用户登陆路径
        Rest rest = new Rest("app/login");
        rest.addParam("name", accountStr);
        rest.addParam("pwd", pwdString);
        // The cached city is sent together with the credentials, so it must be in the cache before
        // login for the server to receive a value.
        rest.addParam("city", CacheTask.getInstance().getCity());
        // Unlike most methods here, login uses post.
        rest.post(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                try {
                    // The dialog is dismissed before parsing, so it closes whether or not the
                    // entity turns out valid.
                    AppProgressDialog.onDismissDelayed();
                    // A null result takes the else branch. A parsing exception takes the catch
                    // block.
                    LoginEntity loginEntity = AppJson.getObject(result, LoginEntity.class);
                    if (loginEntity != null) {
                        //缓存账号密码
                        UserAccount userAccount = new UserAccount(loginEntity.getUser_id(), accountStr, pwdString);
                        // All three cache writes finish before the callback is told. A caller
                        // reacting in onSuccess therefore runs after the account, the login entity
                        // and the user id have been stored.
                        CacheTask.getInstance().cacheAccountInfo(userAccount);
                        //缓存登陆信息
                        CacheTask.getInstance().cacheLoginEntity(loginEntity);
                        //缓存用户id
                        CacheTask.getInstance().cacheUserId(String.valueOf(loginEntity.getUser_id()));
                        //回调
                        if (mXRestCallback != null)
                            mXRestCallback.onSuccess(result, message, code);
                    } else {
                        // For a null entity, only a toast is shown and mXRestCallback gets no call
                        // at all. A screen waiting for onSuccess or onFailure will not hear back.
                        ToastUtil.showToast("登陆失败,服务器发生未知错误");
                    }

                } catch (Exception e) {
                    // This calls the onError of this anonymous callback, so the XRestCallback's
                    // onError decides whether the login-failure toast appears. The caller's own
                    // onSuccess runs inside the try, so an exception thrown there also ends up
                    // here, after the caches were written.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("登录失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 主页数据列表请求
     *
     * @param path  请求路径
     * @param name  路径为 app/sortByWhere 时作为 type 参数, 为 app/queryByCategory 时作为 category 参数
     * @param page
     * @return
     */
    public RestHttp httpHomeData(String path, String name, int page, SmartRefreshUtil refreshUtil) {
        // The caller chooses the endpoint, and the same handling serves every list path it passes.
        Rest rest = new Rest(path);
        rest.addParam("page", page);
        rest.addParam("lng", CacheTask.getInstance().getLoginLng());
        rest.addParam("lat", CacheTask.getInstance().getLoginLat());
        // The name goes out under a key picked by path. For example, with path app/sortByWhere and
        // name "x", the request carries type=x; with app/queryByCategory it carries category=x;
        // with any other path, name is not sent.
        if (TextUtils.equals(path, "app/sortByWhere")) {
            rest.addParam("type", name);
        } else if (TextUtils.equals(path, "app/queryByCategory")) {
            rest.addParam("category", name);
        }
        // user_id is optional here and omitted when the cache holds none. A logged-out user can
        // still load the home lists.
        String userId = CacheTask.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            rest.addParam("user_id", userId);
        }
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                // The default shows a fixed server-error text rather than the server's message,
                // and it does not touch the progress dialog.
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast("服务器错误,请稍后再试");
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast("网络错误,请检查网络" + throwable.getMessage());
                }
            }
        });
        return this;
    }

    /**
     * 是否收藏
     *
     * @param courseId
     * @param isCel
     * @return
     */
    public RestHttp httpCollection(int courseId, boolean isCel) {
        Rest rest;
        // Same structure as httpGoodsCollection, but the id goes out under course_id to the course
        // endpoints.
        if (isCel) {//取消收藏
            rest = new Rest("app/collectCourseCancel");
        } else {//收藏
            rest = new Rest("app/collectCourse");
        }
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("course_id", courseId);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("操作失败,请检查网络");
                }
            }
        });
        return this;
    }

    /**
     * 其它用户详情
     *
     * @param byUserId
     * @return
     */
    public RestHttp httpUserDetail(String byUserId) {
        Rest rest = new Rest("app/queryUserAllDiscover");
        // Both the viewer's cached id and the viewed user's id are sent, so the server can tell
        // whose page it is and who is looking.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("byuser_id", byUserId);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    // noNet replaces the fixed network text used by the earlier methods.
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 是否关注
     *
     * @param byUserId
     * @param isCel
     * @return
     */
    public RestHttp httpFollowUser(String byUserId, boolean isCel) {
        Rest rest;
        if (isCel) {//取消关注
            // Follow and unfollow share parameters and callbacks. Only the endpoint differs.
            rest = new Rest("app/deleteAttentionInfo");
        } else {//关注
            rest = new Rest("app/addAttentionInfo");
        }
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("byuser_id", byUserId);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 发布发现内容并上传文件
     *
     * @param content
     * @param fileMap
     * @return
     */
    public RestHttp httpReleaseFind(String content, @NonNull Map<String, File> fileMap) {
        Rest rest = new Rest("app/publish");
        // Unlike httpReleaseGoods, this method adds the user id and text itself. Its upload
        // callbacks behave the same way, with no default handling.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("content", content);
        rest.postUploadMoreFiles(mHttpTag, "files", fileMap, new XFileUploadCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mXRestCallback != null) mXRestCallback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                // With no callback, the publish response is discarded.
                if (mXRestCallback != null) rest.httpCallback(response, mXRestCallback);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                if (mXRestCallback != null) mXRestCallback.inProgress(progress, total, id);
            }
        });
        return this;
    }


    /**
     * 获取热门发现
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetFindHot(int page, SmartRefreshUtil refreshUtil) {
        Rest rest;
        // An empty cached user id switches to the endpoint for logged-out users, and that branch
        // sends no user_id. Both branches then add page.
        if (TextUtils.isEmpty(CacheTask.getInstance().getUserId())) {
            rest = new Rest("app/queryDiscoverAllUnload");
        } else {
            rest = new Rest("app/queryDiscoverAll");
            rest.addParam("user_id", CacheTask.getInstance().getUserId());
        }
        rest.addParam("page", page);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 请求全部二手货市场
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToMark(int page, SmartRefreshUtil refreshUtil) {
        // Both branches pass no class and mark "0". They differ only in whether the cached user id
        // goes along.
        if (CacheTask.getInstance().isLogin()) {//已登陆
            httpGetFindMarket(page, null, "0", CacheTask.getInstance().getUserId(), null, refreshUtil);
        } else {//未登录
            httpGetFindMarket(page, null, "0", null, null, refreshUtil);
        }
        return this;
    }

    /**
     * 请求某类二手货市场的分区
     *
     * @param page
     * @param type
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToType(int page, String type, SmartRefreshUtil refreshUtil) {
        // Sends the caller's type as classes with mark "4". For example, a logged-out call with
        // page 2 and type "x" sends page=2, classes=x, mark=4, and no user_id.
        if (CacheTask.getInstance().isLogin()) {//已登陆
            httpGetFindMarket(page, type, "4", CacheTask.getInstance().getUserId(), null, refreshUtil);
        } else {//未登录
            httpGetFindMarket(page, type, "4", null, null, refreshUtil);
        }
        return this;
    }

    /**
     * 请求我个人的二手货市场分区(我的在售物品)
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToMyGoods(int page, SmartRefreshUtil refreshUtil) {
        // Uses the cached id without an isLogin check. If the cache holds an empty id,
        // httpGetFindMarket omits user_id.
        httpGetFindMarket(page, null, "3", CacheTask.getInstance().getUserId(), "1", refreshUtil);
        return this;
    }

    /**
     * 请求我个人的二手货市场分区(已下架)
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToMyOld(int page, SmartRefreshUtil refreshUtil) {
        // Differs from httpGetGoodsToMyGoods only in the submark value, "2" instead of "1".
        httpGetFindMarket(page, null, "3", CacheTask.getInstance().getUserId(), "2", refreshUtil);
        return this;
    }

    /**
     * 请求某用户的二手货市场分区(归属)
     *
     * @param page
     * @param userId
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToUserGoods(int page, String userId, SmartRefreshUtil refreshUtil) {
        // Same request as httpGetGoodsToMyGoods, but for a user id the caller supplies instead of
        // the cached one.
        httpGetFindMarket(page, null, "3", userId, "1", refreshUtil);
        return this;
    }

    /**
     * 请求某用户的二手货市场分区(已下架)
     *
     * @param page
     * @param userId
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetGoodsToUserOld(int page, String userId, SmartRefreshUtil refreshUtil) {
        // Same as httpGetGoodsToUserGoods with submark "2".
        httpGetFindMarket(page, null, "3", userId, "2", refreshUtil);
        return this;
    }

    /**
     * 查询发现二手货市场列表
     *
     * @param page        分页
     * @param classes     当mark为4时，传此项
     * @param mark        发现的种类
     * @param currentUser 用户ID
     * @param submark     当mark为3时的子分类
     * @return
     */
    public RestHttp httpGetFindMarket(int page, String classes, String mark, String currentUser, String submark, SmartRefreshUtil refreshUtil) {
        // Shared by all the goods-list wrappers above. Only page and mark are always sent, and the
        // other fields are added conditionally.
        Rest rest = new Rest("app/queryGoods");
        rest.addParam("page", page);
        // A null or empty classes is left out, which is how the wrappers that pass null avoid
        // sending the key.
        if (!TextUtils.isEmpty(classes))
            rest.addParam("classes", classes);//二手货市场的各大分类
        rest.addParam("mark", mark);
        // user_id is sent only when non-empty, so logged-out calls that pass null produce no
        // user_id key.
        if (!TextUtils.isEmpty(currentUser))
            rest.addParam("user_id", currentUser);
        // submark counts only together with mark "3". For example, httpGetGoodsToMyOld(1, r) sends
        // page=1, mark=3, user_id and submark=2, while mark "4" with a submark would drop it.
        if (TextUtils.equals(mark, "3") && !TextUtils.isEmpty(submark))
            rest.addParam("submark", submark);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    // refreshUtil must be non-null when the default runs. Every wrapper passes its
                    // own refreshUtil through.
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 点赞和取消点赞
     *
     * @param pid
     * @param isCel
     * @return
     */
    public RestHttp httpLaud(int pid, boolean isCel) {
        Rest rest;
        // Both endpoints take the same pid and user_id, so liking and unliking share one handler.
        if (isCel) {
            rest = new Rest("app/thumbUpCancel");//取消点赞
        } else {
            rest = new Rest("app/thumbUp");//点赞
        }
        rest.addParam("pid", pid);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 查询发现列表(同城)
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetFindCity(int page, SmartRefreshUtil refreshUtil) {
        Rest rest = new Rest("app/queryForCityWide");
        // The city is always sent, even when logged out. user_id is added only when isLogin() is
        // true.
        rest.addParam("city", CacheTask.getInstance().getCity());
        if (CacheTask.getInstance().isLogin())
            rest.addParam("user_id", CacheTask.getInstance().getUserId());
        // page is added after the optional user_id. Parameter order does not affect the other
        // keys.
        rest.addParam("page", page);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 我的关注列表
     *
     * @param page
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetMyFollow(int page, SmartRefreshUtil refreshUtil) {
        Rest rest = new Rest("app/queryMyAttentionInfo");
        // user_id is added with no login or emptiness check, unlike httpGetFindCity and
        // httpHomeSearch.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("page", page);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 查询我的关注 的发现内容
     *
     * @param page        分页
     * @param refreshUtil
     * @return
     */
    public RestHttp httpGetFindFollow(int page, SmartRefreshUtil refreshUtil) {
        Rest rest = new Rest("app/queryMyAttentionInfoInDiscover");
        // Same parameters as httpGetMyFollow on a different endpoint, with the same refresh and
        // toast defaults.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("page", page);
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * Sends every course field as a string along with the cached user id and location, and uploads
     * fileMap under the field name files. Its upload callbacks behave like httpReleaseGoods, with
     * no default handling and the response dropped without a callback.
     */
    public RestHttp httpReleaseCourse(String courseName,
                                      String synopsis,
                                      String classFee,
                                      String rightAge,
                                      String classes,
                                      String teachingNumber,
                                      String teachingDate,
                                      String teachingAddress,
                                      String contactNumber,
                                      String category,
                                      Map<String, File> fileMap) {
        Rest rest = new Rest("app/issue");
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("courseName", courseName);
        rest.addParam("synopsis", synopsis);
        rest.addParam("classFee", classFee);
        rest.addParam("rightAge", rightAge);
        rest.addParam("teachingNumber", teachingNumber);
        rest.addParam("teachingDate", teachingDate);
        rest.addParam("teachingAddress", teachingAddress);
        rest.addParam("contactNumber", contactNumber);
        rest.addParam("category", category);
        // classes is added after category even though it comes earlier in the parameter list. Only
        // the key names matter to the request.
        rest.addParam("classes", classes);
        // The location is read from the cache when this method runs, not when the course form was
        // filled in.
        rest.addParam("lat", CacheTask.getInstance().getLoginLat());
        rest.addParam("lng", CacheTask.getInstance().getLoginLng());
        rest.postUploadMoreFiles(mHttpTag, "files", fileMap, new XFileUploadCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mXRestCallback != null) mXRestCallback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (mXRestCallback != null) rest.httpCallback(response, mXRestCallback);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                if (mXRestCallback != null) mXRestCallback.inProgress(progress, total, id);
            }
        });
        return this;
    }

    /**
     * 首页搜索
     *
     * @param condition
     * @param page
     * @return
     */
    public RestHttp httpHomeSearch(String condition, int page, SmartRefreshUtil refreshUtil) {
        // The search condition is passed as entered, together with the page and the cached
        // location.
        Rest rest = new Rest("app/queryCourseReleaseByWhere");
        rest.addParam("condition", condition);
        rest.addParam("page", page);
        rest.addParam("lng", CacheTask.getInstance().getLoginLng());
        rest.addParam("lat", CacheTask.getInstance().getLoginLat());
        // user_id is added only when isLogin() is true, so a search works logged out.
        if (CacheTask.getInstance().isLogin()) {
            rest.addParam("user_id", CacheTask.getInstance().getUserId());
        }
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    // Both the refresh view and the progress dialog are cleared. refreshUtil must
                    // be non-null here.
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    refreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("查询失败,请检查网络");
                }
            }
        });
        return this;
    }


    /**
     * 个人认证
     *
     * @param realnameString
     * @param idCard
     * @param fileMap
     * @return
     */
    public RestHttp httpVerifyTeach(String realnameString, String idCard,
                                    String city,
                                    Map<String, File> fileMap) {
        // The teacher and organization methods share this endpoint and differ only in their extra
        // field and role value: idCard with role "2" here, courses with role "3" below.
        Rest rest = new Rest("app/auth");
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("name", realnameString);
        rest.addParam("idCard", idCard);
        rest.addParam("city", city);
        rest.addParam("role", "2");
        // Unlike the other uploads, this passes an XCallback. Failures therefore get the default
        // dismissal and toast, and upload progress is not forwarded.
        rest.postUploadMoreFiles(mHttpTag, "files", fileMap, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 申请机构认证
     *
     * @param realnameString
     * @param courses
     * @param city
     * @param fileMap
     * @return
     */
    public RestHttp httpVerifyOrganization(String realnameString, String courses,
                                           String city,
                                           Map<String, File> fileMap) {
        Rest rest = new Rest("app/auth");
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("name", realnameString);
        rest.addParam("courses", courses);
        rest.addParam("city", city);
        // The role value separates this request from httpVerifyTeach on the shared endpoint.
        rest.addParam("role", "3");
        // Same XCallback-based upload as httpVerifyTeach, with the same default handling and no
        // progress forwarding.
        rest.postUploadMoreFiles(mHttpTag, "files", fileMap, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 评论列表
     *
     * @param pid 当前发现的id，必填
     * @return
     */
    public RestHttp httpCommentList(int page, String pid, SmartRefreshUtil smartRefreshUtil) {
        // No user id is sent, so the comment list does not depend on login. The request uses post.
        Rest rest = new Rest("app/getCommentList");
        rest.addParam("page", page);
        rest.addParam("pid", pid);
        rest.post(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    // The refresh view is stopped before the dialog is dismissed and the toast
                    // appears. smartRefreshUtil must be non-null whenever this default runs.
                    smartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    smartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 提交用户评论信息
     *
     * @param pid
     * @param content
     * @return
     */
    public RestHttp httpSubmitComment(String pid, String content) {
        Rest rest = new Rest("app/addComment");
        // The cached user id marks who the comment comes from. pid and content are passed
        // unchecked.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.addParam("pid", pid);
        rest.addParam("content", content);
        rest.post(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }


    /**
     * 我的收藏
     *
     * @return
     */
    public RestHttp httpMyCollection(SmartRefreshUtil smartRefreshUtil) {
        // No page parameter is sent, so the whole collection comes back in one response, with the
        // cached location attached.
        Rest rest = new Rest("app/queryMyCollections");
        rest.addParam("lng", CacheTask.getInstance().getLoginLng());
        rest.addParam("lat", CacheTask.getInstance().getLoginLat());
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    smartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    smartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 开课通知
     *
     * @param courseId
     * @return
     */
    public RestHttp httpBroadcast(String courseId) {
        Rest rest = new Rest("app/broadcast");
        // course_id is a string here, while httpCollection sends it as an int.
        rest.addParam("course_id", courseId);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.post(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 删除指定课程
     *
     * @param courseId
     * @return
     */
    public RestHttp httpDeleteCourse(String courseId) {
        Rest rest = new Rest("app/deleteCourseById");
        // Posts the course id with the cached user id. Its defaults match httpBroadcast.
        rest.addParam("course_id", courseId);
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.post(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                if (mXRestCallback == null || mXRestCallback.onFailure(errorObject, message, code)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onError(Exception throwable) {
                if (mXRestCallback == null || mXRestCallback.onError(throwable)) {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.noNet();
                }
            }
        });
        return this;
    }

    /**
     * 获取app最新版本
     *
     * @return
     */
    public RestHttp httpGetAppVersion() {
        Rest rest = new Rest("app/getNewestVersion");
        // This request has no default handling. Without a callback, every outcome is silent.
        rest.get(mHttpTag, new XCallback() {
            @Override
            public void onSuccess(JSONObject result, String message, String code) {
                if (mXRestCallback != null) mXRestCallback.onSuccess(result, message, code);
            }

            @Override
            public void onFailure(JSONObject errorObject, String message, String code) {
                // The XRestCallback's boolean return is ignored, so returning true shows nothing
                // here.
                if (mXRestCallback != null)
                    mXRestCallback.onFailure(errorObject, message, code);
            }

            @Override
            public void onError(Exception throwable) {
                // As with failures, only the callback sees the error, and its return value is not
                // used.
                if (mXRestCallback != null)
                    mXRestCallback.onError(throwable);
            }
        });
        return this;
    }

    public RestHttp httpDownloadApk(String url, String destFileDir, String destFileNmae,
                                    @NonNull XFileCallback callback) {
        // The Rest is built with an empty path and then given the full url through setAppNetHttp.
        Rest rest = new Rest("");
        rest.setAppNetHttp(url);
        // The caller's XFileCallback is passed straight through, so mXRestCallback plays no part
        // in downloads. The request is still tagged with mHttpTag, so cancelHttp() covers it too.
        rest.downloadFile(mHttpTag, destFileDir, destFileNmae, callback);
        return this;
    }
}
