package com.aldatix.pocketalk.android.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No members are declared here; the class carries only the ViewBinding type.
 */
public final class TopBarVoiceInputBinding implements ViewBinding {
}
