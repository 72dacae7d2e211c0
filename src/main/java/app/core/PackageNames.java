/*
 * Constants naming a family of related app packages. Each one joins a common prefix, a short app
 * code and the same trailing suffix. The concatenations are not compile-time constants, so they
 * run when the class initializes.
 */
package app.core;

public class PackageNames {
    public static final String atFreePackage = "ccc71.at.free".concat(".huawei");
    /**
     * bm and cpu are built with a StringBuilder, but give the same prefix-code-suffix shape.
     */
    public static final String bmPackage = "ccc71.".concat(new StringBuilder().append("bm").append(".huawei").toString());
    public static final String bsPackage = "ccc71.bs".concat(".huawei");
    public static final String cpuPackage = "ccc71.".concat(new StringBuilder().append("cpu").append(".huawei").toString());
    public static final String explorerPackage = "ccc71.explorer".concat(".huawei");
    public static final String ktPackage = "ccc71.kt".concat(".huawei");
    public static final String lrPackage = "ccc71.lr".concat(".huawei");
    public static final String nmPackage = "ccc71.nm".concat(".huawei");
    public static final String sbPackage = "ccc71.sb".concat(".huawei");
    public static final String tePackage = "ccc71.te".concat(".huawei");
    public static final String tmPackage = "ccc71.tm".concat(".huawei");
    public static final String trPackage = "ccc71.tr".concat(".huawei");
}
