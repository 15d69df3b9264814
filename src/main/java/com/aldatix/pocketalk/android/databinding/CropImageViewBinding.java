package com.aldatix.pocketalk.android.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields and no inflate or bind method.
 */
public final class CropImageViewBinding implements ViewBinding {}
