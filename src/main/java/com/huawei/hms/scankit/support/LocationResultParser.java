/*
 * Turns a scan result whose whole text matches a coordinate pattern into a location-coordinate
 * HmsScan. Returns null when the text does not match or either captured group is not a valid
 * double.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.p.ContentParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationResultParser extends ContentParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. Groups 1 and 2 of this pattern are read as latitude and
     * longitude.
     */
    private static final Pattern COORDINATE_PATTERN = Pattern.compile(H299b8be0._se_v1("").intern(), 2);

    @Override
    public HmsScan parse(ReadResult rawScanResult) {
        String text = ContentParser.getResultText(rawScanResult);
        Matcher matcher = COORDINATE_PATTERN.matcher(text);
        // matches() requires the entire text to fit the pattern, not just a substring.
        if (!matcher.matches()) {
            return null;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        HmsScan.LocationCoordinate locationCoordinate = new HmsScan.LocationCoordinate(latitude, longitude);
        // Values are not range-checked here. The first argument is the unmodified
        // rawScanResult.text(), while the third is the text from getResultText.
        return new HmsScan(rawScanResult.text(), ContentParser.toScanType(rawScanResult.format()), text, HmsScan.LOCATION_COORDINATE_FORM, rawScanResult.rawBytes(), ContentParser.toCornerPoints(rawScanResult.points()), null, new ParsedResultWrapper(locationCoordinate));
    }
}
