/*
 * Holds an ordered list of frames, each a sprite-sheet index with a length, and finds which frame
 * is active at a given time so that the animation loops. Frames are added through the chained
 * frame methods, whose lengths come from the owning sprite's frame duration.
 */
package com.lantevan.framework.entities;

import java.util.ArrayList;

public class Animation {
	private String id;
	private String fallbackId;
	private ArrayList<Frame> frames;
	private AnimatedSprite animatedSprite;
	
	public Animation(String id, String fallbackId){
		setId(id);
		setFallbackId(fallbackId);
		setFrames(new ArrayList<Frame>());
	}
	
	public String getId() {
		return id;
	}
	private void setId(String id) {
		this.id = id;
	}
	private long getFrameDuration(){
		return getAnimatedSprite().getFrameDuration();
	}
	public AnimatedSprite getAnimatedSprite() {
		return animatedSprite;
	}
	void setAnimatedSprite(AnimatedSprite animatedSprite) {
		this.animatedSprite = animatedSprite;
	}
	private String getFallbackId() {
		return fallbackId;
	}
	private void setFallbackId(String fallbackId) {
		this.fallbackId = fallbackId;
	}
	
	/**
	 * Subtracts each frame's length in turn, wrapping to frame 0 after the last, until the
	 * remainder drops below zero, and returns the frame that did so. With lengths 100 and 100 and
	 * a time of 250, the remainder goes 150 (frame 0), 50 (frame 1), then -50 (frame 0 again), so
	 * frame 0 is returned. An empty frame list throws on the first getFrame.
	 */
	public Frame getActiveFrame(long elapsedTime){
		long sum = elapsedTime;
		Frame frame = null;
		int index = 0;
		
		while(sum >= 0){
			frame = getFrame(index);
			sum -= frame.getLength();
			
			index++;
			if(index > getFrameCount() - 1)
				index = 0;
		}
		
		return frame;
	}
	private Frame getFrame(int index){
		return getFrames().get(index);
	}
	private int getFrameCount(){
		return getFrames().size();
	}
	public Animation frame(int startIndex){
		return frame(startIndex, 1);
	}
	public Animation frame(int startIndex, int frameCount){
		return frame(startIndex, frameCount, 1);
	}
	/**
	 * Adds frameCount consecutive sheet indices starting at startIndex, each lasting length times
	 * the sprite's frame duration. For example, frame(4, 3, 2) with a duration of 50 adds indices
	 * 4, 5 and 6, each 100 long. The sprite must already be attached, as animate does.
	 */
	public Animation frame(int startIndex, int frameCount, int length){
		for(int i = startIndex; i < startIndex + frameCount; i++){
			Frame frame = new Frame(i, length * getFrameDuration());
			add(frame);
		}
		
		return this;
	}
	private void add(Frame frame){
		getFrames().add(frame);
		frame.setAnimation(this);
	}
	private ArrayList<Frame> getFrames() {
		return frames;
	}
	private void setFrames(ArrayList<Frame> frames) {
		this.frames = frames;
	}
}
