/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldatix.pocketalk.android.fragment;

public class HistoryClearFragmentDirections {
}
