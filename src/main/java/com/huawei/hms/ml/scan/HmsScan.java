/*
 * Holds one decoded code in public final fields: the text read, a display string, the raw bytes,
 * the corner points, an untyped extra and a ParsedResultWrapper. scanType and scanTypeForm are
 * passed to HmsScanBase. The nested static classes are plain holders for structured pieces: a
 * person's name, a phone number, an email, an address, a contact that groups them, a coordinate,
 * an SMS and a link.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.ParsedResultWrapper;

/**
 * A scan result: the text read, how it is shown, where the code is, and its content parsed by form.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Values of scanTypeForm, running from 0 through 11 with no gaps. The constructor does not
     * check that the form it is given is one of them.
     */
    public static final int PURE_TEXT_FORM = 0;
    public static final int ARTICLE_NUMBER_FORM = 1;
    public static final int EMAIL_CONTENT_FORM = 2;
    public static final int TEL_PHONE_NUMBER_FORM = 3;
    public static final int SMS_FORM = 4;
    public static final int URL_FORM = 5;
    public static final int WIFI_CONNECT_INFO_FORM = 6;
    public static final int EVENT_INFO_FORM = 7;
    public static final int CONTACT_DETAIL_FORM = 8;
    public static final int DRIVER_INFO_FORM = 9;
    public static final int LOCATION_COORDINATE_FORM = 10;
    public static final int ISBN_NUMBER_FORM = 11;

    /**
     * These fields are final, but arrays and objects are stored by reference, so a caller's later
     * changes to originalBytes or cornerPoints remain visible here.
     */
    public final String originalValue;
    public final String showResult;
    public final byte[] originalBytes;
    public final Point[] cornerPoints;
    public final Object extra;
    public final ParsedResultWrapper content;

    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalBytes,
                   Point[] cornerPoints, Object extra, ParsedResultWrapper content) {
        // HmsScanBase keeps scanType and scanTypeForm as mutable public fields, unlike the final
        // fields here.
        super(scanType, scanTypeForm);
        this.originalValue = originalValue;
        this.showResult = showResult;
        this.originalBytes = originalBytes;
        this.cornerPoints = cornerPoints;
        this.extra = extra;
        this.content = content;
    }

    /**
     * All fields are public and mutable, and any of them may be null because the constructor
     * checks nothing.
     */
    public static class PeopleName {
        public String fullName;
        public String familyName;
        public String givenName;
        public String middleName;
        public String namePrefix;
        public String nameSuffix;
        public String spelling;

        public PeopleName(String fullName, String familyName, String givenName, String middleName, String namePrefix,
                          String nameSuffix, String spelling) {
            this.fullName = fullName;
            this.familyName = familyName;
            this.givenName = givenName;
            this.middleName = middleName;
            this.namePrefix = namePrefix;
            this.nameSuffix = nameSuffix;
            this.spelling = spelling;
        }
    }

    public static class AddressInfo {
        /**
         * Values of addressType. Codes 0 to 2 match the first three use codes of EmailContent and
         * TelPhoneNumber, though here the office code is named OFFICE_TYPE.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;

        public final String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    public static class EmailContent {
        /**
         * Same 0 to 2 codes as AddressInfo; addressType stays mutable and is not checked against
         * them.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;

        public final String addressInfo;
        public final String subjectInfo;
        public final String bodyInfo;
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    public static class TelPhoneNumber {
        /**
         * Extends the shared 0 to 2 codes with cellphone as 3 and fax as 4; useType is not checked
         * against them.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 3;
        public static final int FAX_USE_TYPE = 4;

        public int useType;
        public final String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    /**
     * Groups the other holders. Each array field holds the same reference that was passed in, and
     * any of them may be null.
     */
    public static class ContactDetail {
        public final PeopleName peopleName;
        public final String company;
        public final String title;
        public final TelPhoneNumber[] telPhoneNumbers;
        public final EmailContent[] emailContents;
        public final AddressInfo[] addressesInfos;
        public final String[] contactLinks;
        public final String note;

        public ContactDetail(PeopleName peopleName, String company, String title, TelPhoneNumber[] telPhoneNumbers,
                             EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks,
                             String note) {
            this.peopleName = peopleName;
            this.company = company;
            this.title = title;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    public static class LocationCoordinate {
        /**
         * Stored as doubles with no range check, so values outside ±90 and ±180 are accepted.
         */
        public final double latitude;
        public final double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class SmsContent {
        /**
         * Message text and destination number, stored as given.
         */
        public final String msgContent;
        public final String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    public static class LinkUrl {
        /**
         * A link value with its theme, either of which may be null.
         */
        public final String theme;
        public final String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }
}
