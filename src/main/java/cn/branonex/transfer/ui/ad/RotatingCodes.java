/*
 * Holds three fixed lists of numeric codes and hands out the first list in round-robin order,
 * keeping the position in ForumPrefs between calls.
 */
package cn.branonex.transfer.ui.ad;

import cn.branonex.transfer.utils.prefs.ForumPrefs;

public class RotatingCodes {

	public static final String[] FIRST_CODES = new String[]{
			"1202",
			"1203",
			"1204",
			"1205",
			"1206"
	};

	public static final String[] SECOND_CODES = new String[] {
			"1354",
			"1355"
	};

	public static final String[] THIRD_CODES = new String[]{
			"1100",
			"1102",
			"1104"
	};

	// Returns the next code in turn and stores the following index
	public static String next() {
		if (FIRST_CODES == null || FIRST_CODES.length == 0) {
			return null;
		}

		int index = ForumPrefs.getAdTurnIndex();
		// An index past the end restarts the cycle: after "1206" index 5 is stored, so the next
		// call reads 5, resets it to 0 and returns "1202".
		if (index < 0 || index >= FIRST_CODES.length) {
			index = 0;
		}

		ForumPrefs.setAdTurnIndex(index + 1);
		return FIRST_CODES[index];
	}

}
