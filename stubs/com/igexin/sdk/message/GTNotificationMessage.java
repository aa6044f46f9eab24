/*
 * Stand-in for the Getui push SDK's GTNotificationMessage (a shown notification). Only the type
 * is needed: the stand-in never shows notifications.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
