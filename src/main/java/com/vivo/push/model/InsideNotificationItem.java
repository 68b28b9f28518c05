/*
 * Adds to the notification message the URLs of its icon, picture and cover, a flag for big
 * pictures over mobile data, and a target type and content. All fields start empty or zero and are
 * set one at a time. The clear methods set a URL back to null, so a caller can drop one picture
 * without touching the rest.
 */
package com.vivo.push.model;

/**
 * A notification as the push app sends it: the app's message plus its pictures and target.
 */
public final class InsideNotificationItem extends UPSNotificationMessage {
    private String iconUrl;
    private String purePicUrl;
    private String coverUrl;
    private boolean showBigPicOnMobileNet;
    private int targetType;
    private String tragetContent;

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPurePicUrl() {
        return this.purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    /**
     * Only stored here; this class itself never reads the flag to decide anything.
     */
    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }
}
