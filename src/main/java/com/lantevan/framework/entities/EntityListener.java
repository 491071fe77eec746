/*
 * Called by Entity.fire with the firing entity and the event's name.
 */
package com.lantevan.framework.entities;

@FunctionalInterface
public interface EntityListener {
	public void call(Entity sender, String eventName);
}
