/*
 * Holds the task id, title, content and extra parameters of an older-form push message. Only
 * getters are shown, and nothing in this class assigns the fields.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/**
 * A push message of the older form, as older push services hand it over.
 */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private Map<String, String> params;

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
