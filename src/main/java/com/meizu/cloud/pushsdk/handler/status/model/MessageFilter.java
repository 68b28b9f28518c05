/*
 * Decides whether a push message satisfies a filter rule given as JSON. matchesMessage hands the
 * rule to parseRule, which fills a fresh MessageFilter whose fields start at their defaults. It
 * then tests expiry, title, content, task id and an action-specific value in that order, and stops
 * at the first test that fails. extractParam separately pulls one string out of a message's
 * notification JSON, trying a nested path first and the top level second. FilterAction is a small
 * holder that reads title, content and url from its own JSON string.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter {

    /**
     * 过期时间，单位为秒，超过这个时间规则不再匹配
     */
    private int expireTime;
    /**
     * 匹配任务Id，可限定该规则仅作用于指定任务上，-1表示不限定
     */
    private String taskId = String.valueOf(-1);
    /**
     * 需匹配的消息标题关键字，标题包含即匹配
     */
    private String title = "";
    /**
     * 需匹配的消息内容关键字，内容包含即匹配
     */
    private String content = "";
    /**
     * 动作类型：打开页面（1）、跳转链接（2）、自定义内容（3），-1表示未设置
     */
    private int type = -1;

    /**
     * 动作值：页面、跳转链接或自定义内容中需包含的关键字
     */
    private String value = "";

    /**
     * Each field stays null when its key is absent or JSON null, and all three stay null when the
     * input is null, empty or not valid JSON. A parse error keeps any values already set.
     */
    public static class FilterAction {
        public String title;
        public String content;
        String url;

        public FilterAction(String json) {
            String urlKey = H299b8be0._se_v1("").intern();
            String contentKey = H299b8be0._se_v1("").intern();
            String titleKey = H299b8be0._se_v1("").intern();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.isNull(titleKey)) {
                        this.setTitle(jsonObject.getString(titleKey));
                    }

                    if (!jsonObject.isNull(contentKey)) {
                        this.setContent(jsonObject.getString(contentKey));
                    }

                    if (!jsonObject.isNull(urlKey)) {
                        this.setUrl(jsonObject.getString(urlKey));
                    }
                } catch (JSONException e) {
                    DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
                }
            }
        }

        public String getUrl() {
            return this.url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Null fields print as the text null.
         */
        public String toString() {
            return H299b8be0._se_v1("").intern() + this.title + H299b8be0._se_v1("").intern() + this.content + H299b8be0._se_v1("").intern() + this.url;
        }
    }

    /**
     * Returns null when the notification message is null or empty, or when neither lookup finds
     * the key. A non-empty nested value is used in preference to the top-level one.
     */
    public static String extractParam(MessageV3 messageV3) {
        String nestedKey = H299b8be0._se_v1("").intern();
        String paramKey = H299b8be0._se_v1("").intern();
        String notificationMessage = messageV3.getNotificationMessage();
        String param = null;
        if (!TextUtils.isEmpty(notificationMessage)) {
            JSONObject fallback;
            try {
                JSONObject root = new JSONObject(notificationMessage);
                // getJSONObject throws if this key is missing or does not hold an object. The
                // catch logs that, and the finally block then tries the top-level lookup.
                JSONObject container = root.getJSONObject(H299b8be0._se_v1("").intern());
                if (!container.isNull(nestedKey)) {
                    JSONObject nested = container.getJSONObject(nestedKey);
                    if (!nested.isNull(paramKey)) {
                        param = nested.getString(paramKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
            } finally {
                // fall back to the key at the top level of the message
                if (TextUtils.isEmpty(param)) {
                    // Any failure here, including a missing key, is swallowed, so param keeps the
                    // null or empty string it already held.
                    try {
                        fallback = new JSONObject(notificationMessage);
                        param = fallback.getString(paramKey);
                    } catch (Exception ignored) {
                    }
                }

            }
        }

        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + param);
        return param;
    }

    /**
     * Every failing check logs and returns false. A true result needs an unexpired rule, matching
     * title, content and task, and a set type whose value check passes (or a type other than 1 to
     * 3).
     */
    public static boolean matchesMessage(String message, MessageV3 messageV3) {
        MessageFilter filter = parseRule(message);
        DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + filter);
        // expireTime is in seconds and defaults to 0, so a rule without it counts as expired. For
        // example, expireTime 100 checked against a clock reading of 200 seconds returns false.
        if ((long) (filter.getExpireTime()) < System.currentTimeMillis() / 1000L) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return false;
        } else if (!messageV3.getTitle().contains(filter.getTitle())) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return false;
        } else if (!messageV3.getContent().contains(filter.getContent())) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return false;
        } else if (String.valueOf(-1).equals(filter.getTaskId()) || filter.getTaskId().equals(messageV3.getTaskId())) {
            // A rule with no type never matches, even when every earlier check passed.
            if (filter.getType() == -1) {
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                return false;
            } else {
                // Types 1, 2 and 3 test the activity, web URL and self-defined content for the
                // value as a substring. The default empty value matches each of them.
                switch (filter.getType()) {
                    case 1:
                        if (messageV3.getActivity().contains(filter.getValue())) {
                            return true;
                        } else {
                            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                            return false;
                        }
                    case 2:
                        if (messageV3.getWebUrl().contains(filter.getValue())) {
                            return true;
                        } else {
                            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                            return false;
                        }
                    case 3:
                        MzPushMessage pushMessage = MzPushMessage.fromMessageV3(messageV3);
                        if (pushMessage.getSelfDefineContentString().contains(filter.getValue())) {
                            return true;
                        } else {
                            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                            return false;
                        }
                    // Any type other than 1 to 3 passes without checking the value.
                    default:
                        return true;
                }
            }
        } else {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return false;
        }
    }

    /**
     * Never returns null. Keys are read one after another, so an exception stops parsing and later
     * fields keep their defaults. For example, a non-numeric type throws before value is read,
     * leaving type -1 and value empty, so the rule can never match.
     */
    private static MessageFilter parseRule(String strategy) {
        String valueKey = H299b8be0._se_v1("").intern();
        String typeKey = H299b8be0._se_v1("").intern();
        String contentKey = H299b8be0._se_v1("").intern();
        String titleKey = H299b8be0._se_v1("").intern();
        String taskIdKey = H299b8be0._se_v1("").intern();
        String expireTimeKey = H299b8be0._se_v1("").intern();
        MessageFilter filter = new MessageFilter();

        try {
            JSONObject jsonObject = new JSONObject(strategy);
            if (!jsonObject.isNull(expireTimeKey)) {
                filter.setExpireTime(jsonObject.getInt(expireTimeKey));
            }

            if (!jsonObject.isNull(taskIdKey)) {
                filter.setTaskId(jsonObject.getString(taskIdKey));
            }

            if (!jsonObject.isNull(titleKey)) {
                filter.setTitle(jsonObject.getString(titleKey));
            }

            if (!jsonObject.isNull(contentKey)) {
                filter.setContent(jsonObject.getString(contentKey));
            }

            if (!jsonObject.isNull(typeKey)) {
                filter.setType(jsonObject.getInt(typeKey));
            }

            if (!jsonObject.isNull(valueKey)) {
                filter.setValue(jsonObject.getString(valueKey));
            }
        } catch (Exception e) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }

        return filter;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public String toString() {
        return H299b8be0._se_v1("").intern() + this.expireTime + H299b8be0._se_v1("").intern() + this.taskId + H299b8be0._se_v1("").intern() + this.title + H299b8be0._se_v1("").intern() + this.content + H299b8be0._se_v1("").intern() + this.type + H299b8be0._se_v1("").intern() + this.value;
    }
}
