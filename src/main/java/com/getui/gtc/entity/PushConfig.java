/*
 * Turns a string map into a PushConfig whose ConfigItem entries are keyed by itemId, and writes
 * them back out as JSON. parse reads a JSON document from one map entry, an enabled flag from
 * another, and a list of selected ids from a third. Any Throwable while reading the JSON makes
 * parse return null. ConfigItem is Parcelable: its Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Its toJson writes every field except selected.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushConfig {
    private String key;
    /**
     * SparseArray keeps entries sorted by itemId. An item whose itemId repeats an earlier one
     * replaces it.
     */
    public final SparseArray<ConfigItem> items = new SparseArray<>();
    /**
     * Stays false when the flag entry is missing, empty, or equal to the sentinel string compared
     * in parse.
     */
    public boolean enabled = false;

    /**
     * Returns null when the JSON entry is missing or empty, or when parsing throws. data itself
     * must be non-null, since data.get is called unguarded.
     */
    public static PushConfig parse(Map<String, String> data) {
        PushConfig pushMessage;
        String jsonString = data.get(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                pushMessage = new PushConfig();
                pushMessage.key = jsonObject.getString(StringDecoder._se_v1("").intern());
                String enableStr = data.get(StringDecoder._se_v1("").intern());
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text sets false.
                if (!(TextUtils.isEmpty(enableStr) || StringDecoder._se_v1("").intern().equals(enableStr))) {
                    pushMessage.enabled = Boolean.parseBoolean(enableStr);
                }
                JSONArray items = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
                // An empty array still yields a PushConfig with no items, not null.
                if (items.length() > 0) {
                    int n = items.length();
                    JSONObject itemObject;
                    ConfigItem emProvider;
                    for (int i = 0; i < n; i++) {
                        itemObject = items.getJSONObject(i);
                        emProvider = new ConfigItem();
                        // getInt and getString throw when a field is missing, and the Throwable
                        // catch then turns the whole result into null, not just this item.
                        emProvider.itemId = itemObject.getInt(StringDecoder._se_v1("").intern());
                        emProvider.title = itemObject.getString(StringDecoder._se_v1("").intern());
                        emProvider.url = itemObject.getString(StringDecoder._se_v1("").intern());
                        emProvider.content = itemObject.getString(StringDecoder._se_v1("").intern());
                        emProvider.label = itemObject.getString(StringDecoder._se_v1("").intern());
                        emProvider.extra = itemObject.getString(StringDecoder._se_v1("").intern());
                        emProvider.type = itemObject.getString(StringDecoder._se_v1("").intern());
                        // visible is optional and keeps its default false when absent.
                        if (itemObject.has(StringDecoder._se_v1("").intern())) {
                            emProvider.visible = itemObject.getBoolean(StringDecoder._se_v1("").intern());
                        }
                        if (itemObject.has(StringDecoder._se_v1("").intern())) {
                            String content = itemObject.getString(StringDecoder._se_v1("").intern());
                            long l;
                            try {
                                // value is given in seconds
                                l = Long.parseLong(content) * 1000L;
                            } catch (Exception e) {
                                LogUtils.errorThrowable(e);
                                l = 0L;
                            }
                            // A value of "90" becomes 90000 ms. Text that does not parse is logged
                            // and stored as 0. When the field is absent, expireMillis stays 0 from
                            // construction.
                            emProvider.expireMillis = l;
                        }
                        pushMessage.items.put(emProvider.itemId, emProvider);
                    }
                }
            } catch (Throwable th) {
                // A null here also skips the selection step below.
                pushMessage=null;
                LogUtils.errorThrowable(th);
            }
        } else {
            return null;
        }
        String key = data.get(StringDecoder._se_v1("").intern());

        if (pushMessage != null && !TextUtils.isEmpty(key)) {
            // String.split treats its argument as a regular expression. An entry such as "x" fails
            // parseInt, and an id with no matching item is ignored; both are skipped silently.
            String[] ss = key.split(StringDecoder._se_v1("").intern());
            for (String s : ss) {
                try {
                    int i = Integer.parseInt(s);
                    ConfigItem item = pushMessage.findItem(i);
                    if (item != null) {
                        item.selected = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return pushMessage;
    }

    /**
     * index is a position from 0 to size()-1 in ascending itemId order, not an itemId.
     */
    public final ConfigItem itemAt(int index) {
        return items.get(items.keyAt(index));
    }

    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), key);
            JSONArray items = new JSONArray();
            json.put(StringDecoder._se_v1("").intern(), items);
            int n = this.items.size();
            for (int i = 0; i < n; i++) {
                ConfigItem item = itemAt(i);
                // The item is round-tripped through its JSON string, so a partially written item
                // still produces an object.
                JSONObject json2 = new JSONObject(item.toJson());
                items.put(i, json2);
            }
        } catch (Exception e) {
            // On an exception, the JSON built up to that point is still returned.
            LogUtils.warnThrowable(e);
        }
        return json.toString();
    }

    /**
     * Looks up by itemId and returns null when no item has that id.
     */
    public final ConfigItem findItem(int itemId) {
        return this.items.get(itemId);
    }

    public final void removeItem(int key) {
        // SparseArray.removeAt takes a position, as itemAt does, so key is read as an index from 0
        // to size()-1.
        this.items.removeAt(key);
    }

    public static final class ConfigItem implements Parcelable {
        /**
         * Parcelable requires this static CREATOR so the platform can rebuild items and arrays
         * from a Parcel.
         */
        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public final ConfigItem createFromParcel(Parcel parcel) {
                return new ConfigItem(parcel);
            }

            @Override
            public final ConfigItem[] newArray(int i) {
                return new ConfigItem[i];
            }
        };
        public int itemId;
        public String title;
        public String url;
        public String content;
        public String extra;
        public String type;
        /**
         * Holds milliseconds derived from a seconds value in parse.
         */
        public long expireMillis;
        public String label;
        public boolean visible;
        /**
         * Set only from the selection list in parse. It is carried through parcels but omitted
         * from toJson.
         */
        public boolean selected;

        public ConfigItem() {
        }

        /**
         * Reads must stay in the same order and types as writeToParcel, or every later field
         * shifts.
         */
        public ConfigItem(Parcel p) {
            itemId = p.readInt();
            title = p.readString();
            url = p.readString();
            content = p.readString();
            extra = p.readString();
            type = p.readString();
            expireMillis = p.readLong();
            label = p.readString();
            // Booleans travel as a single byte: 1 for true, 0 for false.
            visible = p.readByte() != 0;
            selected = p.readByte() != 0;
        }

        @Override
        public final int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(itemId);
            parcel.writeString(title);
            parcel.writeString(url);
            parcel.writeString(content);
            parcel.writeString(extra);
            parcel.writeString(type);
            parcel.writeLong(expireMillis);
            parcel.writeString(label);
            parcel.writeByte((byte) (visible ? 1 : 0));
            parcel.writeByte((byte) (selected ? 1 : 0));
        }

        public final String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(StringDecoder._se_v1("").intern(), itemId);
                json.put(StringDecoder._se_v1("").intern(), title);
                json.put(StringDecoder._se_v1("").intern(), url);
                json.put(StringDecoder._se_v1("").intern(), content);
                json.put(StringDecoder._se_v1("").intern(), label);
                json.put(StringDecoder._se_v1("").intern(), visible);
                // expireMillis is written as a decimal string of milliseconds.
                json.put(StringDecoder._se_v1("").intern(), String.valueOf(expireMillis));
                json.put(StringDecoder._se_v1("").intern(), type);
                json.put(StringDecoder._se_v1("").intern(), extra);
            } catch (Exception e) {
                LogUtils.warnThrowable(e);
            }
            return json.toString();
        }
    }
}
