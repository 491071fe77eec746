/*
 * Starts the Android launcher under Robolectric and checks which platform manager the sign-in
 * answer produces: an accepted sign-in gives Play Games with a leaderboard and named achievements,
 * a refused one a local save in the app's files directory. Static Play Games records are reset
 * before each Device is built, and each test answers the first started activity, which is the
 * sign-in screen.
 */
package com.lantevan.etoilestar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lantevan.device.Device;
import com.lantevan.framework.managers.platform.PlatformManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private Device device;

    @Before
    public void openApp() {
        // Static and shared across tests, so cleared before the app starts.
        GoogleApiClient.signInOffered = false;
        Games.Leaderboards.bestScores.clear();
        Games.Achievements.unlocked.clear();
        device = new Device();
    }

    @After
    public void closeApp() {
        device.close();
    }

    private ShadowActivity.IntentForResult signInOffered() {
        ShadowActivity.IntentForResult started = device.awaitStartedActivity(10000);
        assertNotNull(started);
        return started;
    }

    private PlatformManager platform() {
        return device.getGame().getPlatformManager();
    }

    @Test
    public void startsOnTitleWithPlayGamesAndMappedAchievements() {
        // The title texture being loaded shows the game has reached its first state before the
        // platform type is checked.
        assertTrue(device.runUntil(() -> device.getGame().getAssetManager() != null
                && device.getGame().getAssetManager().containsTextureAsset("title"), 10000));
        assertTrue(platform() instanceof AndroidPlatformManager);

        device.answer(signInOffered(), Activity.RESULT_OK);
        assertTrue(device.runUntil(() -> platform().can(PlatformManager.Leaderboard), 5000));
        Map<String, Integer> resources = Map.of("rankA", R.string.achievement_rankA, "rankS", R.string.achievement_rankS,
                "rankSSS", R.string.achievement_rankSSS, "allGems", R.string.achievement_allGems,
                "chain100", R.string.achievement_chain100, "bother", R.string.achievement_bother);
        // Each achievement is unlocked by its short name; set equality shows all six names map to
        // their resource strings and nothing else was unlocked.
        resources.keySet().forEach(platform()::unlockAchievement);
        assertEquals(resources.values().stream().map(device.getActivity()::getString).collect(Collectors.toSet()),
                Games.Achievements.unlocked);
    }

    @Test
    public void refusedSignInFallsBackToLocalSaveThatOnlyAGreaterScoreReplaces() throws Exception {
        // Refusing leaves a BasicPlatformManager that can save scores but has no leaderboard.
        device.answer(signInOffered(), Activity.RESULT_CANCELED);
        PlatformManager basic = platform();
        assertTrue(basic instanceof BasicPlatformManager);
        assertTrue(basic.can(PlatformManager.Score));
        assertFalse(basic.can(PlatformManager.Leaderboard));

        // 500 is a new best; saving 500 again is not, since only a strictly greater score replaces
        // it; 300 is not either, and the save file still holds 500.
        basic.saveScore(500);
        assertTrue(basic.isHighScore());
        basic.saveScore(500);
        assertFalse(basic.isHighScore());
        basic.saveScore(300);
        assertFalse(basic.isHighScore());
        assertEquals(500, basic.getHighScore());
        assertEquals("500", Files.readString(new File(device.getActivity().getFilesDir(), "saves/save.txt").toPath()));
    }

    @Test
    public void acceptedSignInConnectsAndReadsBackTheLeaderboardScore() {
        device.answer(signInOffered(), Activity.RESULT_OK);
        PlatformManager manager = platform();
        // Connecting happens asynchronously, so the leaderboard capability is polled.
        assertTrue(device.runUntil(() -> manager.can(PlatformManager.Leaderboard), 5000));

        manager.saveScore(1234);
        // The score goes through Play Games and back, so reading it is polled; saving 1000
        // afterwards keeps 1234 as the high score and clears isHighScore.
        assertTrue(device.runUntil(() -> manager.getHighScore() == 1234 && manager.isHighScore(), 5000));
        manager.saveScore(1000);
        assertTrue(device.runUntil(() -> !manager.isHighScore(), 5000));
        assertEquals(1234, manager.getHighScore());
    }
}
