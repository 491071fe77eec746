/*
 * Shows the tutorial image with looping gameOver music until the player presses. A press plays a
 * select sound and switches to the inGame state; tear down stops the music and removes the image.
 */
package com.lantevan.etoilestar.gamestates;

import com.lantevan.framework.GameState;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.utils.AttributeSet;

public class InstructionGameState extends GameState {

    private static final String STATE_ID = "instruction";
    private static final String BACKGROUND_ASSET = "tutorial";

    private Image background;

    public InstructionGameState() {
        super(STATE_ID);
    }

    private void loadBackground(Image image) {
        // Removes any earlier image before replacing it, and a null image adds nothing.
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
        getSoundManager().playMusic("gameOver", true);
    }

    @Override
    protected void doTearDown() {
        getSoundManager().stopAllMusics();
        unloadBackground();
    }

    @Override
    protected void doUpdate() {
        // This state advances on a press, whereas the title, game over and high scores states act
        // on a release.
        if (getInputManager().isPressed()) {
            getSoundManager().play("button_select");
            switchToState("inGame");
        }
    }

}
