package com.aldatix.pocketalk.android.fragment;

/**
 * Empty class with no members; it declares nothing to call.
 */
public class DeviceInfoFragmentDirections {
}
