package app.core;

/**
 * State of the Huawei billing service: set once a billing call has failed.
 */
public class HuaweiBilling {
    public static boolean unavailable;
}
