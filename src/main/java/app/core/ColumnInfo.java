/*
 * Plain record of a column's index, width, type code and Java class.
 */
package app.core;

public class ColumnInfo {
    public int type;
    public int index;
    public int width;
    public Class<?> javaType;

    /**
     * Arguments come in the order index, width, type, class, which differs from the field order.
     */
    public ColumnInfo(int i, int w, int t, Class c) {
        index = i;
        width = w;
        type = t;
        javaType = c;
    }
}
