/*
 * The three outcomes that an UploadState counts records under.
 */
package com.huawei.hms.scankit.support;

public enum UploadStateType {
    FILE_UPLOAD, UPLOADED, DROPPED
}
