/*
 * Holds a popup action parsed from a push message. MessageNode builds a tree from the layout JSON,
 * recursing into each child with the same event names and image size, and turns colours, sizes and
 * click actions into fields. Sizes are kept in the units of the layout image and converted to
 * screen pixels only when a getter runs, using the static context set through setContext:
 * horizontal values scale by screen width over image width, vertical ones by screen height over
 * image height.
 */
package com.igexin.push.core.action;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.sdk.message.GTPopupMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A popup action: the ids of its message and the tree of views the popup shows, as the server
 * laid it out on an image of the given size; it travels to the popup screen in its Intent.
 */
public class PopupActionBean extends BaseActionBean {
    /**
     * Static and shared by every node, so it is not part of a node's serialized form; a node read
     * back uses whatever context its process has set, and without one its sizes come back
     * unscaled.
     */
    private static Context context;
    public String appId;
    public String messageId;
    public String taskId;
    public String appKey;
    public String eventName;
    public String eventCategory;
    public String popupTag;
    public MessageNode headerNode;
    public MessageNode bodyNode;
    public GTPopupMessage popupMessage;

    /**
     * The name of NONE is the action type used when a click action names none.
     */
    public enum Action {
        START_ACTIVITY, VIEW_URI, NONE
    }

    // sizes are scaled to the screen of this context
    public static void setContext(Context context) {
        PopupActionBean.context = context;
    }

    public static class MessageNode implements Serializable {
        public String type;
        public String gravity;
        public String textGravity;
        public String text;
        public String defaultText;
        public String imageUrl;
        public String iconUrl;
        public String backgroundImageUrl;
        public String clickActionId;
        public int textColor;
        public int backgroundColor;
        public int borderColor;
        public boolean bold;
        public List<MessageNode> children;
        public GTPopupMessage popupMessage;
        private final float imageWidth;
        private final float imageHeight;
        /**
         * Width and height keep this negative default when the JSON has no usable value, and scale
         * passes negative values through unchanged.
         */
        private float width = -2;
        private float height = -2;
        /**
         * Four entries each, in the order left, top, right, bottom, as the getters read them.
         */
        private final float[] padding = new float[4];
        private final float[] margin = new float[4];
        private float borderWidth;
        private float cornerRadius;
        private float textSize;
        private float maxHeight;

        public MessageNode(JSONObject node, String eventName, String eventCategory, float imageWidth, float imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // A null node keeps every default: null texts, colours of 0, the default width and
            // height and no children.
            if (node == null) {
                return;
            }
            type = node.optString(StringDecoder._se_v1("").intern());
            gravity = node.optString(StringDecoder._se_v1("").intern(), null);
            textGravity = node.optString(StringDecoder._se_v1("").intern(), null);
            text = node.optString(StringDecoder._se_v1("").intern());
            defaultText = node.optString(StringDecoder._se_v1("").intern());
            imageUrl = node.optString(StringDecoder._se_v1("").intern());
            iconUrl = node.optString(StringDecoder._se_v1("").intern());
            backgroundImageUrl = node.optString(StringDecoder._se_v1("").intern());
            // A colour that cannot be parsed, including an empty or missing one, becomes 0.
            textColor = color(node.optString(StringDecoder._se_v1("").intern()));
            backgroundColor = color(node.optString(StringDecoder._se_v1("").intern()));
            borderColor = color(node.optString(StringDecoder._se_v1("").intern()));
            bold = node.optBoolean(StringDecoder._se_v1("").intern());
            width = size(node.optString(StringDecoder._se_v1("").intern()), width);
            height = size(node.optString(StringDecoder._se_v1("").intern()), height);
            JSONArray paddings = node.optJSONArray(StringDecoder._se_v1("").intern());
            JSONArray margins = node.optJSONArray(StringDecoder._se_v1("").intern());
            // Always four entries; a missing array, or an index past its end where optString gives
            // an empty string, leaves 0.
            for (int i = 0; i < 4; i++) {
                padding[i] = paddings != null ? size(paddings.optString(i), 0) : 0;
                margin[i] = margins != null ? size(margins.optString(i), 0) : 0;
            }
            borderWidth = size(node.optString(StringDecoder._se_v1("").intern()), 0);
            cornerRadius = size(node.optString(StringDecoder._se_v1("").intern()), 0);
            textSize = size(node.optString(StringDecoder._se_v1("").intern()), 0);
            maxHeight = size(node.optString(StringDecoder._se_v1("").intern()), 0);
            // Only a node with an action object gets a click id and a GTPopupMessage; the others
            // keep both null.
            JSONObject action = node.optJSONObject(StringDecoder._se_v1("").intern());
            if (action != null) {
                clickActionId = action.optString(StringDecoder._se_v1("").intern());
                popupMessage = new GTPopupMessage();
                popupMessage.setEventProperties(new GTPopupMessage.EventProperties(eventName, eventCategory,
                        action.optString(StringDecoder._se_v1("").intern()), action.optString(StringDecoder._se_v1("").intern())));
                popupMessage.setAction(new GTPopupMessage.GtAction(
                        action.optString(StringDecoder._se_v1("").intern(), Action.NONE.name()),
                        action.optBoolean(StringDecoder._se_v1("").intern()),
                        action.optString(StringDecoder._se_v1("").intern()),
                        action.optString(StringDecoder._se_v1("").intern())));
            }
            // Children share this node's event names and image size, and a null entry in the array
            // becomes a node with all defaults.
            JSONArray nodes = node.optJSONArray(StringDecoder._se_v1("").intern());
            if (nodes != null) {
                children = new ArrayList<>();
                for (int i = 0; i < nodes.length(); i++) {
                    children.add(new MessageNode(nodes.optJSONObject(i), eventName, eventCategory, imageWidth, imageHeight));
                }
            }
        }

