/*
 * Shows a value between a minimum and a maximum as a bar built from four child Images: background,
 * bar, foreground and cursor. They are registered in doSetUp in that order and drawn in that order
 * as children. changeValue turns the value into a fraction of the range, scales the bar image to
 * that fraction of the width and moves the cursor to the same point. The Bar itself draws nothing.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Bar extends Entity {
	
	private Image backgroundImage;
	private Image foregroundImage;
	private Image barImage;
	private Image cursorImage;
	
	private String backgroundAsset;
	private String foregroundAsset;
	private String barAsset;
	private String cursorAsset;
	
	private double value;
	private double minValue;
	private double maxValue;
	
	public Bar(String backgroundAsset, String foregroundAsset, String barAsset, String cursorAsset, double minValue, double maxValue){
		this(backgroundAsset, foregroundAsset, barAsset, cursorAsset, minValue, maxValue, 0);
	}
	/**
	 * A sizeX of 0, which the shorter constructor passes, means the width is taken from the
	 * background image each time the bar is sized.
	 */
	public Bar(String backgroundAsset, String foregroundAsset, String barAsset, String cursorAsset, double minValue, double maxValue, int sizeX){
		setBackgroundAsset(backgroundAsset);
		setForegroundAsset(foregroundAsset);
		setBarAsset(barAsset);
		setCursorAsset(cursorAsset);
		setMinValue(minValue);
		setMaxValue(maxValue);
		changeSizeX(sizeX);
	}
	
	/**
	 * Needs doSetUp to have run, because the images only exist after it; calling changeValue
	 * earlier throws NullPointerException. With a minimum of 0, a maximum of 200, a value of 50
	 * and a width of 160, the ratio is 0.25, the bar becomes 40 wide and the cursor moves to x 40.
	 */
	private void sizeElements(){
		float ratio = getProgress();
		int sizeX = getBarSizeX();
		
		getBackgroundImage().changeSizeX(sizeX);
		getForegroundImage().changeSizeX(sizeX);
		getBarImage().changeSizeX((int)(sizeX * ratio));
		getCursorImage().changePositionX((int)(sizeX * ratio));
	}
	private int getBarSizeX(){
		// A positive size set on the Bar takes precedence; otherwise the background image's screen
		// width is used.
		return getSizeX() > 0 ? getSizeX() : getBackgroundImage().getScreenSizeX();
	}
	private float getProgress(){
		// The ratio is not clamped, so values outside the range give a fraction below 0 or above
		// 1. Equal minimum and maximum divide by zero and yield NaN or infinity.
		return (float)((getValue() - getMinValue()) / (float)(getMaxValue() - getMinValue()));
	}
	
	private String getBackgroundAsset() {
		return backgroundAsset;
	}
	private void setBackgroundAsset(String backgroundAsset) {
		this.backgroundAsset = backgroundAsset;
	}
	private void loadBackgroundImage(){
		register(backgroundImage = new Image(getBackgroundAsset()));
	}
	private Image getBackgroundImage() {
		return backgroundImage;
	}
	private void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	private void loadForegroundImage(){
		register(foregroundImage = new Image(getForegroundAsset()));
	}
	private String getForegroundAsset() {
		return foregroundAsset;
	}
	private void setForegroundAsset(String foregroundAsset) {
		this.foregroundAsset = foregroundAsset;
	}
	private Image getForegroundImage() {
		return foregroundImage;
	}
	private void setForegroundImage(Image foregroundImage) {
		this.foregroundImage = foregroundImage;
	}
	private String getBarAsset() {
		return barAsset;
	}
	private void setBarAsset(String barAsset) {
		this.barAsset = barAsset;
	}
	private void loadBarImage(){
		register(barImage = new Image(getBarAsset()));
	}
	private Image getBarImage() {
		return barImage;
	}
	private void setBarImage(Image barImage) {
		this.barImage = barImage;
	}
	private String getCursorAsset() {
		return cursorAsset;
	}
	private void setCursorAsset(String cursorAsset) {
		this.cursorAsset = cursorAsset;
	}
	private void loadCursorImage(){
		register(cursorImage = new Image(getCursorAsset()).centerX());
	}
	private Image getCursorImage(){
		return cursorImage;
	}
	private void setCursorImage(Image cursorImage) {
		this.cursorImage = cursorImage;
	}
	private double getMinValue() {
		return minValue;
	}
	private void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	private double getMaxValue() {
		return maxValue;
	}
	private void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	
	/**
	 * Returns this so that calls can be chained.
	 */
	public Bar changeValue(double value){
		setValue(value);
		sizeElements();
		return this;
	}
	private double getValue() {
		return value;
	}
	private void setValue(double value) {
		this.value = value;
	}

	/**
	 * The images are created here rather than in the constructor, and register also runs each
	 * image's setUp. The order of the calls fixes the drawing order, with the cursor last.
	 */
	@Override
	protected void doSetUp() {
		loadBackgroundImage();
		loadBarImage();
		loadForegroundImage();
		loadCursorImage();
	}
	@Override
	protected void doTearDown() {}
	@Override
	protected void doDraw(SpriteBatch spriteBatch) {}
}
