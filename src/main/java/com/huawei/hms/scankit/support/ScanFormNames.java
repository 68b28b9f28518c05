/*
 * Maps each scan result form constant to a name string and fills the whole table once, in the
 * constructor. Callers look up a name with SparseArray.get and the form constant.
 */
package com.huawei.hms.scankit.support;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

/*
 * This class stores scan result types and their names in key-value form.
 */
final class ScanFormNames extends SparseArray<String> {
    public ScanFormNames() {
        put(HmsScan.ARTICLE_NUMBER_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.EMAIL_CONTENT_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.TEL_PHONE_NUMBER_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.PURE_TEXT_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.SMS_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.URL_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.WIFI_CONNECT_INFO_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.EVENT_INFO_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.CONTACT_DETAIL_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.DRIVER_INFO_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.LOCATION_COORDINATE_FORM, StringDecoder._se_v1("").intern());
        put(HmsScan.ISBN_NUMBER_FORM, StringDecoder._se_v1("").intern());
        // Gives the form value -1 an entry too, using AppInfoCollector.emptyValue, so a lookup of
        // -1 finds a value instead of missing.
        put(-1, AppInfoCollector.emptyValue);
    }
}
