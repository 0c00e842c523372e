package com.briratia.function.entity;

/**
 * 课程管理实体,字段同课程详情
 */
public class CourseManagerEntity extends CourseDetailEntity {
}
