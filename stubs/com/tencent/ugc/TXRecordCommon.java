/*
 * Stand-in for Tencent LiteAV's TXRecordCommon, which holds the recording listener type that
 * TXLivePlayer.setVideoRecordListener takes. The project only passes listeners through, so the
 * listener declares no callbacks here.
 */
package com.tencent.ugc;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
    }
}
