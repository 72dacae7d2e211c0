/*
 * Holds one shared SSL factory; volatile makes writes to it visible across threads.
 */
package app.core;

public class SslContextHolder {

    public static volatile com.huawei.secure.android.common.ssl.c_2 sslFactory;
}
