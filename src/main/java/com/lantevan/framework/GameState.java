/*
 * Base class for one named state of the game, such as a menu or a level, run by the engine it is
 * attached to. The engine calls setUp with arguments when it switches to the state, update once
 * per frame while it is current, and tearDown when it switches away. Subclasses fill in doSetUp,
 * doTearDown and doUpdate. Entities registered through the state go both into its own list and
 * into the engine's list, so tearDown can take every one of them out of the engine again. The
 * manager getters forward to the engine, so they work only once the engine has been set.
 */
package com.lantevan.framework;

import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.data.DataManager;
import com.lantevan.framework.managers.input.InputManager;
import com.lantevan.framework.managers.particle.ParticleManager;
import com.lantevan.framework.managers.platform.PlatformManager;
import com.lantevan.framework.managers.session.SessionManager;
import com.lantevan.framework.managers.sound.SoundManager;
import com.lantevan.framework.managers.time.TimeManager;
import com.lantevan.framework.managers.tween.TweenManager;
import com.lantevan.framework.utils.AttributeSet;

import java.util.ArrayList;

public abstract class GameState {
    private KeenGame engine;
    /**
     * True from the start of setUp until tearDown begins, so doSetUp already sees true and
     * doTearDown already sees false.
     */
    private boolean isFocused;
    private String id;
    /**
     * Entities registered through this state; each is also in the engine's list until it is
     * unregistered.
     */
    private ArrayList<Entity> entities;

    protected GameState(String id) {
        this.setId(id);
        this.setEntities(new ArrayList<Entity>());
    }

    protected boolean isFocused() {
        return this.isFocused;
    }

    private void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    String getId() {
        return this.id;
    }

    private void setId(String id) {
        this.id = id;
    }

    protected void switchToState(String id) {
        this.switchToState(id, new AttributeSet());
    }

    /**
     * Only records the request on the engine; the switch happens after the current frame's update,
     * so code after this call still runs in this state.
     */
    protected void switchToState(String id, AttributeSet arguments) {
        this.getEngine().switchToState(id, arguments);
    }

    /**
     * Returns null until the engine adds this state and sets its engine.
     */
    protected SoundManager getSoundManager() {
        return this.getEngine() == null ? null : this.getEngine().getSoundManager();
    }

    public ParticleManager getParticleManager() {
        return this.getEngine() == null ? null : this.getEngine().getParticleManager();
    }

    protected TweenManager getTweenManager() {
        return this.getEngine() == null ? null : this.getEngine().getTweenManager();
    }

    protected TimeManager getTimeManager() {
        return this.getEngine() == null ? null : this.getEngine().getTimeManager();
    }

    protected InputManager getInputManager() {
        return this.getEngine() == null ? null : this.getEngine().getInputManager();
    }

    protected DataManager getDataManager() {
        return this.getEngine() == null ? null : this.getEngine().getDataManager();
    }

    protected PlatformManager getPlatformManager() {
        return this.getEngine() == null ? null : this.getEngine().getPlatformManager();
    }

    /**
     * Needs an attached engine, since it calls getSessionManager on getEngine() directly.
     */
    protected SessionManager getSessionManager() {
        return this.getEngine().getSessionManager();
    }

    protected AssetManager getAssetManager() {
        return this.getEngine() == null ? null : this.getEngine().getAssetManager();
    }

    protected KeenGame getEngine() {
        return this.engine;
    }

    void setEngine(KeenGame engine) {
        this.engine = engine;
    }

    protected abstract void doSetUp(AttributeSet arguments);
    protected abstract void doTearDown();
    protected abstract void doUpdate();

    public void setUp(AttributeSet arguments) {
        this.setIsFocused(true);
        this.doSetUp(arguments);
    }

    /**
     * doTearDown runs before the entities are removed, so a subclass can still use its entities
     * while cleaning up.
     */
    public void tearDown() {
        this.setIsFocused(false);
        this.doTearDown();

        // Each pass unregisters the first entity, and unregister always finds it in the list and
        // removes it, so the list shrinks by one each time and the loop ends empty.
        while (this.containsEntities()) {
            this.unregister(this.getEntities().get(0));
        }
    }

    public void update() {
        this.doUpdate();
    }

    /**
     * Registering the same entity twice is ignored, as contains uses equals. The engine's add sets
     * the entity's engine and calls its setUp. The argument is returned so a caller can register
     * and keep a new entity in one statement.
     */
    protected Entity register(Entity entity) {
        if (!this.contains(entity)) {
            this.add(entity);
            this.getEngine().add(entity);
        }

        return entity;
    }

    /**
     * Does nothing for an entity not registered through this state, even if the engine holds it;
     * otherwise the engine tears it down and detaches it.
     */
    protected Entity unregister(Entity entity) {
        if (this.contains(entity)) {
            this.remove(entity);
            this.getEngine().remove(entity);
        }

        return entity;
    }

    private boolean contains(Entity entity) {
        return this.getEntities().contains(entity);
    }

    private void add(Entity entity) {
        this.getEntities().add(entity);
    }

    private void remove(Entity entity) {
        this.getEntities().remove(entity);
    }

    private boolean containsEntities() {
        return this.getEntityCount() > 0;
    }

    private int getEntityCount() {
        return this.getEntities().size();
    }

    private ArrayList<Entity> getEntities() {
        return entities;
    }

    private void setEntities(ArrayList<Entity> entities) {
        this.entities = entities;
    }
}
