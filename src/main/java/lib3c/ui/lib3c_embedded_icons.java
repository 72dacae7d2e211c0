/*
 * Empty holder class that defines no embedded icons.
 */
package lib3c.ui;

public class lib3c_embedded_icons {
}
