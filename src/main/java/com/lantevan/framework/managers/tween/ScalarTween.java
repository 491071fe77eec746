package com.lantevan.framework.managers.tween;

public class ScalarTween extends Tween {
	private double from;
	private double to;
	private ScalarTweenCallback step;

	public ScalarTween(double delay, double time, double from, double to, ScalarTweenCallback step, TweenEndCallback endCallback) {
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
		double value = from + (to-from)*timeRatio;
		//send the new value as a parameter to the step function
		if (step != null) {
			step.update(value);
		}
	}
	
	public double getFrom() {
		return from;
	}
	
	public double getTo() {
		return to;
	}
	
	public ScalarTweenCallback getStep() {
		return step;
	}
}
