package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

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

    public final boolean hasTags() {
        ArrayList<String> arrayList = this.tags;
        return arrayList != null && arrayList.size() != 0;
    }

    public static final class InstanceHolder {
        private static TagCache instance = new TagCache((byte) 0);

        public static TagCache getInstance() {
            return instance;
        }
    }
}
