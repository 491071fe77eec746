/*
 * Runs one round of the game, from the countdown to the switch into the "gameOver" state. doSetUp
 * builds every entity and wires their named events to handlers here. Each frame, doUpdate turns
 * pointer input into a rectangle selection over units, catches the selected units on release, ages
 * units and adds new ones from the spawner, advances the clock, and fades skill texts and
 * overlays. Caught units go through executeUnit, which changes the score, the clock, the challenge
 * level and the spawner mode. Most getters return null until their load method has run, so doSetUp
 * must run before doUpdate, and doTearDown undoes it.
 */
package com.lantevan.etoilestar.gamestates;

import com.lantevan.etoilestar.entities.Avatar;
import com.lantevan.etoilestar.entities.Challenge;
import com.lantevan.etoilestar.entities.Cursor;
import com.lantevan.etoilestar.entities.ProgressBar;
import com.lantevan.etoilestar.entities.Score;
import com.lantevan.etoilestar.entities.Selection;
import com.lantevan.etoilestar.entities.Spawner;
import com.lantevan.etoilestar.entities.Time;
import com.lantevan.etoilestar.entities.Unit;
import com.lantevan.framework.GameState;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.entities.Text;
import com.lantevan.framework.managers.tween.TweenEndCallback;
import com.lantevan.framework.utils.AttributeSet;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game state registered under the id "inGame". The base class calls doSetUp, doUpdate and
 * doTearDown, and these drive the private helpers below.
 */
public class InGameState extends GameState {
    /** Sparkle constants. */
    private static final String SPARKLE_POSITIVE = "sparkle_positive";
    private static final String SPARKLE_NEGATIVE = "sparkle_negative";
    private static final String SPARKLE_SPECIAL = "sparkle_special";
    /**
     * Lifetime passed to the particle manager for each sparkle.
     */
    private static final long SPARKLE_LIFE = 3000;
    private static final int SPARKLE_SIZE_X = 200;
    private static final int SPARKLE_SIZE_Y = 200;
    /**
     * Each sparkle ends at the source point plus an offset in [-300, 299] on each axis. For
     * example, a source x of 500 gives an end x between 200 and 799.
     */
    private static final int SPARKLE_OFFSET = 300;
    /**
     * The count is drawn as nextInt(MAX - MIN) + MIN, so the maximum is exclusive: each burst has
     * 3 to 6 sparkles.
     */
    private static final int MIN_SPARKLE_COUNT = 3;
    private static final int MAX_SPARKLE_COUNT = 7;

    private static final String POSITIVE_BLAST_ASSET = "positive_blast";
    private static final String NEGATIVE_BLAST_ASSET = "negative_blast";
    private static final String LIGHT_PARTICLE_ASSET = "light";
    private static final int POSITIVE_BLAST_SIZE_X = 800;
    private static final int POSITIVE_BLAST_SIZE_Y = 800;
    private static final int NEGATIVE_BLAST_SIZE_X = 800;
    private static final int NEGATIVE_BLAST_SIZE_Y = 800;
    private static final int LIGHT_PARTICLE_SIZE_X = 400;
    private static final int LIGHT_PARTICLE_SIZE_Y = 400;
    private static final long POSITIVE_BLAST_LIFE = 500;
    private static final long NEGATIVE_BLAST_LIFE = 500;
    private static final long LIGHT_PARTICLE_LIFE = 750;

    /**
     * The playground rectangle (x, y, width, height) is passed to the Spawner, which places new
     * units inside it.
     */
    private static final int PLAYGROUND_POSITION_X = 80;
    private static final int PLAYGROUND_POSITION_Y = 80;
    private static final int PLAYGROUND_SIZE_X = 1240;
    private static final int PLAYGROUND_SIZE_Y = 920;

    private static final int PROGRESS_BAR_POSITION_X = 1850;
    private static final int PROGRESS_BAR_POSITION_Y = 260;
    private static final String PROGRESS_BAR_ASSET = "progressBar";
    private static final String PROGRESS_BAR_FILL_ASSET = "progressBar_fill";

    private static final int AVATAR_POSITION_X = 1390;
    private static final int AVATAR_POSITION_Y = 110;

    private static final int CHALLENGE_POSITION_X = 1710;
    private static final int CHALLENGE_POSITION_Y = 195;
    private static final int SCORE_POSITION_X = 1710;
    private static final int SCORE_POSITION_Y = 35;
    private static final int TIME_POSITION_X = 1710;
    private static final int TIME_POSITION_Y = 105;

    private static final long PRESSED_PARTICLE_LIFE = 500;
    private static final long RELEASED_PARTICLE_LIFE = 1000;

    private static final long MOVED_PARTICLE_LIFE = 1000;
    private static final long UNIT_PARTICLE_LIFE = 100;

    private static final String SKILL_ASSET = "skill";

    private static final int CHALLENGE_PROGRESS_VALUE = 1;
    private static final int CHALLENGE_REGRESS_VALUE = 1;

    /**
     * Relative spawn weights for the unit kinds, handed unchanged to the Spawner.
     */
    private static final int UNIT_POSITIVE_SPAWN_RATE = 50;
    private static final int UNIT_NEGATIVE_SPAWN_RATE = 15;
    private static final int UNIT_BONUS_SPAWN_RATE = 2;

    private static final long UNIT_LIFE_TIME = 1400;

    private static final long SPAWN_TIME = 1000;
    private static final long SPAWN_MIN_TIME = 0;
    private static final float SPAWN_DECAY_PER_LEVEL = 1.20f;

    /**
     * The starting clock value, the cap and the countdown all go to the Time constructor.
     * COUNTDOWN_VALUE is also the length of the "ready" overlay, so that overlay lasts exactly as
     * long as the countdown.
     */
    private static final long TIME_INITIAL = 20000;
    private static final long TIME_MAX = 18000;
    private static final long TIME_INCREASE = 25000;
    private static final long COUNTDOWN_VALUE = 2500;
    /**
     * How long the time-up overlay stays before its callback switches to "gameOver". The avatar's
     * standby lasts the same time.
     */
    private static final long OVERTIME_VALUE = 4500;

    /**
     * Subtracted from the clock for each negative unit caught.
     */
    private static final long TIME_PENALTY = 2000;

