/*
 * Holds typed references to the views of the boarding layout, so callers use fields instead of
 * repeated id lookups. The caller passes an already inflated root to bind, because only bind is
 * offered here. bind looks up each child by resource id in a fixed order and passes the results to
 * the private constructor, which only stores them. The tutorial include is wrapped in its own
 * LayoutTutorialBinding. If any lookup comes back empty, bind throws a NullPointerException naming
 * that id, so a returned instance has no null view fields.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.VisibilityListenableImageView;
import com.aldatix.pocketalk.android.view.NonTouchAbleToolBar;

/**
 * Binding class for fragment_boarding.xml.
 */
public final class FragmentBoardingBinding implements ViewBinding {

    /**
     * The top-level view passed to bind and returned by getRoot; the container field refers to
     * this same object.
     */
    private final ConstraintLayout root;

    /**
     * Each public field is set once in the constructor and refers to a view under root. The ids
     * used to find them are listed in bind, and several differ in spelling from the field names.
     */
    public final RelativeLayout boardingOuterPanel;
    public final ImageView boardingLogo;
    public final LinearLayout bottomBar;
    public final RelativeLayout boardingPanelOne;
    public final ConstraintLayout container;
    public final FrameLayout frameContainer;
    public final View divider;
    public final Guideline guideline;
    public final ImageButton nextButton;
    public final ImageView ninja1i;
    /**
     * Typed as the app's VisibilityListenableImageView rather than a plain ImageView, so the view
     * at boardingimage must be of that class.
     */
    public final VisibilityListenableImageView boardingImage;
    public final AppCompatImageView onboardingStatusImageView;
    public final RelativeLayout boardingPanelTwo;
    public final RelativeLayout boardingPanelThree;
    /**
     * A nested binding, not a view, built in bind from the view found at tutorial_setup_container.
     */
    public final LayoutTutorialBinding tutorialSetupContainer;
    public final RelativeLayout boardingPanelFour;
    public final ImageView ninja2i;
    public final ImageView ninja3i;
    public final ImageView ninja4i;
    public final RelativeLayout boardingBottomContainer;
    public final TextView boardingText1Title;
    public final RelativeLayout boardingText2Container;
    public final TextView boardingText2Body;
    public final NonTouchAbleToolBar toolbar;
    public final LinearLayout boardingButtonBar;
    public final TextView boardingText3Title;
    public final TextView tutorialTitle;
    public final TextView tutorialBody1;
    public final TextView tutorialBody2;
    public final LinearLayout boardingFooterContainer;

