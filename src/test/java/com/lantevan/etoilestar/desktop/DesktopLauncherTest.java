/*
 * Runs DesktopLauncher.main on its own daemon thread, which holds the LWJGL3 loop, and reaches the
 * game only by posting work to the render thread and waiting for the result. The window opens once
 * for the whole class; each test then checks debug mode on the in-memory platform, screenshot and
 * snapshot output, or reloading of a texture file changed in the working directory.
 */
package com.lantevan.etoilestar.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.asset.TextureAsset;
import com.lantevan.framework.managers.platform.InMemoryPlatformManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The desktop start in a real LWJGL3 window (under Xvfb here), run from a copy of the assets. */
public class DesktopLauncherTest {
    private static Thread window;
    private static KeenGame game;

    /**
     * GL calls and game state belong to the render thread, so work is posted there and the caller
     * blocks up to 10 s, failing with a TimeoutException if the loop never runs it.
     */
    private static <T> T onRenderThread(Supplier<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> result.complete(work.get()));
        return result.get(10, TimeUnit.SECONDS);
    }

    private static boolean waitFor(Supplier<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 30 s; Gdx.app is null until the application is constructed,
        // so the condition is skipped until then.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (Gdx.app != null && onRenderThread(condition)) {
                return true;
            }
        }
        return false;
    }

    @BeforeClass
    public static void openWindow() throws Exception {
        // main does not return while the window is open, so it runs off the test thread; as a
        // daemon the thread cannot keep the JVM alive if the join times out.
        window = new Thread(() -> DesktopLauncher.main(new String[0]), "desktop");
        window.setDaemon(true);
        window.start();
        // The condition also stores the application listener in game, which every test uses
        // afterwards.
        assertTrue(waitFor(() -> (game = (KeenGame) Gdx.app.getApplicationListener()).getAssetManager() != null
                && game.getAssetManager().containsTextureAsset("title")));
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        // exit asks the loop to stop, and join waits up to 30 s for main to return.
        Gdx.app.exit();
        window.join(30000);
    }

    @Test
    public void startsOnTitleOnTheMemoryPlatformInDebug() throws Exception {
        assertTrue(game.getPlatformManager() instanceof InMemoryPlatformManager);
        assertTrue(onRenderThread(game::isDebug));
        assertTrue(onRenderThread(() -> game.getAssetManager().containsTextureAsset("credits")));
    }

    @Test
    public void screenshotWritesAPngOfTheScreensSize() throws Exception {
        // Deleted first so the image read below can only be a new one; if none is written,
        // ImageIO.read returns null and the size checks fail.
        File screenshot = new File("screenshots/screen_0.png");
        screenshot.delete();
        onRenderThread(() -> {
            game.takeScreenshot();
            return null;
        });
        BufferedImage image = ImageIO.read(screenshot);
        assertEquals((int) onRenderThread(Gdx.graphics::getWidth), image.getWidth());
        assertEquals((int) onRenderThread(Gdx.graphics::getHeight), image.getHeight());
    }

    @Test
    public void snapshotKeepsTheDrawnScreenAsALiveTexture() throws Exception {
        onRenderThread(() -> {
            game.takeSnapshot();
            return null;
        });
        // Gives the loop time to finish the snapshot before it is looked up.
        Thread.sleep(300);
        TextureAsset snapshot = onRenderThread(() -> game.getAssetManager().getTexture("snapshot"));
        // glIsTexture on the render thread confirms the handle names a live GL texture, and its
        // width must match the screen width.
        assertTrue(onRenderThread(() -> Gdx.gl.glIsTexture(snapshot.getTexture().getTextureObjectHandle())));
        assertEquals(game.getScreenSizeX(), snapshot.getSizeX());
        // Freed so the snapshot does not linger into later tests.
        onRenderThread(() -> game.getAssetManager().freeTexture(snapshot));
    }

    @Test
    public void changedTextureFileIsReloadedOnce() throws Exception {
        TextureAsset title = onRenderThread(() -> game.getAssetManager().getTexture("title"));
        File file = new File("contents/title.png");
        // Overwrites title.png in the working copy with a blank 64 by 32 image, so a width of 64
        // shows the new file was picked up.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", file);

        assertTrue(waitFor(() -> title.getSizeX() == 64));
        Texture reloaded = onRenderThread(title::getTexture);
        // After 300 ms more the texture must still be the same object, showing the changed file is
        // not reloaded a second time.
        Thread.sleep(300);
        assertSame(reloaded, onRenderThread(title::getTexture));
        onRenderThread(() -> game.getAssetManager().freeTexture(title));
    }
}
