/*
 * Receives the interpolated Color that a ColorTween computes on every update.
 */
package com.lantevan.framework.managers.tween;

import com.badlogic.gdx.graphics.Color;

@FunctionalInterface
public interface ColorTweenCallback {
	void update(Color c);
}
