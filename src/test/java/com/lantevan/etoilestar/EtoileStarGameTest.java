/*
 * Drives the whole Android game through Device with taps and touches and checks each state it
 * reaches: title, instructions, the round, high scores, credits, game over and exit. Helpers read
 * private fields by reflection, such as the current state, units, score and time, and every check
 * waits on a condition with a timeout so assertions run only after the game loop has caught up.
 * Static Play Games records are cleared on each open so achievements and best scores from one test
 * do not show in the next. Some tests switch states directly or call executeUnit by reflection to
 * reach cases a touch cannot set up reliably.
 */
package com.lantevan.etoilestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lantevan.device.Device;
import com.lantevan.etoilestar.android.R;
import com.lantevan.etoilestar.entities.Challenge;
import com.lantevan.etoilestar.entities.Score;
import com.lantevan.etoilestar.entities.Spawner;
import com.lantevan.etoilestar.entities.Time;
import com.lantevan.etoilestar.entities.Unit;
import com.lantevan.etoilestar.gamestates.GameOverGameState;
import com.lantevan.etoilestar.gamestates.HighScoresGameState;
import com.lantevan.etoilestar.gamestates.InGameState;
import com.lantevan.etoilestar.gamestates.InstructionGameState;
import com.lantevan.etoilestar.gamestates.TitleGameState;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.entities.Text;
import com.lantevan.framework.managers.asset.TextureAsset;
import com.lantevan.framework.managers.data.storages.KeenIOStorage;
import com.lantevan.framework.managers.platform.PlatformManager;
import com.lantevan.framework.utils.AttributeSet;
import com.lantevan.keenio.KeenCollector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game as a player uses it: AndroidLauncher on the device stand-in, driven by touches. */
@RunWith(RobolectricTestRunner.class)
public class EtoileStarGameTest {
    /**
     * Screen coordinates for device.tap; the high scores and exit buttons share NEW_GAME_X and
     * differ only in y.
     */
    private static final int NEW_GAME_X = 960, NEW_GAME_Y = 580;
    private static final int HIGH_SCORES_Y = 720;
    private static final int EXIT_Y = 860;
    private static final int CREDITS_X = 1820, CREDITS_Y = 980;
    private static final int AVATAR_X = 1540, AVATAR_Y = 260;

    private Device device;

    @After
    public void closeApp() {
        device.close();
    }

    /** Opens the app and answers the Play Games sign-in with the result code. */
    private void open(int signIn) {
        // These are static, so they outlive a test in the same JVM and must be reset before the
        // Device starts the app.
        GoogleApiClient.signInOffered = false;
        Games.Leaderboards.bestScores.clear();
        Games.Achievements.unlocked.clear();
        device = new Device();
        // The first started activity is the sign-in screen; the code it is answered with decides
        // which platform manager the game ends up with.
        ShadowActivity.IntentForResult signInScreen = device.awaitStartedActivity(10000);
        assertNotNull(signInScreen);
        device.answer(signInScreen, signIn);
        // With RESULT_OK this waits until the leaderboard capability appears; for any other code
        // the condition is true at once.
        assertTrue(device.runUntil(() -> signIn != Activity.RESULT_OK || platform().can(PlatformManager.Leaderboard), 10000));
        reach(TitleGameState.class, 5000);
    }

    private KeenGame game() {
        return device.getGame();
    }

    private PlatformManager platform() {
        return game().getPlatformManager();
    }

    private Object state() {
        return field(game(), "currentGameState");
    }

    /**
     * Polls until the current state is an instance of the class, then runs 50 ms more so the new
     * state has had frames before the caller taps or reads its fields.
     */
    private void reach(Class<?> state, long timeoutMillis) {
        assertTrue("in " + state.getSimpleName(), device.runUntil(() -> state.isInstance(state()), timeoutMillis));
        device.run(50);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        // Walks from the object's own class up through its superclasses, since a field such as
        // currentGameState can be declared in a parent; the unchecked cast means a wrong type
        // fails only where the caller uses the value.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached when no class in the chain declares the name, for example after a field is
        // renamed.
        throw new AssertionError("no field " + name);
    }

    private String playGamesId(int resource) {
        return device.getActivity().getString(resource);
    }

    /**
     * The first tap opens the instructions, and a tap anywhere, here at 100,100, leaves them for
     * the round.
     */
    private void startRound() {
        device.tap(NEW_GAME_X, NEW_GAME_Y);
        reach(InstructionGameState.class, 5000);
        device.tap(100, 100);
        reach(InGameState.class, 5000);
    }

