/*
 * Accepts a single float scale that sets the speed of an animation.
 */
package com.belnorex.listener;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
