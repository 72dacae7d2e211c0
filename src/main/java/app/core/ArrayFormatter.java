/*
 * Turns arrays into text joined by '+' and splits such text back. Both join methods keep one
 * separator per gap, so a null entry leaves an empty slot: {1, null, 3} gives "1++3", and an empty
 * array gives an empty string.
 */
package app.core;

public class ArrayFormatter {
    public interface StringCallback {
        void accept(String s);
    }

    public static String joinIntegers(Integer[] values) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
            if (values[i] != null) {
                ret.append(values[i]);
            }
            if (i < valuesLength - 1) {
                ret.append('+');
            }
        }
        return ret.toString();
    }

    public static String joinStrings(String[] values) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
            if (values[i] != null) {
                ret.append(values[i]);
            }
            if (i < valuesLength - 1) {
                ret.append('+');
            }
        }
        return ret.toString();
    }

    public static String[] splitPlusList(final String list) {
        String[] temp = StringSplitter.split(list, '+');
        // A single element that is null, empty or the literal text null means there is no list, so
        // the caller gets null rather than a one-element array.
        if (temp.length == 1) {
            if (temp[0] == null || temp[0].length() == 0 || temp[0].equals("null"))
                return null;
        }
        return temp;
    }

}
