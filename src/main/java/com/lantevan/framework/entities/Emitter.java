/*
 * Counts down per-instance time before the next shot for a shared EmitterDefinition. A new emitter
 * starts at zero time left, so canShoot is true at once.
 */
package com.lantevan.framework.entities;

public class Emitter {
	private EmitterDefinition emitterDefinition;
	private long timeLeft;

	public Emitter(EmitterDefinition emitterDefinition){
		setEmitterDefinition(emitterDefinition);
	}

	public boolean canShoot(){
		return getTimeLeft() <= 0;
	}
	/**
	 * The value is clamped at zero, so an elapsed time longer than the time left cannot make it
	 * negative.
	 */
	public void decrementTimeLeft(long by){
		setTimeLeft(getTimeLeft() - by);
		if(getTimeLeft() < 0)
			setTimeLeft(0);
	}
	private long getTimeLeft() {
		return timeLeft;
	}
	private void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}
	private EmitterDefinition getEmitterDefinition() {
		return emitterDefinition;
	}
	private void setEmitterDefinition(EmitterDefinition emitterDefinition) {
		this.emitterDefinition = emitterDefinition;
	}
}
