/*
 * Single-method callback taking an entity and an event name, usable as a lambda.
 */
package com.lantevan.etoilestar.entities;

import com.lantevan.framework.entities.Entity;

@FunctionalInterface
public interface EntityListener {
    public void call(Entity entity, String event);
}
