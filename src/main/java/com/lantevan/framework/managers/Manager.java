/*
 * Abstract lifecycle base for subsystems. Each is driven through setUp, update and tearDown, and
 * holds the game that supplies the debug flag.
 */
package com.lantevan.framework.managers;

import com.lantevan.framework.KeenGame;

public abstract class Manager {

    private KeenGame game;

    protected Manager() {
        this(null);
    }

    protected Manager(KeenGame game) {
        this.game = game;
    }

    /**
     * Requires a game, set through the constructor or setGame.
     */
    public boolean isDebug() {
        return getGame().isDebug();
    }

    protected KeenGame getGame() {
        return game;
    }

    public void setGame(KeenGame game) {
        this.game = game;
    }

    public abstract void setUp();

    public abstract void tearDown();

    public abstract void update();

}
