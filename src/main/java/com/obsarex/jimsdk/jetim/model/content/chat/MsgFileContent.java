package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * File (type 5): name, size in bytes, uploaded URL and local copy.
 */
public class MsgFileContent extends MsgBaseContent {

    private String fileName;
    private long fileSize;

    /**
     * fileSize is in bytes, e.g. as File.length() reports it; url may be null before the upload.
     */
    public MsgFileContent(String fileName, long fileSize, String url, String localPath) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.url = url;
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
