/*
 * Serializable holder for the signed-in user's profile as a flat set of private fields with
 * getters and setters and no validation. Numeric-looking values such as age, seniority,
 * average_age and teacher_amount are kept as Strings, so callers parse them before any arithmetic.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 登录用户实体
 */
public class LoginEntity implements Serializable {

    /*用户id*/
    private int user_id;
    /*融云token*/
    private String token;
    /*名称*/
    private String name;
    /*头像*/
    private String head_portrait;
    /*角色 2:个人 3:机构*/
    private String role;
    /*性别*/
    private String gender;
    /*年龄*/
    private String age;
    /*职业*/
    private String occupation;
    /*教龄*/
    private String seniority;
    /*课程*/
    private String courses;
    /*授课状态*/
    private String teach_status;
    /*教师平均年龄*/
    private String average_age;
    /*教师人数*/
    private String teacher_amount;

    /**
     * user_id is an int while RongStatusEntity keeps its user id as a String, so comparing the two
     * needs String.valueOf or a parse.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the messaging token as received; nothing here checks it for null or empty.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    /**
     * Role is a text code, so checks must compare strings such as "2" or "3", not ints.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getCourses() {
        return courses;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }

    /**
     * Teaching status text as received; RefreshTeacherStatusBus carries the same kind of string
     * when it changes.
     */
    public String getTeach_status() {
        return teach_status;
    }

    public void setTeach_status(String teach_status) {
        this.teach_status = teach_status;
    }

    public String getAverage_age() {
        return average_age;
    }

    public void setAverage_age(String average_age) {
        this.average_age = average_age;
    }

    public String getTeacher_amount() {
        return teacher_amount;
    }

    public void setTeacher_amount(String teacher_amount) {
        this.teacher_amount = teacher_amount;
    }
}
