// Stand-in for Huawei's ArchiveRemoteAccessSupport: keeps a saved game's content under a key, in
// memory, for the game service to read back through the key's URI.
package com.huawei.hms.jos.games.archive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ArchiveRemoteAccessSupport {
    private static final ArchiveRemoteAccessSupport INSTANCE = new ArchiveRemoteAccessSupport();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

    public static ArchiveRemoteAccessSupport get() {
        return INSTANCE;
    }

    public void saveArchiveContent(byte[] content, String key) {
        contents.put(key, content.clone());
    }

    public String generateRemoteReadUri(String key) {
        return "archive://" + key;
    }
}
