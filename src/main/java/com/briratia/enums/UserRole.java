package com.briratia.enums;

/**
 * Description: 用户角色
 */
public enum UserRole {

    /**
     * Each constant's ordinal equals its position argument, 0 through 3.
     */
    NOTHING(0, "0"),//白板

    TEACHER(1, "1"),//老师个人认证

    ORGANIZATION(2, "2"),//机构认证

    VERIFICATION(3, "3");//待认证

    UserRole(int position, String code) {
    }
}
