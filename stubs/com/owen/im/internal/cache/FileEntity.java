// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.cache;

/**
 * A cached file of a file message.
 */
public class FileEntity {
    private final String name;
    private final String path;
    private final long size;
    private final String tag;

    public FileEntity(String name, String path, long size, String tag) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }
}
