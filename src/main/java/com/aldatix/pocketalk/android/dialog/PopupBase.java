/*
 * Empty abstract base type that declares no members.
 */
package com.aldatix.pocketalk.android.dialog;

public abstract class PopupBase {
}
