package com.smart.bing.bean.deepseek;

/**
 * One choice of a streamed chunk; delta holds the new piece of text.
 */
public class Choice {

    private Delta delta;

    /**
     * Null when a chunk carries no delta.
     */
    public Delta getDelta() {
        return delta;
    }

    public static class Delta {

        private String content;

        /**
         * Null for chunks that carry no text.
         */
        public String getContent() {
            return content;
        }
    }
}
