package com.lantevan.framework.managers.camera.focuspoints;

/**
 * What a camera looks at: a position and a size, read whenever the camera needs them.
 */
public abstract class FocusPoint
{
    public abstract int getPositionX();

    public abstract int getPositionY();

    public abstract int getSizeX();

    public abstract int getSizeY();
}
