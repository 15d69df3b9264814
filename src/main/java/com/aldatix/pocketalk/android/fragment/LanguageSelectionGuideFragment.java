/*
 * Displays a guide text passed in its arguments and, once its view exists, tells the host language
 * selection screen how to adjust its own layout. onViewCreated reads the text and a from-country
 * flag from the argument Bundle. It then calls a different set of host methods depending on
 * whether the host is a LanguageSelectionActivity or a CameraLanguageSelectionActivity. The
 * binding lives from onCreateView until onDestroyView.
 */
package com.aldatix.pocketalk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aldatix.pocketalk.android.camera.activity.CameraLanguageSelectionActivity;
import com.aldatix.pocketalk.android.databinding.FragmentLanguageSelectionGuideBinding;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;

public class LanguageSelectionGuideFragment extends Fragment {
    private FragmentLanguageSelectionGuideBinding binding;
    /**
     * Copied from the LANGUAGE_GUIDE_IS_FROM_COUNTRY argument; it decides between showing the
     * loading layout and hiding the list content.
     */
    private boolean fromCountry = false;

    public static LanguageSelectionGuideFragment newInstance() {
        return new LanguageSelectionGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLanguageSelectionGuideBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Needs the binding from onCreateView. Without arguments, the text is left unchanged and fromCountry
     * stays false. Hosts other than the two selection activities get no calls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing LANGUAGE_TUTORIAL_TEXT key yields null from getString, which is passed
            // straight to setText.
            binding.guideText.setText(bundle.getString("LANGUAGE_TUTORIAL_TEXT"));
            fromCountry = bundle.getBoolean("LANGUAGE_GUIDE_IS_FROM_COUNTRY", false);
        }
        if (requireActivity() != null) {
            if (requireActivity() instanceof LanguageSelectionActivity) {
                ((LanguageSelectionActivity) requireActivity()).showGuideText();
                if (fromCountry) {
                    ((LanguageSelectionActivity) requireActivity()).showLoadingLayout();
                } else {
                    ((LanguageSelectionActivity) requireActivity()).hideListContent();
                }
                ((LanguageSelectionActivity) requireActivity()).showSubtitleView();
            } else if (requireActivity() instanceof CameraLanguageSelectionActivity) {
                ((CameraLanguageSelectionActivity) requireActivity()).showSpeechHint();
                ((CameraLanguageSelectionActivity) requireActivity()).setGuideVisible(false);
            }
        }
    }

    /**
     * Reports false until onViewCreated has read the arguments.
     */
    public boolean isFromCountry() {
        return fromCountry;
    }
}
