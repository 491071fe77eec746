/*
 * Starts the game from an Android activity. It builds an AndroidPlatformManager, maps six game
 * achievement ids to Android string resources, passes the manager into EtoileStarGame, and
 * registers the manager as an Android event listener.
 */
package com.lantevan.etoilestar.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lantevan.etoilestar.EtoileStarGame;
import com.lantevan.framework.KeenGame;

public class AndroidLauncher extends AndroidApplication {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Immersive mode hides the system bars while the game runs.
		cfg.useImmersiveMode = true;

	    // Each mapAchievement returns the manager, so the six mappings chain before the game
	    // receives it.
	    KeenGame game = new EtoileStarGame(new AndroidPlatformManager(this)
	        .mapAchievement("rankA", getString(R.string.achievement_rankA))
	        .mapAchievement("rankS", getString(R.string.achievement_rankS))
	        .mapAchievement("rankSSS", getString(R.string.achievement_rankSSS))
            .mapAchievement("allGems", getString(R.string.achievement_allGems))
            .mapAchievement("chain100", getString(R.string.achievement_chain100))
            .mapAchievement("bother", getString(R.string.achievement_bother)));
		initialize(game, cfg);
		// The cast matches the AndroidPlatformManager passed in above; registering it lets its
		// onActivityResult see results of the activities it starts.
		addAndroidEventListener((AndroidPlatformManager)game.getPlatformManager());
	}
}
