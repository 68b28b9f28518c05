/*
 * Maps each HmsScanBase scan type constant to its name for reports: thirteen named formats, plus
 * FORMAT_UNKNOWN mapped to AppInfoCollector.emptyKey. The table is filled once in the constructor,
 * and get returns null for any type not put here. Each put under an existing key replaces the
 * earlier name, so all fourteen constants must be distinct for every entry to be kept.
 */
package com.huawei.hms.scankit.support;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

final class ScanTypeNames extends SparseArray<String> {
   public ScanTypeNames() {

      String aztecKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.AZTEC_SCAN_TYPE, aztecKey);

      String codabarKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.CODABAR_SCAN_TYPE, codabarKey);

      String code39Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.CODE39_SCAN_TYPE, code39Key);

      String code93Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.CODE93_SCAN_TYPE, code93Key);

      String code128Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.CODE128_SCAN_TYPE, code128Key);

      String datamatrixKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.DATAMATRIX_SCAN_TYPE, datamatrixKey);

      String ean8Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.EAN8_SCAN_TYPE, ean8Key);

      String ean13Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.EAN13_SCAN_TYPE, ean13Key);

      String itf14Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.ITF14_SCAN_TYPE, itf14Key);

      String pdf417Key = StringDecoder._se_v1("").intern();
      put(HmsScanBase.PDF417_SCAN_TYPE, pdf417Key);

      String qrcodeKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.QRCODE_SCAN_TYPE, qrcodeKey);

      String upcaKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.UPCCODE_A_SCAN_TYPE, upcaKey);

      String upceKey = StringDecoder._se_v1("").intern();
      put(HmsScanBase.UPCCODE_E_SCAN_TYPE, upceKey);

      // Unknown formats get a shared key instead of a name, so a lookup of FORMAT_UNKNOWN still
      // returns a value.
      put(HmsScanBase.FORMAT_UNKNOWN, AppInfoCollector.emptyKey);
   }
}
