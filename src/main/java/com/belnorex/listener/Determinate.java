/*
 * Accepts a maximum and a current progress value, each set through its own call.
 */
package com.belnorex.listener;

public interface Determinate {
    void setMax(int maxProgress);

    void setProgress(int progress);
}