        // a colour as #RRGGBB or #AARRGGBB; none is 0
        private static int color(String value) {
            try {
                return Color.parseColor(value);
            } catch (Exception e) {
                return 0;
            }
        }

        // a size as a number of pixels with a two-letter unit after it
        private static float size(String value, float defaultValue) {
            try {
                // Drops the last two characters before parsing, so "24px" gives 24; a string
                // shorter than two characters, a null one or one that is not a number falls back
                // to the default.
                return Float.parseFloat(value.substring(0, value.length() - 2));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        // pixels on this screen: across by its width, down by its height
        private static int scale(float value, boolean across, float imageSize) {
            // Negative values, and any value when no context is set, come back cut to an int.
            if (value < 0 || context == null) {
                return (int) value;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: 100 on a 720-wide image, on a screen 1080 pixels wide, gives round(100 *
            // 1080 / 720) = 150. With an image size of 0 the float division gives Infinity and
            // Math.round returns Integer.MAX_VALUE, or 0 when the value is 0 as well.
            return Math.round(value * (across ? metrics.widthPixels : metrics.heightPixels) / imageSize);
        }

        public int getWidth() {
            return scale(width, true, imageWidth);
        }

        public int getHeight() {
            return scale(height, false, imageHeight);
        }

        /**
         * Horizontal padding and margins scale by width, vertical ones by height.
         */
        public int getPaddingLeft() {
            return scale(padding[0], true, imageWidth);
        }

        public int getPaddingTop() {
            return scale(padding[1], false, imageHeight);
        }

        public int getPaddingRight() {
            return scale(padding[2], true, imageWidth);
        }

        public int getPaddingBottom() {
            return scale(padding[3], false, imageHeight);
        }

        public int getMarginLeft() {
            return scale(margin[0], true, imageWidth);
        }

        public int getMarginTop() {
            return scale(margin[1], false, imageHeight);
        }

        public int getMarginRight() {
            return scale(margin[2], true, imageWidth);
        }

        public int getMarginBottom() {
            return scale(margin[3], false, imageHeight);
        }

        /**
         * Border width and corner radius scale by width in both directions.
         */
        public int getBorderWidth() {
            return scale(borderWidth, true, imageWidth);
        }

        public int getCornerRadius() {
            return scale(cornerRadius, true, imageWidth);
        }

        /**
         * Scales by width and returns the rounded whole number as a float.
         */
        public float getTextSize() {
            return scale(textSize, true, imageWidth);
        }

        public int getMaxHeight() {
            return scale(maxHeight, false, imageHeight);
        }
    }
}
