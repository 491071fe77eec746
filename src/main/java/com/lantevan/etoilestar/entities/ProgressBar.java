/*
 * Vertical gauge drawn as a background texture with a fill texture over it, where only the bottom
 * part of the fill shows, in proportion to a fractional value. Setup loads both textures from the
 * asset manager by name and teardown frees them. The bar's size comes from the fill texture and is
 * used to centre both images on the entity position. The y axis is flipped so that positionY
 * counts down from the top of the screen.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.TextureAsset;

public class ProgressBar extends Entity {

    private String asset;
    private String fillAsset;
    private TextureAsset textureAsset;
    private TextureAsset fillTextureAsset;
    private Sprite fillSprite;
    /**
     * Fraction of the bar that is filled: 0 shows no fill and 1 shows all of it. Neither setter
     * nor increment clamps it.
     */
    private float value;

    public ProgressBar(int positionX, int positionY, String asset, String fillAsset) {
        super(positionX, positionY);
        this.asset = asset;
        this.fillAsset = fillAsset;
    }

    public void empty() {
        this.setValue(0f);
    }

    public void increment(float by) {
        this.setValue(this.getValue() + by);
    }

    private float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int getScreenPositionX() {
        return this.getPositionX();
    }

    @Override
    public int getScreenPositionY() {
        return this.getPositionY();
    }

    private void loadAssets() {
        this.setTextureAsset(this.getAssetManager().getTexture(this.getAsset()));
        this.setFillTextureAsset(this.getAssetManager().getTexture(this.getFillAsset()));
    }

    private void unloadAssets() {
        this.setTextureAsset(this.getAssetManager().freeTexture(this.getAsset()));
        this.setFillTextureAsset(this.getAssetManager().freeTexture(this.getFillAsset()));
    }

    private String getAsset() {
        return this.asset;
    }

    private void setAsset(String asset) {
        this.asset = asset;
    }

    private Sprite getFillSprite() {
        if(this.fillSprite != null) return this.fillSprite;

        // Created on first use from the fill texture and then reused, so fill assets must be
        // loaded before the first draw.
        this.fillSprite = new Sprite(this.getFillTextureAsset().getTexture());

        return this.fillSprite;
    }

    private String getFillAsset() {
        return this.fillAsset;
    }

    private void setFillAsset(String fillAsset) {
        this.fillAsset = fillAsset;
    }

    private TextureAsset getTextureAsset() {
        return this.textureAsset;
    }

    private void setTextureAsset(TextureAsset textureAsset) {
        this.textureAsset = textureAsset;
    }

    private TextureAsset getFillTextureAsset() {
        return this.fillTextureAsset;
    }

    private void setFillTextureAsset(TextureAsset fillTextureAsset) {
        this.fillTextureAsset = fillTextureAsset;
    }

    @Override
    protected void doSetUp() {
        this.loadAssets();
    }

    @Override
    protected void doTearDown() {
        this.unloadAssets();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch) {
        // The background is drawn at its own texture size, but its position is centred using the
        // fill texture's size.
        spriteBatch.draw(
            this.getTextureAsset().getTexture(),
            this.getPositionX() - this.getScreenSizeX() / 2,
            this.getEngine().getScreenSizeY() - (this.getPositionY() - this.getScreenSizeY() / 2) - this.getScreenSizeY()
        );

        // Texture regions count y from the top, so this takes the bottom slice: with height 200
        // and value 0.25, the region starts at 150 and is 50 tall.
        this.getFillSprite().setRegion(
            0,
            this.getScreenSizeY() - (int) (this.getValue() * this.getScreenSizeY()),
            this.getScreenSizeX(),
            (int) (this.getValue() * this.getScreenSizeY())
        );

        // The bounds share the background's bottom-left corner and scale the height by the value,
        // so the fill grows upward from the bottom edge.
        this.getFillSprite().setBounds(
            this.getPositionX() - this.getScreenSizeX() / 2,
            this.getEngine().getScreenSizeY() - (this.getPositionY() - this.getScreenSizeY() / 2) - this.getScreenSizeY(),
            this.getScreenSizeX(),
            this.getScreenSizeY() * this.getValue()
        );

        this.getFillSprite().draw(spriteBatch);
    }

    public int getScreenSizeY() {
        // Both sizes read the fill texture asset, so they are only available after setUp has
        // loaded it.
        return this.getFillTextureAsset().getSizeY();
    }

    public int getScreenSizeX() {
        return this.getFillTextureAsset().getSizeX();
    }
}
