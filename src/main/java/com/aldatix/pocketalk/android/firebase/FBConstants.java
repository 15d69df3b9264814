/*
 * Empty interface that declares no constants or methods.
 */
package com.aldatix.pocketalk.android.firebase;

public interface FBConstants {
}
