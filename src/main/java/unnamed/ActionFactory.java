/*
 * Chooses an RTP payload reader for a payload from the MIME type in its format. The type is first
 * matched to a case index, with each hash case confirmed by an equals check against a decoded
 * constant. The index then picks the reader class, so several indices can share one class. One
 * index also looks at the payload's encoding, and a type that matches nothing yields null.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class ActionFactory {

    /**
     * The payload's format must carry a MIME type, which goes through Assertions.checkNotNull
     * before any lookup. The result depends only on that type and, for one case, on
     * payload.encoding.
     */
    public RtpPayloadReader create(PayloadReader payload) {
        String mimeType = Assertions.checkNotNull(payload.format.mimeType);
        // map the mime type to a case index by hash, then build the matching reader
        int index = -1;
        // Each hash case repeats the equals test because different strings can share a hash code.
        // When the test fails, the case breaks with index still -1, which later falls to the
        // default and returns null.
        switch (mimeType.hashCode()) {
            case -1664118616:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 0;
                break;
            case -1662541442:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 1;
                break;
            case -1606874997:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 2;
                break;
            case -53558318:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 3;
                break;
            case 187078296:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 4;
                break;
            case 187094639:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 5;
                break;
            case 1187890754:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 6;
                break;
            case 1331836730:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 7;
                break;
            case 1503095341:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 8;
                break;
            case 1504891608:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 9;
                break;
            case 1599127256:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 10;
                break;
            case 1599127257:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 11;
                break;
            case 1903231877:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 12;
                break;
            case 1903589369:
                if (!mimeType.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                index = 13;
                break;
            default:
                break;
        }

        // Example: a type hashing to 1599127256 that equals its constant sets index 10 and yields
        // er2, while one hashing to 1599127257 sets index 11 and yields fr2. Indices 2 and 8 both
        // build nq2, and 5, 12 and 13 all build br2.
        switch (index) {
            case 0:
                return new qq2(payload);
            case 1:
                return new sq2(payload);
            case 2:
            case 8:
                return new nq2(payload);
            case 3:
                // equals is called on payload.encoding, so it must be non-null for this type; a
                // match builds tq2 and anything else builds lq2.
                if (payload.encoding.equals(StringDecoder._se_v1("").intern()))
                    return new tq2(payload);
                return new lq2(payload);
            case 4:
                return new mq2(payload);
            case 5:
            case 12:
            case 13:
                return new br2(payload);
            case 6:
                return new H264Reader(payload);
            case 7:
                return new rq2(payload);
            case 9:
                return new vq2(payload);
            case 10:
                return new er2(payload);
            case 11:
                return new fr2(payload);
            // Reached with index -1 when no case matched, so callers get null for an unsupported
            // type.
            default:
                return null;
        }
    }

}
