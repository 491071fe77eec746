/*
 * Called by Button.select with the button's value string.
 */
package com.lantevan.framework.entities;

@FunctionalInterface
public interface ButtonCallback {
	public void call(String value);
}
