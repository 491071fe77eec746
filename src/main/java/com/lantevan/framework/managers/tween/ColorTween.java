/*
 * Interpolates each RGBA channel of a libGDX Color linearly over a tween's active time. On every
 * update it hands a fresh Color to the step callback.
 */
package com.lantevan.framework.managers.tween;

import com.badlogic.gdx.graphics.Color;

public class ColorTween extends Tween {
	private Color from;
	private Color to;
	private ColorTweenCallback step;
	
	public ColorTween(double delay, double time, Color from, Color to, ColorTweenCallback step, TweenEndCallback endCallback) {
		super(delay, time, endCallback);
		
		this.from = from;
		this.to = to;
		this.step = step;
	}
	
	@Override
	protected void doUpdate() {
		//map elapsedTime on [0, 1]
		double timeRatio = Math.min(1, Math.max(0, (getElapsedTime() - getDelay())/getDuration()));
		//map timeRatio on [from, to]
		Color c = new Color();
		// Each channel is from + (to - from) * ratio. For example, r going from 0 to 1 at ratio
		// 0.25 gives 0.25. A new Color is built on every call, so this code never mutates a Color
		// the callback has kept.
		c.r = (float) (from.r + (getTo().r-getFrom().r)*timeRatio);
		c.g = (float) (from.g + (getTo().g-getFrom().g)*timeRatio);
		c.b = (float) (from.b + (getTo().b-getFrom().b)*timeRatio);
		c.a = (float) (from.a + (getTo().a-getFrom().a)*timeRatio);
		//send the new Color as a parameter to the step function
		if (getStep() != null) {
			getStep().update(c);
		}
	}
	
	public Color getFrom() {
		return from;
	}
	
	public Color getTo() {
		return to;
	}
	
	public ColorTweenCallback getStep() {
		return step;
	}
}
