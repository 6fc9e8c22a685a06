package com.smart.bing.bean.deepseek;

import java.util.List;

/**
 * One streamed chunk of a chat answer.
 */
public class DeepSeekResponse {

    private List<Choice> choices;

    /**
     * Null when the chunk has no choices field.
     */
    public List<Choice> getChoices() {
        return choices;
    }
}