    /**
     * Scoring factors for each unit kind. The Score constructor takes them per kind in the order:
     * base factor, multiplier factor, chain factor.
     */
    private static final int SCORING_POSITIVE_FACTOR = 1;
    private static final int SCORING_NEGATIVE_FACTOR = 20;
    private static final int SCORING_SPECIAL_FACTOR = 1;

    private static final int SCORE_GOODIZER = 1;

    private static final int SCORING_POSITIVE_CHAIN_FACTOR = 1;
    private static final int SCORING_NEGATIVE_CHAIN_FACTOR = 0;
    private static final int SCORING_SPECIAL_CHAIN_FACTOR = 0;

    private static final int SCORING_POSITIVE_MULTIPLIER_FACTOR = 3;
    private static final int SCORING_NEGATIVE_MULTIPLIER_FACTOR = 0;
    private static final int SCORING_SPECIAL_MULTIPLIER_FACTOR = 0;

    /**
     * CHANCE_TIME sets three durations together: the clock freeze, the spawner's special mode and
     * the avatar's cheer. JINX_TIME does the same for a jinx.
     */
    private static final long CHANCE_TIME = 12000;
    private static final long JINX_TIME = 11000;
    private static final int SCORE_BOOST_VALUE = 15;
    private static final int CHAIN_BOOST_VALUE = 7;
    private static final long TIME_BOOST_VALUE = 10000;
    /**
     * Initial goal of the challenge and its growth factor, both passed to Challenge.
     */
    private static final int LEVEL_GOAL_INITIAL = 7;
    private static final float LEVEL_GOAL_INCREASE = 1.20f;

    private static final String LEVEL_UP_ASSET = "overlay_levelUp";
    private static final long LEVEL_UP_TIME = 1000;

    private static final int CHAIN_POSITION_X = 1800;
    private static final int CHAIN_POSITION_Y = 65;

    private static final long BOTHER_TIME = 1000;
    /**
     * Music volume is min(clock, 7000) / 7000. At 3500 left the volume is 0.5, and at 7000 or more
     * it is full.
     */
    private static final long MUSIC_FADE_THRESHOLD = 7000;

    private static final String BOTHER_ASSET = "bother";
    private static final int BOTHER_SIZE_X = 80;
    private static final int BOTHER_SIZE_Y = 80;
    private static final long BOTHER_PARTICLE_LIFE = 500;
    private static final long AVATAR_EXPRESSION_TIME = 1000;

    /**
     * Added to the score only when the matching "bother_N" voice reports that it played.
     */
    private static final int BOTHER_BONUS = 150;

    private static final String OVERLAY_READY_ASSET = "overlay_ready";
    private static final String OVERLAY_GO_ASSET = "overlay_go";
    private static final String OVERLAY_TIME_OVER_ASSET = "overlay_timeUp";

    private static final String OVERLAY_CHANCE_ASSET = "overlay_bonus_chance";
    private static final String OVERLAY_JINX_ASSET = "overlay_bonus_jinx";
    private static final String OVERLAY_CHAIN_BOOST_ASSET = "overlay_bonus_chainBoost";
    private static final String OVERLAY_SCORE_BOOST_ASSET = "overlay_bonus_scoreBoost";
    private static final String OVERLAY_TIME_BOOST_ASSET = "overlay_bonus_timeBoost";

    private static final double OVERLAY_FADE_IN_TIME = 200;
    private static final double OVERLAY_FADE_OUT_TIME = 200;
    private static final long OVERLAY_GO_TIME = 1000;
    private static final long OVERLAY_SPECIAL_TIME = 600;

    /**
     * Number of voice variants per group. A suffix is drawn with nextInt(count), so it ranges from
     * 0 to count - 1, for example "avatar_annoyed_0" or "avatar_annoyed_1".
     */
    private static final int ANNOYED_COUNT = 2;
    private static final int TAUNT_COUNT = 12;
    private static final int INTRO_COUNT = 4;
    private static final int SKILL_QUOTE_COUNT = 8;

    private static final String BACKGROUND_ASSET = "inGame";
    private static final String STATE_ID = "inGame";

    // Types a "random" unit can turn into.
    private static final String[] specialTypes = {"chance", "scoreBoost", "timeBoost", "chainBoost", "random"};

    private Selection selection;
    private Cursor cursor;
    private Challenge challenge;
    private Time time;
    private Score score;
    private Spawner spawner;
    private ArrayList<Unit> units;
    /**
     * Units currently inside the selection rectangle. The list is rebuilt on each drag update and
     * used up on release.
     */
    private ArrayList<Unit> selectedUnits = new ArrayList<Unit>();
    /**
     * Reused per-frame copy of the units list, so destroyUnit can remove entries from the real
     * list while this one is being walked.
     */
    private ArrayList<Unit> unitsToUpdate = new ArrayList<Unit>();
    private ArrayList<Text> skills;
    /**
     * Same snapshot role as unitsToUpdate, but for the fading skill texts.
     */
    private ArrayList<Text> skillsToUpdate = new ArrayList<Text>();
    private ProgressBar progressBar;
    private Avatar avatar;
    private Image overlay;
    /**
     * Remaining display time of the overlay. A positive value means the overlay is active, and
     * updateOverlay counts it down by the elapsed time.
     */
    private long overlayTime;
    /**
     * Callback for the current overlay. It runs once, either when the overlay is hidden or when
     * another overlay replaces it.
     */
    private TweenEndCallback overlayCallback;
    private Image levelUp;
    /**
     * Number of taps on the avatar since setup. It picks the "bother_N" voice and triggers the
     * achievement at 50.
     */
    private int botherCount;

    /** Shared random generator. */
    private static Random random = new Random();

    public InGameState() {
        super(STATE_ID);
    }

