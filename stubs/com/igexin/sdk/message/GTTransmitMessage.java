/*
 * Stand-in for the Getui push SDK's GTTransmitMessage (a pass-through message). Only the type is
 * needed: the stand-in never delivers messages.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
