/*
 * TextLetter draws one character with its own font asset and its own colour, and reports that
 * glyph's width and advance so Text can lay out lines. The font is fetched from the asset manager
 * in doSetUp and freed in doTearDown. Metrics and drawing both need it loaded first. Alpha is
 * clamped the same way as in Text, but it only touches this letter.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.managers.asset.FontAsset;

public class TextLetter extends Entity {

    private String asset;
    private FontAsset fontAsset;
    private char character;
    private Color color;

    public TextLetter(String asset, int positionX, int positionY, char character) {
        super(positionX, positionY);
        setAsset(asset);
        setCharacter(character);
        color = new Color(Color.WHITE);
    }

    /**
     * Returns the glyph's drawn width, not the distance to the next letter. Text adds this width
     * for a line's last letter. Throws RuntimeException when the font has no glyph for the
     * character.
     */
    public int getScreenSizeX() {
        if(getFont().getData().getGlyph(getCharacter()) == null) {
            throw new RuntimeException("Unknown character " + getCharacter());
        }
        return getFont().getData().getGlyph(getCharacter()).width;
    }

    /**
     * A missing glyph throws instead of giving 0, so a character absent from a tag-selected font
     * stops the whole layout in Text.updateLetters.
     */
    public int getXAdvance() {
        if(getFont().getData().getGlyph(getCharacter()) == null) {
            throw new RuntimeException("Unknown character " + getCharacter());
        }
        return getFont().getData().getGlyph(getCharacter()).xadvance;
    }

    public TextLetter changeAlpha(float alpha) {
        setAlpha(alpha);
        if(getAlpha() > 1.0f) {
            setAlpha(1.0f);
        }
        if(getAlpha() < 0) {
            setAlpha(0.0f);
        }
        return this;
    }

    public void increaseAlpha(float by) {
        setAlpha(getAlpha() + by);
        if(getAlpha() > 1.0f) {
            setAlpha(1.0f);
        }
    }

    public void decreaseAlpha(float by) {
        setAlpha(getAlpha() - by);
        if(getAlpha() < 0) {
            setAlpha(0.0f);
        }
    }

    public TextLetter show() {
        return changeAlpha(1.0f);
    }

    public TextLetter hide() {
        return changeAlpha(0.0f);
    }

    /**
     * Unlike Text.setAlpha, this changes only this letter's colour.
     */
    private void setAlpha(float alpha) {
        getColor().a = alpha;
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public boolean isVisible() {
        return getAlpha() > 0;
    }

    public float getAlpha() {
        return getColor().a;
    }

    /**
     * Copies the components into this letter's own Color. Text calls this with its colour on every
     * colour or alpha change.
     */
    public TextLetter changeColor(Color color) {
        setColor(color);
        return this;
    }

    public Color getColor() {
        return color;
    }

    private void setColor(Color color) {
        this.color.set(color);
    }

    public char getCharacter() {
        return character;
    }

    private void setCharacter(char character) {
        this.character = character;
    }

    private String getAsset() {
        return asset;
    }

    private void setAsset(String asset) {
        this.asset = asset;
    }

    /**
     * Needs doSetUp to have run, because before that fontAsset is null and this throws
     * NullPointerException.
     */
    private BitmapFont getFont() {
        return getFontAsset().getFont();
    }

    private void loadFontAsset() {
        setFontAsset(getAssetManager().getFont(getAsset()));
    }

    private void unloadFontAsset() {
        setFontAsset(getAssetManager().freeFont(getAsset()));
    }

    private FontAsset getFontAsset() {
        return fontAsset;
    }

    private void setFontAsset(FontAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    @Override
    protected void doSetUp() {
        loadFontAsset();
    }

    @Override
    protected void doTearDown() {
        unloadFontAsset();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch) {
        int positionX = getScreenPositionX();
        // Y is flipped against the engine's screen height: with height 600 and screen position
        // 100, the glyph is drawn at 500.
        int positionY = getEngine().getScreenSizeY() - getScreenPositionY();
        // The letter's colour, alpha included, is written onto the font right before drawing so
        // that it applies to this glyph.
        getFont().setColor(getColor());
        getFont().draw(spriteBatch, "" + getCharacter(), positionX, positionY);
    }

}