    /** Drags a selection over a positive star while it lives, and waits for it to score. */
    private void catchAStar(InGameState round) {
        int[] star = new int[2];
        // The search runs on the game thread because units is the round's live list; only a star
        // with more than 700 left of its lifespan is picked, so it is still there when the drag
        // ends about 100 ms of running later.
        assertTrue(device.runUntil(() -> device.onGame(() -> {
            List<Unit> units = field(round, "units");
            for (Unit unit : units) {
                if (unit.getType().equals("positive") && unit.getLifeSpan() > 700) {
                    star[0] = unit.getPositionX();
                    star[1] = unit.getPositionY();
                    return true;
                }
            }
            return false;
        }), 10000));
        // Down 50 up and left of the star and up 50 down and right of it gives a 100 by 100
        // selection with the star at its centre; the runs between touches let each event be
        // handled in order.
        device.touch(MotionEvent.ACTION_DOWN, star[0] - 50, star[1] - 50);
        device.run(50);
        device.touch(MotionEvent.ACTION_MOVE, star[0] + 50, star[1] + 50);
        device.run(50);
        device.touch(MotionEvent.ACTION_UP, star[0] + 50, star[1] + 50);
        Score score = field(round, "score");
        // Scoring follows the release after some frames, so it is polled for up to 2 s.
        assertTrue(device.runUntil(() -> score.getValue() > 0, 2000));
    }

    @Test
    public void newGameShowsInstructionsAndAPressStartsTheRoundEachWithItsMusic() {
        open(Activity.RESULT_CANCELED);
        assertTrue(game().getAssetManager().containsMusicAsset("title"));

        device.tap(NEW_GAME_X, NEW_GAME_Y);
        reach(InstructionGameState.class, 5000);
        // On the instructions screen the gameOver music is loaded and the title music freed; the
        // swap can lag the state change, so it is polled rather than checked once.
        assertTrue(device.runUntil(() -> game().getAssetManager().containsMusicAsset("gameOver")
                && !game().getAssetManager().containsMusicAsset("title"), 5000));

        device.tap(100, 100);
        reach(InGameState.class, 5000);
        assertTrue(device.runUntil(() -> game().getAssetManager().containsMusicAsset("inGame"), 5000));
    }

    @Test
    public void highScoresWithoutLeaderboardShowsTheLocalScoreAndAReleaseReturns() {
        open(Activity.RESULT_CANCELED);
        // Without sign-in the score goes to the local save, which the high scores screen then
        // shows as the text checked below.
        platform().saveScore(4321);

        device.tap(NEW_GAME_X, HIGH_SCORES_Y);
        reach(HighScoresGameState.class, 5000);
        Text highScore = field(state(), "highScore");
        assertEquals("Score: 4321", highScore.getContent());

        device.tap(100, 100);
        reach(TitleGameState.class, 5000);
    }

    @Test
    public void highScoresWhenSignedInOpensTheLeaderboard() {
        open(Activity.RESULT_OK);

        device.tap(NEW_GAME_X, HIGH_SCORES_Y);
        ShadowActivity.IntentForResult leaderboard = device.awaitStartedActivity(5000);
        assertNotNull(leaderboard);
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, leaderboard.intent.getAction());
        assertEquals(playGamesId(R.string.leaderboard_0), leaderboard.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        // The leaderboard opens as a separate activity, so the game itself stays on the title
        // state.
        assertTrue(state() instanceof TitleGameState);
    }

    @Test
    public void exitFinishesTheAppAndSendsTheTearDownEvent() throws Exception {
        // The collector's URL becomes the KeenIOStorage base URL before the app opens, so events
        // the game sends land in collector.events.
        KeenCollector collector = new KeenCollector(0);
        System.setProperty(KeenIOStorage.BASE_URL_PROPERTY, collector.getUrl());
        open(Activity.RESULT_CANCELED);

        device.tap(NEW_GAME_X, EXIT_Y);
        assertTrue(device.runUntil(device.getActivity()::isFinishing, 5000));
        // The device is closed and the collector stopped before the events are read, so anything
        // sent while closing is already in the list.
        device.close();
        collector.stop();
        assertTrue(collector.events.stream().anyMatch(event -> event.name.equals("KeenGame.tearDown")));
    }

    @Test
    public void creditsShowOnTheirButtonAndAPressHidesThem() {
        open(Activity.RESULT_CANCELED);
        Image credits = field(state(), "credits");
        // Credits start hidden; after their button, an alpha of 1 shows the fade-in has finished,
        // and a later tap hides them without leaving the title state.
        assertFalse(credits.isVisible());

        device.tap(CREDITS_X, CREDITS_Y);
        assertTrue(device.runUntil(() -> credits.getAlpha() == 1, 2000));
        device.tap(100, 100);
        assertTrue(device.runUntil(() -> !credits.isVisible(), 2000));
        assertTrue(state() instanceof TitleGameState);
    }

