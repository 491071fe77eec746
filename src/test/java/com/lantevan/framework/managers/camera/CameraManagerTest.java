/*
 * Checks that a camera created and then chosen by id, with nothing else set, returns element
 * positions unchanged: x 100 gives 100 and y 60 gives 60.
 */
package com.lantevan.framework.managers.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraManagerTest {
    @Test
    public void theChosenCameraPlacesElementsAtTheirPositions() {
        CameraManager cameras = new CameraManager();
        cameras.createCamera("main");
        cameras.setCurrentCameraId("main");

        assertEquals(100, cameras.getElementPositionX(100));
        assertEquals(60, cameras.getElementPositionY(60));
    }
}
