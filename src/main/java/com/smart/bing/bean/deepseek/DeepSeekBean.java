/*
 * Plain mutable holder for a chat-style request: a list of DeekMessages, a model name, an integer
 * frequency_penalty, an integer max_tokens and a stream flag. Nothing is defaulted, so unset
 * fields read back as null, 0 or false. Fields and accessors keep their snake_case spelling, and
 * any serializer that maps by field or getter name would see that spelling.
 */
package com.smart.bing.bean.deepseek;

import java.util.List;

public class DeepSeekBean {

    private List<DeekMessages> messages;
    private String model;
    private int frequency_penalty;
    private int max_tokens;
    private boolean stream;

    public void setMessages(List<DeekMessages> messages) {
        this.messages = messages;
    }

    public List<DeekMessages> getMessages() {
        return messages;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setFrequency_penalty(int frequency_penalty) {
        this.frequency_penalty = frequency_penalty;
    }

    public int getFrequency_penalty() {
        return frequency_penalty;
    }

    public void setMax_tokens(int max_tokens) {
        this.max_tokens = max_tokens;
    }

    public int getMax_tokens() {
        return max_tokens;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public boolean getStream() {
        return stream;
    }

}
