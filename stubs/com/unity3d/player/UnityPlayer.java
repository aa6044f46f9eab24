/*
 * Stand-in for the Unity engine's UnityPlayer: there is no Unity runtime here, so each message the
 * plug-in sends to a game object is printed as one line and kept in SENT_MESSAGES, where the
 * example that plays Unity's part (and tests) read them.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /**
     * Every message sent so far, oldest first, as "obj.method: msg". Synchronized because the
     * plug-in answers from network and worker threads as well as from the UI thread.
     */
    public static final List<String> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + ": " + msg;
        SENT_MESSAGES.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
