/*
 * Holds the single navigation argument is_favorite for the translation history screen, copied into
 * a private map by either fromBundle or fromSavedStateHandle, with false when the key is absent.
 * The constructor is private and the Builder is empty, so those two factories are the only way to
 * get an instance; isFavorite, equals, hashCode and toString all read that one stored value.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TranslationHistoryFragmentArgs implements NavArgs {
    /**
     * Both factories put is_favorite in every branch, so the cast and unboxing in isFavorite
     * always find a value.
     */
    private final HashMap values = new HashMap();

    private TranslationHistoryFragmentArgs() {
    }

    @NonNull
    public static TranslationHistoryFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TranslationHistoryFragmentArgs __result = new TranslationHistoryFragmentArgs();
        bundle.setClassLoader(TranslationHistoryFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("is_favorite")) {
            boolean isFavorite;
            isFavorite = bundle.getBoolean("is_favorite");
            __result.values.put("is_favorite", isFavorite);
        } else {
            __result.values.put("is_favorite", false);
        }
        return __result;
    }

    @NonNull
    public static TranslationHistoryFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        TranslationHistoryFragmentArgs __result = new TranslationHistoryFragmentArgs();
        if (savedStateHandle.contains("is_favorite")) {
            boolean isFavorite;
            // get is generic and auto-unboxed here, so a stored value that is not a Boolean fails
            // with ClassCastException.
            isFavorite = savedStateHandle.get("is_favorite");
            __result.values.put("is_favorite", isFavorite);
        } else {
            __result.values.put("is_favorite", false);
        }
        return __result;
    }

    public boolean isFavorite() {
        return (boolean) values.get("is_favorite");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TranslationHistoryFragmentArgs that = (TranslationHistoryFragmentArgs) object;
        // For factory-built instances the key-presence test is always true, so equality comes down
        // to the flag.
        return values.containsKey("is_favorite") == that.values.containsKey("is_favorite")
                && isFavorite() == that.isFavorite();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Yields 32 for true and 31 for false.
        result = 31 * result + (isFavorite() ? 1 : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "TranslationHistoryFragmentArgs{"
                + "isFavorite=" + isFavorite()
                + "}";
    }

    public static final class Builder {

    }
}
