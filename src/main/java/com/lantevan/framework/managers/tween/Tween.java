/*
 * Keeps the timing common to all tweens (an accumulated time, a delay and a duration) and leaves
 * mapping that time to values to subclasses through doUpdate. Tweens form chains: each records its
 * successors in nexts and its predecessor in previous. then clears isFirst on the tween it
 * appends, so first() walks previous links back to the head, and every link reports that head's
 * id.
 */
package com.lantevan.framework.managers.tween;

import java.util.ArrayList;

public abstract class Tween {
	private TweenManager manager;
	private double delay;
	private double duration;
	private double elapsedTime;
	private TweenEndCallback endCallback;
	private String id;
	private ArrayList<Tween> nexts;
	private boolean isFirst;
	private Tween previous;
	
	protected Tween(double delay, double duration, TweenEndCallback endCallback) {
		this.delay = delay;
		this.duration = duration;
		this.endCallback = endCallback;
		
		nexts = new ArrayList<Tween>();
		
		isFirst = true;
	}

	private boolean isFirst() {
		return isFirst;
	}

	private void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	/**
	 * Adds the frame time to the running total rather than replacing it, so the value passed to
	 * doUpdate reflects every update since the last reset.
	 */
	public void update(double elapsedTime) {
		//what ever the configuration is, increment current time
		this.elapsedTime += elapsedTime;
		//update the object state depending on tween configuration
		doUpdate();
	}
	
	public boolean hasManager() {
		return getManager() != null;
	}

	public void setManager(TweenManager manager) {
		this.manager = manager;
	}

	public TweenManager getManager() {
		return manager;
	}

	public void setDelay(double delay) {
		this.delay = delay;
	}

	public double getDelay() {
		return delay;
	}
	
	public void reset() {
		//restart the tween from zero elapsed time
		elapsedTime = 0;
	}
	
	/**
	 * Recurses through the chain and is true only if this tween and every successor that does not
	 * loop back are over. For example, A then B, with A over but B still running, gives false.
	 * Skipping loop-back links keeps a looping chain from recursing forever.
	 */
	public boolean isAllOver() {
		boolean isAllOver = isOver();
		for (Tween next : nexts) {
			//a loop back is checked already
			if (leadsBack(next)) {
				continue;
			}
			//if the packet is completed and if all sub packets completed, the whole is completed
			if (isAllOver && next.isAllOver()) {
				isAllOver = true;
			} else {
				isAllOver = false;
			}
		}
		
		return isAllOver;
	}
	
	//a loop leads from a tween back to itself or to its chain's first one
	boolean leadsBack(Tween next) {
		return next == this || next == first();
	}
	
	/**
	 * Time spent in the delay doesn't count: with delay 1 and duration 2, the tween is over once
	 * elapsed time reaches 3.
	 */
	public boolean isOver() {
		return elapsedTime - delay >= duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getDuration() {
		return duration;
	}

	public void setElapsedTime(double elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public double getElapsedTime() {
		return elapsedTime;
	}
	
	public Tween end(TweenEndCallback endCallback) {
		setEndCallback(endCallback);
		return this;
	}

	private void setEndCallback(TweenEndCallback endCallback) {
		this.endCallback = endCallback;
	}

	public TweenEndCallback getEndCallback() {
		return endCallback;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this==first()?id:first().getId();
	}
	
	public Tween first() {
		return isFirst()?this:previous.first();
	}

	public void setPrevious(Tween previous) {
		this.previous = previous;
	}

	public Tween getPrevious() {
		return previous;
	}
	
	public Tween loop() {
		add(this);
		return this;
	}
	
	public Tween loopFromFirst() {
		add(first());
		return first();
	}
	
	/**
	 * Returns the appended tween so calls chain forward, while register later climbs back to the
	 * head through first().
	 */
	public Tween then(Tween next) {
		add(next);
		next.setIsFirst(false);
		return next;
	}
	
	private void add(Tween next) {
		nexts.add(next);
		next.setPrevious(this);
	}
	
	public void setNexts(ArrayList<Tween> nexts) {
		this.nexts = nexts;
	}
	
	public ArrayList<Tween> getNexts() {
		return nexts;
	}
	
	protected abstract void doUpdate();
}
