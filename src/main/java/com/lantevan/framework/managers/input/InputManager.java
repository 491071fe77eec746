/*
 * Tracks one pointer's position and pressed state, keeping the previous sample so presses and
 * releases can be detected. Each update reads the position from the game object and the touch
 * state from libGDX, then passes them to saveState. isPressed and isReleased compare the two
 * stored samples.
 */
package com.lantevan.framework.managers.input;

import com.badlogic.gdx.Gdx;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.Manager;

public class InputManager extends Manager {

    /**
     * Down state from before the latest saveState, compared with isButtonDown to find edges.
     */
    private boolean isPreviousButtonDown;

    private int positionX;
    private int positionY;
    private boolean isButtonDown;

    public InputManager(KeenGame keenGame) {
        super(keenGame);

    }

    public void setUp() {

    }

    public void tearDown() {

    }



    /**
     * True only between the saveState call that saw the button go down and the next one.
     */
    public boolean isPressed() {
        return (! isPreviousDown()) && isDown();
    }

    public boolean isReleased() {
        return isPreviousDown() && (! isDown());
    }

    public void update() {
        // The position comes from the game object; only the touch flag is read from Gdx.input.
        saveState(getGame().getPositionX(), getGame().getPositionY(), Gdx.input.isTouched());
    }

    public void saveState(int positionX, int positionY, boolean isButtonDown) {
        // Must run before setButtonDown overwrites the current state, or previous and current
        // would match and neither edge would be seen.
        setPreviousButtonDown(isDown());
        setPositionX(positionX);
        setPositionY(positionY);
        setButtonDown(isButtonDown);
    }

    public boolean isPreviousDown() {
        return isPreviousButtonDown;
    }

    public void setPreviousButtonDown(boolean isPreviousButtonDown) {
        this.isPreviousButtonDown = isPreviousButtonDown;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public boolean isUp() {
        return !isDown();
    }

    public boolean isDown() {
        return isButtonDown;
    }

    public void setButtonDown(boolean isButtonDown) {
        this.isButtonDown = isButtonDown;
    }


}
