/*
 * Supplies a focus point whose position and size come from four caller-provided callbacks, one per
 * value. Each getter runs its callback again on every call, so the values can change between
 * reads. Callers set the callbacks through the public setters. Each callback must be set before
 * its getter is used, because the getter calls run() on the field directly.
 */
package com.lantevan.framework.managers.camera.focuspoints;

public class CustomFocusPoint extends FocusPoint
{
    private CustomFocusPointCallback positionXCallback;
    private CustomFocusPointCallback positionYCallback;
    private CustomFocusPointCallback sizeXCallback;
    private CustomFocusPointCallback sizeYCallback;

    @Override
    public int getPositionX()
    {
        // Nothing is cached, so reading X twice can give two different values if the callback's
        // source moved in between.
        return getPositionXCallback().run();
    }

    @Override
    public int getPositionY()
    {
        return getPositionYCallback().run();
    }

    @Override
    public int getSizeX()
    {
        return getSizeXCallback().run();
    }

    @Override
    public int getSizeY()
    {
        return getSizeYCallback().run();
    }

    private CustomFocusPointCallback getPositionXCallback()
    {
        return positionXCallback;
    }

    public void setPositionXCallback(CustomFocusPointCallback positionXCallback)
    {
        this.positionXCallback = positionXCallback;
    }

    private CustomFocusPointCallback getPositionYCallback()
    {
        return positionYCallback;
    }

    public void setPositionYCallback(CustomFocusPointCallback positionYCallback)
    {
        this.positionYCallback = positionYCallback;
    }

    private CustomFocusPointCallback getSizeXCallback()
    {
        return sizeXCallback;
    }

    public void setSizeXCallback(CustomFocusPointCallback sizeXCallback)
    {
        this.sizeXCallback = sizeXCallback;
    }

    private CustomFocusPointCallback getSizeYCallback()
    {
        return sizeYCallback;
    }

    public void setSizeYCallback(CustomFocusPointCallback sizeYCallback)
    {
        this.sizeYCallback = sizeYCallback;
    }
}
