/*
 * Keeps a list of cameras and routes coordinate, size and rotation queries through the one whose
 * id matches the current camera id. The current camera is looked up by id on every query, so
 * changing the id or removing that camera takes effect at once; with no match, values pass through
 * untouched. Adding and removing keep each camera's back-reference to its manager in step with the
 * list.
 */
package com.lantevan.framework.managers.camera;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public class CameraManager
{

    private String            currentCameraId;
    private ArrayList<Camera> cameras;
    private Texture           snapshot;

    public CameraManager()
    {
        cameras = new ArrayList<Camera>();
    }

    public void update()
    {

    }

    public void takeSnapshot()
    {

    }

    public void takeScreenshot()
    {

    }

    public Camera createCamera(String id)
    {
        Camera camera = new Camera(id);
        // Ids are not checked for duplicates; a second camera with the same id is added but never
        // found by lookups while the first remains.
        add(camera);
        return camera;
    }

    public void destroyCamera(String id)
    {
        // An id that names no registered camera removes nothing.
        Camera camera = getCamera(id);
        if (camera != null)
        {
            remove(camera);
        }
    }

    public void destroyAllCameras()
    {
        while (containsCameras())
        {
            // Removes the head until the list is empty, so each camera also has its manager
            // reference cleared.
            remove(getCameras().get(0));
        }
    }

    public int getElementPositionX(int positionX)
    {
        // With current id "main" naming a camera at 100 with offset 20, 150 becomes 70; an unknown
        // or null current id returns 150.
        return getCurrentCamera() != null ? getCurrentCamera().getElementPositionX(positionX) : positionX;
    }

    public int getElementPositionY(int positionY)
    {
        return getCurrentCamera() != null ? getCurrentCamera().getElementPositionY(positionY) : positionY;
    }

    public int getElementSizeX(int sizeX)
    {
        return getCurrentCamera() != null ? getCurrentCamera().getElementSizeX(sizeX) : sizeX;
    }

    public int getElementSizeY(int sizeY)
    {
        return getCurrentCamera() != null ? getCurrentCamera().getElementSizeY(sizeY) : sizeY;
    }

    public float getElementRotation(float rotation)
    {
        return getCurrentCamera() != null ? getCurrentCamera().getElementRotation(rotation) : rotation;
    }

    public Texture getSnapshot()
    {
        return this.snapshot;
    }

    private Camera getCamera(String id)
    {
        Camera camera = null;

        for (Camera c : getCameras())
        {
            // A linear scan returning the first match; with a null id no camera matches and null
            // is returned.
            if (c.getId().equals(id))
            {
                camera = c;
                break;
            }
        }

        return camera;
    }

    private boolean containsCameras()
    {
        return getCameraCount() > 0;
    }

    private int getCameraCount()
    {
        return getCameras().size();
    }

    private void add(Camera camera)
    {
        getCameras().add(camera);
        camera.setCameraManager(this);
    }

    private void remove(Camera camera)
    {
        getCameras().remove(camera);
        camera.setCameraManager(null);
    }

    private ArrayList<Camera> getCameras()
    {
        return this.cameras;
    }

    private void setCameras(ArrayList<Camera> cameras)
    {
        this.cameras = cameras;
    }

    private Camera getCurrentCamera()
    {
        return getCamera(getCurrentCameraId());
    }

    private String getCurrentCameraId()
    {
        return this.currentCameraId;
    }

    public void setCurrentCameraId(String currentCameraId)
    {
        this.currentCameraId = currentCameraId;
    }

    private void setSnapshot(Texture snapshot)
    {
        this.snapshot = snapshot;
    }

}
