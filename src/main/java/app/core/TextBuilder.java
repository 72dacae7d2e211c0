// provisional: owned by issue 4
package app.core;

public class TextBuilder {
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
