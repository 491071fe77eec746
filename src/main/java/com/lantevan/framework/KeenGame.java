/*
 * Runs the game as a libGDX application: create builds all managers and calls doSetUp, where the
 * subclass adds its states and entities, and each render runs update and then draw. Update maps
 * the cursor into a fixed 1920x1080 view, advances the managers and the current state, and only
 * then applies a pending state switch, so a switch requested during a frame takes effect at its
 * end. Draw sorts the shared entity list by layer and order and renders it in two blending passes,
 * with particles last. Game states register and unregister entities in the same list.
 */
package com.lantevan.framework;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lantevan.framework.entities.DrawingPass;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.camera.CameraManager;
import com.lantevan.framework.managers.data.DataManager;
import com.lantevan.framework.managers.data.GameId;
import com.lantevan.framework.managers.data.UserId;
import com.lantevan.framework.managers.data.storages.DataStorage;
import com.lantevan.framework.managers.input.InputManager;
import com.lantevan.framework.managers.particle.ParticleManager;
import com.lantevan.framework.managers.platform.PlatformManager;
import com.lantevan.framework.managers.session.SessionManager;
import com.lantevan.framework.managers.sound.SoundManager;
import com.lantevan.framework.managers.time.TimeManager;
import com.lantevan.framework.managers.tween.TweenManager;
import com.lantevan.framework.utils.AttributeSet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public abstract class KeenGame extends ApplicationAdapter {
    private static final int SCREENSHOT_KEY = Input.Keys.F1;
    private static final String SCREENSHOT_PATH = "screenshots";
    private static final boolean TWEEN_ENABLED = true;
    /**
     * Weight of a layer in the draw sort key: layer 2 with order 5 gives 2 * 1000 + 5 = 2005, so
     * orders of 1000 or more reach into the next layer's range.
     */
    private static final int MAX_ENTITY_DEPTH = 1000;

    private String id;
    private boolean isDebug;
    private SpriteBatch spriteBatch;
    private Viewport viewport;
    private Vector2 cursorPosition;
    private CameraManager cameraManager;
    private SoundManager soundManager;
    private TimeManager timeManager;
    private AssetManager assetManager;
    private InputManager inputManager;
    private SessionManager sessionManager;
    private ParticleManager particleManager;
    private TweenManager tweenManager;
    private ArrayList<Entity> entities;
    private DataManager dataManager;
    private PlatformManager platformManager;
    private ArrayList<GameState> gameStates;
    private Random random;
    /**
     * Next screenshot number to try; it only grows while the game runs.
     */
    private int screenshotCounter;
    /**
     * A pending switch is stored here until the end of the next update; null means no switch is
     * pending.
     */
    private String nextGameStateId;
    private AttributeSet nextGameStateArguments;
    private GameState currentGameState;

    public KeenGame(PlatformManager platformManager, String id, boolean isDebug) {
        this.setId(id);
        this.setIsDebug(isDebug);
        this.setPlatformManager(platformManager);
    }

    public String getId() {return this.id;}

    private void setId(String id) {this.id = id;}

    /**
     * Cursor position in the 1920x1080 view, refreshed at the start of each update.
     */
    public int getPositionX() {return (int)this.cursorPosition.x;}

    public int getPositionY() {return (int)this.cursorPosition.y;}

    /**
     * Fixed view size used by the viewport, snapshots, the particle manager and the cursor
     * mapping, whatever the window size is.
     */
    public int getScreenSizeX() {return 1920;}

    public int getScreenSizeY() {return 1080;}

    public void exit() {
        Gdx.app.exit();
    }

    protected abstract void doSetUp();

    public void takeSnapshot() {
        // The buffer has the fixed view size rather than the window size, and draw clears and
        // re-sorts the scene before rendering into it.
        FrameBuffer snapshotBuffer = new FrameBuffer(Pixmap.Format.RGB565, this.getScreenSizeX(), this.getScreenSizeY(),true);
        snapshotBuffer.begin();
        this.draw();
        snapshotBuffer.end();
        // The buffer stays, since its colour texture is the snapshot; the asset disposes that
        // texture once it is freed.
        this.getAssetManager().registerTexture("snapshot", snapshotBuffer.getColorBufferTexture());
    }
    /**
     * The loop takes the first unused name, raising the counter on each try: with the counter at 0
     * and screen_0.png present, it writes screen_1.png and leaves the counter at 2. Any exception
     * is swallowed, so a failed write leaves no file and no error.
     */
    public void takeScreenshot() {
        try {
            FileHandle file;
            do {
                String filePath = SCREENSHOT_PATH + "/" + "screen_" + this.screenshotCounter++ + ".png";
                file = new FileHandle(filePath);
            }
            while(file.exists());

            // Reads the window's own size from Gdx.graphics, not the 1920x1080 view.
            Pixmap pixmap = this.buildScreenshotPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            PixmapIO.writePNG(file, pixmap);
            pixmap.dispose();
        } catch (Exception exception) {
            // do nothing
        }
    }

    /**
     * OpenGL returns rows from the bottom up, so with yDown set the rows are reversed so the image
     * is stored top row first. Four bytes per pixel are assumed.
     */
    private Pixmap buildScreenshotPixmap(int x, int y, int w, int h, boolean yDown) {
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

        if (yDown)
        {
            // Flip the pixmap upside down
            ByteBuffer pixels = pixmap.getPixels();
            int numBytes = w * h * 4;
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;

            for (int i = 0; i < h; i++)
            {
                ((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }

            ((Buffer) pixels).clear();
            pixels.put(lines);
        }

        return pixmap;
    }

    /**
     * Debug mode needs both the flag given to the constructor and the platform's permission.
     */
    public boolean isDebug() {return this.isDebug && this.getPlatformManager().isDebugPossible();}

    private void setIsDebug(boolean isDebug) {this.isDebug = isDebug;}

    private SpriteBatch getSpriteBatch() {return spriteBatch;}

    private void setSpriteBatch(SpriteBatch spriteBatch) {this.spriteBatch = spriteBatch;}

    public SoundManager getSoundManager() {return this.soundManager;}

    private void setSoundManager(SoundManager soundManager) {this.soundManager = soundManager;}

    public TimeManager getTimeManager() {return this.timeManager;}

    private void setTimeManager(TimeManager timeManager) {this.timeManager = timeManager;}

    public AssetManager getAssetManager() { return this.assetManager;}

    private void setAssetManager(AssetManager assetManager) {this.assetManager = assetManager;}

    public InputManager getInputManager() { return this.inputManager;}

    private void setInputManager(InputManager inputManager) {this.inputManager = inputManager;}

    public SessionManager getSessionManager() {return this.sessionManager;}

    private void setSessionManager(SessionManager sessionManager) {this.sessionManager = sessionManager;}

    public ParticleManager getParticleManager() { return this.particleManager;}

    private void setParticleManager(ParticleManager particleManager) {this.particleManager = particleManager;}

    public TweenManager getTweenManager() {return this.tweenManager;}

    private void setTweenManager(TweenManager tweenManager) {this.tweenManager = tweenManager;}

    public CameraManager getCameraManager() { return this.cameraManager;}

    private void setCameraManager(CameraManager cameraManager) {this.cameraManager = cameraManager;}

    /**
     * Needs the data manager, which exists only after create, so it can be called from doSetUp on.
     * Returns this for chaining.
     */
    public KeenGame dataStorage(DataStorage dataStorage) {
        this.getDataManager().createStorage(dataStorage);
        return this;
    }

    private GameId getGameId() {return new GameId(this.getId(), this.getPlatformManager().getPlatformId());}

    private UserId getUserId() { return new UserId(this.getPlatformManager().getUserId());}

    public DataManager getDataManager() {return this.dataManager;}

    private void setDataManager(DataManager dataManager) {this.dataManager = dataManager;}

    public PlatformManager getPlatformManager() {return this.platformManager;}

    public void setPlatformManager(PlatformManager platformManager) {this.platformManager = platformManager;}

    /**
     * Unlike GameState.register, this does not check for duplicates. The engine is set before
     * setUp so the entity can reach it there.
     */
    public KeenGame add(Entity entity) {
        this.getEntities().add(entity);
        entity.setEngine(this);
        entity.setUp();
        return this;
    }

    /**
     * Returns null instead of this when the entity is not present. The entity is torn down while
     * still attached, and only then detached.
     */
    public KeenGame remove(Entity entity) {
        if (!this.contains(entity)) {
            return null;
        }

        entity.tearDown();
        this.getEntities().remove(entity);
        entity.setEngine(null);
        return this;
    }

    public boolean contains(Entity entity) {
        return this.getEntities().contains(entity);
    }

    private ArrayList<Entity> getEntities() {return this.entities;}

    private void setEntities(ArrayList<Entity> entities) {this.entities = entities;}

    private AttributeSet getNextGameStateArguments() {return this.nextGameStateArguments;}

    private void setNextGameStateArguments(AttributeSet nextGameStateArguments) {this.nextGameStateArguments = nextGameStateArguments;}

    private String getNextGameStateId() {return this.nextGameStateId;}

    private void setNextGameStateId(String nextGameStateId) {this.nextGameStateId = nextGameStateId;}

    private GameState getCurrentGameState() {return this.currentGameState;}

    private void setCurrentGameState(GameState currentGameState) {this.currentGameState = currentGameState;}

    public void switchToState(String id) {
        this.switchToState(id, new AttributeSet());
    }

    /**
     * A second request in the same frame replaces the first, since only the last id and arguments
     * are kept.
     */
    public void switchToState(String id, AttributeSet arguments) {
        this.setNextGameStateId(id);
        this.setNextGameStateArguments(arguments);
    }

    /**
     * An unknown id still tears down the current state and leaves no current state, so later
     * updates skip the state update. The old state is torn down first, so its entities leave the
     * engine before the new state registers its own.
     */
    private void doSwitchToState(String id, AttributeSet arguments) {
        GameState gameState = this.getGameState(id);
        if (this.getCurrentGameState() != null) {
            this.getCurrentGameState().tearDown();
        }

        this.setCurrentGameState(gameState);
        if (this.getCurrentGameState() != null) {
            this.getCurrentGameState().setUp(arguments);
        }
        this.setNextGameStateId(null);
        this.setNextGameStateArguments(null);
    }

    private ArrayList<GameState> getGameStates() {return this.gameStates;}

    /**
     * Linear search in insertion order; if two states share an id, the first one added wins.
     */
    private GameState getGameState(String id) {
        for (GameState gameState : this.getGameStates()) {
            if (gameState.getId().equals(id)) {
                return gameState;
            }
        }
        return null;
    }

    /**
     * Adding a state does not set it up; it becomes active only after a switch to its id. The list
     * is created in setUp, so this works from doSetUp on and not in the constructor.
     */
    protected KeenGame add(GameState gameState) {
        this.getGameStates().add(gameState);
        gameState.setEngine(this);
        return this;
    }

    private void setGameStates(ArrayList<GameState> gameStates) {this.gameStates = gameStates;}

    public Random getRandom() {return random;}

    private void setRandom(Random random) {this.random = random;}

    @Override
    public void create() {
        this.setUp();
    }

    @Override
    public void dispose() {
        this.tearDown();
        // After the teardown event is sent, this waits in 100 ms steps until the data manager is
        // no longer busy; an interrupt stops the wait at once.
        while (this.getDataManager().isBusy()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void render() {
        this.update();
        this.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera, so the 1920x1080 view stays fitted to the window's
        // middle.
        this.viewport.update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Managers are built in dependency order: the asset manager before the sound and particle
     * managers that take it, and the platform manager must be set before the data manager asks it
     * for ids. doSetUp runs after the platform is set up and before the asset manager's setUp.
     */
    private void setUp()
    {
        this.setRandom(new Random());
        this.cursorPosition = new Vector2();
        this.setSpriteBatch(new SpriteBatch());
        this.viewport = new FitViewport(this.getScreenSizeX(), this.getScreenSizeY(), new OrthographicCamera());
        this.setEntities(new ArrayList<Entity>());
        this.setGameStates(new ArrayList<GameState>());
        this.setTimeManager(new TimeManager());
        this.setInputManager(new InputManager(this));
        this.setAssetManager(new AssetManager( this));
        this.setSoundManager(new SoundManager( this.getAssetManager()));
        this.setParticleManager(new ParticleManager( this.getAssetManager(), this.getTimeManager(), this.getScreenSizeY()));
        this.setTweenManager(new TweenManager(TWEEN_ENABLED));
        this.setCameraManager(new CameraManager());
        this.setDataManager(new DataManager(this, this.getGameId(), this.getUserId()));
        this.setSessionManager(new SessionManager(this));
        this.getPlatformManager().setGame(this);
        this.getPlatformManager().setUp();
        this.doSetUp();
        this.getAssetManager().setUp();
        this.getDataManager().event("KeenGame.setUp").send();
    }

    private void tearDown() {
        // The event is sent while the platform manager is still set up.
        this.getDataManager().event("KeenGame.tearDown").send();
        this.getPlatformManager().tearDown();
    }

    private void update()
    {
        this.cursorPosition.set(Gdx.input.getX(), Gdx.input.getY());
        // unproject turns window pixels into view coordinates with y pointing up; the next line
        // flips y, so the stored value is measured from the top: a cursor at the top edge maps to
        // about 1080 and is stored as about 0.
        this.viewport.unproject(this.cursorPosition);
        this.cursorPosition.set(this.cursorPosition.x, this.getScreenSizeY() - this.cursorPosition.y);

        this.getInputManager().update();
        this.getAssetManager().update();
        this.getTimeManager().update();
        this.getParticleManager().update();
        // The time manager is updated just before, so tweens advance by this frame's elapsed time.
        // The state update runs after all managers, and a pending switch after the state update.
        if (TWEEN_ENABLED) {
            this.getTweenManager().update(this.getTimeManager().getElapsedTime());
        }
        this.getCameraManager().update();
        if (this.getCurrentGameState() != null) {
            this.getCurrentGameState().update();
        }
        if (this.getNextGameStateId() != null) {
            this.doSwitchToState(this.getNextGameStateId(), this.getNextGameStateArguments());
        }
        // isKeyJustPressed holds only in the frame the key goes down, so each press writes one
        // screenshot.
        if (Gdx.input.isKeyJustPressed(SCREENSHOT_KEY)) {
            this.takeScreenshot();
        }
    }

    private void draw() {
        // Collections.sort is stable, so entities with equal keys keep their order in the list.
        // Lower keys are drawn first and so end up underneath: layer 1 with order 0 (key 1000) is
        // drawn before layer 0 with order 1200 (key 1200).
        Collections.sort(this.getEntities(), (entity1, entity2) -> {
            float depth1 = entity1.getLayerIndex() * MAX_ENTITY_DEPTH + entity1.getOrder();
            float depth2 = entity2.getLayerIndex() * MAX_ENTITY_DEPTH + entity2.getOrder();
            if (depth1 == depth2) {
                return 0;
            } else {
                return depth1 > depth2 ? 1 : -1;
            }
        });

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw sprite lists
        this.getSpriteBatch().setProjectionMatrix(this.viewport.getCamera().combined);
        // Normal pass with standard alpha blending; the blend function is set before begin so the
        // whole batch uses it.
        this.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        this.getSpriteBatch().begin();

        ArrayList<Entity> entities = this.getEntities();

        // Normal pass with alpha blending
        int i = 0;
        // Each entity is drawn only in the pass that matches its drawing pass.
        while (i < entities.size()) {
            if (entities.get(i).getDrawingPass() == DrawingPass.Normal) { entities.get(i).draw(this.getSpriteBatch()); }
            i++;
        }

        this.getSpriteBatch().end();

        // Source alpha with ONE adds colour onto what is already drawn, so the effect pass and
        // particles brighten the scene.
        this.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        this.getSpriteBatch().begin();

        // Effect pass with additive blending, then particles
        i = 0;
        while (i < entities.size()) {
            if (entities.get(i).getDrawingPass() == DrawingPass.Effect) { entities.get(i).draw(this.getSpriteBatch()); }
            i++;
        }

        // Particles are drawn after every entity, so they appear on top.
        this.getParticleManager().draw(this.getSpriteBatch());

        this.getSpriteBatch().end();
    }
}
