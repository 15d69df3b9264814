package com.aldatix.pocketalk.android.translation.listener;

/**
 * Base interface for translation listeners.
 */
public interface TranslationListener {

}
