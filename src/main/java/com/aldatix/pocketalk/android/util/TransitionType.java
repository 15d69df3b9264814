/*
 * Names the slide styles that FragmentUtility maps to animation resources.
 */
package com.aldatix.pocketalk.android.util;

//Transitions between fragments
public enum TransitionType {
    SlideHorizontal,
    SlideVertical,
    SlideHorizontalReverse
}
