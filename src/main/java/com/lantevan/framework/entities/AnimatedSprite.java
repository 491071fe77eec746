/*
 * Keeps named Animations and steps through their frames by elapsed time, writing the active
 * frame's index into the inherited Image on each draw. Subclasses fill the list in
 * buildAnimations, which runs during setUp, and the first animation built becomes the current one.
 * playAnimation switches to another animation and resets the clock to zero. Each doDraw picks the
 * frame for the current time and only then adds the time manager's elapsed time, so the advanced
 * time shows on the next draw.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public abstract class AnimatedSprite extends Image {
	private ArrayList<Animation> animations;
	private Animation currentAnimation;
	private long frameDuration;
	private long animationTime;
	
	public AnimatedSprite(String asset, int positionX, int positionY, int sizeX, int sizeY, int frameSizeX, int frameSizeY, int frameIndex, long frameDuration){
		super(asset, positionX, positionY, sizeX, sizeY, frameSizeX, frameSizeY, frameIndex);
		setFrameDuration(frameDuration);
		setAnimations(new ArrayList<Animation>());
	}
	
	public long getFrameDuration() {
		return frameDuration;
	}
	private void setFrameDuration(long frameDuration) {
		this.frameDuration = frameDuration;
	}
	private void incrementAnimationTime(long by){
		setAnimationTime(getAnimationTime() + by);
	}
	private long getAnimationTime() {
		return animationTime;
	}
	private void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}
	private String getCurrentAnimationId(){
		return getCurrentAnimation() == null ? null : getCurrentAnimation().getId();
	}
	private Animation getCurrentAnimation() {
		return currentAnimation;
	}
	private void setCurrentAnimation(Animation currentAnimation) {
		this.currentAnimation = currentAnimation;
	}
	
	/**
	 * Asking for the current animation again returns early, so its clock is not restarted. An
	 * unknown id throws from getAnimation before any state changes, and a null id throws at
	 * equals.
	 */
	public void playAnimation(String id){
		if(id.equals(getCurrentAnimationId()))
			return;
		
		setCurrentAnimation(getAnimation(id));
		setAnimationTime(0);
	}
	public Animation getAnimation(String id){
		for(Animation animation : getAnimations())
			if(animation.getId().equals(id))
				return animation;
		throw new RuntimeException("Couldn't find animation " + id);
	}
	public Animation animate(String id){
		return animate(id, null);
	}
	/**
	 * The sprite is attached to the animation before it is returned, which Animation.frame relies
	 * on, because it reads frame lengths from this sprite's frame duration.
	 */
	public Animation animate(String id, String fallbackId){
		Animation animation = new Animation(id, fallbackId);
		add(animation);
		return animation;
	}
	private void add(Animation animation){
		getAnimations().add(animation);
		animation.setAnimatedSprite(this);
	}
	private void remove(Animation animation){
		getAnimations().remove(animation);
	}
	public ArrayList<Animation> getAnimations() {
		return animations;
	}
	private void setAnimations(ArrayList<Animation> animations) {
		this.animations = animations;
	}
	
	@Override
	protected void doSetUp(){
		super.doSetUp();
		buildAnimations();
		// The parent set-up runs before buildAnimations. If buildAnimations adds nothing, get(0)
		// throws IndexOutOfBoundsException.
		setCurrentAnimation(getAnimations().get(0));
	}
	protected abstract void buildAnimations();
	
	@Override
	protected void doDraw(SpriteBatch spriteBatch){
		// The frame is chosen before the time is advanced, so the first draw after playAnimation
		// uses time 0 and shows the animation's first frame.
		Frame frame = getCurrentAnimation().getActiveFrame(getAnimationTime());
		setFrameIndex(frame.getFrameIndex());
		incrementAnimationTime(getTimeManager().getElapsedTime());
	}
}
