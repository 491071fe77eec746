/*
 * Sets up the game on top of the framework's KeenGame. The constructor hands the base class the
 * launcher's platform manager, a game id and a debug flag. The base's setup hook, doSetUp, does
 * the rest in order: it picks a Keen IO backed data storage and lowers the music master volume. It
 * then adds five game states, registers the shared fonts, textures and sounds, switches to the
 * state named "title", and sends a setup event that carries the platform's friend count.
 */
package com.lantevan.etoilestar;

import com.lantevan.etoilestar.gamestates.GameOverGameState;
import com.lantevan.etoilestar.gamestates.HighScoresGameState;
import com.lantevan.etoilestar.gamestates.InGameState;
import com.lantevan.etoilestar.gamestates.InstructionGameState;
import com.lantevan.etoilestar.gamestates.TitleGameState;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.data.storages.KeenIOStorage;
import com.lantevan.framework.managers.platform.PlatformManager;
import com.lantevan.framework.utils.AttributeSet;

public class EtoileStarGame extends KeenGame {

    /**
     * Passed to the base constructor as its debug flag.
     */
    private static final boolean DEBUG = true;
    /**
     * Game id handed to the base class together with the platform manager.
     */
    private static final String GAME_ID = "etoilestar";
    
    private static final String KEEN_IO_PROJECT_ID = "YOUR_KEEN_IO_PROJECT_ID";
    private static final String KEEN_IO_WRITE_KEY = "YOUR_KEEN_IO_WRITE_KEY";

    
    /**
     * On Android the platform manager is the AndroidPlatformManager built by AndroidLauncher, with
     * its achievement ids already mapped.
     */
    public EtoileStarGame(PlatformManager platformManager) {
        super(platformManager, GAME_ID, DEBUG);
    }
    
    @Override
    protected void doSetUp() {
        // The storage is chosen before anything else in this method, so it is in place when the
        // closing setup event is built and sent.
        dataStorage(new KeenIOStorage(KEEN_IO_PROJECT_ID, KEEN_IO_WRITE_KEY));
        
        // Music master volume is set to 0.6 before any state is entered.
        getSoundManager().changeMusicMasterVolume(0.6f);
        
        // All states are added before switchToState runs, so the state named "title" can be found
        // when it is switched to.
        add(new TitleGameState());
        add(new InGameState());
        add(new GameOverGameState());
        add(new InstructionGameState());
        add(new HighScoresGameState());

        // Every asset is registered under the "global" group by kind and name: three fonts,
        // thirty-two textures and nine sounds.
        getAssetManager().register("global", "font", "chain");
        getAssetManager().register("global", "font", "score");
        getAssetManager().register("global", "font", "skill");
        getAssetManager().register("global", "texture", "cursor");
        getAssetManager().register("global", "texture", "cursor_down");
        getAssetManager().register("global", "texture", "cursor_moved");
        getAssetManager().register("global", "texture", "cursor_pressed");
        getAssetManager().register("global", "texture", "cursor_released");
        getAssetManager().register("global", "texture", "icon");
        getAssetManager().register("global", "texture", "inGame");
        getAssetManager().register("global", "texture", "overlay_levelUp");
        getAssetManager().register("global", "texture", "overlay_bonus_chainBoost");
        getAssetManager().register("global", "texture", "overlay_bonus_chance");
        getAssetManager().register("global", "texture", "overlay_go");
        getAssetManager().register("global", "texture", "overlay_bonus_jinx");
        getAssetManager().register("global", "texture", "overlay_ready");
        getAssetManager().register("global", "texture", "overlay_bonus_scoreBoost");
        getAssetManager().register("global", "texture", "overlay_bonus_timeBoost");
        getAssetManager().register("global", "texture", "overlay_timeUp");
        getAssetManager().register("global", "texture", "progressBar");
        getAssetManager().register("global", "texture", "progressBar_fill");
        getAssetManager().register("global", "texture", "selection");
        getAssetManager().register("global", "texture", "selection_corner");
        getAssetManager().register("global", "texture", "sparkle_negative");
        getAssetManager().register("global", "texture", "sparkle_positive");
        getAssetManager().register("global", "texture", "sparkle_special");
        getAssetManager().register("global", "texture", "unit_chainBoost");
        getAssetManager().register("global", "texture", "unit_chance");
        getAssetManager().register("global", "texture", "unit_jinx");
        getAssetManager().register("global", "texture", "unit_negative");
        getAssetManager().register("global", "texture", "unit_positive");
        getAssetManager().register("global", "texture", "unit_random");
        getAssetManager().register("global", "texture", "unit_scoreBoost");
        getAssetManager().register("global", "texture", "unit_timeBoost");
        getAssetManager().register("global", "texture", "unitSelection");
        getAssetManager().register("global", "sound", "bonus");
        getAssetManager().register("global", "sound", "bother");
        getAssetManager().register("global", "sound", "button_focus");
        getAssetManager().register("global", "sound", "button_select");
        getAssetManager().register("global", "sound", "cursor_press");
        getAssetManager().register("global", "sound", "cursor_release");
        getAssetManager().register("global", "sound", "levelUp");
        getAssetManager().register("global", "sound", "unit_negative");
        getAssetManager().register("global", "sound", "unit_positive");
        
        // Switches to the title state only after states and assets are registered; the empty
        // AttributeSet passes no parameters.
        switchToState("title", new AttributeSet());
        
        // Reads the friend count the platform manager holds at this moment;
        // AndroidPlatformManager's stays 0 until a top-scores load has returned, and
        // BasicPlatformManager always reports 0.
        getDataManager().event("EtoileStarGame.doSetUp")
            .set("friendCount", getPlatformManager().getFriendCount())
            .send();
    }
}
