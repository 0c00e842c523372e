package com.briratia.function.entity;

/**
 * 主页面item类型
 */
public class IndexItemModel  {
}
