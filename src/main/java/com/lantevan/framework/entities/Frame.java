package com.lantevan.framework.entities;

/**
 * A frame represents a part of an animated sprite
 */

public class Frame {

	private Animation animation;		// animation the frame belongs to
	private int frameIndex;				// index of the frame inside the animated sprite
	private long length;					// time span the frame should be displayed in [ms]

	/**
	 * Creates a new frame
	 * @param frameIndex index of the frame in the animated sprite
	 * @param length time span the frame should be displayed in [ms]
	 */
	public Frame(int frameIndex, long length) {
		setFrameIndex(frameIndex);
		setLength(length);
	}

	/**
	 * Gets the animated sprite of the frame
	 * @return animated sprite
	 */
	private AnimatedSprite getAnimatedSprite() {
		// setAnimation must have been called first, otherwise this throws NullPointerException.
		return getAnimation().getAnimatedSprite();
	}

	/**
	 * Gets the animation of the frame
	 * @return animation
	 */
	private Animation getAnimation() {
		return animation;
	}

	/**
	 * Sets the animation of the frame
	 * @param animation animation
	 */
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/**
	 * Gets the position of the frame in the animation
	 * @return position (x-axis) [px]
	 */
	public int getTexturePositionX() {
		// Frames are laid out row by row, so the column is index modulo frames per row. For
		// example, index 5 with 4 frames per row and 32 px frames gives x = 1 * 32 = 32.
		return getFrameIndex() % getAnimatedSprite().getFramePerRow() * getTextureSizeX();
	}

	/**
	 * Gets the position of the frame in the animation
	 * @return position (y-axis) [px]
	 */
	public int getTexturePositionY() {
		// Integer division gives the row. Index 5 with 4 frames per row and 32 px frames gives y =
		// 1 * 32 = 32. A frames-per-row value of 0 throws ArithmeticException here and in
		// getTexturePositionX.
		return getFrameIndex() / getAnimatedSprite().getFramePerRow() * getTextureSizeY();
	}

	/**
	 * Gets the size of the frame
	 * @return size (x-axis) [px]
	 */
	public int getTextureSizeX() {
		return getAnimatedSprite().getFrameSizeX();
	}

	/**
	 * Gets the size of the frame
	 * @return size (y-axis) [px]
	 */
	public int getTextureSizeY() {
		return getAnimatedSprite().getFrameSizeY();
	}

	/**
	 * Gets the index of the frame in the animated sprite
	 * @return index
	 */
	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Sets the index of the frame in the animated sprite
	 * @param frameIndex index
	 */
	private void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	/**
	 * Gets the time span the frame should be displayed in [ms]
	 * @return length [ms]
	 */
	long getLength() {
		return length;
	}

	/**
	 * Sets the time span the frame should be displayed in [ms]
	 * @param length length [ms]
	 */
	private void setLength(long length) {
		this.length = length;
	}

}
