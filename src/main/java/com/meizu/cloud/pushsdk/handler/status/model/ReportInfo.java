/*
 * Carries four string fields for a status report and turns them into a JSON string through
 * JsonMap. Instances are made through the Builder, whose values are taken into the report by the
 * Builder-taking constructor, with null or empty values replaced by empty strings.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.push.payload.JsonMap;

public class ReportInfo {
    private String first, second, third, fourth;

    /**
     * Leaves all four fields null, unlike the Builder path, so getters and toJsonString can see
     * null values.
     */
    public ReportInfo() {
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so every field of a built report is non-null;
     * for example, a builder with only the first value set yields empty strings for the other
     * three.
     */
    public ReportInfo(Builder builder) {
        this.first = !TextUtils.isEmpty(Builder.firstOf(builder)) ? Builder.firstOf(builder) : "";
        this.second = !TextUtils.isEmpty(Builder.secondOf(builder)) ? Builder.secondOf(builder) : "";
        this.third = !TextUtils.isEmpty(Builder.thirdOf(builder)) ? Builder.thirdOf(builder) : "";
        this.fourth = !TextUtils.isEmpty(Builder.fourthOf(builder)) ? Builder.fourthOf(builder) : "";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds the four fields in a fixed order under their keys and returns the map's string form.
     */
    public String toJsonString() {
        JsonMap jsonMap = new JsonMap();
        jsonMap.add(H299b8be0._se_v1("").intern(), first);
        jsonMap.add(H299b8be0._se_v1("").intern(), second);
        jsonMap.add(H299b8be0._se_v1("").intern(), third);
        jsonMap.add(H299b8be0._se_v1("").intern(), fourth);
        return jsonMap.toString();
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }


    public static class Builder {
        private String first, second, third, fourth;

        public Builder() {
        }

        public Builder setFirst(String first) {
            this.first = first;
            return this;
        }

        public Builder setSecond(String second) {
            this.second = second;
            return this;
        }

        public Builder setThird(String third) {
            this.third = third;
            return this;
        }

        public Builder setFourth(String fourth) {
            this.fourth = fourth;
            return this;
        }

        /**
         * Static accessors let the outer class read the builder's private fields.
         */
        public static String firstOf(Builder builder) {
            return builder.first;
        }

        public static String secondOf(Builder builder) {
            return builder.second;
        }

        public static String thirdOf(Builder builder) {
            return builder.third;
        }

        public static String fourthOf(Builder builder) {
            return builder.fourth;
        }

        public ReportInfo build() {
            return new ReportInfo(this);
        }
    }
}
