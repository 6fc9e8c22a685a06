/*
 * Read-only list item pairing an icon resource id with display text and a code, plus an optional
 * count. Its fields are set only by the constructors.
 */
package com.smart.bing.bean;

public class IconTextItem {
    private int iconResId; // Icon resource ID
    private String text; // Text content
    private String code; // Item code
    private int tvNum; // Number of items

    /**
     * This constructor leaves tvNum at 0, so getTvNum cannot tell an unset count from a real zero.
     */
    public IconTextItem(int iconResId, String text, String code) {
        this.iconResId = iconResId;
        this.text = text;
        this.code = code;
    }

    public IconTextItem(int iconResId, String text,String code,int tvNum) {
        this.iconResId = iconResId;
        this.text = text;
        this.code = code;
        this.tvNum = tvNum;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }

    public int getTvNum() {
        return tvNum;
    }
}
