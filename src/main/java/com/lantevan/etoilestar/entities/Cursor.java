/*
 * Pointer entity that draws one texture centred on its position and spawns particles on move,
 * press and release. Press and release switch between the up and down textures. Each switch frees
 * the current texture asset and sprite, then loads new ones through the asset manager. doDraw
 * rebuilds the sprite if it is absent. Particle lifetimes are fixed at construction.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.TextureAsset;

import java.util.Random;

public class Cursor extends Entity {

    /**
     * Used as the 120 by 120 size values passed to every particle.
     */
    private static final int SIZE_X = 120;
    private static final int SIZE_Y = 120;

    private static final String UP_ASSET = "cursor";
    private static final String DOWN_ASSET = "cursor_down";
    private static final String PRESSED_ASSET = "cursor_pressed";
    private static final String RELEASED_ASSET = "cursor_released";
    private static final String MOVED_ASSET = "cursor_moved";

    private static final Random random = new Random();

    private Sprite sprite;
    private String asset;
    private TextureAsset textureAsset;
    private long movedParticleLife;
    private long releasedParticleLife;
    private long pressedParticleLife;
    
    public Cursor(long pressedParticleLife, long releasedParticleLife, long movedParticleLife) {
        // Starts in the up state. The constructor passes no position, so Java's implicit
        // no-argument super call is used.
        this.asset = UP_ASSET;

        this.pressedParticleLife = pressedParticleLife;
        this.releasedParticleLife = releasedParticleLife;
        this.movedParticleLife = movedParticleLife;
    }

    public void move(int positionX, int positionY) {
        this.changePosition(positionX, positionY);
        // Offset the trailing particle position a little at random.
        int wiggleIntensity = 10;
        // nextInt(20) gives 0 to 19, so each offset falls between -10 and 9.
        int wiggleX = random.nextInt(2 * wiggleIntensity) - wiggleIntensity;
        int wiggleY = random.nextInt(2 * wiggleIntensity) - wiggleIntensity;

        // The moved particle gets the wiggled position in both coordinate pairs, with the full 120
        // size first and zeros last. press and release pass these sizes in the reverse order.
        this.getParticleManager().createParticle(
            Cursor.MOVED_ASSET,
            this.getMovedParticleLife(),
            this.getPositionX() + wiggleX,
            this.getPositionY() + wiggleY,
            Cursor.SIZE_X,
            Cursor.SIZE_Y,
            1,
            this.getPositionX() + wiggleX,
            this.getPositionY() + wiggleY,
            0,
            0,
            0
        );
    }

    public void press() {
        // setAsset reloads the texture at once, so the down texture is in place before the press
        // particle is created.
        this.setAsset(Cursor.DOWN_ASSET);
        this.getParticleManager().createParticle(
            Cursor.PRESSED_ASSET,
            this.getPressedParticleLife(),
            this.getPositionX(),
            this.getPositionY(),
            0,
            0,
            1,
            this.getPositionX(),
            this.getPositionY(),
            Cursor.SIZE_X,
            Cursor.SIZE_Y,
            0
        );
    }

    public void release() {
        this.setAsset(Cursor.UP_ASSET);
        this.getParticleManager().createParticle(
            Cursor.RELEASED_ASSET,
            this.getReleasedParticleLife(),
            this.getPositionX(),
            this.getPositionY(),
            0,
            0,
            1,
            this.getPositionX(),
            this.getPositionY(),
            Cursor.SIZE_X,
            Cursor.SIZE_Y,
            0
        );
    }

    private long getPressedParticleLife() {
        return this.pressedParticleLife;
    }

    private void setPressedParticleLife(long pressedParticleLife) {
        this.pressedParticleLife = pressedParticleLife;
    }

    private long getReleasedParticleLife() {
        return this.releasedParticleLife;
    }

    private void setReleasedParticleLife(long releasedParticleLife) {
        this.releasedParticleLife = releasedParticleLife;
    }

    private long getMovedParticleLife() {
        return this.movedParticleLife;
    }

    private void setMovedParticleLife(long movedParticleLife) {
        this.movedParticleLife = movedParticleLife;
    }

    private void loadSprite() {
        if(this.getSprite() != null) {
            this.unloadSprite();
        }

        // The sprite is built from whatever texture asset is currently loaded, so the texture
        // asset must be loaded before this call.
        this.setSprite(new Sprite(this.getTexture()));
    }

    private void unloadSprite() {
        if(this.getSprite() != null) {
            this.setSprite(null);
        }
    }

    private Sprite getSprite() {
        return this.sprite;
    }

    private void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    private String getAsset() {
        return this.asset;
    }

    private void setAsset(String asset) {
        this.asset = asset;
        // Every asset change immediately frees the old texture and sprite and loads the new ones.
        this.reloadTextureAsset();
    }

    private boolean isTextureAssetLoaded() {
        return this.getTextureAsset() != null;
    }

    private void reloadTextureAsset() {
        // Unloading first releases the old texture before the new name is requested.
        this.unloadTextureAsset();
        this.loadTextureAsset();
    }

    private void loadTextureAsset() {
        if(this.isTextureAssetLoaded()) {
            this.unloadTextureAsset();
        }

        this.setTextureAsset(this.getAssetManager().getTexture(this.getAsset()));
        this.loadSprite();
    }

    private void unloadTextureAsset() {
        this.unloadSprite();
        // The sprite is cleared first so it never points at a freed texture. The field takes
        // whatever freeTexture returns.
        this.setTextureAsset(this.getAssetManager().freeTexture(this.getTextureAsset()));
    }

    private Texture getTexture() {
        return this.getTextureAsset() == null ? null : this.getTextureAsset().getTexture();
    }

    private TextureAsset getTextureAsset() {
        return this.textureAsset;
    }

    private void setTextureAsset(TextureAsset textureAsset) {
        this.textureAsset = textureAsset;
    }

    @Override
    protected void doSetUp() {
        this.loadTextureAsset();
        this.fire("create");
    }

    @Override
    protected void doTearDown() {
        this.fire("destroy");
        // unloadTextureAsset clears the sprite again, and that second call does nothing because
        // the sprite is already null.
        this.unloadSprite();
        this.unloadTextureAsset();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch) {
        // Rebuilds the sprite lazily if it was cleared, using the current texture asset.
        if(this.getSprite() == null) {
            this.loadSprite();
        }

        // Subtracting half the width centres the sprite horizontally on the pointer.
        float positionX = this.getPositionX() - this.getSprite().getWidth() / 2;
        // Flips y and centres vertically: with screen height 720, positionY 100 and height 120,
        // the bottom edge lands at 560, so the sprite's centre sits at 620, which is 100 below the
        // top.
        float positionY = this.getEngine().getScreenSizeY() - (this.getPositionY() - this.getSprite().getHeight() / 2) - this.getSprite().getHeight();

        this.getSprite().setPosition(positionX, positionY);
        this.getSprite().draw(spriteBatch);
    }
}
