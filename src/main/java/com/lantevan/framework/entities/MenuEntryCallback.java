package com.lantevan.framework.entities;

/**
 * This receives the entry's value when the entry is selected.
 */
@FunctionalInterface
public interface MenuEntryCallback {

	/**
	 * Invokes the callback
	 * @param value value of the callback
	 */
	void run(String value);

}
