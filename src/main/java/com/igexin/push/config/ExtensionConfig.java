/*
 * Holds two integers that ConfigParser fills from the server's config; both read 0 until a parsed
 * config sets them.
 */
package com.igexin.push.config;

// The state of the push client's extension, which it reports with its client info.
public class ExtensionConfig {
    public static int extensionValue;
    public static int extensionOption;

    public static int getExtensionValue() {
        return extensionValue;
    }

    public static int getExtensionOption() {
        return extensionOption;
    }
}
