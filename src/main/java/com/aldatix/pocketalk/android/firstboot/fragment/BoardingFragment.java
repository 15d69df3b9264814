/*
 * Shows the first-boot boarding screen: language labels derived from the app language, a
 * background child fragment, and a three-step overlay tutorial. onViewCreated fills the labels,
 * then waits for the first global layout plus 500 ms, so the tutorial's pointers are placed from
 * measured view sizes. One main-thread Handler carries every delayed step, and each posted step
 * checks binding so it does nothing after onDestroyView. When the tutorial is dismissed, the
 * fragment either finishes the activity or saves the next FirstBootScreenState and slides in the
 * welcome or purchase fragment, depending on the stored auth type.
 */
package com.aldatix.pocketalk.android.firstboot.fragment;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.FragmentBoardingBinding;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.model.DefaultLanguageModel;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.translation.fragment.LowerBgFragment;
import com.aldatix.pocketalk.android.tutorial.Focusable;
import com.aldatix.pocketalk.android.tutorial.Guidable;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import com.aldatix.pocketalk.android.tutorial.MessageView;
import com.aldatix.pocketalk.android.tutorial.PointerView;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

public class BoardingFragment extends Fragment {
    private final String logTag = "BoardingFragment";
    private FragmentBoardingBinding binding;
    private DefaultLanguageModel languageModel;
    /**
     * All delayed tutorial steps go through this one handler, so navigateAfterTutorial can cancel
     * them together with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built and run before the view exists. onViewCreated reads the native and translate codes
        // from it.
        languageModel = new DefaultLanguageModel(getContext());

        languageModel.run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // From API 35 the colour goes through applySystemBarColor, which has an effect only when
        // the host is FBLauncherActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM)
            setStatusBarColor(R.color.boarding_status_bar);
        else
            applySystemBarColor(SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);

        View view = inflater.inflate(R.layout.fragment_boarding, container, false);
        binding = FragmentBoardingBinding.bind(view);
        Utill.setAppearanceLightStatusBars(getActivity(), false);

        // On API 35 and later, FBLauncherActivity applies the insets as margins on its container
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM)
            Utill.applyPaddingOnInsets(binding.getRoot());

        // The permission request repeats every time the view is created under a
        // LocalizationActivity host.
        if(getActivity() instanceof LocalizationActivity)
            ((LocalizationActivity)getActivity()).requestNotificationPermission();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Cleared so that callbacks still queued on the handler see null and skip their view work.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The app language code is mapped to a native code and a translate code. Title 1 gets the
        // translate code's localized name, title 3 gets its getNameForCode name, and body 2 gets
        // the native code's localized name.
        String defaultLanguageCode = SettingsManager.getAppLanguageCode(getContext());

        String defaultNativeCode = languageModel.getNativeLanguage(defaultLanguageCode);
        String defaultTranslateCode = languageModel.getTranslateLanguage(defaultLanguageCode);

        PTLog.logDebugTagged(logTag, "appLanguageCode = " + defaultLanguageCode + " default nativeCode = " + defaultNativeCode + " default translateCode = " + defaultTranslateCode);

        String defaultNativeLanguageEnglishName = TranslationLanguageModel.getInstance(getContext()).getLocalizedNameForCode(defaultNativeCode);
        String defaultTranslateLanguageEnglishName = TranslationLanguageModel.getInstance(getContext()).getLocalizedNameForCode(defaultTranslateCode);
        String defaultTranslateLanguageNativeName = TranslationLanguageModel.getInstance(getContext()).getNameForCode(defaultTranslateCode);

        binding.boardingText1Title.setText(defaultTranslateLanguageEnglishName);
        binding.boardingText3Title.setText(defaultTranslateLanguageNativeName);
        binding.boardingText2Body.setText(defaultNativeLanguageEnglishName);
        // Put LowerBgFragment into its container
        getChildFragmentManager().beginTransaction().replace(binding.frameContainer.getId(), new LowerBgFragment()).commit();

        waitForLayoutThenStartTutorial();

    }

    /**
     * The listener removes itself on the first global layout, so each call starts the tutorial at
     * most once.
     */
    public void waitForLayoutThenStartTutorial() {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove listener first
                binding.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Give a small delay before starting tutorial
                if (binding != null) {
                    // The 500 ms wait lets layout settle. startTutorialSafely checks binding again
                    // because the view may be destroyed during the wait.
                    handler.postDelayed(this::startTutorialSafely, 500);
                }
            }

