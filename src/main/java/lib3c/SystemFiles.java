package lib3c;

/**
 * The root and file facade lib3c under the name its callers use.
 */
public class SystemFiles extends lib3c {
}
