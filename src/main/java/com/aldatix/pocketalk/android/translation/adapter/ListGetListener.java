/*
 * Declares a marker interface that has no methods to implement.
 */
package com.aldatix.pocketalk.android.translation.adapter;

public interface ListGetListener {
}
