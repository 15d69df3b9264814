package com.aldatix.pocketalk.android.menu;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistryOwner;

import com.aldatix.pocketalk.android.menu.history.HistoryViewModel;
import com.aldatix.pocketalk.android.menu.menulist.MenuViewModel;
import com.aldatix.pocketalk.android.menu.settingslist.SettingsViewModel;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultViewModel;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;

/**
 * Custom ViewModelFactory to create instances of different ViewModels with SavedStateHandle.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final SavedStateRegistryOwner owner;
    private final Bundle defaultArgs;
    private final ChatTableModel chatTableModel;

    /**
     * Constructor for fragments that do not need ChatTableModel.
     *
     * @param owner SavedStateRegistryOwner
     */
    public ViewModelFactory(SavedStateRegistryOwner owner) {
        // With chatTableModel null, this factory can build only MenuViewModel and
        // SettingsViewModel; the others throw.
        this.owner = owner;
        this.defaultArgs = null;
        this.chatTableModel = null;
    }

    /**
     * Constructor for fragments that require ChatTableModel.
     *
     * @param chatTableModel ChatTableModel instance
     * @param owner          SavedStateRegistryOwner
     * @param defaultArgs    Default arguments to be passed
     */
    public ViewModelFactory(ChatTableModel chatTableModel, SavedStateRegistryOwner owner, Bundle defaultArgs) {
        this.owner = owner;
        this.defaultArgs = defaultArgs;
        this.chatTableModel = chatTableModel;
    }

    /**
     * Creates and returns an instance of the requested ViewModel class.
     *
     * @param viewModelClass The class of the ViewModel to be created.
     * @param extras         Additional creation parameters.
     * @return ViewModel instance.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> viewModelClass, @NonNull CreationExtras extras) {
        // Built for every request, before the class checks. The extras must carry what
        // createSavedStateHandle needs, or it throws even for view models that never use the
        // handle.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);

        // Matching uses exact class equality, so subclasses fall through to the unknown-class
        // error.
        if (viewModelClass.equals(MenuViewModel.class)) {
            return viewModelClass.cast(new MenuViewModel());
        } else if (viewModelClass.equals(SettingsViewModel.class)) {
            return viewModelClass.cast(new SettingsViewModel());
        } else if (viewModelClass.equals(HistoryViewModel.class)) {
            // Fails fast rather than building a HistoryViewModel with no model.
            if (chatTableModel == null)
                throw new IllegalArgumentException("ChatTableModel must not null for HistoryViewModel");
            return viewModelClass.cast(new HistoryViewModel(chatTableModel, savedStateHandle));
        } else if (viewModelClass.equals(TTSResultViewModel.class)) {
            if (chatTableModel == null)
                throw new IllegalArgumentException("ChatTableModel must not null for TTSResultViewModel");
            return viewModelClass.cast(new TTSResultViewModel(chatTableModel, savedStateHandle));
        } else {
            // Any class not listed above is rejected.
            throw new IllegalArgumentException("Unknown ViewModel class: " + viewModelClass.getName());
        }
    }
}
