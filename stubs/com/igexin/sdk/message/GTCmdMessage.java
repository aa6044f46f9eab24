/*
 * Stand-in for the Getui push SDK's GTCmdMessage (the result of a command). Only the type is
 * needed: the stand-in never delivers command results.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
