/*
 * Holds the display and delivery options for one action, with defaults that leave an unconfigured
 * object enabled, vibrating, lit, auto-cancelling and ongoing, at importance 3 and priority 1. The
 * fields are public and are read or written directly; the getters and setters are private, and
 * setImportance is the only public method and the only one that checks its input.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionSettings extends BaseActionBean {
    /**
     * The counters and the timeout have no initializer, so they start at 0 until set.
     */
    public int retryCount, repeatCount, badgeCount, timeout;
    /**
     * The initial importance of 3 equals the fallback used by setImportance, so an unset
     * importance cannot be told apart from a rejected one. ledColor starts at 0.
     */
    public int importance = 3, priority = 1, ledColor;
    public int visibility, displayMode;

    /**
     * Defaults to true; like vibrateEnabled and lightEnabled, it has to be switched off explicitly
     * through its setter.
     */
    public boolean enabled = true;
    public boolean vibrateEnabled = true;
    public boolean lightEnabled = true;

    /**
     * started only moves from false to true, through markStarted; nothing here resets it.
     */
    public boolean started, silent, autoCancel = true, ongoing = true;
    /**
     * Stays 0 until setStartTime is called.
     */
    public long startTime;

    /**
     * actionUrl and both icon URLs start null, so readers need a null check before using them.
     */
    public String actionUrl, iconUrl = null, largeIconUrl = null;
    /**
     * The chained assignment gives groupKey and channelName the same initial string. The groupKey
     * declaration below has no initializer of its own, so it keeps that value until setGroupKey
     * runs.
     */
    public String channelName = groupKey = H299b8be0._se_v1("").intern();
    public String groupKey;

    public String actionTitle, actionContent;
    /**
     * payload starts empty, but dataUrl starts null.
     */
    public String payload = "", dataUrl;

    /**
     * These four text fields start empty rather than null, unlike sound, imageUrl, bigText,
     * category and ticker below, which start null; code that reads both groups has to treat the
     * two kinds of absence differently.
     */
    public String titleText = "", contentText = "", summaryText = "", subtitle = "";
    public String sound = null, imageUrl = null, bigText = null;
    public String category = null, ticker = null;

    private int getRetryCount() {
        return retryCount;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    private boolean isLightEnabled() {
        return lightEnabled;
    }

    private int getTimeout() {
        return timeout;
    }

    private String getPayload() {
        return payload;
    }

    private String getDataUrl() {
        return dataUrl;
    }

    private int getRepeatCount() {
        return repeatCount;
    }

    private long getStartTime() {
        return startTime;
    }

    private String getSubtitle() {
        return subtitle;
    }

    private String getTitleText() {
        return titleText;
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private String getContentText() {
        return contentText;
    }

    /**
     * Stores any value without the range check that setImportance applies.
     */
    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setContentText(String contentText) {
        this.contentText = contentText;
    }

    private void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    private String getSummaryText() {
        return summaryText;
    }

    private void setLedColor(int ledColor) {
        this.ledColor = ledColor;
    }

    private void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isStarted() {
        return started;
    }

    /**
     * Sets the flag without returning its previous state, so a caller that wants one-time
     * behaviour checks isStarted first.
     */
    private void markStarted() {
        started = true;
    }

    private void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    private void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    private String getGroupKey() {
        return groupKey;
    }

    /**
     * Stores the value as given; no range is enforced.
     */
    private void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private void setLightEnabled(boolean lightEnabled) {
        this.lightEnabled = lightEnabled;
    }

    private String getChannelName() {
        return channelName;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setBigText(String bigText) {
        this.bigText = bigText;
    }

    private int getImportance() {
        return importance;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void setTicker(String ticker) {
        this.ticker = ticker;
    }

    private int getPriority() {
        return priority;
    }

    private void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String getSound() {
        return sound;
    }

    private void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    private void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    private boolean isSilent() {
        return silent;
    }

    private String getBigText() {
        return bigText;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private int getLedColor() {
        return ledColor;
    }

    private void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    private String getTicker() {
        return ticker;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    private void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    private boolean isOngoing() {
        return ongoing;
    }

    private int getDisplayMode() {
        return displayMode;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    private String getActionUrl() {
        return actionUrl;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String getActionTitle() {
        return actionTitle;
    }

    private String getIconUrl() {
        return iconUrl;
    }

    private String getLargeIconUrl() {
        return largeIconUrl;
    }

    private String getCategory() {
        return category;
    }

    private boolean isAutoCancel() {
        return autoCancel;
    }

    private int getVisibility() {
        return visibility;
    }

    private int getBadgeCount() {
        return badgeCount;
    }

    private String getActionContent() {
        return actionContent;
    }

    // Values outside 0..4 fall back to 3
    public final void setImportance(int importance) {
        // Example: 5 and -1 both store 3, while 0 and 4 are kept as given, because the bounds are
        // inclusive.
        if (importance > 4 || importance < 0) {
            this.importance = 3;
        } else {
            this.importance = importance;
        }
    }
}
