/*
 * Loads every listed texture, font and music through the running game's AssetManager and collects
 * each failure by name, so one run reports every broken asset at once instead of stopping at the
 * first. The checks run on the game's own thread through postRunnable, and the test thread only
 * waits for the done flag before comparing the collected list with an empty one.
 */
package com.lantevan.etoilestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.lantevan.device.Device;
import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.asset.FontAsset;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every texture, font and music that the game and its states load is there and loads, and no texture loads as
 * Pixmap.Format.Alpha (a one-channel PNG), which would draw black whatever its grey.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * Ids as the AssetManager takes them; each texture is checked twice, once for loading with a
     * positive width and once for its pixel format.
     */
    private static final String[] TEXTURES = {"cursor", "cursor_down", "cursor_moved", "cursor_pressed",
        "cursor_released", "icon", "inGame", "overlay_levelUp", "overlay_ready", "overlay_go", "overlay_timeUp",
        "overlay_bonus_chance", "overlay_bonus_jinx", "overlay_bonus_chainBoost", "overlay_bonus_scoreBoost",
        "overlay_bonus_timeBoost", "progressBar", "progressBar_fill", "selection", "selection_corner",
        "sparkle_positive", "sparkle_negative", "sparkle_special", "unit_positive", "unit_negative", "unit_chance",
        "unit_jinx", "unit_scoreBoost", "unit_chainBoost", "unit_timeBoost", "unit_random", "unitSelection", "title",
        "credits", "tutorial", "highScores", "gameOver", "highScore", "button_newGame", "button_highScores",
        "button_exit", "button_newGame_highlighted", "button_highScores_highlighted", "button_exit_highlighted",
        "avatar_neutral", "avatar_positive", "avatar_negative", "avatar_wait", "positive_blast", "negative_blast",
        "light", "bother"};
    private static final String[] FONTS = {"chain", "score", "skill"};
    private static final String[] MUSIC = {"title", "gameOver", "inGame", "chance", "jinx"};

    @Test
    public void everyAssetLoadsThroughTheGamesAssetManager() {
        Device device = new Device();
        List<String> missing = new ArrayList<>();
        boolean[] done = {false};
        // The AssetManager exists only once the game has been created, so no check can start
        // before this wait succeeds.
        assertTrue(device.runUntil(() -> device.getGame().getAssetManager() != null, 10000));
        device.getActivity().postRunnable(() -> {
            AssetManager assets = device.getGame().getAssetManager();
            for (String id : TEXTURES) {
                check(missing, "texture " + id, () -> assets.getTexture(id).getSizeX() > 0);
                check(missing, "alpha-only texture " + id,
                    () -> assets.getTexture(id).getTexture().getTextureData().getFormat() != Pixmap.Format.Alpha);
            }
            for (String id : FONTS) {
                check(missing, "font " + id, () -> assets.getFont(id).getFont() != null);
                // Passes when the page texture taken before reload has a GL handle of 0
                // afterwards, that is, the old page was disposed rather than left alive next to
                // the new one.
                check(missing, "font pages kept after a reload " + id, () -> {
                    FontAsset font = assets.getFont(id);
                    Texture page = font.getFont().getRegion().getTexture();
                    font.reload();
                    return page.getTextureObjectHandle() == 0;
                });
            }
            for (String id : MUSIC) {
                check(missing, "music " + id, () -> assets.getMusic(id).getMusic() != null);
            }
            done[0] = true;
        });
        // The runnable runs later on the game thread, so without waiting on done the list could be
        // compared while still empty.
        assertTrue(device.runUntil(() -> done[0], 10000));
        device.close();
        assertEquals(List.of(), missing);
    }

    /**
     * An asset counts as missing both when the check returns false and when it throws a
     * RuntimeException, so one bad file does not end the test before the rest are checked.
     */
    private static void check(List<String> missing, String asset, java.util.function.BooleanSupplier loads) {
        try {
            if (!loads.getAsBoolean()) {
                missing.add(asset);
            }
        } catch (RuntimeException e) {
            missing.add(asset);
        }
    }
}
