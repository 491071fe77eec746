/*
 * Tracks a level and a remaining amount that counts down toward zero, and draws the level as a
 * two-digit number. Each level's target is the initial value plus a fixed step per level. Setup
 * starts at level 0 with the full target. progress lowers the remaining amount and regress raises
 * it, both clamped, and levelUp refills it to the next level's target. Each of these changes fires
 * a named event.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.FontAsset;

public class Challenge extends Entity {

    private static final int LINE_HEIGHT = 40;
    private static final String ASSET = "score";

    private float valueIncreasePerLevel;
    private int initialValue;
    private int level;
    /**
     * Remaining amount; after setUp it stays between 0 and the current level's objective.
     */
    private int value;
    private FontAsset fontAsset;

    public Challenge(int initialValue, float valueIncreasePerLevel, int positionX, int positionY) {
        super(positionX, positionY);
        this.initialValue = initialValue;
        this.valueIncreasePerLevel = valueIncreasePerLevel;
    }

    private int getInitialValue() {
        return this.initialValue;
    }

    private void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    private float getValueIncreasePerLevel() {
        return this.valueIncreasePerLevel;
    }

    public void levelUp() {
        this.incrementLevel();
        this.setValue(this.getObjectiveValue(this.getLevel()));
        this.fire("levelUp");
        // The generic event fires first, then the numbered one: reaching level 2 fires "levelUp"
        // and then "levelUp.2".
        this.fire("levelUp." + this.getLevel());
    }

    private void resetLevel() {
        this.setLevel(0);
    }

    private void incrementLevel() {
        this.setLevel(this.getLevel() + 1);
    }

    private void decrementLevel() {
        this.setLevel(this.getLevel() - 1);
    }

    public int getLevel() {
        return this.level;
    }

    private void setLevel(int level) {
        this.level = level;
    }

    private BitmapFont getFont() {
        return this.getFontAsset() == null ? null : this.getFontAsset().getFont();
    }

    private void loadFont() {
        if(null != this.getFontAsset()) {
            this.unloadFont();
        }

        this.setFontAsset(this.getAssetManager().getFont(ASSET));
    }

    private void unloadFont() {
        if(null != this.getFontAsset()) {
            this.setFontAsset(this.getAssetManager().freeFont(ASSET));
        }
    }

    private FontAsset getFontAsset() {
        return this.fontAsset;
    }

    private void setFontAsset(FontAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    public int getObjectiveValue() {
        return this.getObjectiveValue(this.getLevel());
    }

    private int getObjectiveValue(int forLevel) {
        // The product is a float and the cast truncates it: initial 10, step 2.5 and level 3 give
        // 17.5, which becomes 17.
        return (int) (this.getInitialValue() + forLevel * this.getValueIncreasePerLevel());
    }

    public boolean isCleared() {
        return this.getValue() <= 0;
    }

    public float getCompletionRate() {
        // Float division gives the fraction done: value 5 against an objective of 20 gives 0.75,
        // and a cleared value of 0 gives 1.
        return 1 - (float) this.getValue() / this.getObjectiveValue();
    }

    public void progress(int by) {
        this.decrementValue(by);
        this.fire("progress");
    }

    public void regress(int by) {
        this.incrementValue(by);
        this.fire("regress");
    }

    private void resetValue() {
        this.setValue(this.getObjectiveValue(this.getLevel()));
    }

    private void incrementValue(int by) {
        this.setValue(this.getValue() + by);

        // Clamped to the current objective, so regress can never push the remaining amount above a
        // full refill.
        if(this.getValue() > this.getObjectiveValue()) {
            this.setValue(this.getObjectiveValue());
        }
    }

    private void decrementValue(int by) {
        this.setValue(this.getValue() - by);

        // Clamped at 0, so isCleared becomes true and extra progress has no further effect.
        if(this.getValue() < 0) {
            this.setValue(0);
        }
    }

    public int getValue() {
        return this.value;
    }

    private void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void doSetUp() {
        this.loadFont();
        // The level must be reset before the value, because resetValue computes the target from
        // the current level.
        this.resetLevel();
        this.resetValue();
        this.fire("create");
    }

    @Override
    protected void doTearDown() {
        this.fire("destroy");
        this.unloadFont();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch) {
        int positionX = this.getPositionX();
        // Converts the top-based position into the font's bottom-based y: with screen height 720
        // and positionY 20, text is drawn at y 660.
        int positionY = this.getEngine().getScreenSizeY() - LINE_HEIGHT - this.getPositionY();
        String content = this.getLevelString(this.getLevel());

        this.getFont().draw(spriteBatch, content, positionX, positionY);
    }

    private String getLevelString(int level) {
        // The shown level is one-based and padded to two digits: level 0 shows "01" and level 12
        // shows "13".
        int levelValue = level + 1;
        return levelValue < 10 ? "0" + levelValue : "" + levelValue;
    }
}
