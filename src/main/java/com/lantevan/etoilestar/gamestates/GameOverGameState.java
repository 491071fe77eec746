/*
 * Builds the end-of-game screen from the level and score passed in, then waits for the player to
 * return to the title. doSetUp creates the background, three text displays and a hidden high-score
 * image, and fills the texts. It also saves the score, starts a voice and looping music, schedules
 * a delayed vignette, and unlocks an achievement for three exact ranks. doTearDown cancels pending
 * tweens before removing the entities their callbacks touch, and any input release in doUpdate
 * switches to the title state.
 */
package com.lantevan.etoilestar.gamestates;

import com.lantevan.framework.GameState;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.entities.Text;
import com.lantevan.framework.utils.AttributeSet;

import java.util.Random;

public class GameOverGameState extends GameState {

    private static final double FADE_TIME = 400.0;
    /**
     * Floor for the reference score, so a low stored high score cannot make a small score rank
     * highly.
     */
    private static final int MIN_HIGH_SCORE = 15000;
    private static final long VIGNETTE_DELAY = 1750;
    /**
     * nextInt picks an index from 0 to VIGNETTE_COUNT - 1, so the voices played run from
     * dialogue_0 to dialogue_6.
     */
    private static final int VIGNETTE_COUNT = 7;
    private static final String STATE_ID = "gameOver";
    private static final String BACKGROUND_ASSET = "gameOver";
    private static final String RANK_TEXT_ASSET = "score";
    private static final int RANK_POSITION_X = 1300;
    private static final int RANK_POSITION_Y = 886;
    private static final String LEVEL_TEXT_ASSET = "score";
    private static final int LEVEL_POSITION_X = 900;
    private static final int LEVEL_POSITION_Y = 446;
    private static final String SCORE_TEXT_ASSET = "score";
    private static final int SCORE_POSITION_X = 900;
    private static final int SCORE_POSITION_Y = 606;
    private static final String FILE_ASSET = "save";
    private static final String HIGH_SCORE_ASSET = "highScore";
    private static final int HIGH_SCORE_POSITION_X = 960;
    private static final int HIGH_SCORE_POSITION_Y = 760;

    private Text rank;
    private Text level;
    private Text score;
    private Image background;
    private Image highScore;

    public GameOverGameState() {
        super(STATE_ID);
    }

    private void loadRank() {
        setRank(new Text(RANK_TEXT_ASSET, RANK_POSITION_X, RANK_POSITION_Y));
        getEngine().add(getRank());
    }

    private void unloadRank() {
        getEngine().remove(getRank());
        setRank(null);
    }

    private Text getRank() {
        return rank;
    }

    private void setRank(Text rank) {
        this.rank = rank;
    }

    // Rank is the score relative to the high score, with a floor on the reference score
    private String getRank(int score) {
        long referenceScore = getPlatformManager().getHighScore();
        if (referenceScore < MIN_HIGH_SCORE) referenceScore = MIN_HIGH_SCORE;
        // Float division avoids integer truncation; for example a high score of 10000 is raised to
        // 15000, and a score of 7500 then gives a reach of 0.5.
        final float reach = (float) score / referenceScore;
        return getRankString(reach);
    }

    /**
     * Scales the reach to the last index and truncates it: 0.5 gives (int)(15 * 0.5) = 7, which is
     * AA, and a score of 0 gives F. Any reach of 1.0 or more returns SSS directly instead of
     * indexing.
     */
    private String getRankString(final float successRate) {
        final String[] ranks = new String[]{"F", "E", "D", "C", "B", "A", "A+", "AA", "AA+", "AAA", "AAA+", "S", "S+", "SS", "SS+", "SSS"};
        return successRate >= 1.0f ? ranks[ranks.length - 1] : ranks[(int) ((ranks.length - 1) * successRate)];
    }

    /**
     * Passes each tweened value from 0.0 to 1.0 to the image's alpha; the HIGH_SCORE_ASSET key
     * lets unloadHighScore cancel the fade.
     */
    public void showHighScore() {
        getTweenManager().tween(HIGH_SCORE_ASSET, 0, FADE_TIME, 0.0, 1.0, value -> getHighScore().changeAlpha((float) value));
    }

