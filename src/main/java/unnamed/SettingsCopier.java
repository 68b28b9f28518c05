/*
 * Copies a fixed set of setting keys from one SettingsStore into another and then commits the
 * destination once. copyAllSettings builds the key list, with each key passed through
 * StringDecoder._se_v1 and interned, and hands the keys one at a time to copyIfPresent in list
 * order. copyIfPresent writes a value only when the source holds one for that key. Every put
 * happens before the single commit call at the end.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SettingsCopier {

	/**
	 * Copies one key only when the source has a value for it. When old.get returns null, no put is
	 * made, so any value nouveau already holds for that key stays as it was.
	 */
	public static void copyIfPresent(SettingsStore old, SettingsStore nouveau, String setting) {
		// Null is the only test for "absent". The source is read twice, so the value written comes
		// from the second get, not the one that was checked.
		if (old.get(setting) != null) {
			nouveau.put(setting, old.get(setting));
		}
	}
	
	/**
	 * Each call decodes every key again, because nothing is cached between calls. A key that the
	 * source lacks is skipped silently rather than reported.
	 */
	public void copyAllSettings(SettingsStore old, SettingsStore nouveau) throws IOException {
		// These two keys are decoded before the others but copied last
		String secondToLastKey = StringDecoder._se_v1("").intern();
		String lastKey = StringDecoder._se_v1("").intern();
		// The list order is the copy order, and it places the two keys named at the end of the
		// list after all the others. Arrays.asList returns a fixed-size list, so keys cannot be
		// added to it later. A key listed twice would be copied twice with the same value.
		List<String> settings = Arrays.asList(
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern(),
				secondToLastKey,
				lastKey);
		
		// Each key is copied on its own. If get or put throws partway through the loop, the keys
		// before it have already been put into nouveau and the commit below is skipped.
		for (String setting : settings) {
			copyIfPresent(old, nouveau, setting);
		}
		
		// Runs once, after every put. It also runs when no key was copied at all.
		nouveau.commit();
	}

}
