/*
 * Shows the settings list screen. onCreateView inflates the layout and gets a SettingsViewModel
 * through ViewModelFactory, and onViewCreated gives the view model's list to a SettingsAdapter
 * whose clicks go back to the view model. The view model answers on three event streams observed
 * with the view lifecycle. Navigation IDs drive the NavController, message events open a URL from
 * a string resource, and finish events set a result and close the activity. onCreateView must run
 * first, because binding and viewModel are set there.
 */
package com.aldatix.pocketalk.android.menu.settingslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.databinding.FragmentSettingsBinding;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.menu.ViewModelFactory;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.Utill;

public class SettingsFragment extends Fragment {

    private FragmentSettingsBinding binding;
    private SettingsViewModel viewModel;
    private SettingsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar colour is set only when the host is MenuContainerActivity.
        if (getActivity() instanceof MenuContainerActivity) {
            // The bar color is only applied below Android 15 (API 35).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                ((MenuContainerActivity) getActivity()).setStatusBarColor(R.color.c);
            }
        }
        binding = FragmentSettingsBinding.inflate(getLayoutInflater(), container, false);
        ViewModelProvider.Factory factory = new ViewModelFactory(this);
        // The provider is scoped to this fragment, so the same SettingsViewModel and its list are
        // returned while the fragment lives, including across view recreation.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, factory);
        viewModel = viewModelProvider.get(SettingsViewModel.class);
        binding.toolbar.titleTextView.setText(R.string.Q0);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references after the view is torn down; the adapter then turns off marquee on
        // every title it has bound. adapter is assigned in onViewCreated, so this relies on that
        // having run.
        binding = null;
        adapter.updateTextViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRecyclerView needs viewModel from onCreateView. The observers need
        // getViewLifecycleOwner, which is valid only between onCreateView and onDestroyView.
        setupRecyclerView();
        observeNavigation();
        observeFinish();
        observeMessages();
        // Back goes through the back-pressed dispatcher, so registered callbacks and default back
        // handling both apply.
        binding.toolbar.imageButton.setOnClickListener(this::onBackClicked);
    }

    private void setupRecyclerView() {
        // The adapter gets the view model's own list instance, and its clicks are routed to
        // onSettingsClicked.
        adapter = new SettingsAdapter(viewModel.getSettingsList(), this::onSettingsClicked);
        if (binding != null) {
            binding.recyclerView.setAdapter(adapter);
        }
    }

    private void observeNavigation() {
        // Without a view there is no NavController to find, and navigation events are then not
        // observed. findNavController searches up from this view for the hosting navigation graph.
        if (getView() != null) {
            NavController navController = Navigation.findNavController(getView());
            viewModel.getNavigationEvents().observe(getViewLifecycleOwner(), new EventObserver<>(navigationEvent -> {
                // The payload is a destination ID posted by the view model; for example, a
                // REGION_OF_USE click posts R.id.k and navigates there.
                navController.navigate((int) navigationEvent.peekContent());
            }));
        }
    }

    private void observeFinish() {
        viewModel.getFinishEvents().observe(getViewLifecycleOwner(), new EventObserver<>(this::handleFinish));
    }

    private void observeMessages() {
        viewModel.getMessageEvents().observe(getViewLifecycleOwner(), new EventObserver<>(this::showMessage));
    }
    private void onBackClicked(@NonNull View v) {
        if (getActivity() != null) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Passes the host activity, which the view model uses as analytics context, as the owner of
     * the font dialog and for the rating check.
     */
    private void onSettingsClicked(@NonNull Settings setting) {
        viewModel.onSettingClicked(getActivity(), setting);
    }

    /**
     * Updates the menu opening state on RatingHandler. It then returns RESULT_OK with
     * key_from_tutorial_settings set to true, so the starting activity gets that flag in its
     * result.
     */
    private void handleFinish(@NonNull Event<Integer> event) {
        if (getActivity() != null) {
            RatingHandler.getInstance().updateMenuOpeningState(true);

            Intent intent = new Intent();
            intent.putExtra("key_from_tutorial_settings", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            // Called after finish so the given animations replace the default exit transition for
            // this close.
            getActivity().overridePendingTransition(R.anim.g, R.anim.f);
        }
    }

    private void showMessage(@NonNull Event<Integer> event) {
        if (getActivity() != null) {
            // The payload is a string resource ID that is resolved to a string and handed to
            // Utill.openUrl; for example, USER_MANUAL posts R.string.S.
            Utill.openUrl(getActivity(), getActivity().getString((Integer) event.peekContent()));
        }
    }
}
