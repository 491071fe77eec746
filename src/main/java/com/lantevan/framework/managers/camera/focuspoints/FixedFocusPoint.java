/*
 * Holds a focus point at the position and size given at construction. The setters are private and
 * never called, so the values stay fixed once the object is built.
 */
package com.lantevan.framework.managers.camera.focuspoints;

public class FixedFocusPoint extends FocusPoint
{
    private int positionX;
    private int positionY;
    private int sizeX;
    private int sizeY;

    /**
     * Position-only form where size defaults to 0 by 0. For example, new FixedFocusPoint(10, 20)
     * gives a zero-size point at (10, 20).
     */
    public FixedFocusPoint(int positionX, int positionY)
    {
        this(positionX, positionY, 0, 0);
    }

    public FixedFocusPoint(int positionX, int positionY, int sizeX, int sizeY)
    {
        this.positionX = positionX;
        this.positionY = positionY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public int getPositionX()
    {
        return positionX;
    }

    private void setPositionX(int positionX)
    {
        this.positionX = positionX;
    }

    @Override
    public int getPositionY()
    {
        return positionY;
    }

    private void setPositionY(int positionY)
    {
        this.positionY = positionY;
    }

    @Override
    public int getSizeX()
    {
        return sizeX;
    }

    private void setSizeX(int sizeX)
    {
        this.sizeX = sizeX;
    }

    @Override
    public int getSizeY()
    {
        return sizeY;
    }

    private void setSizeY(int sizeY)
    {
        this.sizeY = sizeY;
    }
}
