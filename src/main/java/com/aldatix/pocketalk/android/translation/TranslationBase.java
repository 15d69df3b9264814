/*
 * Declares an empty abstract base type with no members.
 */
package com.aldatix.pocketalk.android.translation;

public abstract class TranslationBase {
}
