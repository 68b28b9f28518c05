/*
 * Declares fifteen Feature constants, each built from a name supplied by StringDecoder and a
 * version number, and gathers them into one array. Every feature has version 1 except featureFive,
 * which has version 2.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.Feature;

public final class FeatureRegistry {

    /**
     * Each name is interned, so equal name strings share one String instance.
     */
    public static final Feature featureOne = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureTwo = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureThree = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);

    public static final Feature featureFour = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureFive = new Feature(StringDecoder._se_v1("")
            .intern(), 2L);


    public static final Feature featureSix = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);

    public static final Feature featureSeven = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureEight = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureNine = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureTen = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureEleven = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureTwelve = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureThirteen = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureFourteen = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);


    public static final Feature featureFifteen = new Feature(StringDecoder._se_v1("")
            .intern(), 1L);

    /**
     * Declared after the constants, so static initialisation has already created every element;
     * entries follow declaration order, featureOne at index 0 through featureFifteen at index 14.
     */
    public static final Feature[] allFeatures = new Feature[] {
            featureOne,
            featureTwo,
            featureThree,
            featureFour,
            featureFive,
            featureSix,
            featureSeven,
            featureEight,
            featureNine,
            featureTen,
            featureEleven,
            featureTwelve,
            featureThirteen,
            featureFourteen,
            featureFifteen
    };
}
