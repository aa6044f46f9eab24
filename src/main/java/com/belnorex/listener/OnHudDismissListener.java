/*
 * Notified, with no arguments, when a dismissal takes place.
 */
package com.belnorex.listener;

public interface OnHudDismissListener {
    void onDismiss();
}
