/*
 * Runs registered tweens frame by frame. register puts only a chain's head into the active list.
 * update advances each active tween, fires its end callback once it is over, then swaps it for its
 * successors reset to zero time. Registering under an id cancels any active tween with that id,
 * and cancel, skip and their prefix forms reach successors through nexts. While disabled, each
 * update advances a tween by its own duration instead of the frame time.
 */
package com.lantevan.framework.managers.tween;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public class TweenManager {
	private boolean isEnabled;
	private ArrayList<Tween> tweens;
	private ArrayList<Tween> tweensToUpdate;
	
	public TweenManager(boolean isEnabled) {
		this.isEnabled = isEnabled;
		tweens = new ArrayList<Tween>();
		tweensToUpdate = new ArrayList<Tween>();
	}
	
	public void setUp() {
		//to override
	}
	
	public void tearDown() {
		//to override
	}
	
	/**
	 * A wait is a scalar tween with zero duration and no step callback, so it only delays its end
	 * callback and whatever is chained after it.
	 */
	public Tween wait(String id, double delay, TweenEndCallback endCallback) {
		return tween(id, delay, 0, 0, 0, null, endCallback);
	}
	
	public Tween wait(double delay, TweenEndCallback endCallback) {
		return tween(delay, 0, 0, 0, null, endCallback);
	}
	
	public Tween tween(String id, double delay, double time, double from, double to, ScalarTweenCallback stepCallback) {
		return tween(id, delay, time, from, to, stepCallback, null);
	}
	
	public Tween tween(String id, double delay, double time, double from, double to, ScalarTweenCallback stepCallback, TweenEndCallback endCallback) {
		return register(id, createTween(delay, time, from, to, stepCallback, endCallback));
	}
	
	public Tween tween(String id, double delay, double time, Color from, Color to, ColorTweenCallback stepCallback) {
		return register(id, createTween(delay, time, from, to, stepCallback));
	}
	
	public Tween tween(double delay, double time, double from, double to, ScalarTweenCallback stepCallback) {
		return tween(delay, time, from, to, stepCallback, null);
	}
	
	public Tween tween(double delay, double time, double from, double to, ScalarTweenCallback stepCallback, TweenEndCallback endCallback) {
		return register(createTween(delay, time, from, to, stepCallback, endCallback));
	}
	
	public Tween tween(double delay, double time, Color from, Color to, ColorTweenCallback stepCallback) {
		return tween(delay, time, from, to, stepCallback, null);
	}
	
	public Tween tween(double delay, double time, Color from, Color to, ColorTweenCallback stepCallback, TweenEndCallback endCallback) {
		return register(createTween(delay, time, from, to, stepCallback, endCallback));
	}
	
	/**
	 * Works on a copy because cancel removes entries from the active list. Each match is cancelled
	 * by id, which hits the first active tween carrying that id.
	 */
	public void cancelAll(String prefix) {
		ArrayList<Tween> tweensToCheck = new ArrayList<Tween>();
		tweensToCheck.addAll(getTweens());
		for (Tween tween : tweensToCheck) {
			if (tween.getId() != null && tween.getId().startsWith(prefix)) {
				cancel(tween.getId());
			}
		}
	}
	
	public void skipAll(String prefix) {
		ArrayList<Tween> tweensToCheck = new ArrayList<Tween>();
		tweensToCheck.addAll(getTweens());
		for (Tween tween : tweensToCheck) {
			if (tween.getId() != null && tween.getId().startsWith(prefix)) {
				skip(tween.getId());
			}
		}
	}
	
	public void update(double elapsedTime) {
		/*
		 * iterate over a copy of the tweens, since end callbacks may register or cancel tweens.
		 * finished tweens are removed and their next tweens are started.
		 */
		tweensToUpdate.clear();
		tweensToUpdate.addAll(tweens);
		// Tweens added during this pass, such as successors, are not in the copy, so they first
		// advance on the next call.
		for (int i=0;i<tweensToUpdate.size();i++) {
			Tween tween = tweensToUpdate.get(i);
			//skip a tween that an earlier end callback of this update cancelled
			if (!contains(tween)) {
				continue;
			}
			// While disabled, a tween with delay 0 and duration 2 gets 2 added and finishes on
			// this call.
			tween.update(isEnabled()?elapsedTime:tween.getDuration());
			if (tween.isOver()) {
				if (tween.getEndCallback() != null) {
					tween.getEndCallback().run();
				}
				//an end callback that cancelled this tween, or replaced its id, cancelled its nexts too
				if (!contains(tween)) {
					continue;
				}
				
				// Removing before adding successors lets a tween that loops to itself be added
				// back and restarted by reset.
				remove(tween);
				
				ArrayList<Tween> nexts = tween.getNexts();
				for (int j=0;j<nexts.size();j++) {
					Tween next = nexts.get(j);
					
					add(next);
					//start the next tween from zero
					next.reset();
				}
			}
		}
	}
	
	public void cancelAll() {
		ArrayList<Tween> tweensToCancel = new ArrayList<Tween>();
		tweensToCancel.addAll(tweens);
		for (Tween tween : tweensToCancel) {
			cancel(tween);
		}
	}
	
	public void cancel(String id) {
		cancel(getTween(id));
	}
	
	/**
	 * Removing before recursing ends the walk on loops, since a tween already removed fails
	 * contains. Successors that are not yet active stop the walk the same way.
	 */
	public void cancel(Tween tween) {
		if (contains(tween)) {
			remove(tween);
			for (Tween next : tween.getNexts()) {
				cancel(next);
			}
		}
	}
	
	public void skip(String id) {
		Tween tween = getTween(id);
		if (tween != null) {
			skip(tween);
		}
	}
	
	/**
	 * Works even on a tween that is not active: it advances time by one duration, removes it, runs
	 * its end callback, then skips each successor in turn. Loop-back links are left out, which
	 * keeps a looping chain from recursing forever.
	 */
	public void skip(Tween tween) {
		//update all tweens to skip
		tween.update(tween.getDuration());
		
		remove(tween);
		if (tween.getEndCallback() != null) {
			tween.getEndCallback().run();
		}
		
		for (Tween next : tween.getNexts()) {
			//a loop back is skipped already
			if (tween.leadsBack(next)) {
				continue;
			}
			skip(next);
		}
	}
	
	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	/**
	 * Returns this so it can be chained straight after the constructor.
	 */
	public TweenManager disable() {
		setIsEnabled(false);
		return this;
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public ScalarTween createTween(double delay) {
		return createTween(delay, 0, 0, 0);
	}
	
	public ScalarTween createTween(double delay, double time, double from, double to) {
		return createTween(delay, time, from, to, null);
	}
	
	public ScalarTween createTween(double delay, double time, double from, double to, ScalarTweenCallback stepCallback) {
		return createTween(delay, time, from, to, stepCallback, null);
	}
	
	public ScalarTween createTween(double delay, double time, double from, double to, ScalarTweenCallback stepCallback, TweenEndCallback endCallback) {
		return new ScalarTween(delay, time, from, to, stepCallback, endCallback);
	}	
	
	public ColorTween createTween(double delay, double time, Color from, Color to, ColorTweenCallback stepCallback) {
		return createTween(delay, time, from, to, stepCallback, null);
	}
	
	public ColorTween createTween(double delay, double time, Color from, Color to, ColorTweenCallback stepCallback, TweenEndCallback endCallback) {
		return new ColorTween(delay, time, from, to, stepCallback, endCallback);
	}
	
	public Tween register(Tween tween) {
		return register(null, tween);
	}
	
	/**
	 * Whatever link is passed, this works on the chain's head and sets the id there. The list is
	 * copied before cancelling because cancel removes entries. update(0) runs doUpdate once so
	 * step callbacks see the value at the current time straight away, which is from for a fresh
	 * tween.
	 */
	public Tween register(String id, Tween tween) {
		tween = tween.first();
		tween.setId(id);
		if (id != null) {
			ArrayList<Tween> tweensToCheck = new ArrayList<Tween>();
			tweensToCheck.addAll(getTweens());
			for (Tween tweenToCheck : tweensToCheck) {
				if (tween.getId().equals(tweenToCheck.getId())) {
					//cancel all tween with the same id, cancel all linked tweens as well
					cancel(tweenToCheck);
				}
			}
		}
		
		//only the first tween of the chain is registered
		add(tween);
		//apply the initial state immediately
		tween.update(0);
		
		return tween;
	}
	
	private TweenManager add(Tween tween) {
		//register a packet tween
		tweens.add(tween);
		tween.setManager(this);
		return this;
	}
	
	public boolean contains(String id) {
		return getTween(id) != null;
	}
	
	public boolean contains(Tween tween) {
		return tweens.contains(tween);
	}
	
	/**
	 * Clears the manager link, so hasManager reports false after cancel, skip or finishing.
	 */
	private TweenManager remove(Tween tween) {
		//remove a packet tween
		tweens.remove(tween);
		tween.setManager(null);
		return this;
	}
	
	/**
	 * Does a linear scan and returns the first active tween whose chain id equals id, or null when
	 * none matches.
	 */
	public Tween getTween(String id){
		for (Tween tween : getTweens()) {
			if (id.equals(tween.getId())) {
				return tween;
			}
		}
		
		return null;
	}
	
	private ArrayList<Tween> getTweens() {
		return tweens;
	}
}
