package com.lantevan.etoilestar.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lantevan.etoilestar.EtoileStarGame;
import com.lantevan.framework.managers.platform.InMemoryPlatformManager;

/**
 * Desktop entry point. Builds the game on an InMemoryPlatformManager in an LWJGL3 window. Run it
 * with the assets folder as the working directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
        cfg.setTitle("Etoile Star");
        cfg.setWindowedMode(1280, 720);
        new Lwjgl3Application(new EtoileStarGame(new InMemoryPlatformManager()), cfg);
    }
}