    /**
     * Creates a random number of sparkles flying out from a position.
     * @param positionX Source X.
     * @param positionY Source Y.
     * @param asset The asset.
     */
    public void createSparkle(int positionX, int positionY, String asset) {
        // Each particle starts at the source with the sparkle size and moves toward its own random
        // end point of the same size.
        int sparkleCount = random.nextInt(MAX_SPARKLE_COUNT - MIN_SPARKLE_COUNT) + MIN_SPARKLE_COUNT;
        for (int i = 0; i < sparkleCount; i++) {
            getParticleManager().createParticle(asset, SPARKLE_LIFE,
                    positionX, positionY, SPARKLE_SIZE_X, SPARKLE_SIZE_Y, 1,
                    random.nextInt(SPARKLE_OFFSET * 2) + positionX - SPARKLE_OFFSET,
                    random.nextInt(SPARKLE_OFFSET * 2) + positionY - SPARKLE_OFFSET,
                    SPARKLE_SIZE_X, SPARKLE_SIZE_Y, 0);
        }
    }

    /** Bother count. */

    private void incrementBotherCount() {
        setBotherCount(getBotherCount() + 1);
    }

    private int getBotherCount() {
        return botherCount;
    }

    private void setBotherCount(int botherCount) {
        this.botherCount = botherCount;
    }

    /** Skills.  */

    private void loadSkills() {
        skills = new ArrayList<Text>();
    }

    private void updateSkills() {
        // Works on a copy because the loop removes invisible texts from the skills list, which
        // would break iteration over that list itself.
        skillsToUpdate.clear();
        skillsToUpdate.addAll(getSkills());

        for (Text skill: skillsToUpdate) {
            // Alpha drops by elapsed / 1000 each frame. For example, an elapsed time of 16 lowers
            // it by 0.016.
            skill.decreaseAlpha((float)getTimeManager().getElapsedTime() / 1000);
            // Once a text is fully faded it is unregistered and dropped, so finished texts don't
            // pile up.
            if (!skill.isVisible()) {
                unregister(skill);
                getSkills().remove(skill);
            }
        }
    }

    /**
     * Shows "+value" at the given point, registers it so it is drawn and faded by updateSkills,
     * then plays a matching voice.
     */
    private void createSkill(int value, int positionX, int positionY) {
        Text skill = new Text(SKILL_ASSET, positionX, positionY);
        getSkills().add(skill);
        register(skill);
        skill.changeContent("+" + value);

        onCreateSkill(value);
    }

    /**
     * Unregisters every text still fading, then drops the list. After this call, getSkills returns
     * null until loadSkills runs again.
     */
    private void unloadSkills() {
        for (Text skill: getSkills()) {
            unregister(skill);
        }

        getSkills().clear();
        setSkills(null);
    }

    private ArrayList<Text> getSkills() {
        return skills;
    }

    private void setSkills(ArrayList<Text> skills) {
        this.skills = skills;
    }

    /** Avatar. */

    private void updateAvatar() {
        // Runs every frame, including during the countdown and after time is up, so the avatar can
        // be bothered at any point in the round.
        getAvatar().update(getTimeManager().getElapsedTime());

        if (getInputManager().isPressed()) {

            // Check if a bother occurred.
            if (getAvatar().collidesWith(getInputManager().getPositionX(), getInputManager().getPositionY())) {
                incrementBotherCount();
                onBother(getBotherCount(), getInputManager().getPositionX(), getInputManager().getPositionY());
            }
        }
    }

    private void loadAvatar() {
        avatar = new Avatar(AVATAR_POSITION_X, AVATAR_POSITION_Y);
        register(avatar);
    }

    private void unloadAvatar() {
        unregister(getAvatar());
        setAvatar(null);
    }

    private Avatar getAvatar() {
        return avatar;
    }

    private void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    /** Overlay. */

    private TweenEndCallback getOverlayCallback() {
        return overlayCallback;
    }

    private void setOverlayCallback(TweenEndCallback overlayCallback) {
        this.overlayCallback = overlayCallback;
    }

    /**
     * The bar's fill is set from the challenge's completion rate in executeUnit.
     */
    private void loadProgressBar() {
        progressBar = new ProgressBar(PROGRESS_BAR_POSITION_X, PROGRESS_BAR_POSITION_Y, PROGRESS_BAR_ASSET, PROGRESS_BAR_FILL_ASSET);
        register(progressBar);
    }

