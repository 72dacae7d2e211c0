// Stand-in for Huawei mobile services' Checker: argument checks.
package com.huawei.hms.utils;

public final class Checker {
    public static <T> T checkNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("must not be null");
        }
        return value;
    }
}
