/*
 * Holds the settings for an emitter, such as delay, cooldown, size, power, count, spread, range
 * and the duration and range of its effect. One definition can back many Emitter instances. Each
 * instance keeps its own countdown while pointing to this shared definition.
 */
package com.lantevan.framework.entities;

public class EmitterDefinition {
	private String type;
	private long delay;
	private long cooldown;
	private int size;
	private int power;
	private int count;
	private double spread;
	private long range;
	private long effectDuration;
	private int effectRange;
	
	/**
	 * Each call returns a new Emitter that references this same definition and starts with no time
	 * left.
	 */
	public Emitter createInstance(){
		return new Emitter(this);
	}
	
	private String getType() {
		return type;
	}
	private void setType(String type) {
		this.type = type;
	}
	private long getDelay() {
		return delay;
	}
	private void setDelay(long delay) {
		this.delay = delay;
	}
	private long getCooldown() {
		return cooldown;
	}
	private void setCooldown(long cooldown) {
		this.cooldown = cooldown;
	}
	private int getSize() {
		return size;
	}
	private void setSize(int size) {
		this.size = size;
	}
	private int getPower() {
		return power;
	}
	private void setPower(int power) {
		this.power = power;
	}
	private int getCount() {
		return count;
	}
	private void setCount(int count) {
		this.count = count;
	}
	private double getSpread() {
		return spread;
	}
	private void setSpread(double spread) {
		this.spread = spread;
	}
	private long getRange() {
		return range;
	}
	private void setRange(long range) {
		this.range = range;
	}
	private long getEffectDuration() {
		return effectDuration;
	}
	private void setEffectDuration(long effectDuration) {
		this.effectDuration = effectDuration;
	}
	private int getEffectRange() {
		return effectRange;
	}
	private void setEffectRange(int effectRange) {
		this.effectRange = effectRange;
	}
	
}