            private void startTutorialSafely() {
                if (binding != null)
                    startTutorial();
            }
        };

        binding.container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Builds three Guidables, which GuideView shows in the order added: the footer tap button, the
     * slides (bottom bar and both panels), and the language bar. Pointer and message positions are
     * fractions of the measured view sizes.
     */
    private void startTutorial() {
        // Nothing is built when getContext() is null. getContext() feeds dpToPixels and the GuideView below.
        if (getContext() == null)
            return;

        // x is 54% of the footer width, and y is pivotY minus 9% of the height. For a 1000x200 px
        // footer with the default centre pivot, that gives x 540 and y 100 − 18 = 82.
        PointerView tapBtnPointer = new PointerView(binding.boardingFooterContainer, R.drawable.tutorial_pointer, 0, (int) getResources().getDimension(R.dimen.tutorial_pointer_size), (int) getResources().getDimension(R.dimen.tutorial_pointer_size), binding.boardingFooterContainer.getWidth() * (float) 0.54, binding.boardingFooterContainer.getPivotY() - (binding.boardingFooterContainer.getHeight() * (float) 0.09), -40, Focusable.FocusShape.RECT, PorterDuff
                .Mode.CLEAR);
        tapBtnPointer.setShown(true);
        tapBtnPointer.setBlurEnabled(true);
        // y is pivotY − 1.3 × height; for the same 200 px footer, 100 − 260 = −160.
        MessageView logoViewMessage = new MessageView(binding.boardingFooterContainer, getString(R.string.tutorial_message_footer), R.drawable.tutorial_message_bg, R.anim.tutorial_message_anim, -2, -2, 0, binding.boardingFooterContainer.getPivotY() - (binding.boardingFooterContainer.getHeight() * (float) 1.3), 0);
        logoViewMessage.setMargins(0, 0, 0, (int) Utill.dpToPixels(getContext(), -35));

        Guidable tapBtnView = new Guidable(logoViewMessage);
        tapBtnView.addPointer(tapBtnPointer);

        PointerView bottomBarPointer = new PointerView(binding.bottomBar, 0, R.anim.tutorial_pointer_anim, -2, -2, 0, 0, 0, Focusable.FocusShape.OVAL, PorterDuff.Mode.MULTIPLY);
        bottomBarPointer.setOffset(0, 0, 0.1f);

        bottomBarPointer.setShown(true);
        bottomBarPointer.setBlurFactors(true, 0.12f, 0.1f);


        // The y offset is 32% of panel one's height, and the x offset is the negated
        // pointer-offset dimension.
        PointerView slideOneLayoutPointer = new PointerView(binding.boardingPanelOne, R.drawable.tutorial_pointer, R.anim.tutorial_pointer_anim, -2, -2, -getResources().getDimension(R.dimen.tutorial_pointer_offset), ((float) binding.boardingPanelOne.getHeight() * 0.32f), 90, Focusable.FocusShape.OVAL, PorterDuff
                .Mode.CLEAR);

        PointerView slideTwoLayoutPointer = new PointerView(binding.boardingPanelTwo, R.drawable.tutorial_pointer, R.anim.tutorial_pointer_anim, -2, -2, -getResources().getDimension(R.dimen.tutorial_pointer_offset), binding.boardingPanelTwo.getX() + (float) binding.boardingPanelTwo.getHeight() * 0.28f, 90, Focusable.FocusShape.CIRCLE, PorterDuff
                .Mode.CLEAR);
        slideTwoLayoutPointer.setOffset(5, -5, 0.25f);
        slideTwoLayoutPointer.setShown(true);
        slideTwoLayoutPointer.setBlurEnabled(true);
        MessageView slidesLayoutViewMessage = new MessageView(binding.boardingPanelTwo, getString(R.string.tutorial_message_slides), R.drawable.tutorial_message_bg, R.anim.tutorial_message_anim, -2, -2, -getResources().getDimension(R.dimen.tutorial_pointer_offset), binding.boardingPanelTwo.getY() - (float) binding.boardingPanelTwo.getHeight() * 0.18f, 0);
        slidesLayoutViewMessage.setMargins(0, 0, 0, (int) Utill.dpToPixels(getContext(), -35));

        Guidable slidesLayoutView = new Guidable(slidesLayoutViewMessage);
        slidesLayoutView.addPointer(bottomBarPointer);
        slidesLayoutView.addPointer(slideOneLayoutPointer);
        slidesLayoutView.addPointer(slideTwoLayoutPointer);

        PointerView languageBarPointer = new PointerView(binding.boardingText2Container, R.drawable.tutorial_pointer, 0, -2, -2, (float) binding.boardingText2Container.getWidth() * 0.52f, binding.boardingText2Container
                .getPivotY() - 20, -40, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
        languageBarPointer.setShown(true);
        languageBarPointer.setBlurEnabled(true);
        // translatePointer and languageLayoutPointer start without setShown. They are shown only
        // when the language message animation ends.
        PointerView translatePointer = new PointerView(binding.boardingPanelTwo, 0, 0, -2, -2, 0, 0, 0, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
        translatePointer.setBlurEnabled(true);
        PointerView languageLayoutPointer = new PointerView(binding.boardingPanelOne, 0, 0, -2, -2, 0, 0, 0, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
        languageLayoutPointer.setBlurEnabled(true);
        MessageView languageBarMessage = new MessageView(binding.boardingText2Container, getString(R.string.tutorial_message_language), R.drawable.tutorial_message_bg_secondary, R.anim.tutorial_message_anim, -2, -2, -getResources().getDimension(R.dimen.tutorial_pointer_offset), -(float) binding.boardingText2Container.getHeight() * 1.74f, 0);
        languageBarMessage.setMargins(0, 0, 0, (int) Utill.dpToPixels(getContext(), -90));

        // Timeline measured from the end of the animation: highlight shown at 200 ms and hidden at
        // 500, upper tutorial at 1000, highlight shown at 2200 and hidden at 2500, lower tutorial
        // at 3000.
        languageBarMessage.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                languageLayoutPointer.setShown(true);
                translatePointer.setShown(true);

                postShowIndicator(0);

                postHideIndicator(200);

                handler.postDelayed(this::showUpperTutorial,  1000);

                postShowIndicator(2000);

                postHideIndicator(2200);

                handler.postDelayed(this::showLowerTutorial,  3000);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            //shows the upper guide on the hosting activity
            private void showUpperTutorial() {

                // Skipped once the view is destroyed or when the host is not a
                // LocalizationActivity.
                if (binding != null && getActivity() instanceof LocalizationActivity)
                    ((LocalizationActivity) getActivity()).inflateUpperTutorial(getChildFragmentManager(), binding.boardingLogo);

            }

            //shows the lower guide on the hosting activity
            private void showLowerTutorial() {

                if (binding != null && getActivity() instanceof LocalizationActivity)
                    ((LocalizationActivity) getActivity()).inflateLowerTutorial(getChildFragmentManager(), binding.boardingLogo);

            }

        });

        Guidable languageBarView = new Guidable(languageBarMessage);
        languageBarView.addPointer(languageBarPointer);
        languageBarView.addPointer(translatePointer);
        languageBarView.addPointer(languageLayoutPointer);

        GuideView guideView = new GuideView(getContext());
        guideView.addGuidable(tapBtnView);
        guideView.addGuidable(slidesLayoutView);
        guideView.addGuidable(languageBarView);
        guideView.setGuideViewListener(new GuideView.GuideViewListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onGuidableChanged(Guidable guidable, int index, boolean showInvisibleItem, boolean autoPlay) {

                // Only auto-played steps under FBLauncherActivity are logged: index 2 logs
                // first_tutorial_1 and index 3 logs first_tutorial_2. Other indices log nothing.
                if (getActivity() instanceof FBLauncherActivity && autoPlay) {
                    if (index == 2)
                        Utill.logButtonPress(getActivity(), "first_tutorial_1", "next");
                    else if (index == 3)
                        Utill.logButtonPress(getActivity(), "first_tutorial_2", "next");
                }
            }

            @Override
            public void onDismissed(boolean showInvisibleItem) {

                PTLog.logDebugTagged(logTag, "TUTORIAL>> onDismiss");

                if (getActivity() instanceof FBLauncherActivity)
                    Utill.logButtonPress(getActivity(), "first_tutorial_3", "close");

                // With showInvisibleItem the host activity finishes and no state is saved.
                // Otherwise the flow moves on.
                if (showInvisibleItem && getActivity() != null) {
                    getActivity().finish();

                } else
                    navigateAfterTutorial();
            }
        });

        guideView.show();
    }

    //post runnable to show the indicator after the delay
    private void postShowIndicator(int delay) {

        handler.postDelayed(this::showHighlight, delay + 200);

    }

    //post runnable to hide the indicator after the delay
    private void postHideIndicator(int delay) {

        handler.postDelayed(this::hideHighlight,  delay + 300);

    }

    private void navigateAfterTutorial() {

        // Cancels every pending highlight and tutorial step, so none fires after the fragment is
        // replaced.
        handler.removeCallbacksAndMessages(null);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // valueOf needs the stored string to match an AuthType name exactly, or it throws.
            AuthType authType = AuthType.valueOf(SettingsManager.getAuthType(activity));
            PTLog.logDebugTagged(logTag, "Auth type: " + authType);

            // SB_AUTH and SERIAL_AUTH lead to WELCOME, and any other type, NONE included, leads to
            // FIRST_PURCHASE. The state is saved before the swap, so a later
            // FBLauncherActivity.onCreate opens that screen.
            if (AuthType.SB_AUTH == authType || AuthType.SERIAL_AUTH == authType) {
                SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.WELCOME.toString());
                FragmentUtility.replaceFragmentSlideIn(activity.getSupportFragmentManager(), FBWelcomeFragment.newInstance());

            } else {

                SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.FIRST_PURCHASE.toString());
                FragmentUtility.replaceFragmentSlideIn(activity.getSupportFragmentManager(), FBPurchaseFragment.newInstance());

            }

        }

    }

    private void showHighlight() {
        if (binding != null)
            binding.onboardingStatusImageView.setVisibility(View.VISIBLE);

    }

    private void hideHighlight() {
        if (binding != null)
            binding.onboardingStatusImageView.setVisibility(View.INVISIBLE);

    }

    /**
     * Has an effect only when the host is a LocalizationActivity.
     */
    private void setStatusBarColor(int color) {

        if (getActivity() instanceof LocalizationActivity) {
            ((LocalizationActivity) getActivity()).setStatusBarColor(color);
        }
    }

    /**
     * Has an effect only when the host is FBLauncherActivity, whose container receives the scheme.
     */
    protected void applySystemBarColor(SystemBarColorScheme colorScheme) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FBLauncherActivity)
            ((FBLauncherActivity) activity).setSystemBarColorScheme(colorScheme);
    }

}
