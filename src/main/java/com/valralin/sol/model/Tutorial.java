/*
 * Describes one tutorial step: its position, a screen point and icon resource to highlight, a
 * description text, and a vertical offset for that text. Every value comes from the constructor,
 * and only the description can change afterwards, through setDescription.
 */
package com.valralin.sol.model;

import android.graphics.Point;

public class Tutorial {
    private int position;
    /**
     * Stored as given, not copied, so later changes to the Point passed in show through
     * getHighlightIconPoint.
     */
    private Point highlightIconPoint;
    private int highlightIconRscId;
    private String description;
    private float descriptionTranslationY;

    public Tutorial(int position, Point highlightIconPoint, int highlightIconRscId, String description, float descriptionTranslationY) {
        this.position = position;
        this.highlightIconPoint = highlightIconPoint;
        this.highlightIconRscId = highlightIconRscId;
        this.description = description;
        this.descriptionTranslationY = descriptionTranslationY;
    }

    public int getPosition() {
        return position;
    }

    public Point getHighlightIconPoint() {
        return highlightIconPoint;
    }

    public int getHighlightIconRscId() {
        return highlightIconRscId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDescriptionTranslationY() {
        return descriptionTranslationY;
    }
}
