/*
 * Serializable bag of strings sent to the chat page as an Intent extra. Only the token, the first
 * question, the nick name and the gender have setters, so the other fields have getters only and
 * hold whatever deserialization put there, or null.
 */
package com.alibaba.miaichatlib.bean;

import java.io.Serializable;

/**
 * What the chat page is opened with: the user's token and profile and an optional first question.
 */
public class ChatRequest implements Serializable {
    private String accessToken;
    private String source;
    private String initQuery;
    /**
     * Kept as free text; no date format is checked here.
     */
    private String date;
    private String dataType;
    private String extInfo;
    private String nickName;
    /**
     * Age, height and weight are strings, so no units or ranges are enforced.
     */
    private String age;
    private String gender;
    private String height;
    private String weight;
    /**
     * Coordinates are strings too; nothing parses them or checks their range here.
     */
    private String longitude;
    private String latitude;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSource() {
        return source;
    }

    public String getInitQuery() {
        return initQuery;
    }

    public void setInitQuery(String initQuery) {
        this.initQuery = initQuery;
    }

    public String getDate() {
        return date;
    }

    public String getDataType() {
        return dataType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
