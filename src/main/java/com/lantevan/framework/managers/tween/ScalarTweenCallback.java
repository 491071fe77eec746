/*
 * Receives the interpolated number that a ScalarTween computes on every update.
 */
package com.lantevan.framework.managers.tween;

@FunctionalInterface
public interface ScalarTweenCallback {
	void update(double value);
}
