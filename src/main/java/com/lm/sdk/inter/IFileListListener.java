package com.lm.sdk.inter;

/**
 * File list and file contents read from the ring.
 */
public interface IFileListListener {
    void file(int fileType, int number, int fileSize, String fileName, byte[] fileNameBytes);
    void fileContent(String content);
    /**
     * Audio content arrives as bytes, while fileContent arrives as text.
     */
    void AudioFileContent(byte[] data);
    void getFileContentFinish();
}
