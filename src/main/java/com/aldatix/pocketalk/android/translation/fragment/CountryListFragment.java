/*
 * Shows the country grid inside LanguageSelectionActivity and passes each country choice back to
 * that activity. onViewCreated builds a CountryListAdapter localized to either the app language or
 * English. filter and selectCountry forward text to that adapter. Voice input arrives as fragment
 * results under two keys, registered in onCreate, and only request code 9 is acted on. The adapter
 * exists only between onViewCreated and onDestroyView, and only when the host is
 * LanguageSelectionActivity, so both forwarding methods depend on that window.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.FragmentCountryListBinding;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.adapter.CountryListAdapter;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

public class CountryListFragment extends Fragment implements CountryListAdapter.EventListener {

    private FragmentCountryListBinding binding;
    private CountryListAdapter countryAdapter;

    /**
     * Ignores other request codes and drops a null or empty text; any other text is passed on
     * unchanged to selectCountry.
     */
    private void onVoiceResult(String requestKey, Bundle bundle){
        int requestCode = bundle.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        if(requestCode == 9) {
            String name = bundle.getString("KEY_VOICE_RECEIVED_TEXT");
            PTLog.logDebugTagged("CountryListFragment", "Country selection >> name =  "+ name);
            if(name != null && name.length() > 0){
                selectCountry(name);
            }
        }
    }

    /**
     * On a voice error for request code 9, restores the region views and plays sound a;
     * requireContext throws IllegalStateException if the fragment is detached.
     */
    private void onVoiceError(String requestKey, Bundle bundle){
        int requestCode = bundle.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
        if(requestCode == 9){
            if(getActivity() != null) {
                ((LanguageSelectionActivity) getActivity()).showRegionViews();
            }

            Utill.playSound(requireContext(), R.raw.a, true);
        }
    }

    public static CountryListFragment newInstance() {
        return new CountryListFragment();
    }

    /**
     * countryAdapter is null before onViewCreated and after onDestroyView, so calls outside that
     * span throw NullPointerException.
     */
    public void filter(String query) {
        countryAdapter.reloadCountries(query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with this fragment as the lifecycle owner delivers results only while it is
        // at least started and removes the listeners when it is destroyed.
        registerResultListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCountryListBinding.inflate(inflater,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PTLog.logDebugTagged("CountryListFragment", "onDestroyView() called");
        // Dropping the binding and releasing the adapter means the next onViewCreated builds both
        // again.
        binding = null;
        if(countryAdapter!= null){
            countryAdapter.release(true);
            countryAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the subtitle and the country header each time the fragment returns to the
        // foreground.
        if(getActivity() instanceof LanguageSelectionActivity){
            PTLog.logDebugTagged("CountryListFragment", "onResume()> showFabButton() started!");
            ((LanguageSelectionActivity) getActivity()).showSubtitleView();
            ((LanguageSelectionActivity) getActivity()).showCountryHeader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PTLog.logDebugTagged("CountryListFragment", "CountryListFragment>>onViewCreated() call");

        if(getActivity() instanceof LanguageSelectionActivity){
            LanguageSelectionActivity act = (LanguageSelectionActivity) getActivity();
            act.showRegionViews();
            if(!act.isEnglishSelected()) {
                // Localize the country list in the current app language
                setupAdapter(SettingsManager.getAppLanguageCode(requireContext()));
            } else {
                // Localize the country list in English
                setupAdapter("en");
            }
        }
    }

    /**
     * Works as the adapter's EventListener, because setupAdapter passes this to it.
     */
    @Override
    public void onCountrySelected(String title, String subTitle) {

        // update subtitle and title, then show the language list
        if(getActivity() != null && getActivity() instanceof LanguageSelectionActivity){
            ((LanguageSelectionActivity) getActivity()).setSubtitle(subTitle);
            ((LanguageSelectionActivity) getActivity()).setToolbarTitle(title);
            ((LanguageSelectionActivity) getActivity()).showCountrywiseList();
        }

    }

    protected void registerResultListeners() {
        getParentFragmentManager().setFragmentResultListener("KEY_LANGUAGE_COUNTRY_INPUT_VOICE_SUCCESS", this, this::onVoiceResult);
        getParentFragmentManager().setFragmentResultListener("KEY_LANGUAGE_COUNTRY_INPUT_VOICE_ERROR", this, this::onVoiceError);
    }

    public void selectCountry(String query) {
        // The query text is passed unchanged to selectByCode.
        countryAdapter.selectByCode(query);
    }

    public void setupAdapter(String appLang) {
        // Replaces any earlier adapter, and the binding must already be inflated; the item click
        // listener does nothing, so choices reach the activity through onCountrySelected.
        countryAdapter = new CountryListAdapter(getActivity(), appLang, this);
        binding.fragmentCountryListGridView.setAdapter(countryAdapter);
        binding.fragmentCountryListGridView.setOnItemClickListener((AdapterView.OnItemClickListener) (adapterView, view, i, l) -> {
        });
    }
}