    /**
     * Private, so instances come only from bind, which has already checked every argument; no
     * checks are made here. Arguments are positional, and many share a type (seven
     * RelativeLayouts, seven TextViews, several ImageViews). Swapping two of the same type would
     * still compile and silently wire the wrong views.
     */
    private FragmentBoardingBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull RelativeLayout boardingOuterPanel,
                                    @NonNull ImageView boardingLogo,
                                    @NonNull LinearLayout bottomBar,
                                    @NonNull RelativeLayout boardingPanelOne,
                                    @NonNull ConstraintLayout container,
                                    @NonNull FrameLayout frameContainer,
                                    @NonNull View divider,
                                    @NonNull Guideline guideline,
                                    @NonNull ImageButton nextButton,
                                    @NonNull ImageView ninja1i,
                                    @NonNull VisibilityListenableImageView boardingImage,
                                    @NonNull AppCompatImageView onboardingStatusImageView,
                                    @NonNull RelativeLayout boardingPanelTwo,
                                    @NonNull RelativeLayout boardingPanelThree,
                                    @NonNull LayoutTutorialBinding tutorialSetupContainer,
                                    @NonNull RelativeLayout boardingPanelFour,
                                    @NonNull ImageView ninja2i,
                                    @NonNull ImageView ninja3i,
                                    @NonNull ImageView ninja4i,
                                    @NonNull RelativeLayout boardingBottomContainer,
                                    @NonNull TextView boardingText1Title,
                                    @NonNull RelativeLayout boardingText2Container,
                                    @NonNull TextView boardingText2Body,
                                    @NonNull NonTouchAbleToolBar toolbar,
                                    @NonNull LinearLayout boardingButtonBar,
                                    @NonNull TextView boardingText3Title,
                                    @NonNull TextView tutorialTitle,
                                    @NonNull TextView tutorialBody1,
                                    @NonNull TextView tutorialBody2,
                                    @NonNull LinearLayout boardingFooterContainer) {
        this.root = rootView;
        this.boardingOuterPanel = boardingOuterPanel;
        this.boardingLogo = boardingLogo;
        this.bottomBar = bottomBar;
        this.boardingPanelOne = boardingPanelOne;
        this.container = container;
        this.frameContainer = frameContainer;
        this.divider = divider;
        this.guideline = guideline;
        this.nextButton = nextButton;
        this.ninja1i = ninja1i;
        this.boardingImage = boardingImage;
        this.onboardingStatusImageView = onboardingStatusImageView;
        this.boardingPanelTwo = boardingPanelTwo;
        this.boardingPanelThree = boardingPanelThree;
        this.tutorialSetupContainer = tutorialSetupContainer;
        this.boardingPanelFour = boardingPanelFour;
        this.ninja2i = ninja2i;
        this.ninja3i = ninja3i;
        this.ninja4i = ninja4i;
        this.boardingBottomContainer = boardingBottomContainer;
        this.boardingText1Title = boardingText1Title;
        this.boardingText2Container = boardingText2Container;
        this.boardingText2Body = boardingText2Body;
        this.toolbar = toolbar;
        this.boardingButtonBar = boardingButtonBar;
        this.boardingText3Title = boardingText3Title;
        this.tutorialTitle = tutorialTitle;
        this.tutorialBody1 = tutorialBody1;
        this.tutorialBody2 = tutorialBody2;
        this.boardingFooterContainer = boardingFooterContainer;
    }

    /**
     * Returns the ConstraintLayout given to bind, the same object held in container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Finds every required child under rootView and builds the binding, or throws. Before each
     * lookup, the resource id is written into id, so a break leaves id naming the view that
     * failed. For example, if boarding_logo is absent, the boarding_outerPanel lookup succeeds, id
     * is set to R.id.boarding_logo, that lookup returns null, and the exception message carries
     * boarding_logo's resource name.
     */
    @NonNull
    public static FragmentBoardingBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value can still be read after a break.
        int id;
        // A labeled block that gives every failed lookup one exit: each break skips the return and
        // falls through to the exception code after the block.
        missingId: {
            id = R.id.boarding_outerPanel;
            // findChildViewById is generic, so its result is cast to the declared type at this
            // assignment. A view of another class under this id throws ClassCastException here
            // instead of taking the missing-id path.
            RelativeLayout boardingOuterPanel = ViewBindings.findChildViewById(rootView, id);
            if (boardingOuterPanel == null) {
                break missingId;
            }

            id = R.id.boarding_logo;
            ImageView boardingLogo = ViewBindings.findChildViewById(rootView, id);
            if (boardingLogo == null) {
                break missingId;
            }

            id = R.id.bottom_bar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            // Several field names differ from their ids. boardingPanelOne comes from
            // boarding_panel1; further down, nextButton comes from buttonNext, ninja1i from
            // ninja_one, and the status image from onBordingStatus. These ids must stay in step
            // with the layout's R.id names.
            id = R.id.boarding_panel1;
            RelativeLayout boardingPanelOne = ViewBindings.findChildViewById(rootView, id);
            if (boardingPanelOne == null) {
                break missingId;
            }

            // container is not looked up; it is rootView itself, cast. If rootView is another
            // ViewGroup type, ClassCastException is thrown here, after the four lookups above have
            // already run.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.frame_container;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.buttonNext;
            ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.ninja_one;
            ImageView ninja1i = ViewBindings.findChildViewById(rootView, id);
            if (ninja1i == null) {
                break missingId;
            }

            id = R.id.boardingimage;
            VisibilityListenableImageView boardingImage = ViewBindings.findChildViewById(rootView, id);
            if (boardingImage == null) {
                break missingId;
            }

            id = R.id.onBordingStatus;
            AppCompatImageView onboardingStatus = ViewBindings.findChildViewById(rootView, id);
            if (onboardingStatus == null) {
                break missingId;
            }

            id = R.id.boarding_panel2;
            RelativeLayout boardingPanelTwo = ViewBindings.findChildViewById(rootView, id);
            if (boardingPanelTwo == null) {
                break missingId;
            }

            id = R.id.boarding_panel3;
            RelativeLayout boardingPanelThree = ViewBindings.findChildViewById(rootView, id);
            if (boardingPanelThree == null) {
                break missingId;
            }

            // The include is first found as a plain View and null-checked like any other child, so
            // a missing include is reported under tutorial_setup_container. Only after that check
            // is it handed to LayoutTutorialBinding.bind.
            id = R.id.tutorial_setup_container;
            View tutorialSetup = ViewBindings.findChildViewById(rootView, id);
            if (tutorialSetup == null) {
                break missingId;
            }
            // Nothing here catches an exception from binding the include's own children, so any
            // such exception leaves this method unchanged.
            LayoutTutorialBinding tutorialSetupContainer = LayoutTutorialBinding.bind(tutorialSetup);

            id = R.id.boarding_panel4;
            RelativeLayout boardingPanelFour = ViewBindings.findChildViewById(rootView, id);
            if (boardingPanelFour == null) {
                break missingId;
            }

            id = R.id.ninja_two;
            ImageView ninja2i = ViewBindings.findChildViewById(rootView, id);
            if (ninja2i == null) {
                break missingId;
            }

            id = R.id.ninja_three;
            ImageView ninja3i = ViewBindings.findChildViewById(rootView, id);
            if (ninja3i == null) {
                break missingId;
            }

            id = R.id.ninja_four;
            ImageView ninja4i = ViewBindings.findChildViewById(rootView, id);
            if (ninja4i == null) {
                break missingId;
            }

            id = R.id.boarding_bottom_container;
            RelativeLayout boardingBottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (boardingBottomContainer == null) {
                break missingId;
            }

            id = R.id.boarding_text1_title;
            TextView boardingText1Title = ViewBindings.findChildViewById(rootView, id);
            if (boardingText1Title == null) {
                break missingId;
            }

            id = R.id.boarding_text2_container;
            RelativeLayout boardingText2Container = ViewBindings.findChildViewById(rootView, id);
            if (boardingText2Container == null) {
                break missingId;
            }

            id = R.id.boarding_text2_body;
            TextView boardingText2Body = ViewBindings.findChildViewById(rootView, id);
            if (boardingText2Body == null) {
                break missingId;
            }

            id = R.id.toolbar;
            NonTouchAbleToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.boarding_button_bar;
            LinearLayout boardingButtonBar = ViewBindings.findChildViewById(rootView, id);
            if (boardingButtonBar == null) {
                break missingId;
            }

            id = R.id.boarding_text3_title;
            TextView boardingText3Title = ViewBindings.findChildViewById(rootView, id);
            if (boardingText3Title == null) {
                break missingId;
            }

            // The tutorial title and body texts are looked up from rootView like the other
            // children, separately from the nested tutorial binding.
            id = R.id.tutorial_title;
            TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
            if (tutorialTitle == null) {
                break missingId;
            }

            id = R.id.tutorial_body1;
            TextView tutorialBody1 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialBody1 == null) {
                break missingId;
            }

            id = R.id.tutorial_body2;
            TextView tutorialBody2 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialBody2 == null) {
                break missingId;
            }

            id = R.id.boarding_footer_container;
            LinearLayout boardingFooterContainer = ViewBindings.findChildViewById(rootView, id);
            if (boardingFooterContainer == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The argument order must match the
            // constructor exactly. The second argument repeats the rootView cast that container
            // already holds.
            return new FragmentBoardingBinding(
                    (ConstraintLayout) rootView,
                    boardingOuterPanel,
                    boardingLogo,
                    bottomBar,
                    boardingPanelOne,
                    container,
                    frameContainer,
                    divider,
                    guideline,
                    nextButton,
                    ninja1i,
                    boardingImage,
                    onboardingStatus,
                    boardingPanelTwo,
                    boardingPanelThree,
                    tutorialSetupContainer,
                    boardingPanelFour,
                    ninja2i,
                    ninja3i,
                    ninja4i,
                    boardingBottomContainer,
                    boardingText1Title,
                    boardingText2Container,
                    boardingText2Body,
                    toolbar,
                    boardingButtonBar,
                    boardingText3Title,
                    tutorialTitle,
                    tutorialBody1,
                    tutorialBody2,
                    boardingFooterContainer);
        }
        // Reached only by a break. getResourceName turns the id left in id into its full resource
        // name; for a missing divider that is the name of R.id.divider. The failure therefore says
        // which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing view produces the same exception type; only the message tells which id was
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
