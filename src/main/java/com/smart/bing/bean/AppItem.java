package com.smart.bing.bean;

/**
 * A home card the user can show or hide; id is the card's fixed label.
 */
public class AppItem {

    private String id;
    private String name;
    private int iconRes;

    /**
     * getAppItemList passes the same label as both id and name. id is the key that identifies the
     * card.
     */
    public AppItem(String id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
