/*
 * Runs when the manager finds a tween over, or when it skips one.
 */
package com.lantevan.framework.managers.tween;

@FunctionalInterface
public interface TweenEndCallback {
	void run();
}
