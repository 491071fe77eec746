/*
 * A platform manager with no platform behind it: lifecycle hooks, achievement unlocks and score
 * saves do nothing, and every query returns null, zero or false. It registers no features and
 * doCan refuses all, so can() is false for any feature.
 */
package com.lantevan.framework.managers.platform;

public class InMemoryPlatformManager extends PlatformManager {

    private static final String PLATFORM_ID = "memory";

    public InMemoryPlatformManager() {
        super(PLATFORM_ID, true);
    }

	@Override
	public void setUp() {
		// do nothing
	}

	@Override
	public void update() {
		// do nothing
	}
	
	@Override
	public void tearDown() {
	    // do nothing
	}

	@Override
	protected boolean doCan(Integer feature) {
		return false;
	}

	@Override
	public void unlockAchievement(String achievement) {
		// do nothing
	}

	@Override
	public void saveScore(long score)

	{
	}

	@Override
	public String getUserId() {
		return null;
	}

	@Override
	public int getFriendCount() {
		return 0;
	}

	@Override
	public boolean isHighScore()
	{
		return false;
	}

	@Override
	public long getHighScore() {
		return 0;
	}

	@Override
	public boolean showLeaderboard() {
        return false;
    }

}
