/*
 * Screen that lists the menu entries over a blurred background and leaves the container activity
 * on back. onCreateView creates the binding and a fragment-scoped MenuViewModel; onViewCreated
 * then wires blur, toast and navigation observers, the list and back handling, all tied to the
 * view lifecycle. Menu clicks go to the ViewModel, which answers with navigation directions or a
 * string resource for a toast. System back and the back button share one callback that may ask for
 * a review, clears the blur and finishes the activity with a transition.
 */
package com.aldatix.pocketalk.android.menu.menulist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.BlurEffectModule;
import com.aldatix.pocketalk.android.databinding.FragmentMenuBinding;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.menu.ViewModelFactory;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.ToastUtil;

public class MenuFragment extends Fragment {
    private FragmentMenuBinding binding;
    private MenuViewModel viewModel;
    /**
     * Enabled from creation, so back always ends the activity instead of popping the navigation
     * stack.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Activity activity = MenuFragment.this.getActivity();
            if (activity != null) {
                if (viewModel != null) {
                    // Passes the Activity, which requestReviewIfNeeded casts to Activity for the
                    // dialog.
                    viewModel.requestReviewIfNeeded(activity);
                }
                // Clears the blur state before the activity closes.
                BlurEffectModule.getInstance().clear();
                activity.finishAfterTransition();
                activity.overridePendingTransition(R.anim.g, R.anim.f);
            }
        }
    };

    private void onBlurStateChanged(Boolean ready) {
        // Only a ready state uses the blurred bitmap; a null bitmap leaves the background as it
        // is.
        if (ready) {
            Bitmap bitmap = BlurEffectModule.getInstance().getBlurredBitmap(0.4F, 23);
            if (bitmap != null) {
                binding.getRoot().setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    private void showToast(Event event) {
        // The event content must be an Integer string resource id.
        ToastUtil.showToast(getActivity(), getString((Integer) event.peekContent()), 1);
    }

    private void setupMenuList() {
        MenuAdapter adapter = new MenuAdapter(viewModel.getMenus(), menu -> onMenuClicked(menu));
        FragmentMenuBinding binding = this.binding;
        // Binding is null after onDestroyView, so the adapter is set only while the view exists.
        if (binding != null) {
            binding.recyclerView.setAdapter(adapter);
        }
    }

    private void observeBlur() {
        BlurEffectModule.getInstance().getBlurReady().observe(getViewLifecycleOwner(), ready -> onBlurStateChanged(ready));
    }

    private void observeNavigation() {
        // Navigation.findNavController needs the view, so nothing is observed without one.
        if (getView() != null) {
            NavController controller = Navigation.findNavController(getView());
            viewModel.getNavigationEvents().observe(getViewLifecycleOwner(),
                    new EventObserver<>(event -> controller.navigate((NavDirections) event.peekContent())));
        }
    }

    private void observeToast() {
        viewModel.getToastEvents().observe(getViewLifecycleOwner(), new EventObserver<>(event -> showToast(event)));
    }

    private void setupBackHandling() {
        if (getActivity() != null) {
            // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
            getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        }
        FragmentMenuBinding binding = this.binding;
        if (binding != null) {
            binding.backButton.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        if (getActivity() != null) {
            // Goes through the dispatcher so the back button runs the same callback as system
            // back.
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void onMenuClicked(Menu menu) {
        viewModel.onMenuSelected(menu, getActivity());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Sets the status bar color only below API 35 and only inside MenuContainerActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM && getActivity() instanceof MenuContainerActivity) {
            ((MenuContainerActivity) getActivity()).setStatusBarColor(R.color.d);
        }
        binding = FragmentMenuBinding.inflate(getLayoutInflater(), group, false);
        // viewModel must exist before onViewCreated, where the observers and the list use it.
        viewModel = new ViewModelProvider(this, new ViewModelFactory(this)).get(MenuViewModel.class);
        // Clears results listeners for the two stt keys on the parent fragment manager when the
        // view is built.
        getParentFragmentManager().clearFragmentResultListener("key_stt_failed_show_tutorial");
        getParentFragmentManager().clearFragmentResultListener("key_stt_input_given_result");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the destroyed view from being held; later callbacks check for
        // null.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        observeBlur();
        observeToast();
        observeNavigation();
        setupMenuList();
        setupBackHandling();
    }
}
