package app.core;

/**
 * Starts a StringBuilder with a first piece of text, for callers that go on appending.
 */
public final class TextBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return start(text);
    }

    public static StringBuilder create(String text) {
        return start(text);
    }

    public static StringBuilder newBuilder(String text) {
        return start(text);
    }

    public static StringBuilder begin(String text) {
        return start(text);
    }
}
