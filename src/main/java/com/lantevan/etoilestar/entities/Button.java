/*
 * Clickable image that carries a value string and shows focus by swapping its asset. focus loads
 * the original asset name plus a highlight suffix and fires "focus"; blur restores the original
 * name and fires "blur".
 */
package com.lantevan.etoilestar.entities;

import com.lantevan.framework.entities.Image;

public class Button extends Image {

    private static final String FOCUS_SUFFIX = "_highlighted";
    
    private String value;
    private String originalAsset;

    public Button(String value, String asset, int positionX, int positionY) {
        super(asset, positionX, positionY);
        this.originalAsset = asset;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public boolean isFocused() {
        // Focus is read from the current asset, so any asset other than the original counts as
        // focused.
        return !this.getAsset().equals(this.getOriginalAsset());
    }

    public void focus() {
        this.changeAsset(this.getOriginalAsset() + FOCUS_SUFFIX);
        this.fire("focus");
    }

    public void blur() {
        this.changeAsset(this.getOriginalAsset());
        this.fire("blur");
    }

    private String getOriginalAsset() {
        return this.originalAsset;
    }

    private void setOriginalAsset(String originalAsset) {
        this.originalAsset = originalAsset;
    }
}
