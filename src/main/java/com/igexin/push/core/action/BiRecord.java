/*
 * Pairs a stored row's id with its text so the row can be found again after upload.
 */
package com.igexin.push.core.action;

// A line of the daily statistics, kept until it is uploaded.
public class BiRecord {
    public long id;
    public String content;

    public BiRecord(long id, String content) {
        this.id = id;
        this.content = content;
    }
}
