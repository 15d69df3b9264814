package com.aldatix.pocketalk.android.sharetranslation.listener;

/**
 * Listener for sharing the translation result
 * */
public interface ShareTranslationListener {

}
