/*
 * Lets a widget provider list its categories and widgets and map an index to a widget type.
 */
package app.core;

public interface WidgetCatalog {
    IntTriple[] getAvailableCategories();

    ColumnInfo[] getAvailableWidgets();

    int getWidgetType(int which);
}
