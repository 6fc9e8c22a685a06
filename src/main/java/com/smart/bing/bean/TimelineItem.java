/*
 * Timeline entry whose title is set once at construction and only read afterwards.
 */
package com.smart.bing.bean;

public class TimelineItem {
    private String title; // 标题
    public TimelineItem(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
}