    private void unloadProgressBar() {
        unregister(getProgressBar());
        setProgressBar(null);
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** Level up. */

    private void showLevelUp() {
        // Registers the image, raises its alpha from its current value to 1 over 100, then fades
        // it from 1 to 0 over LEVEL_UP_TIME - 100 = 900, for 1000 in all. The null checks keep a
        // tween that outlives teardown from touching a missing image.
        register(getLevelUp());
        getTweenManager().tween("levelUp",
                0, 100, getLevelUp().getAlpha(), 1,
                (value) -> {
                    if (getLevelUp() != null) {
                        getLevelUp().changeAlpha((float) value);
                    }
                }).then(getTweenManager().createTween(0, LEVEL_UP_TIME - 100, 1, 0,
                        (value) -> {
                            if (getLevelUp() != null) {
                                getLevelUp().changeAlpha((float) value);
                            }
                        }));
    }

    private void loadLevelUp() {
        // The image is created hidden and not registered. Registration waits until showLevelUp.
        setLevelUp(new Image(LEVEL_UP_ASSET));
        getLevelUp().effect();
        getLevelUp().hide();
    }

    private void unloadLevelUp() {
        unregister(getLevelUp());
    }

    private Image getLevelUp() {
        return levelUp;
    }

    private void setLevelUp(Image levelUp) {
        this.levelUp = levelUp;
    }

    /** Overlay. */

    private boolean isOverlayActive() {
        // Zero or a negative remaining time means inactive. decrementOverlayTime can push the
        // value below zero.
        return (getOverlayTime() > 0);
    }

    private void showOverlay(String asset, long time) {
        showOverlay(asset, time, null);
    }

    /**
     * If the previous overlay still has a pending callback, it runs now instead of being dropped.
     * This can mean the switch to "gameOver" happens as soon as another overlay is shown.
     */
    private void showOverlay(String asset, long time, TweenEndCallback callback) {
        if (getOverlayCallback() != null) {
            getOverlayCallback().run();
            setOverlayCallback(null);
        }

        // Registers the shared overlay image, swaps its asset and starts its countdown. One Image
        // object serves every overlay kind.
        register(getOverlay());
        getOverlay().hide();
        getOverlay().changeAsset(asset);
        setOverlayTime(time);
        setOverlayCallback(callback);

        // Fades in from 0 to 1 over 200. Math.max keeps the alpha from ever dropping below its
        // current value while the tween rises.
        getTweenManager().tween("overlay",
                0, OVERLAY_FADE_IN_TIME, 0, 1,
                (value) -> getOverlay().changeAlpha(Math.max(getOverlay().getAlpha(), (float) value)));
    }

    private void decrementOverlayTime(long elapsedTime) {
        setOverlayTime(getOverlayTime() - elapsedTime);
    }

    private void hideOverlay() {
        // Fades from 1 to 0 over 200, and Math.min keeps the alpha from rising during the fade.
        // The image is unregistered only when the tween ends. The callback below runs right away,
        // not after the fade.
        getTweenManager().tween("overlay",
                0, OVERLAY_FADE_OUT_TIME, 1, 0,
                (value) -> getOverlay().changeAlpha(Math.min(getOverlay().getAlpha(), (float) value)),
                () -> unregister(getOverlay()));

        if (getOverlayCallback() != null) {
            getOverlayCallback().run();
            setOverlayCallback(null);
        }
    }

    private void loadOverlay() {
        // Starts hidden with the "ready" asset and unregistered. showOverlay registers it and sets
        // the real asset.
        Image overlay = new Image(OVERLAY_READY_ASSET);
        overlay.effect();
        overlay.hide();
        setOverlay(overlay);
    }

    private void unloadOverlay() {
        unregister(getOverlay());
        setOverlay(null);
    }

    private long getOverlayTime() {
        return overlayTime;
    }

    private void setOverlayTime(long overlayTime) {
        this.overlayTime = overlayTime;
    }

    private Image getOverlay() {
        return overlay;
    }

    private void setOverlay(Image overlay) {
        this.overlay = overlay;
    }

    /** Cursor. */

    private void updateCursor() {
        // The cursor follows the pointer every frame. Press and release are forwarded separately,
        // so both can happen in one frame.
        getCursor().move(getInputManager().getPositionX(), getInputManager().getPositionY());

        if (getInputManager().isPressed()) {
            getCursor().press();
        }

        if (getInputManager().isReleased()) {
            getCursor().release();
        }
    }

    private void loadCursor() {
        // Particle lifetimes for the cursor's press, release and move trails.
        setCursor(new Cursor(PRESSED_PARTICLE_LIFE, RELEASED_PARTICLE_LIFE, MOVED_PARTICLE_LIFE));

        register(getCursor());
    }

    private void unloadCursor() {
        unregister(getCursor());
        setCursor(null);
    }

    private Cursor getCursor() {
        return cursor;
    }

    private void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /** Event handlers for Selection. */

    private void onBeginSelection() {
        getSoundManager().play("cursor_press");
    }

    /**
     * The count is the number of non-negative units caught. A "+N" text appears only for two or
     * more. For example, 3 positive and 1 negative show "+3".
     */
    private void onEndSelection(int selectedUnitCount, int positionX, int positionY) {
        getSoundManager().play("cursor_release");
        if (selectedUnitCount > 1) {
            createSkill(selectedUnitCount, positionX, positionY);
        }
    }

    /** Event handlers for the game flow. */

    private void onStart() {
        // The "ready" overlay lasts COUNTDOWN_VALUE, so it hides when the clock's countdown ends.
        showOverlay(OVERLAY_READY_ASSET, COUNTDOWN_VALUE);
        getSoundManager().playVoice("ready");
    }

    /**
     * Handler for the clock's "beginTime" event. One second after "go", on the "etoile" channel,
     * the avatar says one of the intro lines ("avatar_create_0" to "_3") and cheers for 4000.
     */
    final void onBegin(Entity time, String eventName) {
        showOverlay(OVERLAY_GO_ASSET, OVERLAY_GO_TIME);
        getSoundManager().playVoice("go");

        // Let the avatar greet the player once the go overlay is shown.
        getTweenManager().wait("etoile", 1000,
                () -> {
                    getSoundManager().playVoice("avatar_create_" + random.nextInt(INTRO_COUNT));
                    getAvatar().cheer(4000);
                });
    }

    /**
     * Handler for "endTime". The time-up overlay shows for 4500, and its callback switches to
     * "gameOver" with the current level and score. updateOverlay invokes that callback through
     * hideOverlay when the time runs out.
     */
    final void onEnd(Entity time, String eventName) {
        showOverlay(OVERLAY_TIME_OVER_ASSET, OVERTIME_VALUE,
                () -> switchToState("gameOver", new AttributeSet()
                        .set("level", getChallenge().getLevel())
                        .set("score", getScore().getValue())));
        getSoundManager().stopAllMusics();
        getSoundManager().playVoice("timeUp");
        getAvatar().standby(OVERTIME_VALUE);
    }

    /**
     * The chain voice plays 250 later on the "announcer" channel. The lambda reads getChain when
     * it runs, not when the event fired. The achievement call repeats on every increment once the
     * chain reaches 100.
     */
    final void onChain(Entity score, String eventName) {
        getTweenManager().wait("announcer", 250,
                () -> getSoundManager().playVoice("chain_" + getScore().getChain()));

        if (getScore().getChain() >= 100) {
            getPlatformManager().unlockAchievement("chain100");
        }
    }

    /**
     * Registered for "beginChain" in loadScore. It has no effect.
     */
    final void onBeginChain(Entity score, String eventName) {
    }

    /**
     * Registered for "endChain" in loadScore. It has no effect.
     */
    final void onEndChain(Entity score, String eventName) {
    }

    /**
     * Handler for the challenge's "levelUp" event, which fires from getChallenge().levelUp() in
     * executeUnit.
     */
    final void onLevelUp(Entity challenge, String eventName) {
        showLevelUp();
        getSoundManager().play("levelUp");
        getAvatar().standby(AVATAR_EXPRESSION_TIME);
    }

    /** Event handlers for Unit. */

    private void onPositive() {
        getSoundManager().play("unit_positive");
    }

    /**
     * The avatar sulks and an annoyed voice plays at once. A taunt from "fail_0" to "fail_11"
     * follows 250 later on the "announcer" channel.
     */
    private void onNegative() {
        getAvatar().sulk(AVATAR_EXPRESSION_TIME);
        getSoundManager().play("unit_negative");
        getSoundManager().playVoice("avatar_annoyed_" + random.nextInt(ANNOYED_COUNT));

        getTweenManager().wait("announcer", 250,
                () -> getSoundManager().playVoice("fail_" + random.nextInt(TAUNT_COUNT)));
    }

    /**
     * Overlay and sound play at once. After 250, the avatar cheers for the whole CHANCE_TIME,
     * matching the clock freeze set in executeUnit.
     */
    private void onChance() {
        showOverlay(OVERLAY_CHANCE_ASSET, OVERLAY_SPECIAL_TIME);
        getSoundManager().play("bonus");
        getTweenManager().wait("etoile", 250,
                () -> {
                    getSoundManager().playVoice("avatar_positive");
                    getAvatar().cheer(CHANCE_TIME);
                });
    }

    /**
     * Fired by the spawner's special mode. The chance music replaces the background music and does
     * not loop. onEndChance brings back the looping background.
     */
    final void onBeginChance(Entity spawner, String eventName) {
        getSoundManager().stopMusic(BACKGROUND_ASSET);
        getSoundManager().playMusic("chance", false);
    }

    final void onEndChance(Entity spawner, String eventName) {
        getSoundManager().stopMusic("chance");
        getSoundManager().playMusic(BACKGROUND_ASSET, true);
    }

    /**
     * Mirrors onChance: the avatar sulks for the whole JINX_TIME, matching the freeze, and no
     * bonus sound plays.
     */
    private void onJinx() {
        showOverlay(OVERLAY_JINX_ASSET, OVERLAY_SPECIAL_TIME);
        getTweenManager().wait("etoile", 250,
                () -> {
                    getSoundManager().playVoice("avatar_negative");
                    getAvatar().sulk(JINX_TIME);
                });
    }

    /**
     * Jinx music replaces the background until the spawner fires "endSpecial.jinx".
     */
    final void onBeginJinx(Entity spawner, String eventName) {
        getSoundManager().stopMusic(BACKGROUND_ASSET);
        getSoundManager().playMusic("jinx", false);
    }

    final void onEndJinx(Entity spawner, String eventName) {
        getSoundManager().stopMusic("jinx");
        getSoundManager().playMusic(BACKGROUND_ASSET, true);
    }

    private void onScoreBoost() {
        showOverlay(OVERLAY_SCORE_BOOST_ASSET, OVERLAY_SPECIAL_TIME);
        getSoundManager().play("bonus");

        getTweenManager().wait("etoile", 250,
                () -> {
                    getSoundManager().playVoice("avatar_positive");
                    getAvatar().cheer(AVATAR_EXPRESSION_TIME);
                });
    }

    private void onChainBoost() {
        showOverlay(OVERLAY_CHAIN_BOOST_ASSET, OVERLAY_SPECIAL_TIME);
        getSoundManager().play("bonus");

        getTweenManager().wait("etoile", 250,
                () -> {
                    getSoundManager().playVoice("avatar_positive");
                    getAvatar().cheer(AVATAR_EXPRESSION_TIME);
                });

    }

    private void onTimeBoost() {
        showOverlay(OVERLAY_TIME_BOOST_ASSET, OVERLAY_SPECIAL_TIME);
        getSoundManager().play("bonus");

        getTweenManager().wait("etoile", 250,
                () -> {
                    getSoundManager().playVoice("avatar_positive");
                    getAvatar().cheer(AVATAR_EXPRESSION_TIME);
                });
    }

    private void onRandom() {

    }

    /**
     * Used for units that expire without being caught. It spawns one particle named "unit_" + type
     * at the unit's position and size, for example "unit_positive".
     */
    private void onDestroyUnit(Unit unit) {
        getParticleManager().createParticle("unit_" + unit.getType(), UNIT_PARTICLE_LIFE,
                unit.getPositionX(), unit.getPositionY(), unit.getScreenSizeX(), unit.getScreenSizeY(), 1,
                unit.getPositionX(), unit.getPositionY(), unit.getScreenSizeX(), unit.getScreenSizeY(), 0);
    }

    /**
     * Values 0 to 7 play their own "skill_N" line. Anything at or above SKILL_QUOTE_COUNT picks
     * one at random, so 5 plays "skill_5" while 12 plays a random "skill_0" to "skill_7".
     */
    private void onCreateSkill(int value) {
        if (value >= SKILL_QUOTE_COUNT) {
            value = random.nextInt(SKILL_QUOTE_COUNT);
        }

        getSoundManager().playVoice("skill_" + value);
    }

    /**
     * The particle grows from size 0 to 80x80 at the tap point. The bonus depends on playVoice
     * returning true for "bother_" + count. The achievement fires only on exactly the 50th bother,
     * and the "bother" sound plays every time.
     */
    private void onBother(int value, int positionX, int positionY) {
        getParticleManager().createParticle(BOTHER_ASSET, BOTHER_PARTICLE_LIFE, positionX, positionY,
                0, 0, 1, positionX, positionY, BOTHER_SIZE_X, BOTHER_SIZE_Y, 0);
        getAvatar().standby(AVATAR_EXPRESSION_TIME);

        if (getSoundManager().playVoice("bother_" + value)) {
            getScore().incrementValue(BOTHER_BONUS);
        }

        if (value == 50) {
            getPlatformManager().unlockAchievement("bother");
        }

        getSoundManager().play("bother");
    }

    /** Challenge. */

    private void loadChallenge() {
        // Only "levelUp" is wired here. Progress, regress and clear checks are driven from
        // executeUnit.
        setChallenge(new Challenge(LEVEL_GOAL_INITIAL, LEVEL_GOAL_INCREASE,
                CHALLENGE_POSITION_X, CHALLENGE_POSITION_Y));

        getChallenge().on("levelUp", (entity, eventName) -> onLevelUp(entity, eventName));

        register(getChallenge());
    }

    private void unloadChallenge() {
        unregister(getChallenge());
        setChallenge(null);
    }

    private Challenge getChallenge() {
        return challenge;
    }

    private void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    /** Clock. */

    private void loadTime() {
        // Wires the start and end of timed play to onBegin and onEnd. Countdown and over states
        // are polled by updateSelection and updateUnits.
        setTime(new Time(COUNTDOWN_VALUE, TIME_INITIAL, TIME_MAX,
                TIME_POSITION_X, TIME_POSITION_Y));

        getTime().on("beginTime", (entity, eventName) -> onBegin(entity, eventName));
        getTime().on("endTime", (entity, eventName) -> onEnd(entity, eventName));

        register(getTime());
    }

    private void unloadTime() {
        unregister(getTime());
        setTime(null);
    }

    private Time getTime() {
        return time;
    }

    private void setTime(Time time) {
        this.time = time;
    }

    /** Actions. */

    // Applies a caught unit's effect and spawns its particles.
    private void catchUnit(Unit unit) {
        // Order matters. The effect particle and executeUnit read the unit first, then the
        // type-specific bursts. remove comes last because it detaches the unit, and nothing reads
        // it here afterwards.
        getParticleManager().createParticle("unit_" + unit.getType(), UNIT_PARTICLE_LIFE,
                unit.getPositionX(), unit.getPositionY(), unit.getScreenSizeX(), unit.getScreenSizeY(), 1,
                unit.getPositionX(), unit.getPositionY(), unit.getScreenSizeX(), unit.getScreenSizeY(), 0);
        executeUnit(unit.getType(), unit.getMultiplier());

        // The scale lies in [0.5, 1.0) and applies only to the positive blast. For example, 0.75
        // gives a 600x600 blast, while the negative blast is always 800x800.
        float blastScale = 0.5f + random.nextFloat() * 0.5f;
        switch (unit.getType()) {
            case "positive":

                // Create blast.
                getParticleManager().createParticle(LIGHT_PARTICLE_ASSET, LIGHT_PARTICLE_LIFE,
                        unit.getPositionX(), unit.getPositionY(), 0, 0, 1,
                        unit.getPositionX(), unit.getPositionY(), LIGHT_PARTICLE_SIZE_X, LIGHT_PARTICLE_SIZE_Y, 0);
                getParticleManager().createParticle(POSITIVE_BLAST_ASSET, POSITIVE_BLAST_LIFE,
                        unit.getPositionX(), unit.getPositionY(), 0, 0, 1,
                        unit.getPositionX(), unit.getPositionY(), (int) (POSITIVE_BLAST_SIZE_X * blastScale), (int) (POSITIVE_BLAST_SIZE_Y * blastScale), 0);

                // Create sparkles.
                createSparkle(unit.getPositionX(), unit.getPositionY(), SPARKLE_POSITIVE);
                // A second burst at the progress bar ties the catch to the bar's change.
                createSparkle(getProgressBar().getPositionX(), getProgressBar().getPositionY(), SPARKLE_POSITIVE);

                break;
            case "negative":

                // Create blast and sparkles.
                getParticleManager().createParticle(NEGATIVE_BLAST_ASSET, NEGATIVE_BLAST_LIFE,
                        unit.getPositionX(), unit.getPositionY(), 0, 0, 1,
                        unit.getPositionX(), unit.getPositionY(), NEGATIVE_BLAST_SIZE_X, NEGATIVE_BLAST_SIZE_Y, 0);
                createSparkle(unit.getPositionX(), unit.getPositionY(), SPARKLE_NEGATIVE);
                createSparkle(getProgressBar().getPositionX(), getProgressBar().getPositionY(), SPARKLE_NEGATIVE);
                break;
            default:

                // Create sparkles.
                createSparkle(unit.getPositionX(), unit.getPositionY(), SPARKLE_SPECIAL);
                break;
        }

        remove(unit);
    }

    /**
     * Applies one unit kind's effect. Types without a case, such as an unknown name, do nothing.
     */
    private void executeUnit(String type, int multiplier) {
        switch (type) {
            case "positive":
                getScore().positive(multiplier);

                // Progress is skipped while the clock is frozen (during chance or jinx), but the
                // level-up check below still runs.
                if (!getTime().isFrozen()) {
                    getChallenge().progress(CHALLENGE_PROGRESS_VALUE);
                }

                // Check if the challenge is complete.
                if (getChallenge().isCleared()) {
                    getChallenge().levelUp();
                    getTime().incrementValue(TIME_INCREASE);
                    getSpawner().incrementLevel();
                }

                getProgressBar().setValue(getChallenge().getCompletionRate());
                onPositive();
                break;
            case "negative":
                getScore().negative(multiplier);
                // A negative unit costs one step of challenge progress and 2000 of clock time,
                // whether or not the clock is frozen.
                getChallenge().regress(CHALLENGE_REGRESS_VALUE);
                getTime().decrementValue(TIME_PENALTY);
                getProgressBar().setValue(getChallenge().getCompletionRate());
                onNegative();
                break;
            case "chance":
                getScore().special(multiplier);

                // Freezes the clock and starts the spawner's "chance" mode for the same 12000. The
                // spawner then fires the begin/end events wired in loadSpawner.
                getTime().freeze(CHANCE_TIME);
                getSpawner().special("chance", CHANCE_TIME);
                onChance();
                break;
            case "jinx":
                getScore().special(multiplier);

                getSpawner().special("jinx", JINX_TIME);
                getTime().freeze(JINX_TIME);
                onJinx();
                break;
            case "scoreBoost":
                // Adds a flat 15 points directly, so the multiplier has no effect here.
                getScore().incrementValue(SCORE_BOOST_VALUE);
                onScoreBoost();
                break;
            case "chainBoost":
                // Boosts the chain by 7 through Score.boostChain, which can fire "incrementChain"
                // and so trigger onChain.
                getScore().boostChain(CHAIN_BOOST_VALUE);
                onChainBoost();
                break;
            case "timeBoost":
                getTime().incrementValue(TIME_BOOST_VALUE);
                onTimeBoost();
                break;
            case "random":
                onRandom();
                // Picks one of the five specialTypes uniformly. Because "random" is among them, it
                // can recurse, with a 1 in 5^k chance of k nested picks in a row. "jinx" is not in
                // the list, so this path never produces a jinx.
                executeUnit(specialTypes[random.nextInt(specialTypes.length)], multiplier);
                break;
        }
    }

    /** Score board. */

    private void loadScore() {
        // Every chain event from the Score is routed to a handler here. Only "incrementChain" has
        // any effect.
        setScore(new Score(SCORING_POSITIVE_FACTOR, SCORING_POSITIVE_MULTIPLIER_FACTOR, SCORING_POSITIVE_CHAIN_FACTOR,
                SCORING_NEGATIVE_FACTOR, SCORING_NEGATIVE_MULTIPLIER_FACTOR, SCORING_NEGATIVE_CHAIN_FACTOR,
                SCORING_SPECIAL_FACTOR, SCORING_SPECIAL_MULTIPLIER_FACTOR, SCORING_SPECIAL_CHAIN_FACTOR,
                SCORE_POSITION_X, SCORE_POSITION_Y, CHAIN_POSITION_X, CHAIN_POSITION_Y));

        getScore().on("beginChain", (entity, eventName) -> onBeginChain(entity, eventName));
        getScore().on("endChain", (entity, eventName) -> onEndChain(entity, eventName));
        getScore().on("incrementChain", (entity, eventName) -> onChain(entity, eventName));

        register(getScore());
    }

    private void unloadScore() {
        unregister(getScore());
        setScore(null);
    }

    private Score getScore() {
        return score;
    }

    private void setScore(Score score) {
        this.score = score;
    }

    /** Spawner. */

    private void loadSpawner() {
        // The spawner gets its base interval, per-level decay, minimum interval, unit lifetime,
        // kind weights and playground. Units it creates are queued and drained in updateUnits.
        setSpawner(new Spawner(
                SPAWN_TIME, SPAWN_DECAY_PER_LEVEL, SPAWN_MIN_TIME, UNIT_LIFE_TIME,
                UNIT_POSITIVE_SPAWN_RATE, UNIT_NEGATIVE_SPAWN_RATE, UNIT_BONUS_SPAWN_RATE,
                PLAYGROUND_POSITION_X, PLAYGROUND_POSITION_Y, PLAYGROUND_SIZE_X, PLAYGROUND_SIZE_Y));

        getSpawner().on("beginSpecial.chance", (entity, eventName) -> onBeginChance(entity, eventName));
        getSpawner().on("endSpecial.chance", (entity, eventName) -> onEndChance(entity, eventName));
        getSpawner().on("beginSpecial.jinx", (entity, eventName) -> onBeginJinx(entity, eventName));
        getSpawner().on("endSpecial.jinx", (entity, eventName) -> onEndJinx(entity, eventName));

        register(getSpawner());
    }

    private void unloadSpawner() {
        unregister(getSpawner());
        setSpawner(null);
    }

    private Spawner getSpawner() {
        return spawner;
    }

    private void setSpawner(Spawner spawner) {
        this.spawner = spawner;
    }

    /** Unit. */

    private void destroyUnit(Unit unit) {
        // Unlike catchUnit, an expired unit applies no effect. It only gets its particle and is
        // removed.
        onDestroyUnit(unit);
        remove(unit);
    }

    private void loadUnits() {
        setUnits(new ArrayList<Unit>());
    }

    private void unloadUnits() {
        clearUnits();
    }

    private boolean containsUnits() {
        return (getUnitCount() > 0);
    }

    private int getUnitCount() {
        return getUnits().size();
    }

    /**
     * The unit is attached to this state before being registered, and remove undoes these steps in
     * reverse order.
     */
    private void add(Unit unit) {
        getUnits().add(unit);

        // Attach the state and register the unit.
        unit.setState(this);
        register(unit);
    }

    /**
     * ArrayList.remove(Object) drops the first equal entry. It leaves the list unchanged if the
     * unit is not in it.
     */
    private void remove(Unit unit) {

        // Unregister and detach the state from the unit.
        unregister(unit);

        getUnits().remove(unit);
        unit.setState(null);
    }

    private void clearUnits() {
        // Removes from the front until the list is empty, so each unit is unregistered and
        // detached.
        while (containsUnits()) {
            remove(getUnit(0));
        }
    }

    private Unit getUnit(int index) {
        return getUnits().get(index);
    }

    private ArrayList<Unit> getUnits() {
        return units;
    }

    private void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    /** Selection. */

    private void loadSelection() {
        // The selection is created but not registered. beginSelection registers it, and
        // endSelection unregisters it.
        setSelection(new Selection());
    }

    private void unloadSelection() {
        unregister(getSelection());
        setSelection(null);
    }

    // Begin selection.
    private void beginSelection(int positionX, int positionY) {
        // A new selection starts empty, so units caught or selected before are not walked again.
        selectedUnits.clear();
        // Registered here and unregistered in endSelection, so it is drawn only while a drag is in
        // progress.
        getSelection().begin(positionX, positionY);
        register(getSelection());
        onBeginSelection();
    }

    // Update selection.
    private void updateSelection(int beginPositionX, int beginPositionY,
                                 int endPositionX, int endPositionY) {

        // Update the current selection. Start it if needed.
        if (!getSelection().isActive()) {
            beginSelection(beginPositionX, beginPositionY);
        }
        else {
            getSelection().change(beginPositionX, beginPositionY,
                    endPositionX, endPositionY);

            // This is the same list object as selectedUnits, not a copy. The deselect loop must
            // therefore run before the clear below, or no unit would be deselected.
            ArrayList<Unit> previousSelection = selectedUnits;
            int i;

            // Deselect the previous selection.
            Unit unit;
            for (i = 0; i < previousSelection.size(); i++) {
                unit = previousSelection.get(i);
                unit.deselect();
            }

            selectedUnits.clear();

            // Select the units under the current selection area.
            ArrayList<Unit> allUnits = getUnits();
            // Every unit is tested against the current rectangle, so units leaving the area are
            // dropped and new ones are picked up on each drag step.
            for (i = 0; i < allUnits.size(); i++) {
                unit = allUnits.get(i);

                if (getSelection().contains(unit)) {
                    unit.select();
                    selectedUnits.add(unit);
                }
            }
        }
    }

    // Ends the current selection. If none exists, simulates a selection by clicking on the position.
    private void endSelection(int positionX, int positionY) {

        // If no selection exists, from x to x - useful for a click event.
        if (!getSelection().isActive()) {
            beginSelection(positionX, positionY);
        }

        // End the selection.
        getSelection().end(positionX, positionY);

        // Effect the changes of the selected units.
        Unit unit;
        int unitPositiveCount = 0;
        int unitAveragePositionX = 0;
        int unitAveragePositionY = 0;
        // Every selected unit gets multiplier count - 1, with negative units counted too. For
        // example, 4 selected give 3 each, and a single unit gets 0. catchUnit removes the unit
        // from units, but this loop walks selectedUnits, so iteration is unaffected.
        for (int i = 0; i < selectedUnits.size(); i++) {
            unit = selectedUnits.get(i);

            // Set the unit's multiplier based on how many units were selected.
            unit.setMultiplier(selectedUnits.size() - 1);
            catchUnit(unit);

            // Only non-negative units count toward the skill text and its position. For example,
            // units at x 100 and 300 plus a negative at 900 give x = 200 and a count of 2.
            if (!unit.getType().equals("negative")) {
                unitAveragePositionX += unit.getPositionX();
                unitAveragePositionY += unit.getPositionY();
                unitPositiveCount++;
            }
        }

        // Integer division truncates. With no non-negative units the position stays (0, 0), and
        // onEndSelection shows no text because the count is not above 1.
        if (unitPositiveCount > 0) {
            unitAveragePositionX /= unitPositiveCount;
            unitAveragePositionY /= unitPositiveCount;
        }

        // Remove the selection.
        unregister(getSelection());

        // Trigger event.
        onEndSelection(unitPositiveCount, unitAveragePositionX, unitAveragePositionY);
    }

    private Selection getSelection() {
        return selection;
    }

    private void setSelection(Selection selection) {
        this.selection = selection;
    }

    /** State event handlers. */

    // On setup the Etoile World.
    @Override
    protected void doSetUp(AttributeSet arguments) {
        // The background asset is loaded before its Image is created. The overlay must be loaded
        // before onStart, which shows the "ready" overlay. botherCount is reset so each round
        // starts at zero.
        getAssetManager().load(BACKGROUND_ASSET);
        register(new Image(BACKGROUND_ASSET));
        loadSpawner();
        loadUnits();
        loadScore();
        loadTime();
        loadChallenge();
        loadOverlay();
        loadSelection();
        loadCursor();
        loadLevelUp();
        loadProgressBar();
        loadSkills();
        loadAvatar();
        setBotherCount(0);
        onStart();

        // The background music loops. updateTime lowers its volume as the clock runs out, and the
        // chance and jinx handlers swap it out.
        getSoundManager().playMusic(BACKGROUND_ASSET, true);
    }

    // When taking down the Etoile World.
    @Override
    protected void doTearDown() {
        // The named tween channels are cancelled before the entities are unloaded, so pending
        // waits that call getAvatar or getOverlay cannot run against nulled fields.
        getSoundManager().stopAllSounds();
        getTweenManager().cancel("etoile");
        getTweenManager().cancel("announcer");
        getTweenManager().cancel("overlay");
        getAssetManager().unload(BACKGROUND_ASSET);
        unloadAvatar();
        unloadProgressBar();
        unloadLevelUp();
        unloadOverlay();
        unloadCursor();
        unloadChallenge();
        unloadTime();
        unloadScore();
        unloadSpawner();
        // Removes every unit one by one, so each is unregistered and detached from this state.
        unloadUnits();
        unloadSelection();
        unloadSkills();
    }

    // On update the Etoile World.
    @Override
    protected void doUpdate() {
        // Selection runs before units, so units caught this frame are already removed when the
        // rest are aged. The overlay countdown runs last, so an overlay shown in this frame
        // already loses this frame's elapsed time.
        updateSelection();
        updateCursor();
        updateUnits();
        updateTime();
        updateAvatar();
        updateSkills();
        updateOverlay();
    }

    // Updates the textual overlay.
    private void updateOverlay() {
        // Counts down by elapsed time and hides on the frame the value reaches zero or below. For
        // example, 600 with 16 per frame hides on the 38th frame, at -8.
        if (isOverlayActive()) {
            decrementOverlayTime(getTimeManager().getElapsedTime());
            if (!isOverlayActive()) {
                hideOverlay();
            }
        }
    }

    // Updates the selection of units.
    private void updateSelection() {
        // Input is ignored during the countdown and after time is up. On a frame with both a press
        // and a release, the press is handled first.
        if (!getTime().isInCountdown() && !getTime().isOver()) {
            if (getInputManager().isPressed()) {
                beginSelection(getInputManager().getPositionX(), getInputManager().getPositionY());
            }

            if (getInputManager().isReleased()) {
                endSelection(getInputManager().getPositionX(), getInputManager().getPositionY());
            }


            // Runs after a press in the same frame, so a fresh selection gets its first rectangle
            // update from its start point to the pointer.
            if (getSelection().isActive()) {
                updateSelection(getSelection().getBeginPositionX(), getSelection().getBeginPositionY(),
                        getInputManager().getPositionX(), getInputManager().getPositionY());
            }
        }
    }

    // Updates the units in the world.
    private void updateUnits() {
        // Nothing ages or spawns during the countdown or after time is up. The snapshot lets
        // destroyUnit change the units list during the loop.
        if (!getTime().isInCountdown() && !getTime().isOver()) {
            unitsToUpdate.clear();
            unitsToUpdate.addAll(getUnits());

            Unit unit;
            for (int i = 0; i < unitsToUpdate.size(); i++) {
                unit = unitsToUpdate.get(i);
                unit.update();
                if (unit.isDead()) {
                    destroyUnit(unit);
                }
            }

            // Queued units are added after the existing ones were updated, so a new unit gets its
            // first update on the next frame.
            getSpawner().update();
            while (getSpawner().containsQueuedUnits()) {
                unit = getSpawner().dequeueUnit();
                add(unit);
            }
        }
    }

    // Updates time for a GameState.
    private void updateTime() {
        // Runs in every phase, unlike units and selection. The music volume that follows is
        // min(value, 7000) / 7000. For example, a clock at 1750 plays at 0.25.
        getTime().update();

        // Adjust the volume of the current music based on the emptiness of the time bar.
        getSoundManager().changeMusicVolume(BACKGROUND_ASSET, Math.min(getTime().getValue(), MUSIC_FADE_THRESHOLD) / (float)MUSIC_FADE_THRESHOLD);
    }
}
