/*
 * Joins three strings in order; a null piece appears as "null".
 */
package app.core;

public class ThreeStringConcat {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
