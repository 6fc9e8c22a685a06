/*
 * Plain mutable record of one question and its answer: a query id, the query text, the answer
 * content and a data type, all strings that start null and are kept exactly as passed to the
 * setters.
 */
package com.alibaba.miaichatlib.bean;

public class LastAnswer {
    /**
     * 查询 id
     */
    private String chatQueryId;
    /**
     * 结果
     */
    private String content;

    /**
     * Stored and returned unchanged; no set of allowed values is enforced here.
     */
    private String dataType;
    /**
     * 问题
     */
    private String query;

    public String getChatQueryId() {
        return this.chatQueryId;
    }

    public String getContent() {
        return this.content;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getQuery() {
        return this.query;
    }

    public void setChatQueryId(String id) {
        this.chatQueryId = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
