/*
 * Interface with one callback per reply of the ring's file commands. Most pass the raw reply
 * bytes, onFileState passes an int, and oneFileDownloadSuccess carries no data.
 */
package com.lm.sdk.inter;

/**
 * Replies of the ring's file system commands.
 */
public interface FileResponseCallback {
    void onFileListReceived(byte[] data);
    void onFileDataReceived(byte[] data);
    void onFileState(int state);
    void onFileInfoReceived(byte[] data);
    void onDownloadAllFileProgress(byte[] data);
    void onFileDownloadEndReceived(byte[] data);
    void onDownloadStatusReceived(byte[] data);
    void oneFileDownloadSuccess();
    void onFilePushFileName(byte[] data);
    void onFilePushFileData(byte[] data);
}
