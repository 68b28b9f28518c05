/*
 * Keeps a single shared list of tag strings without duplicates, reached through getInstance, which
 * returns the instance built when InstanceHolder is first loaded. addTags appends only strings not
 * yet present and removeTags drops every match. copyTags hands out a separate ArrayList, so
 * callers can't change the cache through it.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class TagCache {

    /**
     * 标签数据列表
     */
    private ArrayList<String> tags;
    /**
     * 静态字符串表
     */
    private static String[] sharedStrings;

    static {
        sharedStrings = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    }

    private TagCache() {
        this.tags = null;
        this.tags = new ArrayList<String>();
    }

    public /* synthetic */ TagCache(byte b) {
        this();
    }

    public static TagCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public final ArrayList<String> copyTags() {
        return new ArrayList<String>(this.tags);
    }

    /**
     * Each contains check scans the stored list, so repeats inside added are also kept out: adding
     * ["a","a"] to an empty cache stores one "a".
     */
    public final void addTags(List<String> added) {
        for (String tag : added) {
            if (!this.tags.contains(tag)) {
                this.tags.add(tag);
            }
        }
    }

    public final void removeTags(List<String> removed) {
        this.tags.removeAll(removed);
    }

    public final boolean hasTags() {
        ArrayList<String> arrayList = this.tags;
        return arrayList != null && arrayList.size() != 0;
    }

    public static final class InstanceHolder {
        /**
         * Java initializes this holder only when getInstance first touches it, so the instance is
         * created lazily, once, without locking.
         */
        private static TagCache instance = new TagCache((byte) 0);

        public static TagCache getInstance() {
            return instance;
        }
    }
}
