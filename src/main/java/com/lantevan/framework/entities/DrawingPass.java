/*
 * Drawing pass an entity is tagged with: Normal by default, or Effect after Entity.effect().
 */
package com.lantevan.framework.entities;

public enum DrawingPass {
	Normal,
	Effect
}
