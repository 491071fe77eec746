/*
 * Stand-in for Play Games services: an access scope a client asks for.
 */
package com.google.android.gms.common.api;

public class Scope {
}