    private void loadHighScore() {
        // The image starts hidden and only becomes visible through showHighScore.
        register(highScore = new Image(HIGH_SCORE_ASSET, HIGH_SCORE_POSITION_X, HIGH_SCORE_POSITION_Y));
        getHighScore().center();
        getHighScore().hide();
    }

    private void unloadHighScore() {
        // Cancelling first keeps a running fade from changing an image that is being unregistered.
        getTweenManager().cancel(HIGH_SCORE_ASSET);
        unregister(getHighScore());
    }

    private Image getHighScore() {
        return highScore;
    }

    private void setHighScore(Image highScore) {
        this.highScore = highScore;
    }

    private void loadBackground(Image image) {
        // Removes any previous background before the swap, and skips the engine when either image
        // is null.
        if (getBackground() != null) getEngine().remove(getBackground());
        setBackground(image);
        if (getBackground() != null) getEngine().add(getBackground());
    }

    private void unloadBackground() {
        if (getBackground() != null) getEngine().remove(getBackground());
        setBackground(null);
    }

    private Image getBackground() {
        return background;
    }

    private void setBackground(Image background) {
        this.background = background;
    }


    private void loadLevel() {
        setLevel(new Text(LEVEL_TEXT_ASSET, LEVEL_POSITION_X, LEVEL_POSITION_Y));
        getEngine().add(getLevel());
    }

    private void unloadLevel() {
        getEngine().remove(getLevel());
        setLevel(null);
    }

    private Text getLevel() {
        return level;
    }

    private void setLevel(Text level) {
        this.level = level;
    }

    private void loadScore() {
        setScore(new Text(SCORE_TEXT_ASSET, SCORE_POSITION_X, SCORE_POSITION_Y));
        getEngine().add(getScore());
    }

    private void unloadScore() {
        getEngine().remove(getScore());
        setScore(null);
    }

    private Text getScore() {
        return score;
    }

    private void setScore(Text score) {
        this.score = score;
    }

    @Override
    protected void doSetUp(AttributeSet arguments) {
        // The displayed level is the received value plus one, so an argument of 0 shows as 1.
        final int level = arguments.getInt("level") + 1;
        final int score = arguments.getInt("score");
        loadBackground(new Image(BACKGROUND_ASSET));
        loadScore();
        loadLevel();
        loadRank();
        loadHighScore();
        getLevel().changeContent("" + level);
        getScore().changeContent("" + score);
        getRank().changeContent("Rank: " + getRank(score));
        getPlatformManager().saveScore(score);
        getSoundManager().playVoice("gameOver");
        getSoundManager().playMusic("gameOver", true);
        // After VIGNETTE_DELAY a random dialogue voice plays, and if the platform reports a high
        // score the image fades in with a sound; doTearDown cancels this by its vignette key if
        // the state ends first.
        getTweenManager().wait("vignette", VIGNETTE_DELAY, () -> {
            getSoundManager().playVoice("dialogue_" + new Random().nextInt(VIGNETTE_COUNT));
            if (getPlatformManager().isHighScore()) {
                showHighScore();
                getSoundManager().play("highScore");
            }
        });

        // Only the exact grades A, S and SSS unlock achievements; neighbouring grades such as A+
        // or S+ fall through with no effect.
        switch (getRank(score)) {
            case "A":
                getPlatformManager().unlockAchievement("rankA");
                break;
            case "S":
                getPlatformManager().unlockAchievement("rankS");
                break;
            case "SSS":
                getPlatformManager().unlockAchievement("rankSSS");
                break;
        }
    }

    @Override
    protected void doTearDown() {
        // Cancelling the vignette first stops its callback from reaching showHighScore once
        // unloading has begun.
        getTweenManager().cancel("vignette");
        getSoundManager().stopAllSounds();
        unloadRank();
        unloadLevel();
        unloadScore();
        unloadBackground();
        unloadHighScore();
    }

    @Override
    protected void doUpdate() {
        if (getInputManager().isReleased()) {
            switchToState("title");
        }
    }

}
