/*
 * Declares SettingsFragmentDirections, a class with no members.
 */
package com.aldatix.pocketalk.android.menu.settingslist;

public class SettingsFragmentDirections {

}
