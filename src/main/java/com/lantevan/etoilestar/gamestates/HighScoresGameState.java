/*
 * Shows the stored high score as text over a background while looping the gameOver music, and
 * returns to the title state on any input release. doSetUp adds the background and the text;
 * doTearDown stops the music and removes both.
 */
package com.lantevan.etoilestar.gamestates;

import com.lantevan.framework.GameState;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.entities.Text;
import com.lantevan.framework.utils.AttributeSet;

public class HighScoresGameState extends GameState {

    private static final String STATE_ID = "highScores";
    private static final String FONT_ASSET = "score";
    private static final String BACKGROUND_ASSET = "highScores";
    private static final int TEXT_POSITION_X = 460;
    private static final int TEXT_POSITION_Y = 280;

    private Text highScore;
    private Image background;

    public HighScoresGameState() {
        super(STATE_ID);
    }

    private void loadHighScore() {
        setHighScore(new Text(FONT_ASSET,TEXT_POSITION_X,TEXT_POSITION_Y));
        getEngine().add(getHighScore());
        // The score is read once at set up, so the text does not change while this state stays
        // active.
        getHighScore().changeContent("Score: "+getPlatformManager().getHighScore());
    }

    private void unloadHighScore() {
        // Removing before clearing the field keeps the engine from holding a text this state no
        // longer references.
        getEngine().remove(getHighScore());
        setHighScore(null);
    }

    private Text getHighScore() {
        return highScore;
    }

    private void setHighScore(Text highScore) {
        this.highScore = highScore;
    }

    private void loadBackground(Image image) {
        // Any previous background is removed before the swap, and a null image leaves the engine
        // untouched.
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

    @Override
    protected void doSetUp(AttributeSet arguments) {
        loadBackground(new Image(BACKGROUND_ASSET));
        loadHighScore();
        getSoundManager().playMusic("gameOver", true);
    }

    @Override
    protected void doTearDown() {
        // Only music is stopped here, since set up starts no other sounds.
        getSoundManager().stopAllMusics();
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
