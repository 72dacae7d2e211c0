package app.core;

/**
 * A saved network folder, one row of explorer_nets.
 */
public class NetFolder {
    public String name;
    public int type;
    public String domain;
    public String user;
    public String password;
    public String server;
    public String port;
    public String path;
    public boolean secure;
}
