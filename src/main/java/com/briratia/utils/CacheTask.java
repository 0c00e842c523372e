/*
 * Keeps app state in one private SharedPreferences file. Objects pass through putObject and
 * getObject as fastjson strings, while the user id and location are plain strings. One lazily
 * created instance serves all callers, but each access reopens the preferences from
 * App.sAppContext, which must already be set. Login state comes from two keys read together, and
 * search records are one JSON string list with the newest first. Writes use apply, so they reach
 * disk later but later reads in the same process already see them.
 */
package com.briratia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.briratia.app.App;
import com.briratia.function.entity.GuideInfoEntity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.rong.RongStatusEntity;
import com.briratia.function.entity.user.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存: 保存在 SharedPreferences 中, 对象以 fastjson 字符串保存
 */
public class CacheTask {
    private static final String SP_NAME = "briratia_cache";

    private static final String KEY_GUIDE_INFO = "guide_info";
    private static final String KEY_LOGIN_ENTITY = "login_entity";
    private static final String KEY_ACCOUNT_INFO = "account_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SEARCH_RECORD = "search_record";
    private static final String KEY_RONG_STATUS = "rong_status";
    private static final String KEY_CITY = "city";
    private static final String KEY_LOGIN_LNG = "login_lng";
    private static final String KEY_LOGIN_LAT = "login_lat";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CacheTask sInstance;
    private CacheTask() {
    }

    /**
     * 每次按当前的 App.sAppContext 取, 应用重建后不会留着旧的
     */
    private SharedPreferences preferences() {
        return App.sAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static CacheTask getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (CacheTask.class) {
                if (sInstance == null) {
                    sInstance = new CacheTask();
                }
            }
        }
        return sInstance;
    }

    /************************************************************* 通用 *************************************************************/

    private void putObject(String key, Object value) {
        // A null value is passed to putString as null, which SharedPreferences treats as removing
        // the key, so getObject then returns null.
        preferences().edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    /**
     * 读取对象, 没有或解析失败时返回null
     */
    private <T> T getObject(String key, Class<T> clazz) {
        String json = preferences().getString(key, null);
        // A missing or empty entry returns null without calling the parser.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /************************************************************* 引导页 *************************************************************/

    public void cacheGuideInfo(GuideInfoEntity guideInfo) {
        putObject(KEY_GUIDE_INFO, guideInfo);
    }

    /**
     * 引导页信息, 从未显示过时为null
     */
    public GuideInfoEntity getGuideInfo() {
        return getObject(KEY_GUIDE_INFO, GuideInfoEntity.class);
    }

    /************************************************************* 登录 *************************************************************/

    public void cacheLoginEntity(LoginEntity loginEntity) {
        putObject(KEY_LOGIN_ENTITY, loginEntity);
    }

    /**
     * 登录信息, 未登录时为null
     */
    public LoginEntity getLoginEntity() {
        return getObject(KEY_LOGIN_ENTITY, LoginEntity.class);
    }

    /**
     * 缓存账号密码
     */
    public void cacheAccountInfo(UserAccount userAccount) {
        putObject(KEY_ACCOUNT_INFO, userAccount);
    }

    /**
     * 账号密码, 未登录时为null
     */
    public UserAccount getAccountInfo() {
        return getObject(KEY_ACCOUNT_INFO, UserAccount.class);
    }

    public void cacheUserId(String userId) {
        preferences().edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * 用户id, 未登录时为""
     */
    public String getUserId() {
        // Defaults to "" rather than null so callers can test it with TextUtils.isEmpty.
        return preferences().getString(KEY_USER_ID, "");
    }

    /**
     * 是否已登录: 有登录信息和用户id
     */
    public boolean isLogin() {
        // Both conditions must hold: a non-empty user id and a LoginEntity that still parses; if
        // either is missing or unreadable, the user counts as logged out.
        return !TextUtils.isEmpty(getUserId()) && getLoginEntity() != null;
    }

    /************************************************************* 融云 *************************************************************/

    /**
     * 融云连接状态
     */
    public void cacheRongStatus(RongStatusEntity rongStatus) {
        putObject(KEY_RONG_STATUS, rongStatus);
    }

    /************************************************************* 搜索记录 *************************************************************/

    /**
     * 搜索记录, 最新的在前
     */
    public List<String> getSearchRecord() {
        String json = preferences().getString(KEY_SEARCH_RECORD, null);
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A malformed stored array is logged and falls through to the empty list below.
                list = JSON.parseArray(json, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never null, so saveSearchRecord can edit the result directly.
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 保存一条搜索记录到最前, 已有的相同记录移到最前
     */
    public void saveSearchRecord(String record) {
        // Null or empty records are ignored and nothing is written.
        if (TextUtils.isEmpty(record)) {
            return;
        }
        List<String> list = getSearchRecord();
        // remove drops the first equal entry; because every save removes before inserting, the
        // list holds no duplicates, e.g. [b, a] saved with a becomes [a, b].
        list.remove(record);
        list.add(0, record);
        putObject(KEY_SEARCH_RECORD, list);
    }

    public void clearSearchRecord() {
        preferences().edit().remove(KEY_SEARCH_RECORD).apply();
    }

    /************************************************************* 位置 *************************************************************/

    public void cacheLocation(String city, String lat, String lng) {
        // City, latitude and longitude go in one edit, so all three are applied together.
        preferences().edit().putString(KEY_CITY, city).putString(KEY_LOGIN_LAT, lat).putString(KEY_LOGIN_LNG, lng).apply();
    }

    /**
     * 所在城市, 没有时为""
     */
    public String getCity() {
        return preferences().getString(KEY_CITY, "");
    }

    /**
     * 经度, 没有时为""
     */
    public String getLoginLng() {
        return preferences().getString(KEY_LOGIN_LNG, "");
    }

    /**
     * 纬度, 没有时为""
     */
    public String getLoginLat() {
        return preferences().getString(KEY_LOGIN_LAT, "");
    }

    /************************************************************* 退出 *************************************************************/

    /**
     * 清除登录相关缓存: 登录信息, 账号, 用户id, 融云状态
     * 引导页信息与搜索记录属于本机, 保留
     */
    public void clearAllCache() {
        // One edit removes the four login keys together; location, guide info and search records
        // are left in place.
        preferences().edit()
                .remove(KEY_LOGIN_ENTITY)
                .remove(KEY_ACCOUNT_INFO)
                .remove(KEY_USER_ID)
                .remove(KEY_RONG_STATUS)
                .apply();
    }
}
