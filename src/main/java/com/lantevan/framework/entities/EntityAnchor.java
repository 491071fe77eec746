/*
 * Three anchor choices along an axis: close, middle and far.
 */
package com.lantevan.framework.entities;

public enum EntityAnchor {
	Close,
	Middle,
	Far
}
