/*
 * Joins a parent path and a child name with exactly one slash between them, and turns the joined
 * path into a file item.
 */
package app.core;

public class PathUtils2 {
    public static String[] schemes = {"file", "content", "smb", "smb2", "db", "web", "webs", "ftp", "ftps", "dbx"};

    /**
     * For example, "/a/" and "/b" give "/a/b", "/a" and "b" give "/a/b", and a null name returns
     * the parent unchanged.
     */
    public static String joinPath(String parent, String name) {
        if (name == null) {
            return parent;
        }
        boolean parentEndsWithSlash = parent.endsWith("/");
        boolean nameStartsWithSlash = name.startsWith("/");
        if (parentEndsWithSlash && nameStartsWithSlash) {
            StringBuilder sb = TextBuilder.create(parent);
            sb.append(name.substring(1));
            return sb.toString();
        } else if (parentEndsWithSlash || nameStartsWithSlash) {
            return StringConcat.concat(parent, name);
        } else {
            return ThreeStringConcat.concat(parent, "/", name);
        }
    }

    public static FileItem2 resolveFile(String parent, String name) {
        return PathFiles.fromPath(PathUtils2.joinPath(parent, name));
    }
}
