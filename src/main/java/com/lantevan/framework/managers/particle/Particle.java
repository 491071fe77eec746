/*
 * Holds one particle's lifespan and its begin and end position, size and colour, and moves
 * linearly between them by the fraction of life elapsed. The owner sets the values, advances time
 * with incrementElapsedTime, reads the screen values each frame, and treats isDead as the signal
 * to recycle it. reset prepares a pooled instance for reuse.
 */
package com.lantevan.framework.managers.particle;

import com.badlogic.gdx.graphics.Color;

public class Particle {

    private String type;
    private long life;
    private long elapsedTime;

    private int beginPositionX;
    private int beginPositionY;
    private int endPositionX;
    private int endPositionY;

    private int beginSizeX;
    private int beginSizeY;
    private int endSizeX;
    private int endSizeY;

    /**
     * Each particle owns its colour objects; setBeginColor and setEndColor copy component values
     * in, so setBeginAlpha never changes the caller's Color or Color.WHITE.
     */
    private Color beginColor = new Color(Color.WHITE);
    private Color endColor= new Color(Color.WHITE);

    /**
     * Output buffer that getScreenColor overwrites and returns on every call, so a caller must
     * copy it before the next call.
     */
    private Color screenColor = new Color(Color.WHITE);

    /**
     * Type and life are not cleared here; the creating code sets them after fetching the particle.
     */
    public void reset() {
        setElapsedTime(0);
        setBeginPositionX(0);
        setBeginPositionY(0);
        setEndPositionX(0);
        setEndPositionY(0);
        setBeginSizeX(0);
        setBeginSizeY(0);
        setEndSizeX(0);
        setEndSizeY(0);
        setBeginColor(Color.WHITE);
        setEndColor(Color.WHITE);
    }

    public void incrementElapsedTime(long by) {
        setElapsedTime(getElapsedTime() + by);
    }

    private long getElapsedTime() {
        return elapsedTime;
    }

    private void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isDead() {
        // A life of zero or less makes the particle dead as soon as it is checked, since elapsed
        // time starts at 0.
        return getElapsedTime() >= getLife();
    }

    /**
     * A life of 200 with 50 elapsed gives 0.25, while 300 elapsed is clamped to 1. A life of 0
     * returns 1 directly and never divides.
     */
    public float getProgress() {
        return (0 != getLife()) ? Math.min(1, (float) getElapsedTime() / getLife()) : 1;
    }

    private long getLife() {
        return life;
    }

    /**
     * Package-private, so only code in this package can set the lifespan.
     */
    void setLife(long life) {
        this.life = life;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Color getScreenColor() {
        // Each channel is interpolated on its own; for example, alpha going from 1 to 0 at
        // progress 0.25 gives 0.75.
        screenColor.set(
            getBeginColor().r + (getEndColor().r - getBeginColor().r) * getProgress(),
            getBeginColor().g + (getEndColor().g - getBeginColor().g) * getProgress(),
            getBeginColor().b + (getEndColor().b - getBeginColor().b) * getProgress(),
            getBeginColor().a + (getEndColor().a - getBeginColor().a) * getProgress()
        );
        return screenColor;
    }

    private Color getBeginColor() {
        return beginColor;
    }

    /**
     * Changes only alpha and leaves RGB as it was, which is white after reset.
     */
    public void setBeginAlpha(float beginAlpha) {
        getBeginColor().a = beginAlpha;
    }

    public void setBeginColor(Color beginColor) {
        this.beginColor.set(beginColor);
    }

    private Color getEndColor() {
        return endColor;
    }

    public void setEndAlpha(float endAlpha) {
        getEndColor().a = endAlpha;
    }

    public void setEndColor(Color endColor) {
        this.endColor.set(endColor);
    }

    public int getScreenPositionX() {
        // The cast truncates, so a begin of 10, an end of 20 and progress 0.25 give 12.5, which
        // becomes 12.
        return (int) (getBeginPositionX() + (getEndPositionX() - getBeginPositionX()) * getProgress());
    }

    public int getScreenPositionY() {
        return (int) (getBeginPositionY() + (getEndPositionY() - getBeginPositionY()) * getProgress());
    }

    private int getBeginPositionX() {
        return beginPositionX;
    }

    public void setBeginPositionX(int beginPositionX) {
        this.beginPositionX = beginPositionX;
    }

    private int getBeginPositionY() {
        return beginPositionY;
    }

    public void setBeginPositionY(int beginPositionY) {
        this.beginPositionY = beginPositionY;
    }

    private int getEndPositionX() {
        return endPositionX;
    }

    public void setEndPositionX(int endPositionX) {
        this.endPositionX = endPositionX;
    }

    private int getEndPositionY() {
        return endPositionY;
    }

    public void setEndPositionY(int endPositionY) {
        this.endPositionY = endPositionY;
    }

    public int getScreenSizeX() {
        return (int) (getBeginSizeX()  + (getEndSizeX() - getBeginSizeX()) *  getProgress());
    }

    public int getScreenSizeY() {
        return (int) (getBeginSizeY()  + (getEndSizeY() - getBeginSizeY()) * getProgress());
    }

    private int getBeginSizeX() {
        return beginSizeX;
    }

    public void setBeginSizeX(int beginSizeX) {
        this.beginSizeX = beginSizeX;
    }

    private int getBeginSizeY() {
        return beginSizeY;
    }

    public void setBeginSizeY(int beginSizeY) {
        this.beginSizeY = beginSizeY;
    }

    private int getEndSizeX() {
        return endSizeX;
    }

    public void setEndSizeX(int endSizeX) {
        this.endSizeX = endSizeX;
    }

    private int getEndSizeY() {
        return endSizeY;
    }

    public void setEndSizeY(int endSizeY) {
        this.endSizeY = endSizeY;
    }
}
