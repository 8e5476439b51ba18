/*
 * Profile of one third-party account. The account is fixed at construction; nickname, head URL,
 * age and gender can be set later.
 */
package com.tencent.wglogin.sso;

/**
 * 第三方帐号资料。gender: 1男 2女 0未知
 */
public class SsoUserProfile {
    /**
     * There is no setter, so the account cannot change after construction.
     */
    private String account;
    private String nickName;
    private String headUrl;
    /**
     * age and gender start at 0, and nickName and headUrl start as null, until their setters run.
     */
    private int age;
    private int gender;

    public SsoUserProfile(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
