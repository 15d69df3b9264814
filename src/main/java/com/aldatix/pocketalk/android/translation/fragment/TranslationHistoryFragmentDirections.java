/*
 * Declares no members, so it offers no navigation actions.
 */
package com.aldatix.pocketalk.android.translation.fragment;

public class TranslationHistoryFragmentDirections {
}
