/*
 * Maps world coordinates to screen coordinates for one named camera by subtracting its position
 * and adding its offset. Sizes and rotation pass through unchanged. The owning manager sets its
 * back-reference when the camera is added and clears it on removal.
 */
package com.lantevan.framework.managers.camera;

import com.lantevan.framework.managers.camera.focuspoints.FocusPoint;

public class Camera
{

    private CameraManager cameraManager;
    private FocusPoint    focusPoint;
    private String        id;
    private int           positionX, positionY;
    private int           offsetX, offsetY;

    public Camera(String id)
    {
        setId(id);
    }

    public int getElementPositionX(int positionX)
    {
        // With position 100 and offset 20, an element at 150 maps to 70; with both at their
        // initial zero it maps to 150.
        return positionX - getPositionX() + getOffsetX();
    }

    public int getElementPositionY(int positionY)
    {
        return positionY - getPositionY() + getOffsetY();
    }

    public int getElementSizeX(int sizeX)
    {
        // No scaling is applied, so sizes are returned as given.
        return sizeX;
    }

    public int getElementSizeY(int sizeY)
    {
        return sizeY;
    }

    public float getElementRotation(float rotation)
    {
        return rotation;
    }

    public String getId()
    {
        return id;
    }

    private void setId(String id)
    {
        this.id = id;
    }

    private FocusPoint getFocusPoint()
    {
        return this.focusPoint;
    }

    private void setFocusPoint(FocusPoint focusPoint)
    {
        this.focusPoint = focusPoint;
    }

    private int getPositionX()
    {
        return this.positionX;
    }

    private void setPositionX(int positionX)
    {
        this.positionX = positionX;
    }

    private int getPositionY()
    {
        return this.positionY;
    }

    private void setPositionY(int positionY)
    {
        this.positionY = positionY;
    }

    private CameraManager getCameraManager()
    {
        return this.cameraManager;
    }

    /**
     * Public so the manager can attach and detach itself; it is not called from within this class.
     */
    public void setCameraManager(CameraManager cameraManager)
    {
        this.cameraManager = cameraManager;
    }

    private int getOffsetX()
    {
        return this.offsetX;
    }

    private void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
    }

    private int getOffsetY()
    {
        return this.offsetY;
    }

    private void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

}
