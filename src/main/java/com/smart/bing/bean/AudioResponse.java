package com.smart.bing.bean;

/**
 * One chat row: the user's question (toMessage) or the answer (fromMessage), with an optional PDF.
 */
public class AudioResponse {

    /**
     * Any field the row never sets stays null. pdfUrl is null when there is no PDF.
     */
    private String toMessage;
    private String fromMessage;
    private String pdfUrl;

    public String getToMessage() {
        return toMessage;
    }

    public void setToMessage(String toMessage) {
        this.toMessage = toMessage;
    }

    public String getFromMessage() {
        return fromMessage;
    }

    public void setFromMessage(String fromMessage) {
        this.fromMessage = fromMessage;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }
}
