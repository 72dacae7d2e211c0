package app.core;

/**
 * Builds short labels from text and a number.
 */
public class LabelFormatter {
    public static String concat(String text, int value) {
        return text + value;
    }
}
