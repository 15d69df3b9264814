/*
 * Declares three constants with no fields or behaviour beyond their names.
 */
package com.aldatix.pocketalk.android.trial;

public enum ContentType {
    LOAD_SUB,
    RESTORE,
    LICENSE_API
}
