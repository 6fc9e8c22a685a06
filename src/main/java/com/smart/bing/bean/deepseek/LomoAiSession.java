package com.smart.bing.bean.deepseek;

/**
 * A stored AI conversation: its id and the first question as preview.
 */
public class LomoAiSession {

    private Long sessionId;
    private String sessionPreview;

    /**
     * A boxed Long, so it is null rather than 0 when absent.
     */
    public Long getSessionId() {
        return sessionId;
    }

    public String getSessionPreview() {
        return sessionPreview;
    }
}
