/*
 * Shows a settings screen with three checkboxes for deleting conversation history, camera history
 * and favorites, and deletes the chosen data after a confirmation dialog. Toggling a box can log a
 * select event and always re-evaluates whether the clear button is enabled. Pressing the button
 * opens the confirm dialog, whose OK handler deletes each checked category, shows a notice dialog
 * and unchecks everything. Checkbox states are saved into the instance-state Bundle, read back in
 * onCreateView, and reapplied only on the next resume. The binding is nulled in onDestroy, so the
 * dialog callbacks and update helpers check it for null first.
 */
package com.aldatix.pocketalk.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentHistoryClearBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Arrays;

public class HistoryClearFragment extends BaseFragment {

    // App languages whose delete button text gets extra left padding
    private final String[] indentLanguages = {"fr", "ru"};
    /**
     * View binding inflated in onCreateView. deleteDataItem3 is the history box, deleteDataItem1
     * the camera box and deleteDataItem2 the favorite box, matching the listeners wired in
     * initViews.
     */
    private FragmentHistoryClearBinding binding;

    /**
     * The three flags hold checkbox states read from the saved Bundle until restorePreviousChecks
     * applies them.
     */
    private boolean previousDeleteHistory;
    private boolean previousDeleteCameraHistory;
    private boolean previousDeleteFavorite;
    /**
     * Set when a saved Bundle was read. It is cleared on the first resume that applies the stored
     * states, so later resumes leave the user's current choices alone.
     */
    private boolean isRestored;


    /**
     * Deletes every camera history row through the singleton handler; a null context skips the
     * deletion without notice.
     */
    private void clearCameraHistory(Context context) {
        if (context != null) {
            CameraHistoryDBHandler db = CameraHistoryDBHandler.getInstance(context);
            db.deleteAll();
        }
    }

    /**
     * Removes the chat rows that match the given status and raises the shared
     * Constants.timelineRefreshPending flag; with a null context neither happens.
     */
    private void clearChatHistory(Context context, ChatTableModel.RemoveStatus status) {
        if (context != null) {
            ChatTableModel.getInstance(context).removeByStatus(status);
            Constants.timelineRefreshPending = true;
        }
    }