    @Test
    public void roundScoresADragOverAStarCountsBothersAndEndsInGameOverWithLevelAndScore() {
        open(Activity.RESULT_OK);
        startRound();
        InGameState round = (InGameState) state();
        Time time = field(round, "time");
        Score score = field(round, "score");
        assertTrue(device.runUntil(() -> !time.isInCountdown(), 5000));
        // Read only after the countdown has ended, when the round clock has started.
        assertTrue("the clock starts full after the countdown", time.getValue() > 18500);

        catchAStar(round);

        // The avatar can be bothered once it has shown an emotion; the 50th bother unlocks.
        String bother = playGamesId(R.string.achievement_bother);
        // At most 60 taps, stopping as soon as the achievement appears; the spare taps allow for
        // those made before the avatar can be bothered, and botherCount must still read exactly
        // 50.
        for (int tap = 0; tap < 60 && !Games.Achievements.unlocked.contains(bother); tap++) {
            device.tap(AVATAR_X, AVATAR_Y);
        }
        assertTrue(Games.Achievements.unlocked.contains(bother));
        assertEquals(50, (int) field(round, "botherCount"));

        // The round ends only when its time runs out, given up to 60 s here.
        assertTrue(device.runUntil(time::isOver, 60000));
        Challenge challenge = field(round, "challenge");
        int finalScore = score.getValue();
        int finalLevel = challenge.getLevel();
        reach(GameOverGameState.class, 10000);
        Text level = field(state(), "level");
        Text shownScore = field(state(), "score");
        // The challenge level counts from 0 while the game over screen shows it from 1, so level 0
        // displays as 1; the same final score must reach the leaderboard under the leaderboard_0
        // id.
        assertEquals("" + (finalLevel + 1), level.getContent());
        assertEquals("" + finalScore, shownScore.getContent());
        assertEquals(finalScore, (long) Games.Leaderboards.bestScores.get(playGamesId(R.string.leaderboard_0)));
    }

    @Test
    public void gameOverSavesTheScoreMarksANewBestAndUnlocksRankAchievements() {
        open(Activity.RESULT_OK);
        // Scores in falling order: only the first is a new best, so the high score mark shows once
        // and the saved high score stays 15000 through the other two.
        String[] rankScores = {"15000", "11500", "5500"};
        for (String rankScore : rankScores) {
            device.onGame(() -> {
                // Switching straight to gameOver with level and score attributes reaches the
                // ranking without playing a round.
                game().switchToState("gameOver", new AttributeSet().set("level", "2").set("score", rankScore));
                return true;
            });
            reach(GameOverGameState.class, 5000);
            // The rank text is filled in after the state starts, so the test waits for it to begin
            // with Rank.
            assertTrue(device.runUntil(() -> ((Text) field(state(), "rank")).getContent().startsWith("Rank"), 5000));
            Image highScoreMark = field(state(), "highScore");
            boolean isNewBest = rankScore.equals("15000");
            // runUntil returns false after 4 s when the mark never shows, which is what the two
            // lower scores expect.
            assertEquals(isNewBest, device.runUntil(highScoreMark::isVisible, 4000));
            assertTrue(device.runUntil(() -> platform().getHighScore() == 15000, 5000));
            device.onGame(() -> {
                game().switchToState("title");
                return true;
            });
            reach(TitleGameState.class, 5000);
        }
        assertEquals(15000, (long) Games.Leaderboards.bestScores.get(playGamesId(R.string.leaderboard_0)));
        // The three scores together must have unlocked rankSSS, rankS and rankA.
        assertTrue(Games.Achievements.unlocked.containsAll(List.of(playGamesId(R.string.achievement_rankSSS),
                playGamesId(R.string.achievement_rankS), playGamesId(R.string.achievement_rankA))));

        device.onGame(() -> {
            game().switchToState("gameOver", new AttributeSet().set("level", "0").set("score", "100"));
            return true;
        });
        reach(GameOverGameState.class, 5000);
        // A score of 100 at level 0 falls to rank F.
        assertEquals("Rank: F", ((Text) field(state(), "rank")).getContent());
        device.tap(100, 100);
        reach(TitleGameState.class, 5000);
    }

    @Test
    public void aReleaseWithoutADragCatchesNothingThatWasCaughtBefore() {
        open(Activity.RESULT_CANCELED);
        startRound();
        InGameState round = (InGameState) state();
        Time time = field(round, "time");
        assertTrue(device.runUntil(() -> !time.isInCountdown(), 5000));
        catchAStar(round);

        // In the next round a finger held through the countdown is released after it.
        device.onGame(() -> {
            game().switchToState("title");
            return true;
        });
        reach(TitleGameState.class, 5000);
        startRound();
        // The finger goes down at 1500,900 during the new countdown and comes up only after it;
        // the score staying 0 shows that a release with no drag catches nothing.
        Time nextTime = field(round, "time");
        device.touch(MotionEvent.ACTION_DOWN, 1500, 900);
        assertTrue(device.runUntil(() -> !nextTime.isInCountdown(), 5000));
        device.touch(MotionEvent.ACTION_UP, 1500, 900);
        device.run(200);
        assertEquals(0, ((Score) field(round, "score")).getValue());
    }

