/*
 * Lists the first-boot screens that launch routing chooses between.
 */
package com.aldatix.pocketalk.android.firstboot.activity;

public enum FirstBootScreenState {
    START, BOARDING, SUBSEQUENT_PURCHASE, FIRST_PURCHASE, WELCOME, HOME
}
