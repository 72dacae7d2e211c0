package lib3c;

/**
 * The root and file facade lib3c under the name its callers use.
 */
public class lib3c_2 extends lib3c {
}
