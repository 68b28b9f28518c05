/*
 * Builds two groups of string constants, each built when its nested holder class is first
 * initialized, by passing a literal to StringDecoder._se_v1, interning the result and joining it
 * to a shared leading string. In the endpoint group, three fields extend endpointBase and the rest
 * start directly from prefix. In the service group, every field after serviceBase extends it. Both
 * holders read prefix while they initialize, so the value prefix has at that moment is fixed into
 * every field built from it, and later assignments to prefix leave those strings unchanged.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class PushConstants {

    /**
     * Non-final and package-visible, so code in this package can reassign it. Only a reassignment
     * made before a holder class first initializes shows up in that holder's strings.
     */
    static String prefix = "";

    /**
     * First access to any field here runs the whole static initializer, calling the decoder once
     * for each field in declaration order. Any failure in the decoder therefore surfaces as an
     * initialization error for the entire holder, not just one field.
     */
    public static final class EndpointStrings {

        /**
         * Must stay declared above endpointB, endpointC and endpointD, because static fields
         * initialize in textual order. If it were moved below them, each would read it as null and
         * start with the text "null".
         */
        static String endpointBase = prefix + StringDecoder._se_v1("").intern();
        /**
         * The joined result is a new runtime string, not the interned one, so comparisons against
         * it need equals rather than reference identity.
         */
        static String endpointB = endpointBase + StringDecoder._se_v1("").intern();
        static String endpointC = endpointBase + StringDecoder._se_v1("").intern();
        static String endpointD = endpointBase + StringDecoder._se_v1("").intern();

        /**
         * From here on, fields are public and are joined directly to prefix rather than to
         * endpointBase. Being non-final, any caller can reassign them after initialization.
         */
        public static String endpointE = prefix + StringDecoder._se_v1("").intern();
        public static String endpointF = prefix + StringDecoder._se_v1("").intern();
        public static String endpointG = prefix + StringDecoder._se_v1("").intern();
        public static String endpointH = prefix + StringDecoder._se_v1("").intern();
        public static String endpointI = prefix + StringDecoder._se_v1("").intern();
        public static String endpointJ = prefix + StringDecoder._se_v1("").intern();
        public static String endpointK = prefix + StringDecoder._se_v1("").intern();
        public static String endpointL = prefix + StringDecoder._se_v1("").intern();
        public static String endpointM = prefix + StringDecoder._se_v1("").intern();
        public static String endpointN = prefix + StringDecoder._se_v1("").intern();
        public static String endpointO = prefix + StringDecoder._se_v1("").intern();
        public static String endpointP = prefix + StringDecoder._se_v1("").intern();
        public static String endpointQ = prefix + StringDecoder._se_v1("").intern();
        public static String endpointR = prefix + StringDecoder._se_v1("").intern();
        public static String endpointS = prefix + StringDecoder._se_v1("").intern();
        public static String endpointT = prefix + StringDecoder._se_v1("").intern();
        public static String endpointU = prefix + StringDecoder._se_v1("").intern();
        public static String endpointV = prefix + StringDecoder._se_v1("").intern();
        public static String endpointW = prefix + StringDecoder._se_v1("").intern();
        public static String endpointX = prefix + StringDecoder._se_v1("").intern();
        public static String endpointY = prefix + StringDecoder._se_v1("").intern();
        public static String endpointZ = prefix + StringDecoder._se_v1("").intern();
        public static String endpointA2 = prefix + StringDecoder._se_v1("").intern();
        /**
         * Last endpoint field; the holder's initializer is complete once this assignment finishes.
         */
        public static String endpointB2 = prefix + StringDecoder._se_v1("").intern();

    }

    /**
     * Loads independently of EndpointStrings, so touching one holder never triggers decoding in
     * the other. All of its fields are package-private.
     */
    public static final class ServiceStrings {
        /**
         * Must remain the first declaration in this holder, since every later field reads it
         * during the same textual-order initialization and would otherwise see null.
         */
        static String serviceBase = prefix + StringDecoder._se_v1("").intern();
        /**
         * Each serviceX value is serviceBase followed by its own decoded suffix, so changing
         * serviceBase's source literal changes the leading text of every field below.
         */
        static String serviceB = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceC = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceD = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceE = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceF = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceG = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceH = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceI = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceJ = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceK = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceL = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceM = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceN = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceO = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceP = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceQ = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceR = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceS = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceT = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceU = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceV = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceW = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceX = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceY = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceZ = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceA2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceB2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceC2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceD2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceE2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceF2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceG2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceH2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceI2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceJ2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceK2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceL2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceM2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceN2 = serviceBase + StringDecoder._se_v1("").intern();
        static String serviceO2 = serviceBase + StringDecoder._se_v1("").intern();
        /**
         * Like the others, it is built once at holder initialization. Assigning serviceBase
         * afterwards does not rebuild it.
         */
        static String serviceP2 = serviceBase + StringDecoder._se_v1("").intern();
    }
}
