package com.valralin.sol.model;

/**
 * A tab of a main page's tab strip: a text tab or an icon tab.
 */
public class MainTab {
    /**
     * A TEXT tab has only text set and an ICON tab only iconRsc; the other field stays null or 0.
     */
    public enum Type {
        TEXT, ICON
    }

    private Type type;
    private String text;
    private int iconRsc;

    public MainTab(String text) {
        this.type = Type.TEXT;
        this.text = text;
    }

    public MainTab(int iconRsc) {
        this.type = Type.ICON;
        this.iconRsc = iconRsc;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getIconRsc() {
        return iconRsc;
    }
}
