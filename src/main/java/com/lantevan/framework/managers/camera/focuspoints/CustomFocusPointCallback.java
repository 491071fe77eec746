/*
 * Supplies one int on demand, so a lambda such as () -> 42 fits it.
 */
package com.lantevan.framework.managers.camera.focuspoints;

@FunctionalInterface
public interface CustomFocusPointCallback
{
    public int run();
}
