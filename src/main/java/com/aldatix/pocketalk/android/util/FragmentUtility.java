package com.aldatix.pocketalk.android.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldatix.pocketalk.android.R;

/**
 * Every replace method tags the fragment with its simple class name, so two fragments of the same
 * class share one tag.
 */
public class FragmentUtility {

    /**
     * Find the fragment with the given id in the activity's fragment manager
     */
    public static Fragment findFragment(AppCompatActivity activity, int fragId) {
        // A null activity gives null instead of an exception.
        if (activity != null) {
            return activity.getSupportFragmentManager().findFragmentById(fragId);
        }

        return null;
    }

    /**
     * Replacing the current fragment with the transition animation
     */
    public static void replaceFragmentWithAnim(FragmentManager fragmentManager, Fragment fragment,
                                               int container, boolean addToBackstack,
                                               int enterAnimRes, int exitAnimRes,
                                               int popEnterAnimRes, int popExitAnimRes) {

        // Begin the transaction and use the class name as the tag
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is the simple class name, so findFragmentByTag can later find the fragment under
        // that name.
        String fragmentTag = fragment.getClass().getSimpleName();

        // Determine whether to add the fragment to backstack or not
        if (addToBackstack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }

        // Add the parameters to the fragmentTransaction
        fragmentTransaction.setCustomAnimations(enterAnimRes, exitAnimRes, popEnterAnimRes, popExitAnimRes)
                .replace(container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    /**
     * Change the current fragment with the transistion between fragments
     */
    public static void replaceFragmentWithTransition(FragmentManager fragmentManager,
                                                     Fragment fragment, int container,
                                                     boolean addToBackstack, TransitionType type) {

        // Determine the animation and assign the enterAnimRes, exitAnimRes, popEnterAnimRes, and popExitAnimRes
        int enterAnimRes;
        int exitAnimRes;
        int popEnterAnimRes;
        int popExitAnimRes;
        // type must not be null, because a switch on a null enum throws NullPointerException.
        // SlideHorizontalReverse swaps the enter and pop pairs of SlideHorizontal. SlideVertical
        // reuses its enter and exit animations for pops.
        switch (type) {
            case SlideHorizontal:
                enterAnimRes = R.anim.n;
                exitAnimRes = R.anim.p;
                popEnterAnimRes = R.anim.l;
                popExitAnimRes = R.anim.q;
                break;

            case SlideHorizontalReverse:
                enterAnimRes = R.anim.l;
                exitAnimRes = R.anim.q;
                popEnterAnimRes = R.anim.n;
                popExitAnimRes = R.anim.p;
                break;

            case SlideVertical:
                enterAnimRes = R.anim.k;
                exitAnimRes = R.anim.o;
                popEnterAnimRes = enterAnimRes;
                popExitAnimRes = exitAnimRes;
                break;

            // No current TransitionType reaches this branch. All four values set to 0 means no
            // animation.
            default:
                enterAnimRes = 0;
                exitAnimRes = 0;
                popEnterAnimRes = 0;
                popExitAnimRes = 0;
                break;

        }

        // Assign parameters to fragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The same tagging rule applies here as in replaceFragmentWithAnim.
        String fragmentTag = fragment.getClass().getSimpleName();

        // Determine whether to add the fragment to backstack or not
        if (addToBackstack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }

        // Add the parameters to the fragmentTransaction
        fragmentTransaction.setCustomAnimations(enterAnimRes, exitAnimRes, popEnterAnimRes, popExitAnimRes)
                .replace(container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    /**
     * Replacing the current fragment with no transition animation
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int container, boolean addToBackstack) {

        // Begin the transaction and use the class name as the tag
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String fragmentTag = fragment.getClass().getSimpleName();

        // Determine whether to add the fragment to backstack or not
        if (addToBackstack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }

        fragmentTransaction.replace(container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    public static void replaceFragmentSlideIn(FragmentManager fragmentManager, Fragment fragment) {
        // Uses a fixed container and adds no back stack entry. Pops have no animation.
        FragmentUtility.replaceFragmentWithAnim(fragmentManager, fragment, R.id.v1, false,
                R.anim.e, R.anim.g, 0, 0);
    }

    public static void replaceFragmentNoAnim(FragmentManager fragmentManager, Fragment fragment) {
        // Uses the same container and back stack rule as replaceFragmentSlideIn, with every
        // animation 0.
        FragmentUtility.replaceFragmentWithAnim(fragmentManager, fragment, R.id.v1, false, 0, 0, 0, 0);
    }

    /**
     * Removes the fragment with the given tag and returns the commit id, or -1 if there is no such fragment
     */
    public static int getBackStackId(AppCompatActivity activity, String tag) {
        // Unlike findFragment, this needs a non-null activity. It returns -1 when no fragment
        // carries the tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        return -1;
    }
}
