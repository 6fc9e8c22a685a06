/*
 * Read-only holder of the token, source, date and data type; with no setters or constructor, its
 * fields stay null unless deserialization fills them.
 */
package com.alibaba.miaichatlib.bean;

public class LastAnswerRequest {
    private String accessToken;
    private String source;
    private String date;
    private String dataType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }

    public String getDataType() {
        return dataType;
    }
}
