/*
 * Stand-in for Play Games services: an API a client asks for.
 */
package com.google.android.gms.common.api;

public class Api {
}
