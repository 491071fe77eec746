/*
 * Exposes an entity's position and size as a focus point by forwarding each getter to that entity
 * on every call, so the point follows the entity as it moves.
 */
package com.lantevan.framework.managers.camera.focuspoints;

import com.lantevan.framework.entities.Entity;

public class EntityFocusPoint extends FocusPoint
{
    private Entity entity;

    /**
     * The entity cannot be swapped from outside later, because its setter is private.
     */
    public EntityFocusPoint(Entity entity)
    {
        this.entity = entity;
    }

    @Override
    public int getPositionX()
    {
        return getEntity().getPositionX();
    }

    @Override
    public int getPositionY()
    {
        return getEntity().getPositionY();
    }

    @Override
    public int getSizeX()
    {
        return getEntity().getSizeX();
    }

    @Override
    public int getSizeY()
    {
        return getEntity().getSizeY();
    }

    private Entity getEntity()
    {
        return entity;
    }

    private void setEntity(Entity entity)
    {
        this.entity = entity;
    }
}
