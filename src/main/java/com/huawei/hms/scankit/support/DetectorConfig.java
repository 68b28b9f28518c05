/*
 * Holds the settings for one detection: a code type, width and height, text, a position point, and
 * inverted and mirrored flags. Instances come only from the nested Builder, which calls the
 * private constructor and then sets the mirrored flag through withMirrored. After building, height
 * is the one field with a public setter, and withMirrored changes an existing instance in place.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import apkmanager.stringen.v1.StringDecoder;

public class DetectorConfig {
    private int width;
    private int height;
    private int codeType;
    private String text;
    private boolean inverted;
    private boolean mirrored;
    private Point position;

    /**
     * Mirrored is not a parameter; build applies it right after construction through withMirrored.
     */
    private DetectorConfig(int codeType,
                           int width,
                           int height,
                           String text,
                           Point position,
                           boolean invertedFlag)
    {
        this.codeType = codeType;
        this.width = width;
        this.height = height;
        this.text = text;
        this.position = position;
        this.inverted = invertedFlag;
    }

    private DetectorConfig setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    /**
     * Changes the given config itself and returns that same object, not a copy, so every other
     * holder of the reference sees the new flag.
     */
    public static DetectorConfig withMirrored(DetectorConfig config, boolean mirrored) {
        return config.setMirrored(mirrored);
    }

    public Point getPosition() {
        return position;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCodeType() {
        return codeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isInverted() {
        return inverted;
    }

    public String getText() {
        return text;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Defaults when no setter is called: codeType 0, width 1, height 0, inverted true, mirrored
     * false and a null position. The builder has no setter for codeType or text, so every built
     * config keeps those two defaults.
     */
    public static class Builder {
        private int codeType = 0;
        private int width = 1;
        private int height = 0;
        private String text = StringDecoder._se_v1("").intern();
        private boolean inverted = true;
        private Point position;
        private boolean mirrored = false;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setInverted(boolean invertedFlag) {
            this.inverted = invertedFlag;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public DetectorConfig build() {
            DetectorConfig built = new DetectorConfig(codeType, width, height, text, position, inverted);
            return withMirrored(built, mirrored);
        }

        public Builder setPosition(Point position) {
            this.position = position;
            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }
    }
}
