// Stand-in for Huawei's ArchiveDetails: a saved game's content bytes.
package com.huawei.hms.jos.games.archive;

import java.io.IOException;

public class ArchiveDetails {
    private byte[] content;

    public ArchiveDetails(byte[] content) {
        this.content = content;
    }

    public byte[] get() throws IOException {
        if (content == null) {
            throw new IOException("no content");
        }
        return content;
    }

    public void set(byte[] content) {
        this.content = content;
    }
}
