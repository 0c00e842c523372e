/*
 * Holds shared string codes and display labels that other code compares by content with
 * TextUtils.equals. For example, ROLE_3 gives the user detail pager its four-tab layout.
 */
package com.briratia.network;

public class AppStatic {
    /**
     * These codes are strings, not ints, because they are matched against string fields read from
     * entities, such as a user's role.
     */
    public static final String ROLE_1 = "1";
    public static final String ROLE_2 = "2";
    public static final String ROLE_3 = "3";
    public static final String ROLE_4 = "4";

    public static final String TAB_1 = "1";
    public static final String TAB_2 = "2";

    public static final String FOLLOW_1 = "1";
    public static final String FOLLOW_2 = "2";

    public static final String LAUD_1 = "1";
    public static final String LAUD_2 = "2";

    public static final String TEACHER_STATUS_ORI = "营业中"; // 教练状态
    public static final String TEACHER_STATUS_STOP = "休息中"; // 教练状态
    public static final String TEACHER_STATUS_START = "可约课"; // 教练状态

    public static final String HOME_TYPE_1 = "1";
    public static final String HOME_TYPE_2 = "2";
    public static final String HOME_TYPE_3 = "3";
    public static final String HOME_TYPE_4 = "4";
    public static final String HOME_TYPE_5 = "5";
}
