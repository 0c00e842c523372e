package com.briratia.function.my.adapter.usertype.entity;

/**
 * 功能: 用户页面发现标题栏对象
 */

public class UserDetailFindTitleEntity {

}
