/*
 * Lets the user pick a camera source or target language, by tap or by voice, from a two-page pager
 * holding a list page and a history page. onCreate reads the selection type and language key from
 * the intent, builds the pager and tabs, and wires the voice button through a GestureDetector. A
 * long press requests microphone permission; if the button is still held and the device is online,
 * the R.id.q0 container is replaced with a voice input fragment. A single tap shows a guide
 * fragment in that container instead. Voice results return as fragment results, are mapped to a
 * language code and pushed to the list page through RefreshFragment, while saveHistory stores the
 * open page and finishes with RESULT_OK.
 */
package com.aldatix.pocketalk.android.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.aldatix.pocketalk.android.camera.fragment.CameraLanguageHistoryFragment;
import com.aldatix.pocketalk.android.camera.fragment.CameraLanguageListFragment;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.databinding.ActivityCameraLanguageSelectionBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.fragment.LanguageSelectionGuideFragment;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.model.LanguageMapModel;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TransitionType;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.VibrationUtil;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.ArrayList;

public class CameraLanguageSelectionActivity extends LocalizationActivity
        implements View.OnClickListener,  View.OnTouchListener {



    /**
     * Both pager pages are cast to this type without a check, in refreshTab and saveHistory. A
     * page fragment that does not implement it throws ClassCastException.
     */
    public interface RefreshFragment {

        void refreshSelection(String syncPref, String value);
        void refresh();
    }

    /**
     * Both pages receive the same language key and selection type. FragmentStateAdapter creates
     * and restores each page itself, so a page fragment may not exist yet when it is looked up.
     */
    class ViewPagerAdapter extends FragmentStateAdapter {

        private String languageCode;
        private FragmentManager fragmentManager;
        private int selectionType;


        public ViewPagerAdapter(FragmentManager fragmentManager,
                                Lifecycle lifecycle, String languageCode,
                                int selectionType) {
            super(fragmentManager, lifecycle);
            this.languageCode = languageCode;
            this.selectionType = selectionType;
            this.fragmentManager = fragmentManager;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            PTLog.logDebugTagged(TAG, "ViewPagerAdapter >> createFragment for pos "+position);
            // Position 0 is the list page; any other position gives the history page.
            if(position==0)
                return CameraLanguageListFragment.newInstance(languageCode, selectionType);
            else
                return CameraLanguageHistoryFragment.newInstance(languageCode, selectionType);
        }

        /**
         * FragmentStateAdapter tags each page fragment "f" plus its item id, which equals the
         * position because getItemId is not overridden. The lookup returns null for a page that
         * has not been created.
         */
        public Fragment getFragmentAt(int pos){
           return fragmentManager.findFragmentByTag("f" + pos);
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages; tabIcons must have an entry for each position.
            return 2;
        }
    }


    private static final String TAG = "CameraLanguageSelectionActivity";

    /**
     * Kept in a field so every permission request hands over the same listener, which forwards the
     * result to onPermissionResult.
     */
    private final LocalizationActivity.PermissionGrantListener audioPermissionListener =
            (permission, granted) -> onPermissionResult(permission, granted);

    private ActivityCameraLanguageSelectionBinding binding;

    private FragmentManager fragmentManager;
    private GestureDetector gestureDetector;
    int selectionType = 0; // 1 = native (source) language, otherwise target language
    int selectedPage = 0;
    private NoInternetNotificationController noInternetNotifier;
    private final int[] tabIcons = {
            R.drawable.m,
            R.drawable.o
    };
    /**
     * Set by a long press and cleared on finger lift (onTouch ACTION_UP) and in onResume.
     * onPermissionResult starts voice input only while it is still true, so releasing the button
     * before the permission arrives cancels the start.
     */
    private boolean voiceInputActive = false;
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            PTLog.logDebugTagged(TAG, "onLongPress");
            Fragment currentFragment = findCurrentFragment();
            // A long press while the voice fragment is already showing does nothing, so voice
            // input is not stacked twice.
            if (currentFragment instanceof LanguageInputVoiceFragment)
                return;

            String screenName = getScreenNameForSelection();
            logEvent(screenName, "voice_input", null);
            voiceInputActive = true;
                // The result comes back through audioPermissionListener; voice input is not
                // started here directly.
                requestPermission(Manifest.permission.RECORD_AUDIO, audioPermissionListener);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PTLog.logDebugTagged(TAG,"onSingleTapConfirmed");
            Fragment currentFragment = findCurrentFragment();
            // ✅ If guide or voice fragment is visible, do nothing
            if (currentFragment instanceof LanguageSelectionGuideFragment
                || currentFragment instanceof LanguageInputVoiceFragment) {

                // Returns the superclass result (false), leaving the tap unconsumed while an
                // overlay is already showing.
                return super.onSingleTapConfirmed(e);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("LANGUAGE_TUTORIAL_TEXT", getString(R.string.U0));
                Fragment fragment = LanguageSelectionGuideFragment.newInstance();
                fragment.setArguments(bundle);
                showFragmentWithSlide(fragment);
                return true;
            }

        }

    };

    private @Nullable Fragment findCurrentFragment() {
        // Null before onCreate assigns fragmentManager. R.id.q0 is the container the guide and
        // voice fragments are placed into.
        return fragmentManager != null ? fragmentManager.findFragmentById(R.id.q0) : null;
    }

    private String getScreenNameForSelection() {
        return (selectionType == 1) ? "cam_translate_select_src_lang"  : "cam_translate_select_dst_lang";
    }

    private Fragment getPageFragment(int pageIndex) {
        // Casts the adapter set in setupPager; the result is null for a page that has not been
        // created yet.
        return ((ViewPagerAdapter) binding.content.viewPager.getAdapter()).getFragmentAt(pageIndex);
    }

    private void handleBackPress() {

        // Back is handled in order: voice fragment, then guide fragment, then the no-internet
        // popup, and only then the activity itself. Each earlier case returns before the later
        // ones run.
        Fragment fragment = findCurrentFragment();

        // If voice input active - cancel it, hide bottom overlay, show pager and tab layout
        if (fragment instanceof LanguageInputVoiceFragment) {
            ((LanguageInputVoiceFragment) fragment).onBackPressed();
            // Returns to the page that was open before voice input, rather than always the list
            // page.
            showPage(selectedPage);
            Utill.playSound(CameraLanguageSelectionActivity.this, R.raw.a, true);

            return;
        }

        if (fragment instanceof LanguageSelectionGuideFragment) {
            // Removes the guide, then restores the title and the pager views it had hidden.
            fragmentManager.popBackStack();
            binding.titleText.setText(getString(R.string.I));
            setGuideVisible(true);
            return;
        }

        // Check if the "No Internet" notification is showing and handle it first
        if (noInternetNotifier != null) {
            if (noInternetNotifier.isPopupShowing()) {
                noInternetNotifier.dismissPopup();
                return;
            }
        }

        // Leaving by back reports RESULT_CANCELED; only saveHistory reports RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
        CameraTranslationLanguageModel.overrideTransition(this,
                (selectionType == 1) ? "camera_selected_position_native_language" : "camera_selected_position_target_language");
    }

    private void onPermissionResult(String permission, boolean granted) {
        // Any other permission, or a denial, is ignored. Voice input also needs voiceInputActive
        // to still be true.
        if (granted && permission.equals(Manifest.permission.RECORD_AUDIO)) {
            if (voiceInputActive) {
                startVoiceInputIfOnline();
            }
        }
    }

    /**
     * Request code 10 matches the one set in launchVoiceInput. Results carrying any other code
     * are ignored.
     */
    private void onVoiceResult(String requestKey, Bundle bundle) {
        int code = bundle.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        if (code == 10) {
            // The spoken text is trimmed, and the first lookup uses its lower-case form. An empty
            // string from either lookup means no match.
            String langName = bundle.getString("KEY_VOICE_RECEIVED_TEXT").trim();
            // Switches to the list page first, because onLanguageChosen refreshes page 0.
            showPage(0);
            PTLog.logVoiceDebug(TAG, "Language selection>> name =  " + langName);

            //First start with a) Conventional List.
            String voiceCode = LanguageMapModel.getInstance(getApplicationContext()).findLanguageCode(langName.toLowerCase());
            PTLog.logVoiceDebug(TAG, "Language selection>> languageCode =  " + voiceCode);

            // Fallback: only when the first map finds nothing is the camera translation list
            // searched, using the trimmed text without lower-casing.
            if (voiceCode.length() == 0) {
                //Fall back to the camera translation language list.
                voiceCode = CameraTranslationLanguageModel.getInstance(getApplicationContext()).lookupCodeByName(langName);
            }

            if (voiceCode.length() > 0) {
                if (selectionType == 1) {
                    // For the source language, the code must be in the settings language list
                    // extended by the default option. A code found by name but absent from that
                    // list is dropped with no feedback.
                    ArrayList list = SettingsManager.getLanguageList(this);

                    list.add(SettingsManager.getDefaultLanguageOption(this));
                    if (list.contains(voiceCode))
                        onLanguageChosen(voiceCode);
                } else if (!voiceCode.contains(",")) {
                    onLanguageChosen(voiceCode);
                }
            }
        }
    }


    private void onVoiceError(String requestKey, Bundle bundle) {
        int code = bundle.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        PTLog.logDebugTagged(TAG, "request code: " + code);
        if (code == 10) {

            // Same recovery as backing out of voice input: restore the previous page and play the
            // sound.
            showPage(selectedPage);
            Utill.playSound(CameraLanguageSelectionActivity.this, R.raw.a, true);
        }
    }

    /**
     * Called by TabLayoutMediator once per tab.
     */
    private void configureTab(final TabLayout.Tab tab, int position) {
        // The mediator configures a tab before adding it; its view gets layout params only then.
        tab.view.post(() -> {
        ViewGroup.MarginLayoutParams tabLayoutParams = (ViewGroup.MarginLayoutParams) tab.view.getLayoutParams();

        switch (position) {
            case 0:
                // First tab (LIST)
                tabLayoutParams.setMargins(6, 0, 3, 0);  // Left margin for the first tab


                break;
            case 1:
                // Second tab (HISTORY)
                tabLayoutParams.setMargins(3, 0, 6, 0);  // Right margin for the last tab

                break;
        }
        tab.view.requestLayout();
        });

        tab.setCustomView(R.layout.e0);
        tab.setIcon(tabIcons[position]);
    }

    private void launchVoiceInput() {
        PTLog.logVoiceDebug(TAG, "Language selection>> launchVoiceInput() ");
        VibrationUtil.vibrate(this);
        prepareSpeechRecognition();

        // The voice fragment is told it serves the source side only when KEY_LANGUAGE equals the
        // native-language key.
        String lang = getIntent().getStringExtra("KEY_LANGUAGE");
        Bundle bundle = new Bundle();
        bundle.putBoolean("left_button_click", lang.equals("camera_selected_position_native_language") ? true : false);
        bundle.putString("key_guide_line_text", getString(R.string.Q));
        // Request code 10 is read back from the fragment result by onVoiceResult and onVoiceError.
        bundle.putInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE", 10);

        Fragment fragment = LanguageInputVoiceFragment.newInstance();
        fragment.setArguments(bundle);

        Fragment currentFragment = findCurrentFragment();
        // A showing guide is popped, and its hint hidden, before the voice fragment replaces the
        // container.
        if (currentFragment instanceof LanguageSelectionGuideFragment) {
            binding.hintText.setVisibility(View.INVISIBLE);
            fragmentManager.popBackStack();
        }
        showFragment(fragment);

    }

    private void startVoiceInputIfOnline() {
        // When offline, only the popup is shown and voice input does not start; when online, a
        // leftover popup is dismissed first.
        boolean isOnline = NetworkStateMonitor.getInstance(getApplicationContext()).isConnected();
        if (!isOnline) {
            if (noInternetNotifier != null)
                noInternetNotifier.showPopup();
        } else {
            if (noInternetNotifier != null)
                noInternetNotifier.dismissPopup();
            launchVoiceInput();
        }
    }

    /**
     * label may be null, as in the long-press event, which carries no language.
     */
    private void logEvent(String screen, String action, String label) {
        GAnalytics.newBuilder()
                .setContext(this)
                .setMainScreenName(screen)
                .setEventName("press_btn")
                .withBtnName(action)
                .withLangName(label)
                .build().sendEvent();
    }

    /**
     * The argument is a language code; it is turned into a name only for the log line.
     */
    private void onLanguageChosen(String name) {
        Utill.playSound(getApplicationContext(), R.raw.b, true);
        PTLog.logVoiceDebug(TAG, "Language selection>> onActivityResult() selectedLanguageName =  " + CameraTranslationLanguageModel.getInstance(getApplicationContext()).lookupNameByCode(name));

        refreshTab(0,name);

    }

    private void refreshTab(int tabPos, String syncedPrefName) {

        // Skipped when the page fragment does not exist yet. Otherwise the pref key is chosen by
        // selectionType and passed with the value.
        Fragment f = getPageFragment(tabPos);
        if (f != null)
            ((RefreshFragment) f)
                .refreshSelection(selectionType == 1 ? "camera_selected_position_native_language" : "camera_selected_position_target_language",syncedPrefName);
    }

    private void showPage(int pos) {

        // Besides switching page, this restores the list views that voice input or the guide had
        // hidden.
        binding.content.viewPager.setCurrentItem(pos);

        binding.linearLayout.setVisibility(View.VISIBLE);
        binding.imageButton.setVisibility(View.GONE);
        binding.content.relativeLayout.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.hintText.setVisibility(View.INVISIBLE);
        binding.titleText.setVisibility(View.VISIBLE);

    }

    private void setupTabs() {

        // attach() keeps tabs and pages in sync and invokes configureTab for each tab.
        new TabLayoutMediator(binding.content.tabLayout, binding.content.viewPager, (tab, position) -> configureTab(tab,position)).attach();
    }

    private void setupPager() {

        // Registered before the adapter is set.
        binding.content.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // selectedPage is read by back handling, setGuideVisible, saveHistory and voice
                // error recovery.
                selectedPage = position;

                // On each page change, the newly shown page is refreshed with the stored setting
                // resolved for KEY_LANGUAGE, so it reflects a choice made on the other page.
                refreshTab(position,CameraTranslationLanguageModel.resolveLanguageSetting(CameraLanguageSelectionActivity.this,getIntent().getStringExtra("KEY_LANGUAGE")));

            }

        });

        String lang = getIntent().getStringExtra("KEY_LANGUAGE");

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), lang, selectionType);
        binding.content.viewPager.setAdapter(pagerAdapter);

    }

    private void showFragment(Fragment fragment) {
        // Only R.anim.k is given; the other three animation slots are 0.
        FragmentUtility.replaceFragmentWithAnim(fragmentManager, fragment,
                R.id.q0, true, R.anim.k,
                0, 0, 0);
    }

    private void showFragmentWithSlide(Fragment fragment) {
        FragmentUtility.replaceFragmentWithTransition(fragmentManager, fragment, R.id.q0, true, TransitionType.SlideHorizontal);
    }


    private void prepareSpeechRecognition() {
        String ttsLang = SettingsManager.getAppLanguageCode(this);
        // The locale argument is the same app language code.
        String locale = ttsLang;

        RemoteRepositoryImpl.getInstance(this).initializeSttPrerequisites(this,16000, ttsLang, locale);

    }

    public boolean isVoiceInputActive() {

        return voiceInputActive;
    }

    public void hideLanguageViews(){
        // Hides the tabs, pager and bottom bar, but unlike setGuideVisible(false) leaves
        // imageButton unchanged.
        binding.linearLayout.setVisibility(View.GONE);
        binding.bottomLayout.setVisibility(View.GONE);
        binding.content.relativeLayout.setVisibility(View.GONE);
    }

    public void setGuideVisible(boolean guidevisible) {

        // true restores the pager at selectedPage and the list views. false hides them and shows
        // imageButton instead.
        if (guidevisible) {

            binding.content.viewPager.setCurrentItem(selectedPage);
            binding.linearLayout.setVisibility(View.VISIBLE);
            binding.imageButton.setVisibility(View.GONE);
            binding.hintText.setVisibility(View.INVISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.content.relativeLayout.setVisibility(View.VISIBLE);

        } else {
            binding.linearLayout.setVisibility(View.GONE);
            binding.imageButton.setVisibility(View.VISIBLE);
            binding.content.relativeLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        // saveHistory finishes the activity. The analytics event is still sent afterwards using
        // the stored language code.
        if (id == R.id.O3) {

            saveHistory();
            String langCode = (selectionType == 1) ? SettingsManager.getCameraSelectedPositionNativeLanguage(this) : SettingsManager.getCameraSelectedPositionTargetLanguage(this);
            String langName = CameraTranslationLanguageModel.getInstance(this).lookupNameByCode(langCode);

            String screenName = getScreenNameForSelection();
            logEvent(screenName, "ok", langName);

        } else if (id == R.id.i1) {
            handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCameraLanguageSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applySystemBarColor(binding.container, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            WindowInsetsUtil.applyInsetsAsMargins(binding.mainLayout);
        }

        PTLog.logDebugTagged(TAG, "Language selection>> onCreate()");

        setSupportActionBar(binding.toolbar);
        // Read as an int extra, although launchVoiceInput later puts a boolean under the same key
        // into the voice fragment's arguments.
        selectionType = getIntent().getIntExtra("left_button_click", 0);

        binding.linearLayout.setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        gestureDetector = new GestureDetector(this, gestureListener);
        setupPager();
        setupTabs();
        // Opens the tab last saved by saveHistory for this selection type.
        binding.content.viewPager.setCurrentItem(selectionType == 1 ? SettingsManager.getCameraPageNative(this) : SettingsManager.getCameraPageTranslate(this));
        binding.voiceInput.voiceInputButton.setOnTouchListener(this);
        binding.imageButton.setOnClickListener(this);
        binding.linearLayout.setOnClickListener(this);
        // Created after the pager is set up. Every use of it is null-checked, so any call that
        // comes earlier is skipped.
        noInternetNotifier = new NoInternetNotificationController(this);
        // These listeners are tied to this activity's lifecycle, so the FragmentManager delivers
        // results only while it is at least STARTED.
        getSupportFragmentManager().setFragmentResultListener("KEY_LANGUAGE_INPUT_VOICE_SUCCESS", this,
                (rk, b) -> onVoiceResult(rk, b));
        getSupportFragmentManager().setFragmentResultListener("KEY_LANGUAGE_INPUT_VOICE_ERROR",  this,
                (rk, b) -> onVoiceError(rk, b));

        Utill.initLanguageMapSilently(getApplicationContext());

        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        handleBackPress();
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        PTLog.logDebugTagged(TAG, "Language selection>> onDestroy()");
        // The popup is released before super.onDestroy tears the activity down.
        if (noInternetNotifier != null)
            noInternetNotifier.releasePopup();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so a long press interrupted by leaving the screen cannot
        // start voice input later.
        voiceInputActive = false;
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Fragment currentFragment = findCurrentFragment();
        // Lifting the finger ends a running voice capture and cancels a pending start.
        if (action == MotionEvent.ACTION_UP) {
            voiceInputActive = false;
            if (currentFragment instanceof LanguageInputVoiceFragment)
                ((LanguageInputVoiceFragment) currentFragment).finishProcess();
        }
        // Every event, including ACTION_UP, is still fed to the detector so it can recognise taps
        // and long presses.
        return gestureDetector.onTouchEvent(event);
    }

    public void saveHistory(){
        PTLog.logDebugTagged(TAG, "Language selection>> saveHistory(), isNative="+selectionType);


            // The open page is stored separately for source and target, so onCreate reopens each
            // on its own last tab.
            if(selectionType == 1){
                SettingsManager.setCameraPageNative(this,selectedPage);
            }else{
                SettingsManager.setCameraPageTranslate(this,selectedPage);
            }

        int iPage =  selectedPage;
        // Only the visible page is refreshed before finishing; it is skipped if that fragment does
        // not exist.
        Fragment f = getPageFragment(iPage);
        if (f != null)
            ((RefreshFragment) f).refresh();


        // Returns an empty Intent. The caller reads the choice from settings, not from extras.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        CameraTranslationLanguageModel.overrideTransition(this,
                selectionType == 1 ? "camera_selected_position_native_language" : "camera_selected_position_target_language");
    }



    public void  showSpeechHint(){
        // Swaps the title for the speech hint text in the same header area.
        binding.titleText.setVisibility(View.INVISIBLE);
        binding.hintText.setVisibility(View.VISIBLE);
        binding.hintText.setText(getString(R.string.L));
    }


}
