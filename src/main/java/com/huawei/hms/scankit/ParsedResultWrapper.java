/*
 * Wraps one untyped parsed object in a public final field; callers must cast it themselves.
 */
package com.huawei.hms.scankit;

/**
 * The content of a scan parsed by its form (a contact, a link, a location ...).
 */
public final class ParsedResultWrapper {
    public final Object content;

    public ParsedResultWrapper(Object content) {
        this.content = content;
    }
}
