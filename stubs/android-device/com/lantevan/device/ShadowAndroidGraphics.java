/*
 * Android device stand-in (test scope): the device's answer to libGDX's OpenGL ES 2.0 check, which
 * asks EGL, and Robolectric has no EGL.
 */
package com.lantevan.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