    /**
     * Runs from onCreateView, before any saved check state is applied, so the listeners are
     * already attached when restorePreviousChecks sets the boxes.
     */
    private void initViews() {
        binding.toolbarInclude.titleTextView.setText(R.string.w0);

        binding.deleteDataItem3.checkBox.setText(R.string.b0);
        Utill.enableMarquee(binding.deleteDataItem3.checkBox);
        binding.deleteDataItem1.checkBox.setText(R.string.d0);
        Utill.enableMarquee(binding.deleteDataItem1.checkBox);
        binding.deleteDataItem2.checkBox.setText(R.string.c0);
        Utill.enableMarquee(binding.deleteDataItem2.checkBox);
        // For app language "fr" or "ru", the button text is pushed right by 30 dp converted to
        // pixels and truncated to int. setPadding also sets the top, right and bottom padding to
        // zero.
        if (activity != null && Arrays.asList(indentLanguages).contains(SettingsManager.getAppLanguageCode(activity))) {
            binding.clearButton.setPadding((int) Utill.dpToPixels(activity, 30.0F), 0, 0, 0);
        }

        binding.deleteDataItem3.checkBox.setOnCheckedChangeListener(this::onHistoryToggled);
        binding.deleteDataItem1.checkBox.setOnCheckedChangeListener(this::onCameraToggled);
        binding.deleteDataItem2.checkBox.setOnCheckedChangeListener(this::onFavoriteToggled);
        binding.clearButton.setOnClickListener(this::onDeleteClicked);
        binding.toolbarInclude.imageButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Each of the three toggle handlers logs a select event only when its box becomes checked,
     * with status "history", "cam" or "favo". Unchecking logs nothing, and every change
     * re-evaluates the clear button.
     */
    private void onHistoryToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            sendSelectAnalytics("history");
        }
        updateDeleteButton();
    }

    private void onCameraToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            sendSelectAnalytics("cam");
        }
        updateDeleteButton();
    }

    private void onFavoriteToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            sendSelectAnalytics("favo");
        }
        updateDeleteButton();
    }

    /**
     * Ignores the click unless at least one box is checked, which is the same rule
     * updateDeleteButton uses to enable the button.
     */
    private void onDeleteClicked(View view) {
        if (binding.deleteDataItem3.checkBox.isChecked() || binding.deleteDataItem1.checkBox.isChecked() || binding.deleteDataItem2.checkBox.isChecked()) {
            sendPressAnalytics("setting_reset_select", "execute");
            showDeleteConfirm(activity);
        }
    }

    private void onBackClicked(View view) {
        goBack();
    }

    /**
     * The menu value is fixed to "history"; only the status label differs between the boxes.
     */
    private void sendSelectAnalytics(String label) {
        GAnalytics.newBuilder()
                .setContext(activity)
                .setMainScreenName("setting_reset_select")
                .setEventName("select")
                .withSelectMenu("history")
                .withStatus(label)
                .build().logEvent();
    }

    /**
     * name becomes the screen name and result becomes the status of a press_btn event.
     */
    private void sendPressAnalytics(String name, String result) {
        GAnalytics.newBuilder()
                .setContext(activity)
                .setMainScreenName(name)
                .setEventName("press_btn")
                .withStatus(result)
                .build().logEvent();
    }

    /**
     * For each box that was checked, setChecked(false) fires its listener, which refreshes the
     * button without logging. The explicit setEnabled(false) leaves the button disabled in any
     * case.
     */
    private void uncheckAll() {
        if (binding != null) {
            binding.deleteDataItem3.checkBox.setChecked(false);
            binding.deleteDataItem1.checkBox.setChecked(false);
            binding.deleteDataItem2.checkBox.setChecked(false);
            binding.clearButton.setEnabled(false);
        }
    }

    /**
     * Called before initViews, so the values are only stored here. Missing keys default to false.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isRestored = true;
            previousDeleteHistory = savedInstanceState.getBoolean("previous_delete_history_state", false);
            previousDeleteCameraHistory = savedInstanceState.getBoolean("previous_delete_camera_history_state", false);
            previousDeleteFavorite = savedInstanceState.getBoolean("previous_delete_favorite_state", false);
        }
    }

    /**
     * Setting a box to true fires its toggle listener, so each restored checked box logs a select
     * event again before the button is refreshed.
     */
    private void restorePreviousChecks() {
        if (isRestored) {
            isRestored = false;
            binding.deleteDataItem3.checkBox.setChecked(previousDeleteHistory);
            binding.deleteDataItem1.checkBox.setChecked(previousDeleteCameraHistory);
            binding.deleteDataItem2.checkBox.setChecked(previousDeleteFavorite);
            updateDeleteButton();
        }
    }

    private void showDeleteConfirm(Activity activity) {
        if (activity != null) {
            DialogModel.newBuilder()
                    .setTitleResId(R.string.l)
                    .setMessageResId(R.string.f)
                    .setPositiveResId(R.string.e)
                    .setButtonListener(
                            new CommonAlertDialog.OnOkCancelClickListener() {
                                @Override
                                public void onOk() {
                                    // OK can arrive after onDestroy has nulled the binding; in
                                    // that case nothing is deleted or logged.
                                    if (binding == null) return;
                                    sendPressAnalytics("setting_reset_execute", "delete");
                                    // The boxes are read when OK is pressed, not when the dialog
                                    // opened, and deletion runs in the order history, favorites,
                                    // camera.
                                    if (binding.deleteDataItem3.checkBox.isChecked()) {
                                        clearChatHistory(HistoryClearFragment.this.activity, ChatTableModel.RemoveStatus.REMOVE_HISTORY);
                                    }
                                    if (binding.deleteDataItem2.checkBox.isChecked()) {
                                        clearChatHistory(HistoryClearFragment.this.activity, ChatTableModel.RemoveStatus.REMOVE_FAVORITE);
                                    }

                                    if (binding.deleteDataItem1.checkBox.isChecked()) {
                                        clearCameraHistory(HistoryClearFragment.this.activity);
                                    }
                                    // The notice dialog opens before uncheckAll clears the boxes
                                    // and disables the button.
                                    showNoticeDialog(HistoryClearFragment.this.activity);
                                    uncheckAll();
                                }

                                @Override
                                public void onCancel() {
                                    // Logs the cancel only while the view binding still exists.
                                    if (binding == null) return;
                                    sendPressAnalytics("setting_reset_execute", "cancel");
                                }
                            })
                    .build().show2(activity);
        }
    }

    /**
     * Informational dialog whose OK listener is empty.
     */
    private void showNoticeDialog(Activity activity) {
        if (activity != null) {
            DialogModel.newBuilder()
                    .setTitleResId(R.string.n)
                    .setMessageResId(R.string.Z)
                    .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> {
                    })
                    .build().show2(activity);
        }
    }

    /**
     * The button is enabled when at least one box is checked. For example, with only history
     * checked it is enabled, and with none checked it is disabled.
     */
    private void updateDeleteButton() {
        if (binding != null) {
            binding.clearButton.setEnabled(binding.deleteDataItem3.checkBox.isChecked() || binding.deleteDataItem1.checkBox.isChecked() || binding.deleteDataItem2.checkBox.isChecked());
        }
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        // Applies states saved before recreation now that the views and listeners exist.
        restorePreviousChecks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PTLog.logDebugTagged("HistoryClearFragment", "onCreateView() >> savedInstanceState: " + savedInstanceState);
        // The view is not attached to the container here; the root is returned for the fragment
        // framework to add.
        binding = FragmentHistoryClearBinding.inflate(inflater, container, false);
        restoreState(savedInstanceState);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops marquee scrolling on the three labels before the binding is released.
        if (binding != null) {
            Utill.disableMarquee(binding.deleteDataItem3.checkBox);
            Utill.disableMarquee(binding.deleteDataItem1.checkBox);
            Utill.disableMarquee(binding.deleteDataItem2.checkBox);
        }
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PTLog.logDebugTagged("HistoryClearFragment", "call onSaveInstanceState");
        // Stores each box's current check under the keys that restoreState reads.
        outState.putBoolean("previous_delete_history_state", binding.deleteDataItem3.checkBox.isChecked());
        outState.putBoolean("previous_delete_camera_history_state", binding.deleteDataItem1.checkBox.isChecked());
        outState.putBoolean("previous_delete_favorite_state", binding.deleteDataItem2.checkBox.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout id that BaseFragment asks for. This class itself inflates its views
        // through FragmentHistoryClearBinding in onCreateView.
        return R.layout.A;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void setupViews(View v) {
    }

    /**
     * Responses delivered through this callback are ignored.
     */
    @Override
    public void onResponseOnUiThread(ResponseObject response) {

    }
}
