/*
 * Hosts the language picker: a two-page ViewPager2 with tabs (page 0 a language list, page 1 a
 * history list) sits under a fragment container that can overlay a country list, a per-country
 * language list, a guide and a voice input screen. Gestures on the voice button open the guide on
 * a tap, or ask for the audio permission on a long press and then, if the network is up, open
 * voice input; its outcome returns through fragment results. Back presses and button clicks are
 * routed by which fragment the container currently holds. Finishing saves the current pager page
 * for the active side, refreshes the selecting fragment, and either returns the chosen
 * retranslation language or just closes. The fields languageSide, currentPosition,
 * countryLanguage, englishSelected and retranslationLanguage are shared by these paths.
 */
package com.aldatix.pocketalk.android.translation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.LanguageInputVoiceFragment;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.ActivityLanguageSelectionBinding;
import com.aldatix.pocketalk.android.databinding.ContentLanguageSelectionBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.fragment.LanguageSelectionGuideFragment;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.model.LanguageMapModel;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.fragment.CountryListFragment;
import com.aldatix.pocketalk.android.translation.fragment.CountrywiseLanguageListFragment;
import com.aldatix.pocketalk.android.translation.fragment.LanguageHistoryFragment;
import com.aldatix.pocketalk.android.translation.fragment.LanguageListFragment;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TransitionType;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.VibrationUtil;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class LanguageSelectionActivity extends LocalizationActivity
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Held as a field so every permission request made from a long press hands over the same
     * listener instance.
     */
    private final PermissionGrantListener audioPermissionListener = this::onPermissionResult;
    /**
     * Fed by the GestureDetector built in onCreate, which receives every touch on the voice input
     * button through onTouch.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent event) {
            PTLog.logDebugTagged(TAG, "onLongPress");
            // A long press while voice input is already in the container does nothing, so a second
            // recognition session is not stacked on the first.
            Fragment fragment = findCurrentFragment();
            if (fragment instanceof LanguageInputVoiceFragment) {
                return;
            }
            // Debounce on wall-clock time: with lastLongPressTime at 5000 and now at 5800, the gap
            // of 800 is under 1000, so the press is dropped and the stored time is kept.
            long now = System.currentTimeMillis();
            if (now - lastLongPressTime < LANGUAGE_SELECTION_LONG_PRESS_DURATION) {
                return;
            }
            lastLongPressTime = now;
            boolean waitingForPermission = true;
            // Marks a voice request as pending before asking for the permission;
            // onPermissionResult only proceeds while this is still true, and both finger lift in
            // onTouch and onResume clear it, so a grant arriving after either is ignored.
            voiceInputPending = waitingForPermission;
            requestPermission(Manifest.permission.RECORD_AUDIO, audioPermissionListener);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PTLog.logDebugTagged(TAG, "onSingleTapConfirmed");
            Fragment fragment = findCurrentFragment();
            if (fragment instanceof LanguageSelectionGuideFragment
                    || fragment instanceof LanguageInputVoiceFragment) {
                // Taps over the guide or the voice screen fall back to the default handling, which
                // reports the tap as not consumed.
                return super.onSingleTapConfirmed(event);
            }
            Bundle args = new Bundle();
            // Built for countryLanguage, but only the country-list branch below reads from it.
            Resources localizedResources =
                    Utill.createLocalizedResources(LanguageSelectionActivity.this, countryLanguage);
            // Over the country list the tutorial text comes from the country-language resources,
            // and a flag marks the guide as opened from the country screen, which later back and
            // voice handling read through isFromCountry.
            if (fragment instanceof CountryListFragment) {
                args.putString(
                        KEY_LANGUAGE_TUTORIAL_TEXT,
                        localizedResources.getString(R.string.i));
                args.putBoolean(LANGUAGE_GUIDE_IS_FROM_COUNTRY, true);
            } else {
                // Elsewhere the text uses the activity's own resources.
                args.putString(
                        KEY_LANGUAGE_TUTORIAL_TEXT,
                        getString(R.string.U0));
            }
            Fragment guideFragment = LanguageSelectionGuideFragment.newInstance();
            guideFragment.setArguments(args);
            // The guide replaces whatever the container holds, using the same horizontal slide as
            // the country list.
            showFragment(guideFragment);
            return true;
        }

    };
    private static final String TAG = "LanguageSelectionActivity";
    /**
     * Intent extra key for the retranslation mode string compared in several places with
     * "retranslation_language_selection".
     */
    private static final String KEY_RETRANSLATION = "KEY_RETRANSLATION";
    private static final String LANGUAGE_GUIDE_IS_FROM_COUNTRY = "LANGUAGE_GUIDE_IS_FROM_COUNTRY";
    private static final String KEY_LANGUAGE_TUTORIAL_TEXT = "LANGUAGE_TUTORIAL_TEXT";
    /**
     * Minimum gap in milliseconds between two accepted long presses.
     */
    private static final long LANGUAGE_SELECTION_LONG_PRESS_DURATION = 1000L;

    /**
     * Implemented by the selecting fragments: setSelectedLanguage receives the side key and a
     * language code from applyRetranslation, and refreshContent is called from saveSelection just
     * before the activity finishes.
     */
    public interface RefreshFragment {
        void setSelectedLanguage(String key, String value);

        void refreshContent();
    }

    private String headerTitle;
    private String subtitle;
    /**
     * Toggled on the country list; when true the country texts and getLocalizedResources switch to
     * "en", and remote recognition starts in English.
     */
    private boolean englishSelected = false;
    /**
     * Language code for the country screens, the country guide and country voice input; reset to
     * the app language each time the region view opens.
     */
    private String countryLanguage = "";
    private String toolbarTitle;
    private boolean voiceInputPending = false;
    /**
     * Overwritten in onCreate by an intent extra that may be absent, which is why every use checks
     * it for null before comparing.
     */
    private String retranslationKey = "";
    /**
     * The language code most recently pushed to a page or set by a fragment; it is both passed
     * into the pager adapter and returned as the retranslation result.
     */
    private String retranslationLanguage = "";
    private FragmentManager fragmentManager;
    private ActivityLanguageSelectionBinding binding;
    private long lastLongPressTime = 0;
    private String mainScreenName = "";
    /**
     * Read only by getScreenName, where false swaps the source and destination screen names.
     */
    private boolean arrowSwitch = true;
    private GestureDetector gestureDetector;
    /**
     * Together with pendingToolbarTitle this suppresses the voice_input analytics event on finger
     * lift while the country flow is active.
     */
    private boolean countrySelectionActive = false;
    /**
     * Set by showPendingTitle and consumed by resetCountryFlag on the next back or i1 click.
     */
    private boolean pendingToolbarTitle = false;
    private NoInternetNotificationController noInternetController;
    /**
     * Holds the elapsedRealtime of the last accepted E0 click, for a one-second debounce in
     * onClick.
     */
    private final AtomicLong lastClickTime = new AtomicLong();

    /** 1: native language side, otherwise target language side */
    int languageSide = 0;
    /**
     * Index of the visible pager page, 0 for the language list and 1 for history, kept in step by
     * onPageSelected and saved per side in saveSelection.
     */
    int currentPosition = 0;

    /**
     * Records the code first, then forwards it to the page fragment if that page exists yet; when
     * the page has not been created, only the field changes.
     */
    private void applyRetranslation(int position, String lang) {
        PTLog.logDebugTagged(TAG, "Retranslation mSelectedLangCode : " + lang);
        retranslationLanguage = lang;
        Fragment f = getPageFragment(position);
        if (f instanceof RefreshFragment) {
            // Side 1 maps to the native-language key, any other value to the target-language key;
            // the same mapping is used for the page transitions.
            String key = languageSide == 1 ? "selected_position_native_language" : "selected_position_target_language";
            ((RefreshFragment)f).setSelectedLanguage(key, lang);
        }
    }

    /**
     * Returns from the country or voice view to the plain list layout at pageIndex, clearing the
     * English toggle so the next country visit starts in the app language.
     */
    private void showLanguagePage(int pageIndex) {
        ContentLanguageSelectionBinding c = binding.contentLanguageSelection;
        c.viewPager.setCurrentItem(pageIndex);
        binding.listLayout.setVisibility(View.VISIBLE);
        binding.speakerButton.setVisibility(View.GONE);
        showTitleView(getHeaderTitle());
        c.relativeLayout.setVisibility(View.VISIBLE);
        binding.appBar.setVisibility(View.VISIBLE);
        binding.closeButton.setSelected(false);
        setEnglishSelected(false);
    }

    private void setEnglishSelected(boolean w) {
        englishSelected = w;
    }

    /**
     * Used only in retranslation mode; the caller receives RESULT_OK with the selected code, which
     * may be null if nothing was ever chosen.
     */
    private void returnRetranslationResult() {
        Intent data = new Intent();
        data.putExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE", retranslationLanguage);
        setResult(RESULT_OK, data);
        finish();
    }

    // -------------------------------------------------------------------
    // Activity View Pager
    //--------------------------------------------------------------------
    private final int[] tabIcons = {R.drawable.m, R.drawable.o};

    /**
     * Attaches the TabLayout to the ViewPager and configures each tab.
     */
    private void setupTabs() {
        // TabLayoutMediator.attach requires the pager to have an adapter already, so onCreate runs
        // setupViewPager before this.
        new TabLayoutMediator(binding.contentLanguageSelection.tabLayout, binding.contentLanguageSelection.viewPager, this::configureTab).attach();
    }

    private void setupViewPager() {
        ContentLanguageSelectionBinding c = binding.contentLanguageSelection;
        // On every page change the selection stored for the side named by the KEY_LANGUAGE extra
        // is read again and pushed into the newly shown page, so both pages show the same choice.
        c.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                currentPosition = i;

                String dstLang = TranslationLanguageModel.getSelectedLanguage(
                        LanguageSelectionActivity.this, getIntent().getStringExtra("KEY_LANGUAGE"));
                applyRetranslation(i, dstLang);
            }
        });
        // The adapter captures these values once at creation; onCreate sets the retranslation
        // fields and languageSide before calling this, so later changes to them do not reach new
        // pages.
        String key = getIntent().getStringExtra("KEY_LANGUAGE");
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getSupportFragmentManager(), getLifecycle(), key, retranslationLanguage, retranslationKey, languageSide);
        c.viewPager.setAdapter(adapter);
    }

    private void showCountryList() {
        Fragment fragment = CountryListFragment.newInstance();
        // The country list goes into the shared container, so findCurrentFragment sees it and back
        // navigation can pop it.
        FragmentUtility.replaceFragmentWithTransition(fragmentManager, fragment, R.id.q0, true,
                TransitionType.SlideHorizontal);
    }

    private void showFragmentAnimated(Fragment fragment) {
        // Used only for the voice input screen, which enters with its own animation instead of the
        // horizontal slide.
        FragmentUtility.replaceFragmentWithAnim(
                fragmentManager, fragment, R.id.q0, true, R.anim.k, 0, 0, 0);
    }

    private void showFragment(Fragment fragment) {
        FragmentUtility.replaceFragmentWithTransition(fragmentManager, fragment, R.id.q0, true,
                TransitionType.SlideHorizontal);
    }

    /**
     * Prepares speech recognition before the voice screen appears; recognition language is "en"
     * while the English toggle is on, otherwise the app language, passed for both language
     * arguments.
     */
    private void startRemoteRecognition() {
        String language;
        if (isEnglishSelected()) {
            language = "en";
        } else {
            language = SettingsManager.getAppLanguageCode(LanguageSelectionActivity.this);
        }
        RemoteRepositoryImpl remoteRepository =
                RemoteRepositoryImpl.getInstance(LanguageSelectionActivity.this);
        remoteRepository.initializeSttPrerequisites(
                LanguageSelectionActivity.this, 16000, language, language);
    }

    /**
     * Looks only at the overlay container, not at the pager pages; returns null until onCreate has
     * set the manager, which every caller's instanceof check treats as no overlay.
     */
    private Fragment findCurrentFragment() {
        if (fragmentManager != null) {
            return fragmentManager.findFragmentById(R.id.q0);
        }
        return null;
    }

    /**
     * Retranslation mode defers to GAnalytics; otherwise side 1 with arrowSwitch true gives the
     * source screen, side 1 with false the destination screen, and any other side the reverse.
     */
    private String getScreenName() {
        if (retranslationKey != null && retranslationKey.equalsIgnoreCase("retranslation_language_selection")) {
            return GAnalytics.getScreenEventName(mainScreenName, true);
        }

        if (languageSide == 1) {
            return arrowSwitch ? "main_select_src_lang" : "main_select_dst_lang";
        }
        return arrowSwitch ? "main_select_dst_lang" : "main_select_src_lang";
    }

    /**
     * Null while the pager has no adapter, and also while the requested page has not been created.
     */
    private Fragment getPageFragment(int pageIndex) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) binding.contentLanguageSelection.viewPager.getAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getPageFragment(pageIndex);
    }

    /**
     * Two fixed pages receiving the same four values; the constructor's parameter names do not
     * match what setupViewPager passes in, so go by the call site.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        private final String srcLanguage, dstLanguage, screenLanguageKey;
        private final int listMode;
        private final FragmentManager fragmentManagerRef;

        public ViewPagerAdapter(FragmentManager fm, Lifecycle lifecycle,
                                String srcLangParam, String dstLangParam, String screenName, int mode) {
            super(fm, lifecycle);
            srcLanguage = srcLangParam;
            dstLanguage = dstLangParam;
            screenLanguageKey = screenName;
            listMode = mode;
            fragmentManagerRef = fm;
        }

        /**
         * Creates the fragment for a given position.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            PTLog.logDebugTagged(TAG, "ViewPagerAdapter >> createFragment for pos " + position);
            Fragment fragment;
            // Position 0 is the language list; every other position, in practice only 1, is the
            // history list.
            if (position == 0) {
                fragment = LanguageListFragment.newInstance(
                        srcLanguage, dstLanguage, screenLanguageKey, listMode);
            } else {
                fragment = LanguageHistoryFragment.newInstance(
                        srcLanguage, dstLanguage, screenLanguageKey, listMode);
            }
            return fragment;
        }

        public Fragment getPageFragment(int pageIndex) {
            // FragmentStateAdapter tags each page fragment "f" followed by its item id, which by
            // default equals the position, so page 1 is found under "f1".
            return fragmentManagerRef.findFragmentByTag("f" + pageIndex);
        }

        @Override
        public int getItemCount() {
            return 2; // Number of pages
        }
    }

    /**
     * Cases run in priority order and the first match returns; fromHardwareBackPress separates the
     * system back, which cancels, from on-screen buttons, which save.
     */
    private void handleBackNavigation(boolean fromHardwareBackPress) {
        Fragment fragmentInContainer = findCurrentFragment();

        // Case 1: No internet notification is visible
        if (noInternetController != null) {
            // Closing the no-internet popup consumes the back on its own, leaving the overlay in
            // place.
            if (noInternetController.isPopupShowing()) {
                noInternetController.dismissPopup();
                return;
            }
        }

        // Case 2: CountryListFragment - handle region selection back navigation
        if (fragmentInContainer instanceof CountryListFragment) {
            binding.speakerButton.setVisibility(View.GONE);
            binding.listLayout.setVisibility(View.VISIBLE);
            popBackStack();
            showTitleView(getHeaderTitle());
            ContentLanguageSelectionBinding c = binding.contentLanguageSelection;
            c.relativeLayout.setVisibility(View.VISIBLE);
            binding.closeButton.setSelected(false);
            binding.fourthLabel.setVisibility(View.INVISIBLE);
            setEnglishSelected(false);
            String dstLang = TranslationLanguageModel.getSelectedLanguage(
                    LanguageSelectionActivity.this, getIntent().getStringExtra(
                            "KEY_LANGUAGE"));
            applyRetranslation(currentPosition, dstLang);
            return;
        }

        // Case 3: CountrywiseLanguageListFragment - handle country language back navigation
        if (fragmentInContainer instanceof CountrywiseLanguageListFragment) {
            // A per-country list is simply popped, returning to the country list beneath it.
            popBackStack();
            return;
        }

        // Case 4: LanguageInputVoiceFragment - cancel voice input
        if (fragmentInContainer instanceof LanguageInputVoiceFragment) {
            LanguageInputVoiceFragment currentVoiceFragment = (LanguageInputVoiceFragment) fragmentInContainer;
            // The voice screen runs its own cancel handling instead of being popped here.
            currentVoiceFragment.onBackPressed();
            return;
        }

        // Case 5: LanguageSelectionGuideFragment - restore the screen the guide was opened from
        if (fragmentInContainer instanceof LanguageSelectionGuideFragment) {
            LanguageSelectionGuideFragment currentGuideFragment = (LanguageSelectionGuideFragment) fragmentInContainer;
            // showGuideState restores the layout the guide covered and then pops the guide.
            showGuideState(currentGuideFragment.isFromCountry());
            return;
        }

        // Case 6: From hardware back press - close activity
        if (fromHardwareBackPress) {
            // System back with no overlay cancels: nothing is saved and the caller gets
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            TranslationLanguageModel.overridePageTransition(this,
                    languageSide == 1 ? "selected_position_native_language" : "selected_position_target_language");
            return;
        }

        // Case 7: Otherwise save the current selection
        saveSelection();
    }

    /**
     * Remembers the visible page per side so onCreate reopens on it next time, then lets the
     * selecting fragment refresh before closing.
     */
    public void saveSelection() {
        PTLog.logDebugTagged(TAG, "Language selection>> saveHistory(), isNative=" + languageSide);
        if (languageSide == 1) {
            SettingsManager.setPageNative(LanguageSelectionActivity.this, currentPosition);
        } else {
            SettingsManager.setPageTranslate(LanguageSelectionActivity.this, currentPosition);
        }
        Fragment countryFragment = findCurrentFragment();
        // An open per-country list takes precedence over the pager page as the fragment to
        // refresh.
        Fragment fragment = (countryFragment instanceof CountrywiseLanguageListFragment)
                ? countryFragment
                : getPageFragment(currentPosition);
        if (fragment instanceof RefreshFragment) {
            ((RefreshFragment)fragment).refreshContent();
        }
        if (retranslationKey != null && retranslationKey.equalsIgnoreCase("retranslation_language_selection")) {
            PTLog.logDebugTagged(TAG, "retranslation language selected...");
            returnRetranslationResult();
        } else {
            finish();
        }
        TranslationLanguageModel.overridePageTransition(this,
                languageSide == 1 ? "selected_position_native_language" : "selected_position_target_language");
    }

    private void handleBackPress() {
        // Country flags are settled before the back logic so the next ACTION_UP analytics check
        // sees the right state.
        resetCountryFlag();
        handleBackNavigation(true);
    }

    private void resetCountryFlag() {
        // A pending title turns into an active country flow once; for example after
        // showPendingTitle, one back leaves countrySelectionActive true and clears the pending
        // flag, and the next back clears both.
        if (pendingToolbarTitle) {
            countrySelectionActive = true;
            pendingToolbarTitle = false;
        } else {
            countrySelectionActive = false;
        }
    }

    private void onPermissionResult(String permission, boolean success) {
        // Voice input starts only for a granted RECORD_AUDIO while the long press is still
        // pending.
        if (success && permission.equals(Manifest.permission.RECORD_AUDIO) && voiceInputPending) {
            startVoiceInputIfConnected();
        }
    }

    private void onVoiceResult(String key, Bundle result) {
        // Request code 10 marks language-list voice input; other codes are ignored here.
        int requestCode = result.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        // Request code 10 is the language-list voice request set in launchVoiceInput. Code 9, the
        // country page, is not handled here.
        if (requestCode == 10) {
            // Trimmed and lower-cased before lookup, so "  French " is matched as "french".
            String voiceText = result.getString("KEY_VOICE_RECEIVED_TEXT").trim().toLowerCase();
            // The pager jumps to the list page whatever page was open, since the result is applied
            // to page 0.
            showLanguagePage(0);
            String selectedLanguageCode = LanguageMapModel.getInstance(
                    LanguageSelectionActivity.this).findLanguageCode(voiceText);
            PTLog.logVoiceDebug(TAG, "Language selection>> languageCode from LanguageMapModel = "+" " + selectedLanguageCode);
            // An empty code from the language map falls back to the name lookup in
            // TranslationLanguageModel.
            if (selectedLanguageCode.length() == 0) {
                selectedLanguageCode = (TranslationLanguageModel.getInstance(LanguageSelectionActivity.this)).getCodeForLanguageName(voiceText);
                PTLog.logVoiceDebug(TAG, "Language selection>> languageCode from TranslationLanguageModel = "+" " + selectedLanguageCode);
            }
            String selectedLanguageName = TranslationLanguageModel.getInstance(
                    LanguageSelectionActivity.this).getNameForCode(selectedLanguageCode);
            // Applied only when a non-empty code also has a non-empty display name; otherwise the
            // list stays unchanged and no success sound plays.
            if (selectedLanguageCode.length() > 0 && !TextUtils.isEmpty(selectedLanguageName)) {
                Utill.playSound(LanguageSelectionActivity.this, R.raw.b, true);
                PTLog.logVoiceDebug(TAG, "Language selection>> onActivityResult() selectedLanguageName = " + " " + selectedLanguageName);
                applyRetranslation(0, selectedLanguageCode);
            }
        }
    }

    private void onVoiceError(String key, Bundle result) {
        // On a language-list voice error the previous page is restored, unlike success which
        // always goes to page 0.
        int requestCode = result.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        if (requestCode == 10) {
            showLanguagePage(currentPosition);
            Utill.playSound(LanguageSelectionActivity.this, R.raw.a, true);
        }
    }

    private void restoreToolbarTitle() {
        // Posted from onResume so the title is set after the current layout work.
        binding.firstLabel.setText(getString(R.string.J));
    }

    private void configureTab(TabLayout.Tab tab, int i) {
        // The margins are in pixels, and any position other than 0 or 1 keeps its existing
        // margins. TabLayoutMediator configures a tab before adding it, when its view has no
        // layout params yet; TabLayout then gives the view its own params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.view.getLayoutParams();
        if (params != null) switch (i) {
            case 0:
                params.setMargins(6, 0, 3, 0);
                break;
            case 1:
                params.setMargins(3, 0, 6, 0);
                break;
        }
        // The icon comes from tabIcons by position, and its two entries match the adapter's fixed
        // two pages.
        tab.setCustomView(R.layout.e0);
        tab.setIcon(tabIcons[i]);
    }

    /**
     * Vibrates and starts recognition setup first, then builds the arguments for the voice screen
     * and shows it in the container.
     */
    private void launchVoiceInput() {
        PTLog.logVoiceDebug(TAG, "launchVoiceInput()>>>called");
        VibrationUtil.vibrate(this);

        startRemoteRecognition();

        Bundle bundle = new Bundle();
        String keyLanguage = getIntent().getStringExtra("KEY_LANGUAGE");
        // In retranslation mode left_button_click is always false; otherwise it is true only when
        // the KEY_LANGUAGE extra is the native-language key, which must then be present.
        if (retranslationKey != null && retranslationKey.equalsIgnoreCase("retranslation_language_selection")) {
            bundle.putBoolean("left_button_click", false);
        } else {
            bundle.putBoolean("left_button_click",
                    keyLanguage.equals("selected_position_native_language"));
        }

        boolean isMyDevicePage = false;
        int voiceRequestCode;

        // Voice input counts as country input when the country list is shown, or when the guide on
        // screen was opened from the country list.
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CountryListFragment) {
            isMyDevicePage = true;
        } else if (fragment instanceof LanguageSelectionGuideFragment) {
            LanguageSelectionGuideFragment countryFragment = (LanguageSelectionGuideFragment) fragment;
            isMyDevicePage = countryFragment.isFromCountry();
        }

        if (isMyDevicePage) {
            PTLog.logVoiceDebug(TAG, "Country selection>> launchVoiceInput() ");
            Resources countryLangResources =
                    Utill.createLocalizedResources(LanguageSelectionActivity.this, countryLanguage);
            // Code 9 uses countryLanguage both for the recognition language argument and for the
            // guide text.
            voiceRequestCode = 9;
            bundle.putString("key_voice_input_language", countryLanguage);
            bundle.putString("key_guide_line_text", countryLangResources.getString(R.string.j));
        } else {
            PTLog.logVoiceDebug(TAG, "Language selection>> launchVoiceInput() ");
            // Code 10 leaves the voice language unset and takes the guide text from the activity's
            // resources.
            voiceRequestCode = 10;
            bundle.putString("key_guide_line_text", getString(R.string.Q));
        }

        bundle.putInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE", voiceRequestCode);

        Fragment voiceFragment =  LanguageInputVoiceFragment.newInstance();
        voiceFragment.setArguments(bundle);

        Fragment currentFragment = findCurrentFragment();
        // An open guide is popped first so that backing out of voice input returns to the screen
        // beneath the guide, not to the guide itself.
        if (currentFragment instanceof LanguageSelectionGuideFragment) {
            binding.fourthLabel.setVisibility(View.INVISIBLE);
            fragmentManager.popBackStack();
        }
        showFragmentAnimated(voiceFragment);
    }

    /**
     * Offline shows the popup and stops; online dismisses any stale popup before launching.
     */
    private void startVoiceInputIfConnected() {
        NetworkStateMonitor networkStateMonitor = NetworkStateMonitor
                .getInstance(getApplicationContext());
        boolean isConnected = networkStateMonitor.isConnected();

        if (!isConnected) {
            if (noInternetController != null) {
                noInternetController.showPopup();
            }
            return;
        }
        if (noInternetController != null) {
            noInternetController.dismissPopup();
        }
        launchVoiceInput();
    }

    private void popBackStack() {
        // Null-safe so callers need not check whether onCreate has run.
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    private void logButtonClick(@NonNull String action, String label) {
        // No event is sent when the screen name is empty; the name is computed again for the event
        // itself.
        if (!TextUtils.isEmpty(getScreenName())) {
            GAnalytics.newBuilder()
                    .setContext(this)
                    .setMainScreenName(getScreenName())
                    .setEventName(action)
                    .withBtnName(label)
                    .build()
                    .sendEvent();
        }
    }
    // -------------------------------------------------------------------
    // Lifecycle Methods
    //--------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before anything below, since every view reference and the pager
        // setup go through it.
        binding = ActivityLanguageSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Android 15+: Apply system bar styling and inset-based margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Apply standardized system bar colors (semi-transparent black)
            applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            // Apply system bar insets as margins to the main layout
            WindowInsetsUtil.applyInsetsAsMargins(binding.mainLayout);
        }

        PTLog.logDebugTagged(TAG, "Language selection>> onCreate()");

        // Set toolbar as the app bar for the screen
        setSupportActionBar(binding.toolbar);

        ActionBar ab = getSupportActionBar();
        // Throws if the theme provides no action bar, since the title is set on it next.
        Objects.requireNonNull(ab);

        // Set the title for the screen
        ab.setTitle(R.string.J);

        // Retrieve intent extras and initialize UI
        languageSide = getIntent().getIntExtra("left_button_click", 0);
        retranslationKey = getIntent().getStringExtra(KEY_RETRANSLATION);
        PTLog.logDebugTagged(TAG, "Is Retranslation : " + retranslationKey + " :isNative: " + languageSide);
        retranslationLanguage = getIntent().getStringExtra("KEY_RETRANSLATION_PREVIOUS_SELECTED_LANGUAGE");

        mainScreenName = getIntent().getStringExtra("main_screen_name");
        arrowSwitch = getIntent().getBooleanExtra("arrow_switch", true);

        // Init fragment manager
        fragmentManager = getSupportFragmentManager();
        gestureDetector = new GestureDetector(this, gestureListener);

        //Setup ViewPager and Tab layout bottom list
        setupViewPager();
        setupTabs();

        // Reopens on the page saveSelection stored for this side, for example the history page if
        // it was open when the user last saved the native side.
        int pagePosition = languageSide == 1 ? SettingsManager.getPageNative(this) :
                SettingsManager.getPageTranslate(this);
        binding.contentLanguageSelection.viewPager.setCurrentItem(pagePosition);
        // Set click listeners for UI components
        binding.listLayout.setOnClickListener(this);
        binding.speakerButton.setOnClickListener(this);
        binding.micButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
        binding.footerText.setOnClickListener(this);
        // The voice button takes raw touches rather than clicks so the gesture detector can tell
        // long presses from single taps.
        binding.voiceInputLayout.voiceInputButton.setOnTouchListener(this);

        // Setup no internet notification controller
        noInternetController = new NoInternetNotificationController(this);

        // Listener for result from LanguageInputVoiceFragment
        getSupportFragmentManager().setFragmentResultListener("KEY_LANGUAGE_INPUT_VOICE_SUCCESS", this, this::onVoiceResult);
        getSupportFragmentManager().setFragmentResultListener("KEY_LANGUAGE_INPUT_VOICE_ERROR", this, this::onVoiceError);

        // Initialize the language map
        Utill.initLanguageMapSilently(getApplicationContext());

        // Always enabled, so every system back goes through handleBackPress instead of the default
        // finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        PTLog.logDebugTagged(TAG, "Language selection>> onDestroy()");
        // Marquee is disabled on all three labels before the views go away, and the popup is
        // released before the superclass tears down.
        Utill.disableMarquee(binding.firstLabel);
        Utill.disableMarquee(binding.secondLabel);
        Utill.disableMarquee(binding.thirdLabel);
        if (noInternetController != null) {
            noInternetController.releasePopup();
        }
        super.onDestroy();
    }

    /**
     * Lets onResume run its first-display setup only until the activity has been paused once.
     */
    private boolean wasPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume drops any pending voice request, including one whose permission dialog just
        // closed.
        voiceInputPending = false;
        // The initial screen state is only set up before the first pause
        if (wasPaused) {
            return;
        }
        // Popping with a null name and the inclusive flag empties the whole back stack, so the
        // container starts with no overlay.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        binding.speakerButton.setVisibility(View.GONE);
        binding.footerText.setVisibility(View.GONE);
        binding.closeButton.setVisibility(View.GONE);
        binding.secondLabel.setVisibility(View.GONE);
        binding.thirdLabel.setVisibility(View.GONE);
        binding.listLayout.setVisibility(View.VISIBLE);
        binding.micButton.setVisibility(View.VISIBLE);
        binding.firstLabel.setVisibility(View.VISIBLE);
        // Posted so the title is set after the current message, once the label has been made
        // visible.
        binding.firstLabel.post(this::restoreToolbarTitle);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        Fragment fragment = findCurrentFragment();
        // On finger lift the voice event is logged outside the country flow, the pending request
        // is cleared, and an open voice screen is told to finish its recording.
        if (action == MotionEvent.ACTION_UP) {
            if (!countrySelectionActive && !pendingToolbarTitle) {
                logButtonClick("voice_input", null);
            }
            voiceInputPending = false;
            if (fragment instanceof LanguageInputVoiceFragment) {
                LanguageInputVoiceFragment currentVoiceFragment = (LanguageInputVoiceFragment) fragment;
                currentVoiceFragment.finishProcess();
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    // -------------------------------------------------------------------
    // Public Language Selection methods
    //--------------------------------------------------------------------
    public void setRetranslationLanguage(String mSelectedLangCode) {
        // Set directly by fragments; unlike applyRetranslation it does not notify any page.
        PTLog.logDebugTagged(TAG, "retranslation  selected language code : " + mSelectedLangCode);
        retranslationLanguage = mSelectedLangCode;
    }

    public void setHeaderTitle(String title) {
        headerTitle = title;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    /**
     * Switches the header to the language-list look: mic shown, close button hidden but kept in
     * layout, and the voice button text reset to the app language.
     */
    public void showTitleView(String title) {
        binding.closeButton.setVisibility(View.INVISIBLE);
        binding.micButton.setVisibility(View.VISIBLE);
        binding.firstLabel.setText(title);
        binding.voiceInputLayout.voiceInputButton.setText(getString(R.string.d));
        binding.thirdLabel.setVisibility(View.INVISIBLE);
        binding.secondLabel.setVisibility(View.GONE);
        binding.firstLabel.setVisibility(View.VISIBLE);
        binding.footerText.setVisibility(View.GONE);
    }

    public void setToolbarTitle(String titleText) {
        toolbarTitle = titleText;
    }

    /**
     * Opens the per-country list in the container with the side key, retranslation mode, side and
     * current countryLanguage.
     */
    public void showCountrywiseList() {
        Fragment fragment = CountrywiseLanguageListFragment.newInstance(
                getIntent().getStringExtra("KEY_LANGUAGE"), retranslationKey, languageSide, countryLanguage);
        FragmentUtility.replaceFragmentWithTransition(
                fragmentManager, fragment, R.id.q0, true, TransitionType.SlideHorizontal);
    }

    public void showSubtitleView(){
        if (binding != null) {
            binding.voiceInputLayout.voiceInputButton.setVisibility(View.VISIBLE);
        }
    }

    public void showRegionViews() {
        binding.appBar.setVisibility(View.VISIBLE);
        binding.speakerButton.setVisibility(View.VISIBLE);
    }

    public void showCountryHeader() {
        // The close button, which toggles English on the country list, is visible only when the
        // app language is not "en".
        binding.micButton.setVisibility(View.INVISIBLE);
        String uiLang = SettingsManager.getAppLanguageCode(this);
        if (!TextUtils.equals(uiLang, "en")) {
            binding.closeButton.setVisibility(View.VISIBLE);
        } else {
            binding.closeButton.setVisibility(View.INVISIBLE);
        }
        binding.firstLabel.setVisibility(View.INVISIBLE);
        // Header text and voice button text come from countryLanguage resources, so they switch
        // when English is toggled.
        binding.thirdLabel.setText(Utill.createLocalizedResources(this,countryLanguage).getString(R.string.h));
        binding.thirdLabel.setVisibility(View.VISIBLE);
        binding.voiceInputLayout.voiceInputButton.setText(Utill.createLocalizedResources(this,countryLanguage).getString(R.string.d));
        binding.secondLabel.setVisibility(View.GONE);
        binding.footerText.setVisibility(View.GONE);
        binding.fourthLabel.setVisibility(View.INVISIBLE);
        Utill.enableMarquee(binding.thirdLabel); // marquee
    }

    public void showPendingTitle() {
        // Sets the pending flag that resetCountryFlag later turns into an active country flow,
        // then shows the stored toolbarTitle with a footer in the chosen resource language.
        PTLog.logDebugTagged(TAG, ">>>toolbarTitle: "+ toolbarTitle);
        pendingToolbarTitle = true;
        binding.closeButton.setVisibility(View.INVISIBLE);
        binding.micButton.setVisibility(View.INVISIBLE);
        binding.firstLabel.setVisibility(View.INVISIBLE);
        binding.thirdLabel.setVisibility(View.GONE);
        binding.secondLabel.setText(toolbarTitle);
        binding.footerText.setVisibility(View.VISIBLE);
        binding.footerText.setText(getLocalizedResources().getString(R.string.a0));
        Utill.enableMarquee(binding.firstLabel); // marquee
        binding.secondLabel.setVisibility(View.VISIBLE);
        Utill.enableMarquee(binding.secondLabel); // marquee
    }

    public void showGuideText() {
        binding.micButton.setVisibility(View.INVISIBLE);
        binding.firstLabel.setVisibility(View.INVISIBLE);

        // A guide opened from the country list uses countryLanguage, or the app language if
        // countryLanguage is still empty; every other case uses the app language.
        Fragment fragment = findCurrentFragment();
        String lang;
        if (fragment instanceof LanguageSelectionGuideFragment && ((LanguageSelectionGuideFragment) fragment).isFromCountry()) {
            lang = countryLanguage.isEmpty() ? SettingsManager.getAppLanguageCode(LanguageSelectionActivity.this) : countryLanguage;
        } else {
            lang = SettingsManager.getAppLanguageCode(LanguageSelectionActivity.this);
        }

        Resources localizedResources = Utill.createLocalizedResources(LanguageSelectionActivity.this, lang);
        binding.fourthLabel.setVisibility(View.VISIBLE);
        binding.fourthLabel.setText(localizedResources.getString(R.string.L));
        binding.voiceInputLayout.voiceInputButton.setText(localizedResources.getString(R.string.d));
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public boolean isEnglishSelected(){
        return englishSelected;
    }

    /**
     * Returns true if a voice input request is pending.
     */
    public boolean isVoiceInputPending(){
        return voiceInputPending;
    }

    /**
     * Returns English resources when English is selected, otherwise the activity's resources.
     * @return the resources to load strings from
     */
    public Resources getLocalizedResources() {
        if(isEnglishSelected()){
            return Utill.createLocalizedResources(LanguageSelectionActivity.this, "en");
        }
        else{
            return getResources();
        }
    }

    /**
     * Gets the subtitle text
     * @return the subtitle text
     */
    public String getSubtitle(){
        return subtitle;
    }

    public void showGuideState(boolean isFromCountry) {
        // Opened from the country list, the region views and country header return; otherwise the
        // list layout is restored and the stored selection pushed into the current page.
        if (isFromCountry) {
            showRegionViews();
            showCountryHeader();
        } else {
            //show language list state
            binding.speakerButton.setVisibility(View.GONE);
            binding.listLayout.setVisibility(View.VISIBLE);
            showTitleView(getHeaderTitle());
            binding.contentLanguageSelection.relativeLayout.setVisibility(View.VISIBLE);
            binding.closeButton.setSelected(false);
            binding.fourthLabel.setVisibility(View.INVISIBLE);
            setEnglishSelected(false);
            String dstLang = TranslationLanguageModel.getSelectedLanguage(this, getIntent().getStringExtra("KEY_LANGUAGE"));
            applyRetranslation(currentPosition, dstLang);
        }
        // The guide is popped only after the layout is restored, in both branches.
        popBackStack();
    }

    public void showLoadingLayout() {
        // Hides the list and title and shows the speaker button while content loads.
        binding.listLayout.setVisibility(View.GONE);
        binding.micButton.setVisibility(View.INVISIBLE);
        binding.speakerButton.setVisibility(View.VISIBLE);
        binding.firstLabel.setVisibility(View.INVISIBLE);
        binding.thirdLabel.setVisibility(View.GONE);
        binding.closeButton.setVisibility(View.GONE);
    }

    public void hideSubtitleView(){
        if(binding != null) {
            binding.voiceInputLayout.voiceInputButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the list content.
     */
    public void hideListContent() {
        // Differs from hideRegionContent in showing the speaker button and leaving the app bar
        // visible.
        binding.listLayout.setVisibility(View.GONE);
        binding.micButton.setVisibility(View.INVISIBLE);
        binding.speakerButton.setVisibility(View.VISIBLE);
        binding.contentLanguageSelection.relativeLayout.setVisibility(View.GONE);
    }

    public void hideRegionContent() {
        binding.listLayout.setVisibility(View.GONE);
        binding.appBar.setVisibility(View.GONE);
        binding.speakerButton.setVisibility(View.GONE);
        binding.contentLanguageSelection.relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // O3 logs an ok event with the name of the retranslation code, then runs the button back
        // path, which saves when no overlay is open.
        if (id == R.id.O3) {
            logButtonClick("ok", TranslationLanguageModel.getInstance(this).getNameForCode(retranslationLanguage));
            handleBackNavigation(false);
        } else if (id == R.id.i1) {
            // i1 settles the country flags before taking the same button back path.
            resetCountryFlag();
            handleBackNavigation(false);
        } else if (id == R.id.E0) {
            long now = SystemClock.elapsedRealtime();
            // Debounce on elapsed time: with the last click at 10000 and now at 10600, the gap of
            // 600 is under 1000 and the click is dropped.
            if (now - lastClickTime.get() < 1000L) {
                return;
            }
            lastClickTime.set(SystemClock.elapsedRealtime());
            countrySelectionActive = true;
            logButtonClick("select_region", null);
            binding.listLayout.setVisibility(View.GONE);
            binding.speakerButton.setVisibility(View.VISIBLE);
            // Opening the region view always restarts in the app language, before the country list
            // is shown.
            countryLanguage = SettingsManager.getAppLanguageCode(LanguageSelectionActivity.this);
            ContentLanguageSelectionBinding c = binding.contentLanguageSelection;
            c.relativeLayout.setVisibility(View.GONE);
            showCountryList();
        } else if (id == R.id.j0) {
            Fragment countryFragment = findCurrentFragment();
            if (countryFragment instanceof CountryListFragment) {
                // Each j0 click on the country list flips between the app language and "en",
                // updates the selected state and English flag, refilters the list and redraws the
                // header.
                if (englishSelected) {
                    countryLanguage = SettingsManager.getAppLanguageCode(LanguageSelectionActivity.this);
                    binding.closeButton.setSelected(false);
                    setEnglishSelected(false);
                } else {
                    countryLanguage = "en";
                    binding.closeButton.setSelected(true);
                    setEnglishSelected(true);
                }
                CountryListFragment countryList = (CountryListFragment) countryFragment;
                countryList.filter(countryLanguage);
                showCountryHeader();
            }
        } else if (id == R.id.V3) {
            Fragment countryFragment = findCurrentFragment();
            if (countryFragment instanceof CountrywiseLanguageListFragment) {
                CountrywiseLanguageListFragment countrywiseLanguageList =
                        (CountrywiseLanguageListFragment) countryFragment;
                // V3 saves only when the per-country list reports a selection; position -1 means
                // none and the click is ignored.
                if (countrywiseLanguageList.getSelectedPosition() != -1) {
                    saveSelection();
                }
            }
        }
    }
}
