/*
 * Shows a face that cross-fades between emotions using two stacked images. Setup creates two
 * hidden images and registers them with the entity. Each express call records the emotion and its
 * duration, restarts the elapsed clock and swaps which image is active. Each update then points
 * the active image at the emotion's asset, fades it in and fades the other image out. A
 * non-neutral emotion falls back to neutral once its duration has passed.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.entities.Image;

import java.util.ArrayList;

public class Avatar extends Entity {

    private static final String ASSET_PREFIX = "avatar_";
    /**
     * Divides the emotion duration to give the fade rate, so the cross-fade takes a tenth of the
     * duration: a duration of 2000 fades over 200 of the same time units.
     */
    private static final float TRANSITION_SPEED = 10f;

    private String emotion;
    /**
     * Stays 0 until the first express call, and update does nothing while it is 0.
     */
    private long emotionTime;
    /**
     * Time since the last express call; it only advances while the emotion is not neutral.
     */
    private long elapsedEmotionTime;
    private ArrayList<Image> images;
    /**
     * Always 0 or 1, an index into the two-element image list.
     */
    private int activeImageIndex;

    public Avatar(int positionX, int positionY) {
        super(positionX, positionY);
    }

    // Emotions management.

    private long getElapsedEmotionTime() {
        return this.elapsedEmotionTime;
    }

    private void setElapsedEmotionTime(long elapsedEmotionTime) {
        this.elapsedEmotionTime = elapsedEmotionTime;
    }

    private void incrementElapsedEmotionTime(long by) {
        this.setElapsedEmotionTime(this.getElapsedEmotionTime() + by);
    }

    private long getEmotionTime() {
        return this.emotionTime;
    }

    private void setEmotionTime(long emotionTime) {
        this.emotionTime = emotionTime;
    }

    /**
     * The swap comes last so that the next update writes the new asset into the formerly passive
     * image, while the previously shown image becomes passive and fades out.
     */
    private void express(String emotion, long emotionTime) {
        this.setEmotionTime(emotionTime);
        this.setEmotion(emotion);
        this.setElapsedEmotionTime(0);
        this.swapImages();
    }

    public void reset() {
        // Neutral never expires, so this duration only sets how fast the neutral face fades in.
        long resetTime = 1000;

        this.express("neutral", resetTime);
    }

    public void cheer(long emotionTime) {
        this.express("positive", emotionTime);
    }

    public void sulk(long emotionTime) {
        this.express("negative", emotionTime);
    }

    public void standby(long emotionTime) {
        this.express("wait", emotionTime);
    }

    private String getEmotion() {
        return this.emotion;
    }

    private void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    private void swapImages() {
        // Toggles 0 and 1; this and getPassiveImage rely on the list holding exactly two images.
        this.setActiveImageIndex((this.getActiveImageIndex() + 1) % 2);
    }

    private Image getActiveImage() {
        return this.getImages().get(this.getActiveImageIndex());
    }

    private Image getPassiveImage() {
        return this.getImages().get((this.getActiveImageIndex() + 1) % 2);
    }

    private int getActiveImageIndex() {
        return this.activeImageIndex;
    }

    private void setActiveImageIndex(int activeImageIndex) {
        this.activeImageIndex = activeImageIndex;
    }
    

    public boolean collidesWith(int positionX, int positionY) {
        // The asset check comes first because the image has no asset until update assigns one. The
        // image list only exists between setUp and tearDown.
        return this.getActiveImage().getAsset() != null && this.getActiveImage().collidesWith(positionX, positionY);
    }

    private void loadImages() {
        this.setImages(new ArrayList<Image>());
        this.getImages().add(new Image());
        this.getImages().add(new Image());

        for(Image image : this.getImages()) {
            image.hide();
            this.register(image);
        }
    }

    private void unloadImages() {        
        for(Image image : this.getImages()) {
            this.unregister(image);
        }

        this.getImages().clear();
        this.setImages(null);
    }

    private ArrayList<Image> getImages() {
        return this.images;
    }

    private void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    @Override
    protected void doSetUp() {
        this.loadImages();
        // emotionTime is still 0 here, so update changes nothing until cheer, sulk, standby or
        // reset is called.
        this.setEmotion("neutral");
    }

    @Override
    protected void doTearDown() {
        this.unloadImages();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch) {
        
    }

    public void update(long elapsedTime) {
        if(0 != this.getEmotionTime()) {
            this.getActiveImage().changeAsset(ASSET_PREFIX + this.getEmotion());
            // The long duration divided by a float gives a float divisor, so there is no integer
            // truncation. With duration 2000 and elapsedTime 16, the divisor is 200 and each alpha
            // moves by 0.08.
            this.getActiveImage().increaseAlpha(elapsedTime / (this.getEmotionTime() / TRANSITION_SPEED));
            this.getPassiveImage().decreaseAlpha(elapsedTime / (this.getEmotionTime() / TRANSITION_SPEED));

            if(!this.getEmotion().equals("neutral")) {
                this.incrementElapsedEmotionTime(elapsedTime);

                // The test is strictly greater-than, so a reset needs elapsed time above the
                // duration and not merely equal to it.
                if(this.getElapsedEmotionTime() > this.getEmotionTime()) {
                    this.reset();
                }
            }
        }
    }
}
