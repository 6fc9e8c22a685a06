package com.smart.bing.bean.deepseek;

/**
 * One chat message of a DeepSeekBean request.
 */
public class DeekMessages {

    private String role;
    private String content;

    /**
     * There are no getters; Gson writes role and content straight from the fields.
     */
    public DeekMessages(String role, String content) {
        this.role = role;
        this.content = content;
    }
}
