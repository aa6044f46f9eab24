package com.belnorex.live_base.common;

import java.io.File;

/**
 * Listener of file downloading.
 */
public interface HttpFileListener {
    /**
     * The process to download is start from 0% to 100%. This is a callback for updating process.
     *
     * @param progress value(0 to 100)
     */
    public void onProgressUpdate(int progress);

    /**
     * Callback of downloading process end.
     */
    public void onProcessEnd();

    /**
     * Save file to local device successfully.
     *
     * @param file the saved file
     */
    public void onSaveSuccess(File file);

    /**
     * Failed to save file to local device.
     *
     * @param file the file that could not be saved
     * @param e    the cause of the failure
     */
    public void onSaveFailed(File file, Exception e);
}
