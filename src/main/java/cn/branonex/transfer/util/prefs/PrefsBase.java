/*
 * Empty base class with no members, extended by WelcomePrefs.
 */
package cn.branonex.transfer.util.prefs;

public class PrefsBase {
}