    /** The catch rules, applied as InGameState applies a caught unit. */
    @Test
    public void catchRulesScoreChainLevelUpAndBonuses() throws Exception {
        open(Activity.RESULT_OK);
        startRound();
        InGameState round = (InGameState) state();
        Score score = field(round, "score");
        Challenge challenge = field(round, "challenge");
        Time time = field(round, "time");
        Spawner spawner = field(round, "spawner");
        // executeUnit is private, so it is called by reflection with a unit type and an int, the
        // way the round applies a caught unit.
        Method execute = InGameState.class.getDeclaredMethod("executeUnit", String.class, int.class);
        execute.setAccessible(true);
        // Every call runs inside one onGame block, so no frame passes between them and each value
        // is read exactly as the previous catch left it.
        List<Object> seen = device.onGame(() -> {
            List<Object> values = new ArrayList<>();
            try {
                // positive: 1 + 3 x multiplier + the chain after this catch
                execute.invoke(round, "positive", 0);
                // Worked numbers: positive with 0 makes the chain 1 and scores 1 + 0 + 1 = 2;
                // positive with 2 makes it 2 and scores 1 + 6 + 2 = 9; total 11, chain 2.
                execute.invoke(round, "positive", 2);
                values.add(score.getValue());
                values.add(score.getChain());
                values.add(challenge.getValue());
                // negative: minus 20, never below 0; breaks the chain, regresses, costs 2000 ms
                long before = time.getValue();
                // From 11, minus 20 stops at 0, the chain drops to 0, the challenge value goes
                // from 5 back to 6 and the clock loses 2000 ms.
                execute.invoke(round, "negative", 0);
                values.add(score.getValue());
                values.add(score.getChain());
                values.add(challenge.getValue());
                values.add(before - time.getValue());
                // chainBoost adds 7 to the chain, scoreBoost 15 to the score
                execute.invoke(round, "chainBoost", 0);
                execute.invoke(round, "scoreBoost", 0);
                values.add(score.getChain());
                values.add(score.getValue());
                // level up once the challenge is cleared: next level, faster spawner, time to its cap
                while (challenge.getLevel() == 0) {
                    execute.invoke(round, "positive", 0);
                }
                values.add(challenge.getValue());
                values.add(field(spawner, "level"));
                values.add(time.getValue());
                // timeBoost adds 10 s up to the cap
                execute.invoke(round, "negative", 0);
                execute.invoke(round, "timeBoost", 0);
                values.add(time.getValue());
                // chance and jinx freeze the clock and turn the spawner
                execute.invoke(round, "chance", 0);
                values.add(time.isFrozen());
                values.add(field(spawner, "special"));
                execute.invoke(round, "jinx", 0);
                values.add(field(spawner, "special"));
                // a long chain reaches the chain100 achievement
                while (score.getChain() < 100) {
                    execute.invoke(round, "chainBoost", 0);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return values;
        });
        // Expected values in the order they were added above.
        assertEquals(List.of(11, 2, 5, 0, 0, 6, 2000L, 7, 15, 8, 1, 18000L, 18000L, true, "chance", "jinx"), seen);
        assertTrue(Games.Achievements.unlocked.contains(playGamesId(R.string.achievement_chain100)));
    }

    @Test
    public void cursorPressAndReleaseKeepTheSharedCursorTextures() {
        open(Activity.RESULT_CANCELED);
        startRound();
        // Each getTexture is paired with a freeTexture, so repeated checks stay balanced and only
        // compare which TextureAsset objects the manager hands out.
        Supplier<List<TextureAsset>> cursors = () -> device.onGame(() -> {
            List<TextureAsset> assets = new ArrayList<>();
            for (String id : new String[] {"cursor", "cursor_down"}) {
                assets.add(game().getAssetManager().getTexture(id));
                game().getAssetManager().freeTexture(id);
            }
            return assets;
        });
        List<TextureAsset> before = cursors.get();
        assertNotNull(before.get(1).getTexture());

        device.touch(MotionEvent.ACTION_DOWN, 700, 500);
        device.run(100);
        // While the finger is down, cursor_down must still be the very same TextureAsset object,
        // not a newly loaded one.
        assertSame(before.get(1), cursors.get().get(1));
        device.touch(MotionEvent.ACTION_UP, 700, 500);
        device.run(100);
        // After the release both assets equal the earlier ones and cursor_down still has its
        // texture, so neither press nor release disposed the shared texture.
        assertEquals(before, cursors.get());
        assertNotNull(before.get(1).getTexture());
    }
}
