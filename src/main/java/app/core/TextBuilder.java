// provisional: owned by issue 4
package app.core;

/**
 * Builds a text by appending values to a starting text.
 */
public final class TextBuilder {
    private final StringBuilder text;

    private TextBuilder(String start) {
        text = new StringBuilder(start);
    }

    public static TextBuilder of(String start) {
        return new TextBuilder(start);
    }

    public static TextBuilder create(String start) {
        return new TextBuilder(start);
    }

    public TextBuilder append(Object value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
