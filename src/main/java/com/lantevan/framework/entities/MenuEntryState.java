package com.lantevan.framework.entities;

/**
 * A menu entry state describes, what state a menu entry is in
 * Disabled: The entry is disabled
 * Default: The entry is enabled, but neither highlighted nor selected
 * Highlighted: The entry is highlighted
 * Selected: The entry was selected, triggering the callback of the entry
 */
public enum MenuEntryState {

	/**
	 * This is the initial state of a new entry. enable() and blur() both lead to Default.
	 */
	Disabled,
	Default,
	Selected,
	Highlighted

}
