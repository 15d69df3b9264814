/*
 * An abstract class with no members; it holds no state and defines no behavior.
 */
package com.aldatix.pocketalk.android.appfw;

public abstract class SettingsBase {
}
