/*
 * Maps a file name to a MIME type string, or returns null when none is found. getMimeType first
 * asks the JDK's URLConnection file-name table and only falls back to getMimeTypeFromExtension
 * when that returns null. The fallback takes the text after the last dot, lowercases it and
 * resolves it in two steps: a switch on the extension's hash code picks a type index from 0 to 49,
 * then a second switch maps that index to a string built by StringDecoder, with several indices
 * sharing one result. Both methods are static and keep no state between calls.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URLConnection;

public class MimeTypes {

	/**
	 * A null name returns null here, so the fallback, which would throw on null, is never reached
	 * with one through this method.
	 */
	public static String getMimeType(String filename) {
		if (filename == null)
			return null;
		String mimeType;
		// Whenever the JDK lookup returns a type, it wins, so the extension table below only
		// decides names the platform's own table does not map.
		if ((mimeType = URLConnection.guessContentTypeFromName(filename)) != null)
			return mimeType;
		return getMimeTypeFromExtension(filename);
	}

	/**
	 * Expects a non-null name, since a null one throws NullPointerException at lastIndexOf; it can
	 * be called directly to skip the JDK lookup.
	 */
	public static String getMimeTypeFromExtension(String filename) {
		// Only the last dot counts: for "backup.tar.gz" the extension is "gz", and for ".profile"
		// it is "profile"; a name with no dot, such as "README", returns null at once.
		int lastIndex = filename.lastIndexOf('.');
		if (lastIndex == -1)
			return null;

		// Lowercasing makes the match case-insensitive, so "A.TXT" and "a.txt" take the same path;
		// a trailing dot leaves an empty extension, whose hash code is 0, which has no label below
		// and so ends as null.
		String extension = filename.substring(lastIndex + 1).toLowerCase();
		// Resolve the extension to a type index first, then the index to its MIME type
		int type = -1;
		// Each label is the String.hashCode of an expected extension; a hash match only narrows
		// the candidates, and the equals check inside the case confirms the exact text, because
		// distinct strings can share a hash. A new extension must go under the label equal to its
		// own hash code, sharing that case if the hash is already used.
		switch (extension.hashCode()) {
			case 3315: {
				// A failed equals leaves type at -1 and breaks, so a different extension that
				// happens to collide on the hash still ends with a null result.
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 0;
				break;
			}
			case 3401: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 1;
				break;
			}
			case 97669: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 2;
				break;
			}
			case 98819: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 3;
				break;
			}
			case 102340: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 4;
				break;
			}
			case 103649: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 5;
				break;
			}
			case 104085: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 6;
				break;
			}
			case 105441: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 7;
				break;
			}
			case 106458: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 8;
				break;
			}
			case 106479: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 9;
				break;
			}
			case 108089: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 10;
				break;
			}
			case 108150: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 11;
				break;
			}
			case 108272: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 12;
				break;
			}
			case 108273: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 13;
				break;
			}
			case 108324: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 14;
				break;
			}
			case 109961: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 15;
				break;
			}
			case 109967: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 16;
				break;
			}
			case 109973: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 17;
				break;
			}
			case 109982: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 18;
				break;
			}
			case 110834: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 19;
				break;
			}
			case 111030: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 20;
				break;
			}
			case 111145: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 21;
				break;
			}
			case 114276: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 22;
				break;
			}
			case 114791: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 23;
				break;
			}
			case 114833: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 24;
				break;
			}
			case 117484: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 25;
				break;
			}
			case 118660: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 26;
				break;
			}
			case 118807: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 27;
				break;
			}
			case 120609: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 28;
				break;
			}
			case 3000872: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 29;
				break;
			}
			case 3145576: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 30;
				break;
			}
			case 3213227: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 31;
				break;
			}
			case 3259225: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 32;
				break;
			}
			case 3268712: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 33;
				break;
			}
			case 3271912: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 34;
				break;
			}
			case 3358085: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 35;
				break;
			}
			case 3418175: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 36;
				break;
			}
			case 3529614: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 37;
				break;
			}
			case 3542678: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 38;
				break;
			}
			case 3559925: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 39;
				break;
			}
			case 3642020: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 40;
				break;
			}
			case 3645337: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 41;
				break;
			}
			case 3645340: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 42;
				break;
			}
			case 3655064: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 43;
				break;
			}
			case 3678569: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 44;
				break;
			}
			case 96488848: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 45;
				break;
			}
			case 103877016: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 46;
				break;
			}
			case 106703064: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 47;
				break;
			}
			case 109418142: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 48;
				break;
			}
			case 114035747: {
				if (extension.equals(StringDecoder._se_v1("").intern()))
					type = 49;
				break;
			}
			// Any hash without a label keeps type at -1.
			default:
				break;
		}
		// Indices are grouped so that different extensions resolve to one shared MIME string; for
		// example, indices 5, 31, 37, 45 and 48 all return the same value.
		switch (type) {
			case 0:
			case 23: {
				// Each return builds its string through StringDecoder and interns it on every
				// call, so equal results are the same String instance.
				return StringDecoder._se_v1("").intern();
			}
			case 1:
			case 11: {
				return StringDecoder._se_v1("").intern();
			}
			case 2: {
				return StringDecoder._se_v1("").intern();
			}
			case 3: {
				return StringDecoder._se_v1("").intern();
			}
			case 4: {
				return StringDecoder._se_v1("").intern();
			}
			case 5:
			case 31:
			case 37:
			case 45:
			case 48: {
				return StringDecoder._se_v1("").intern();
			}
			case 6: {
				return StringDecoder._se_v1("").intern();
			}
			case 7:
			case 20:
			case 32:
			case 33:
			case 47: {
				return StringDecoder._se_v1("").intern();
			}
			case 8: {
				return StringDecoder._se_v1("").intern();
			}
			case 9:
			case 13: {
				return StringDecoder._se_v1("").intern();
			}
			case 10:
			case 46: {
				return StringDecoder._se_v1("").intern();
			}
			case 12: {
				return StringDecoder._se_v1("").intern();
			}
			case 14:
			case 35: {
				return StringDecoder._se_v1("").intern();
			}
			case 15:
			case 16:
			case 36: {
				return StringDecoder._se_v1("").intern();
			}
			case 17:
			case 18: {
				return StringDecoder._se_v1("").intern();
			}
			case 19: {
				return StringDecoder._se_v1("").intern();
			}
			case 21: {
				return StringDecoder._se_v1("").intern();
			}
			case 22:
			case 38: {
				return StringDecoder._se_v1("").intern();
			}
			case 24:
			case 39: {
				return StringDecoder._se_v1("").intern();
			}
			case 25: {
				return StringDecoder._se_v1("").intern();
			}
			case 26:
			case 44:
			case 49: {
				return StringDecoder._se_v1("").intern();
			}
			case 27: {
				return StringDecoder._se_v1("").intern();
			}
			case 28: {
				return StringDecoder._se_v1("").intern();
			}
			case 29: {
				return StringDecoder._se_v1("").intern();
			}
			case 30: {
				return StringDecoder._se_v1("").intern();
			}
			case 34: {
				return StringDecoder._se_v1("").intern();
			}
			case 40: {
				return StringDecoder._se_v1("").intern();
			}
			case 41: {
				return StringDecoder._se_v1("").intern();
			}
			case 42: {
				return StringDecoder._se_v1("").intern();
			}
			case 43: {
				return StringDecoder._se_v1("").intern();
			}
			// Reached only while type is still -1, since every index from 0 to 49 set above has a
			// case of its own; callers must handle the null.
			default: {
				return null;
			}
		}
	}
}
