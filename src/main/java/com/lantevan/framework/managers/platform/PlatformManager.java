/*
 * Base for platform service managers that reports which features it offers, counts nested busy
 * locks and can hand control to a fallback manager. A feature is usable only when a subclass has
 * registered it with addFeature and its doCan also agrees. The fluent fallback(PlatformManager)
 * only records the fallback, and fallback() later swaps it in as the game's platform manager.
 */
package com.lantevan.framework.managers.platform;

import com.lantevan.framework.managers.Manager;

import java.util.ArrayList;

public abstract class PlatformManager extends Manager {
	
	// features
	public static Integer Score = 0;
	public static Integer Leaderboard = 1;
	public static Integer FriendCount = 2;
	public static Integer Achievement = 3;
	public static Integer User = 4;

	private PlatformManager fallback;
	private int lockCount;
	private String platformId;
	private boolean isDebugPossible;
	/**
	 * Registered feature ids. Duplicates are kept, and lookups use equals, so the boxed constants
	 * match by value.
	 */
	private ArrayList<Integer> features;
	
	/**
	 * Constructor
	 *
	 * By default, a platform manager cannot do anything.  A platform manager
	 * can be registered as being able to provide a feature.
	 */
	public PlatformManager(String platformId, boolean isDebugPossible) {
		setPlatformId(platformId);
		setIsDebugPossible(isDebugPossible);
		features = new ArrayList<Integer>();
	}

	/**
	 * Does nothing without a fallback. This manager is torn down first, then setUp runs on the
	 * manager the game now holds, which is the fallback.
	 */
	public void fallback() {
	    if (getFallback() != null) {
            tearDown();
            getGame().setPlatformManager(getFallback());
            getGame().getPlatformManager().setUp();
	    }
	}
	
	public PlatformManager fallback(PlatformManager fallback) {
	    setFallback(fallback);
	    return this;
	}

	private PlatformManager getFallback() {
		return fallback;
	}

	public void setFallback(PlatformManager fallback) {
		this.fallback = fallback;
	}

	/**
	 * Busy while lock calls outnumber free calls; the count starts at zero.
	 */
	public boolean isBusy() {
		return (getLockCount() > 0);
	}

	public void free() {
		lockCount--;
	}

	public void lock() {
		lockCount++;
	}

	private int getLockCount() {
		return lockCount;
	}

	private void setLockCount(int lockCount) {
		this.lockCount = lockCount;
	}

	public String getPlatformId() {
		return platformId;
	}

	private void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	/**
	 * Example: after addFeature(Score), can(Score) still gives false if doCan(Score) returns
	 * false, and can(User) is false without doCan being called.
	 */
	public boolean can(Integer feature) {
		return containsFeature(feature) && doCan(feature);
	}
	
	protected PlatformManager addFeature(Integer feature) {
	    getFeatures().add(feature);
	    return this;
	}

	protected boolean containsFeature(Integer feature) {
		return (getFeatures().indexOf(feature) >= 0);
	}

	private void add(Integer feature) {
		getFeatures().add(feature);
	}

	private void remove(Integer feature) {
		getFeatures().remove(feature);
	}

	protected abstract boolean doCan(Integer feature);

	private ArrayList<Integer> getFeatures() {
		return features;
	}

	private void setFeatures(ArrayList<Integer> features) {
		this.features = features;
	}

	public boolean isDebugPossible() {
		return isDebugPossible;
	}

	private void setIsDebugPossible(boolean isDebugPossible) {
		this.isDebugPossible = isDebugPossible;
	}

	// abstract methods


	public abstract void unlockAchievement(String achievement);
	public abstract void saveScore(long score);
	public abstract boolean isHighScore();
	public abstract long getHighScore();
	public abstract int getFriendCount();
	public abstract String getUserId();
    public abstract boolean showLeaderboard();
    
}
