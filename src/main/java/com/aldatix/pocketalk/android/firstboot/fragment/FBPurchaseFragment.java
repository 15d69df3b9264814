/*
 * Drives the first-boot plan screen. On start it asks the billing helper for an earlier
 * subscription, then confirms the free-trial license and loads subscription prices into three plan
 * rows. From there the user can buy a weekly, monthly or yearly plan, restore a purchase, start a
 * free trial or exit. Billing and license results arrive through listener objects, so UI work is
 * posted to the UI thread and guarded by activity and binding checks. Boolean flags stop steps
 * from running twice, and a ContentSyncProgress in LiveData records which background steps are
 * running so the trial controller can show a loader.
 */
package com.aldatix.pocketalk.android.firstboot.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentFbPurchaseBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.inappbilling.InAppSubsBillingHelper;
import com.aldatix.pocketalk.android.inappbilling.PurchasePlan;
import com.aldatix.pocketalk.android.inappbilling.listener.AsyncPurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.HandlePurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.InitiatePurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.SubscriptionListListener;
import com.aldatix.pocketalk.android.inappbilling.listener.SubscriptionPurchaseUpdateListener;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.notification.FreeTrialAnnouncementManager;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.trial.ContentSyncProgress;
import com.aldatix.pocketalk.android.trial.ContentType;
import com.aldatix.pocketalk.android.trial.TrialController;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FBPurchaseFragment extends BaseFragment {

  private static final String PURCHASE_BILLING_LOG = "FBPurchaseFragment BillingLog";
  /**
   * Marker written as the current subscription when the startup restore check gets a bad billing
   * response, so a later restore tap knows to query billing again instead of trusting the stored
   * value.
   */
  private static final String ERROR_SUBS_PRODUCT = "ERROR_SUBS_SKU";
  /**
   * Message text that onFailed compares against; when it arrives on a user restore, the purchase
   * is not handled again and the screen just syncs.
   */
  private static final String SUCCESS_SUBS_SKU = "SUCCESS_SUBS_SKU";

  // Data Members
  private FragmentFbPurchaseBinding binding;
  /**
   * Created in setupViews; several callbacks null-check it because they can fire before or after
   * the view exists.
   */
  private TrialController trialController;
  private NoInternetNotificationController noInternetController;
  /**
   * Makes grantAccessToPremium run its settings reset and navigation once, even when a restore
   * result and a purchase result both report success.
   */
  private boolean premiumGranted = false;
  /**
   * Starts with an empty progress object so updateSyncState always finds a non-null value to
   * mutate; the same instance is changed and reposted each time.
   */
  private final MutableLiveData<ContentSyncProgress> syncProgress = new MutableLiveData<>(
      new ContentSyncProgress());

  // Billing Data Members
  private InAppSubsBillingHelper billingHelper;
  /**
   * Set when a subscription list load starts and cleared only in onListFailed, so after a
   * successful load later calls to loadSubscriptions do nothing; restoreSubscription also reads it
   * to decide whether to skip.
   */
  private boolean subsInProgress = false;
  /**
   * Blocks a second purchase launch from repeated taps; cleared by every failure callback, by
   * acknowledgement end and by grantAccessToPremium.
   */
  private boolean purchaseInProgress = false;
  /**
   * Set the first time syncLicense sends the license confirmation, so the confirmation is sent
   * once per fragment instance.
   */
  private boolean licenseConfirmedOnce = false;
  private HandlePurchaseListener handlePurchaseListener;
  private InitiatePurchaseListener initiatePurchaseListener;
  /**
   * True while a restore query is outstanding; cleared in the listener's onPurchased and onFailed.
   */
  private boolean restoreInProgress = false;

  /**
   * onRestoreClick: to handle clicks on restore button
   * @param view: selected view
   */
  private void onRestoreClick(View view) {
    // Without a connection the tap is still logged to analytics, with plan "none", before the
    // no-internet popup shows.
    if (!NetworkStateMonitor.getInstance(activity).isConnected()) {
      logPlanSelect("restore", "none");
      showNoInternet();
      return;
    }
    hideNoInternet();
    String premiumProduct = SettingsManager.getCurrentSubscription(activity);
    // The stored subscription must be non-null here, since isEmpty is called on it directly.
    if (!premiumProduct.isEmpty()) {
      PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": getPremiumProductFromPref", premiumProduct);
      // The error marker means the startup check could not reach billing, so the stored value
      // proves nothing and billing is queried again.
      if (premiumProduct.equals(ERROR_SUBS_PRODUCT)) {
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": ERROR_SUBS_PRODUCT", premiumProduct);
        restoreSubscription(false);
      } else {
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": is not ERROR_SUBS_PRODUCT", premiumProduct);
        // Any other stored product id is taken as an owned subscription: the pending token is
        // flushed and access is granted without a new query.
        logPlanSelect("restore", SettingsManager.getPlanName(activity));
        billingHelper.flushPendingToken(activity);
        grantAccessToPremium();
      }
    } else {
      PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": getPremiumProductFromPref is Empty ",
          premiumProduct);
      // Empty means no subscription is on record, so a user restore query runs; with false,
      // results show dialogs rather than updating stored state.
      restoreSubscription(false);
    }
  }

  /**
   * onExitClick: to handle clicks on exit button
   * @param view: selected view
   */
  private void onExitClick(View view) {
    // Resets the first-boot state to START so the next launch begins the flow from the first
    // screen; finishAffinity then closes every activity in this task.
    SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.START.toString());
    activity.finishAffinity();
  }

  /**
   * Observer of syncProgress: the trial controller's loading flag is on while any of the restore,
   * license or list-load steps is still running.
   */
  private void onSyncProgressChanged(ContentSyncProgress progress) {
    if (trialController != null) {
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog",
          "ContentSyncState: setProgressStatus: " + progress.isAnyRunning());
      trialController.setLoading(progress.isAnyRunning());
    }
  }

  /**
   * Hides the free-trial description and its footnote, which are kept hidden until the license
   * confirmation says the trial applies.
   */
  private void hideLoading() {
    if (binding != null) {
      binding.text1Description.setVisibility(View.GONE);
      binding.text5Footnote.setVisibility(View.GONE);
    }
  }

  /**
   * Also checks isAdded because it is posted from license callbacks that can run after the
   * fragment is detached.
   */
  private void showLoading() {
    if (binding != null && isAdded()) {
      binding.text1Description.setVisibility(View.VISIBLE);
      binding.text5Footnote.setVisibility(View.VISIBLE);
    }
  }
  /**
   * Initiates purchase for the selected plan.
   */
  private void launchPurchaseFlow(PurchasePlan plan) {
    // Read only for the debug log; the product bought comes from the plan.
    String premiumProduct = SettingsManager.getCurrentSubscription(activity);
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "getPremiumProductFromPref: " + premiumProduct);

    String product = plan.resolveProductId(activity);

    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "Product Id: " + product);

    // The result comes back through initiatePurchaseListener on a failed launch, or through the
    // purchase update listener registered in setupViews.
    billingHelper.startPurchasing(
        product,
        activity,
        initiatePurchaseListener
    );
  }

  /**
   * navigateAfterPurchase: to check if its a first boot or not.
   * based on that check we will navigate to next screen
   */
  private void navigateAfterPurchase() {
    // A user returning to buy again goes straight to the main activity in a new task with the old
    // task cleared, so Back cannot return to this screen; a first-boot user continues to the
    // welcome fragment.
    if (SettingsManager.getFirstBootScreenState(activity) == FirstBootScreenState.SUBSEQUENT_PURCHASE) {
      SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.HOME.toString());
      Intent intent = new Intent(activity, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }
    else {
      SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.WELCOME.toString());
      FragmentUtility.replaceFragmentSlideIn(activity.getSupportFragmentManager(), FBWelcomeFragment.newInstance());
    }
  }

  /**
   * newInstance: new instance of current fragment
   */
  public static FBPurchaseFragment newInstance() {
    return new FBPurchaseFragment();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_fb_purchase;

  }  // Layout File

  @Override protected void initAdapter() {
  }

  @Override protected void readState(Bundle bundleFromArgs) {
    super.readState(bundleFromArgs);
  }

  @Override protected void setupViews(View root) {
    // From API level 35 on, the system-bar scheme replaces the explicit status bar color and inset
    // padding used below that level.
    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    // system bar color
    if (currentApiVersion < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      setStatusBarColor(R.color.purchase_status_bar);
    } else {
      applySystemBarScheme(SystemBarColorScheme.SEMI_TRANSPARENT_WHITE);
    }
    // The binding must exist before the listeners and click handlers below use it.
    binding = FragmentFbPurchaseBinding.bind(root);
    Utill.setAppearanceLightStatusBars(activity, true);
    if (currentApiVersion < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      Utill.applyPaddingOnInsets(binding.mainLayout);
    }

    // hide trial texts until the license state is known
    hideLoadingOnUiThread();

    noInternetController = new NoInternetNotificationController(getActivity());
    // Trial Controller
    trialController = new TrialController(activity);
    // Drives the progress bar from the trial controller's loading state, tied to the view
    // lifecycle so it stops when the view is destroyed.
    trialController.getLoadingState().observe(getViewLifecycleOwner(), this::onTrialProgressChanged);

    // Result of queryHandlePurchase, used both after a new purchase and after a user restore finds
    // a purchase.
    handlePurchaseListener = new HandlePurchaseListener() {

      @Override
      public void onPurchaseHandled(String errMsg) {
        // Posted to the UI thread because grantAccessToPremium navigates and touches the activity.
        activity.runOnUiThread(() -> {
          PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "onPurchaseSuccess: called");
          PTLog.logDebugTagged(PURCHASE_BILLING_LOG, errMsg);
          grantAccessToPremium();
        });
      }

      @Override
      public void onPurchaseHandleFailed(String errMsg) {
        // Cleared before the activity checks so a later tap can retry even if no dialog can be
        // shown.
        purchaseInProgress = false;
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG, errMsg);
        if (activity != null) {
          if (isFragmentActive()) {
            // Matched against the helper's literal message text; any other failure shows the
            // generic purchase error.
            if (errMsg != null && errMsg.equals("No active subscription available")) {
              activity.runOnUiThread(() -> {
                showDialogMessage(R.string.no_active_subscription);
              });
            } else {
              activity.runOnUiThread(() -> {
                PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": onPurchaseError else", errMsg);
                showDialogMessage(R.string.purchase_error);
              });
            }
          }
        }
      }
    };

    // Only failures to launch the purchase flow arrive here; completed purchases come through the
    // update listener below.
    initiatePurchaseListener = this::onPurchaseFailed;

    // Billing Helper
    billingHelper = InAppSubsBillingHelper.getInstance();

    // Registered before checkSubscriptionOnStart so results of purchases started from this screen
    // have a receiver.
    billingHelper.setPurchaseUpdateListener(new SubscriptionPurchaseUpdateListener() {

      @Override
      public void onAcknowledgementStarted() {

        PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "setPurchaseUpdateListener: onAcknowledgementStarted");
      }
      @Override
      public void onAcknowledgementEnd(BillingResult subsBillingResult) {
        // Acknowledgement ending, whatever its response code, lets the user start another
        // purchase.
        purchaseInProgress = false;
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "setPurchaseUpdateListener: onAcknowledgementEnd >> "+subsBillingResult.getResponseCode() + " progress visibility " + binding.progressBar.getVisibility());
      }

      @Override
      public void onPurchaseUpdateSuccess(
          String errMsg,
          BillingResult subsBillingResult,
          List subsPurchase
      ) {
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "setPurchaseUpdateListener: onPurchaseUpdateSuccess");
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "setPurchaseUpdateListener: call queryHandlePurchase");
        // Passes the billing result on for verification; handlePurchaseListener then grants access
        // or shows an error.
        billingHelper.queryHandlePurchase(activity, subsBillingResult,
            handlePurchaseListener);
      }

      @Override
      public void onPurchaseUpdateError(String errMsg) {
        PTLog.logDebugTagged(PURCHASE_BILLING_LOG + ": onPurchaseUpdateError", errMsg);
        purchaseInProgress = false;
        // response code 1: the user canceled the purchase, no error dialog
        if (isFragmentActive() && errMsg != null && !errMsg.equals(Integer.toString(1))) {
          activity.runOnUiThread(() -> {
            showDialogMessage(R.string.purchase_error);
          });
        }
      }
    });

    binding.text1Description.setOnClickListener(view -> onFreeTrialClick(view));
    binding.planItem1.getRoot().setOnClickListener(view -> onWeeklyClick(view));
    binding.planItem0.getRoot().setOnClickListener(view -> onMonthlyClick(view));
    binding.planItem2.getRoot().setOnClickListener(view -> onYearlyClick(view));
    binding.text4Caption.setOnClickListener(view -> onRestoreClick(view));
    binding.text0Title.setOnClickListener(view -> onExitClick(view));
    // Observed with the activity as lifecycle owner, not the view, so updates keep arriving while
    // the activity is alive.
    syncProgress.observe(activity, this::onSyncProgressChanged);
    // Monitor Network Connection
    NetworkStateMonitor.getInstance(activity).observe(this, this::onNetworkChanged);
    // Runs last, once all listeners, the controllers and the binding are in place, because its
    // results can reach any of them.
    checkSubscriptionOnStart();

    // Only a LocalizationActivity host is asked for notification permission; other hosts skip it.
    if (activity instanceof LocalizationActivity) {
      LocalizationActivity ta = (LocalizationActivity) activity;
      ta.requestNotificationPermission();
    }
  }

  /**
   * logPlanSelect: to pass the pressed button and plan to analytics
   * @param trigger: pressed button
   * @param plan: Selected Plan type
   */
  private void logPlanSelect(String trigger, String plan) {
    // Sends one press_btn event under the first_plan_select screen; plan is null for plan taps and
    // a plan name or "none" for restore.
    GAnalytics.newBuilder().setContext(getContext()).setMainScreenName("first_plan_select").setEventName("press_btn")
        .withBtnName(trigger).withPlan(plan).build().sendEvent();
  }

  /**
   * restoreSubscription: queries previous purchases unless a restore or sync is already running
   */
  private void restoreSubscription(boolean isCheckPreviouslyPurchase) {
    // A true argument marks the silent startup check, which updates stored state and the loader;
    // false marks a user restore, which logs analytics and shows dialogs.
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription: isCheckPreviouslyPurchase: " + isCheckPreviouslyPurchase);
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription: isRestoreInProgress: " + restoreInProgress);
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription: isLicenseConfirmedOnce: " + licenseConfirmedOnce);
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription: initSubsInProgress: " + subsInProgress);
    // Skips when either this is a startup check or a restore is already running, and also the
    // license was confirmed or a list load is running. Example: a reconnect after the license was
    // confirmed passes true with licenseConfirmedOnce true, so nothing runs; a first restore tap
    // passes false with no restore running, so the query starts.
    if ((isCheckPreviouslyPurchase || restoreInProgress) && (licenseConfirmedOnce || subsInProgress)) {
      PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription else case");
    } else {
      restoreInProgress = true;
      if (isCheckPreviouslyPurchase) {
        // Only the startup check counts toward the loader; a user restore does not show it.
        updateSyncState(true, ContentType.RESTORE);
      }

      /**
       * AsyncPurchaseListener: to get the result of the restore query
       */
      AsyncPurchaseListener asyncPurchaseListener = new AsyncPurchaseListener() {

        /**
         * onPurchased: handles the error message of the restore query in UI thread
         * @param errMsg: error message
         */
        @Override
        public void onPurchased(String errMsg) {
          PTLog.logDebugTagged(PURCHASE_BILLING_LOG,
              "asyncPurchaseListener: errMsg: " + errMsg);
          // Cleared before the activity check so a later restore is not blocked when this
          // fragment's activity is gone.
          restoreInProgress = false;
          if (isFragmentActive()) {
            activity.runOnUiThread(() -> {
              if (isCheckPreviouslyPurchase) {
                // The startup check found nothing usable and moves on to license confirmation and
                // price loading.
                checkNetworkAndSync();
              } else {
                logPlanSelect("restore", "none");
              }
              PTLog.logDebugTagged(PURCHASE_BILLING_LOG, errMsg);
              if (errMsg != null && errMsg.equals("No active subscription available")) {
                if (isCheckPreviouslyPurchase) {
                  // Clears the stored subscription so a later restore tap queries billing instead
                  // of granting from stale data.
                  SettingsManager.setCurrentSubscription(activity, "");
                } else {
                  showDialogMessage(R.string.no_active_subscription);
                }
              } else if (errMsg != null && errMsg.equals("billing client bad response")) {
                if (isCheckPreviouslyPurchase) {
                  SettingsManager.setCurrentSubscription(activity, ERROR_SUBS_PRODUCT);
                } else {
                  showDialogMessage(R.string.purchase_error);
                }
              }
            });
          } else {
            PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "Fragment is not Active and Visible");
          }
          // Runs even when the activity is inactive so the RESTORE step never stays marked as
          // running.
          if (isCheckPreviouslyPurchase) {
            updateSyncState(false, ContentType.RESTORE);
          }
        }

        /**
         * onFailed: handles a result of the restore query in UI thread; an empty message grants
         * premium access
         * @param errMsg: result message
         * @param billingResult: billing result of the query
         */
        @Override
        public void onFailed(String errMsg, BillingResult billingResult) {
          // Each user restore result that reaches this callback is logged with the stored plan
          // name.
          if (!isCheckPreviouslyPurchase) {
            logPlanSelect("restore", SettingsManager.getPlanName(activity));
          }

          PTLog.logDebugTagged(PURCHASE_BILLING_LOG,
              "asyncPurchaseListener: isCheckPreviouslyPurchase: " + isCheckPreviouslyPurchase);
          restoreInProgress = false;
          if (isFragmentActive()) {
            PTLog.logDebugTagged("FBPurchaseFragment", "onAsyncPurchaseSuccess: GETTING RESPONSE HERE!");
            activity.runOnUiThread(() -> {
              PTLog.logDebugTagged(PURCHASE_BILLING_LOG,
                  "asyncPurchaseListener: onAsyncPurchaseSuccess: called");

              // An empty message means a purchase was found, so access is granted at once; the
              // message must be non-null because isEmpty is called on it.
              if (errMsg.isEmpty()) {
                grantAccessToPremium();
              } else if (billingResult != null) {
                // A user restore with a result and any message other than SUCCESS_SUBS_SKU
                // verifies the purchase through queryHandlePurchase; the startup check and the
                // SUCCESS_SUBS_SKU case instead continue to license and price sync.
                if (!isCheckPreviouslyPurchase && !errMsg.equals(SUCCESS_SUBS_SKU)){
                  billingHelper.queryHandlePurchase(activity, billingResult,
                      handlePurchaseListener);
                } else {
                  if (isCheckPreviouslyPurchase) {
                    updateSyncState(false, ContentType.RESTORE);
                  }
                  checkNetworkAndSync();
                }
              } else {
                if (isCheckPreviouslyPurchase) {
                  updateSyncState(false, ContentType.RESTORE);
                }
              }
            });
          } else {
            if (isCheckPreviouslyPurchase) {
              updateSyncState(false, ContentType.RESTORE);
            }
          }
        }

        @Override
        public void onCompleted() {
          // Reached when the billing service disconnects; the startup check clears its step so the
          // loader does not stick.
          PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "restoreSubscription > Service Disconnected");
          if (isCheckPreviouslyPurchase) {
            updateSyncState(false, ContentType.RESTORE);
          }
        }
      };

      // The flag is passed through, so the helper also knows which kind of restore it serves.
      billingHelper.startPurchaseRestoring(activity, asyncPurchaseListener, isCheckPreviouslyPurchase);
    }
  }

  private void showLoadingOnUiThread() {
    if (activity != null) {
      // License callbacks may arrive on a background thread; the view change is posted to the UI
      // thread.
      activity.runOnUiThread(this::showLoading);
    }
  }

  /**
   * syncLicense: confirms the license once, then loads the subscription list
   */
  private void syncLicense() {
    PTLog.logDebugTagged("FBPurchaseFragment", "call syncAPICall");
    // Needs trialController because the confirmation is sent through it; the list load below runs
    // either way, guarded by its own flag.
    if (!licenseConfirmedOnce && trialController != null) {
      licenseConfirmedOnce = true;
      updateSyncState(true, ContentType.LICENSE_API);
      handleLicenseConfirmation();
    }
    loadSubscriptions();
  }

  /**
   * updateSyncState: updates the running state of a background process
   * Based on current state we will show loader
   * @param isUpdate: whether the process is running
   * @param type: the process
   */
  private void updateSyncState(boolean isUpdate, ContentType type) {
    PTLog.logDebugTagged("FBPurchaseFragmentBillingLog",
        "updateSyncState: isUpdate: " + isUpdate + " ContentType: " + type);
    // Always true given the initial value; the check only protects against a null being posted
    // elsewhere.
    if (syncProgress.getValue() != null) {
      ContentSyncProgress progress = syncProgress.getValue();
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog", "updateSyncState: " + progress);
      switch (type) {
        case RESTORE:
          progress.setRestoreRunning(isUpdate);
          break;
        case LICENSE_API:
          progress.setApiRunning(isUpdate);
          break;
        case LOAD_SUB:
          progress.setSubscriptionLoadRunning(isUpdate);
          break;
        default:
          break;
      }
      // postValue can be called from any thread; the observer sees the update later on the main
      // thread, and updates made before it runs reach it as one value.
      syncProgress.postValue(progress);
    }
  }

  /**
   * onMonthlyClick: action on monthly click
   * @param view: clicked view
   */
  private void onMonthlyClick(View view) {
    // Plan taps log a null plan; the plan is implied by the trigger name.
    logPlanSelect("month", null);
    startPurchase(PurchasePlan.MONTHLY_PLAN);
  }

  /**
   * Start Purchase
   */
  private void startPurchase(PurchasePlan plan) {
    // Without a connection, the purchase is not started and purchaseInProgress stays unchanged.
    if (!NetworkStateMonitor.getInstance(activity).isConnected()) {
      showNoInternet();
      return;
    }

    hideNoInternet();

    // A second tap while a purchase is pending does nothing.
    if (!purchaseInProgress) {
      purchaseInProgress = true;
      launchPurchaseFlow(plan);
    }
  }

  /**
   * onYearlyClick: action on yearly click
   * @param view: clicked view
   */
  private void onYearlyClick(View view) {
    logPlanSelect("year", null);
    startPurchase(PurchasePlan.YEARLY_PLAN);
  }

  private void showDialogMessage(int msgId) {
    if (activity != null) {
      // Single close button aligned to the end; closing only dismisses the dialog.
      DialogModel.newBuilder()
          .setMessageResId(msgId)
          .setNegativeResId(R.string.dialog_close)
          .setExtraResId(Gravity.END)
          .setButtonListener((CommonAlertDialog.OnCancelClickListener) () -> {
            // nothing to do on close
          })
          .build()
          .show2(activity);
    }
  }

  /**
   * isFragmentActive: boolean func to check is Fragment Active
   */
  private boolean isFragmentActive() {
    // Checks the host activity, not the fragment itself, so it can be true after the fragment's
    // view is gone; callers that touch views also check binding.
    boolean isActive = activity != null && !activity.isDestroyed() && !activity.isFinishing();
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "Fragment Active: " + isActive);
    return isActive;
  }

  /**
   * grantAccessToPremium: grants premium access and moves on to the next screen
   */
  private void grantAccessToPremium() {
    // Only the first call acts; later calls from other result paths are ignored.
    if (!premiumGranted) {
      PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "grantAccessToPremium: called");
      premiumGranted = true;
      purchaseInProgress = false;
      // Clears all notifications, coupon data and the trial announcement, and records the store as
      // the auth type, before navigating.
      NotificationUtil.cancelAllNotifications(activity);

      // Long.MIN_VALUE is written as the previous coupon expiry in place of a real time.
      SettingsManager.setCouponExpiryDate(activity, "");
      SettingsManager.setCouponCode(activity, "");
      SettingsManager.setPrevCouponExpiryDate(activity, Long.MIN_VALUE);
      SettingsManager.setAuthType(activity, AuthType.PLAY_STORE_AUTH);
      FreeTrialAnnouncementManager.resetAnnouncement(activity);
      navigateAfterPurchase();
    }
  }

  /**
   * handleLicenseConfirmation: confirms the free trial license
   */
  private void handleLicenseConfirmation() {
    PTLog.logDebugTagged("FBPurchaseFragment", "Calling handleLicenseConfirmationAPI()");
    // Both callbacks clear the LICENSE_API step, so the loader can hide whichever way the call
    // ends.
    trialController.sendLicenceConfirmation(AuthType.FREE_TRIAL_AUTH, new ApiResponseListener() {
      @Override public void onSuccess(String message) {
        if (message != null) {
          PTLog.logDebugTagged("FBPurchaseFragment",
              "Trial()>> handleLicenseConfirmationAPI()>> update: failed > " + message);
          // Only INFO_INVALID_LICENSE shows the trial texts; any other non-null message hides
          // them, and a null message leaves them as they are.
          if (message.equals("INFO_INVALID_LICENSE")) {
            showLoadingOnUiThread();
            // A returning buyer gets the trial announcement reset; a first-boot user gets its
            // notification checked and scheduled.
            if (SettingsManager.getFirstBootScreenState(activity) == FirstBootScreenState.SUBSEQUENT_PURCHASE) {
              FreeTrialAnnouncementManager.resetAnnouncement(activity);
            }
            else {
              FreeTrialAnnouncementManager.checkAndScheduleNotification2(activity);
            }
          } else {
            hideLoadingOnUiThread();
          }
        }
        updateSyncState(false, ContentType.LICENSE_API);
      }

      @Override public void onFailure(String message) {
        PTLog.logDebugTagged("FBPurchaseFragment",
            "Trial()>> handleLicenseConfirmationAPI()>> update: success");
        updateSyncState(false, ContentType.LICENSE_API);
        // A failed confirmation also shows the trial texts and resets the announcement.
        showLoadingOnUiThread();
        FreeTrialAnnouncementManager.resetAnnouncement(activity);
      }
    });
  }

  /**
   * hideLoading
   */
  private void hideLoadingOnUiThread() {
    // Called early in setupViews, so activity must already be set by then.
    activity.runOnUiThread(this::hideLoading);
  }

  /**
   * loadSubscriptions: loads the subscription list and shows its prices
   */
  private void loadSubscriptions() {
    // Runs once unless onListFailed has reset the flag; a retry from the error dialog reaches here
    // again through checkNetworkAndSync.
    if (!subsInProgress) {
      subsInProgress = true;
      updateSyncState(true, ContentType.LOAD_SUB);
      SubscriptionListListener subListListener = new SubscriptionListListener() {

        /**
         * onListLoaded: to handle when subscription data is loaded. Then assign to subscription view
         * @param errMsg: message
         * @param products: product details
         */
        @Override
        public void onListLoaded(String errMsg, List products) {
          PTLog.logDebugTagged("FBPurchaseFragmentBillingLog", "onSubscriptionListSuccess: msg: " + errMsg);
          if (activity != null) {
            activity.runOnUiThread(() -> {
              // The binding check skips the price update when the view was destroyed before the
              // list arrived.
              if (binding != null && isAdded()) {
                applyProductPrices(products);
              }
            });
          }
          // Cleared outside the UI post so the loader step ends even if the view is gone.
          updateSyncState(false, ContentType.LOAD_SUB);
        }

        /**
         * onListFailed: to handle errors when fetching subscription list
         * @param errMsg: error message
         */
        @Override
        public void onListFailed(String errMsg) {
          PTLog.logDebugTagged("FBPurchaseFragmentBillingLog", "onSubscriptionListError: errMsg: " + errMsg);
          if (activity != null) {
            if (binding != null) {
              if (isFragmentActive()) {
                activity.runOnUiThread(() -> {

                  // Reset only on this path, which lets the retry button start a fresh load.
                  subsInProgress = false;

                  DialogModel.newBuilder().setMessageResId(R.string.purchase_error) // Error occurred
                      .setNegativeResId(R.string.cancel) // Cancel
                      .setPositiveResId(R.string.retry) // Retry
                      .setExtraResId(Gravity.END)
                      .setButtonListener(new CommonAlertDialog.OnOkCancelClickListener() {
                        @Override
                        public void onCancel() {
                          // nothing to do on cancel
                        }

                        @Override
                        public void onOk() {
                          PTLog.logDebugTagged(PURCHASE_BILLING_LOG, "onSubscriptionListError: retry onActionClick");
                          // Retry runs the whole sync again; the license part is skipped once
                          // confirmed.
                          checkNetworkAndSync();
                        }
                      })
                      .build()
                      .show2(activity);

                  PTLog.logDebugTagged("FBPurchaseFragment", "Error message: " + errMsg);
                });
              }
            }
          }
          updateSyncState(false, ContentType.LOAD_SUB);
        }

        @Override
        public void onLoadStarted() {
          // Despite its name this is reached on service disconnection; only the loader step is
          // cleared, so subsInProgress stays set.
          PTLog.logDebugTagged("FBPurchaseFragmentBillingLog", "initSubscriptions: onBillingServiceDisconnected called");
          updateSyncState(false, ContentType.LOAD_SUB);
        }
      };

      // Results arrive through subListListener; prices show only after onListLoaded.
      billingHelper.loadSubscriptionPlans(activity, subListListener);
    } else {
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog", "else case: initSubsInProgress false");
    }
  }

    /**
     * applyProductPrices: Update UI with subscription list data and pricing
     * @param products: list subscription details
     */
    private void applyProductPrices(List<ProductDetails> products)
    {
    // Indexes products by id; two entries with the same id would make toMap throw
    // IllegalStateException.
    Map<String, ProductDetails> productMap = products.stream()
        .collect(Collectors.toMap(ProductDetails::getProductId, details -> details));
    ProductDetails weeklyData;
    ProductDetails monthlyData;
    ProductDetails yearlyData;
// The feature flag picks which set of product ids is read from the map.
if(Utill.isFeatureDisabled()) {
    // staging product ids
    weeklyData = productMap.get("pocketalk.stg.week.nofree.0000310250");
    monthlyData = productMap.get("pocketalk.stg.month.nofree.0000310230");
    yearlyData = productMap.get("pocketalk.stg.month.nofree.0000310240");
}
else {
    weeklyData = productMap.get("pocketalk.week.nofree.0000310250");
    monthlyData = productMap.get("pocketalk.month.nofree.0000310230");
    yearlyData = productMap.get("pocketalk.month.nofree.0000310240");
}

    // A plan whose product is missing from the list keeps its row as laid out in the layout.
    if (weeklyData != null) {
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog","Weekly Plan price: ");
      // The weekly product is passed as both arguments; element 0 of the result is the price shown
      // with a per-week suffix.
      String[] weeklyPrice = billingHelper.computePriceStrings(weeklyData,weeklyData);
      binding.planItem1.titleView.setText(R.string.weekly_plan);
      String weeklyPlanText = weeklyPrice[0] + " " + getResources().getString(R.string.per_week);
      binding.planItem1.subtitleView.setText(weeklyPlanText);
      binding.planItem1.detailView.setVisibility(View.GONE);
      SettingsManager.setWeeklyPlanText(activity, weeklyPlanText);
    }

    // Monthly and yearly prices are computed against the weekly product, so neither row is filled
    // when the weekly product is missing.
    if (weeklyData != null && monthlyData != null) {
      String [] monthlyPrice = billingHelper.computePriceStrings(weeklyData,monthlyData);
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog","Monthly Plan price: "+monthlyPrice[0]);
      // Element 2 and element 1 are joined with a space to fill the plan_savings string.
      String  savedPrice = monthlyPrice[2];
      binding.planItem0.titleView.setText(R.string.monthly_plan);
      String monthlyPlanText = monthlyPrice[0] + " " + getResources().getString(R.string.per_month);
      binding.planItem0.subtitleView.setText(monthlyPlanText);
      String savingsText = getResources().getString(R.string.plan_savings, savedPrice+" "+monthlyPrice[1]);
      binding.planItem0.detailView.setText(savingsText);
      // Each formatted plan text is also stored in settings.
      SettingsManager.setMonthlyPlanText(activity, monthlyPlanText);
    }
    if (weeklyData != null && yearlyData != null) {
      String [] yearlyPrice = billingHelper.computePriceStrings(weeklyData,yearlyData);
      PTLog.logDebugTagged("FBPurchaseFragmentBillingLog","Yearly Plan price: "+yearlyPrice[0]);
      String  savedPrice = yearlyPrice[2];
      binding.planItem2.titleView.setText(R.string.yearly_plan);
      String yearlyPlanText = yearlyPrice[0] + " " + getResources().getString(R.string.per_year);
      binding.planItem2.subtitleView.setText(yearlyPlanText);
      String savingsText = getResources().getString(R.string.plan_savings, savedPrice+" "+yearlyPrice[1]);
      binding.planItem2.detailView.setText(savingsText);
      // Only the yearly row shows its status view and gets a 20 dp top padding, converted to
      // pixels for setPadding.
      binding.planItem2.statusView.setVisibility(View.VISIBLE);
      binding.planItem2.getRoot().setPadding(0,(int) Utill.dpToPixels(activity, 20.0F), 0, 0);
      SettingsManager.setYearlyPlanText(activity, yearlyPlanText);
    }
    }
  /**
   * onWeeklyClick: action on weekly click
   * @param view: clicked view
   */
  private void onWeeklyClick(View view) {
    logPlanSelect("week", null);
    startPurchase(PurchasePlan.WEEKLY_PLAN);
  }

  /**
   * Null-safe, so it returns false before setupViews creates the controller.
   */
  public boolean isNoInternetShown() {
    return noInternetController != null && noInternetController.isPopupShowing();
  }

  /**
   * Only reconnection triggers work: the popup hides and the startup restore check runs again,
   * subject to the skip rule in restoreSubscription.
   */
  public void onNetworkChanged(boolean connected) {
    if (connected) {
      hideNoInternet();
      restoreSubscription(true);
    }
  }

  public void showNoInternet() {
    if (noInternetController != null) {
      noInternetController.showPopup();
    }
  }

  public void hideNoInternet() {
    // Dismisses only when the popup is actually showing.
    if ((noInternetController != null)&&(noInternetController.isPopupShowing())) {
      noInternetController.dismissPopup();
    }
  }

  /**
   * checkNetworkAndSync: syncs license and subscription list when connected
   */
  private void checkNetworkAndSync() {
    // Used after the startup restore check and by the retry dialog; without a connection it shows
    // the popup and stops.
    if (!NetworkStateMonitor.getInstance(activity).isConnected()) {
      showNoInternet();
      return;
    }
    hideNoInternet();
    syncLicense();
  }

  /**
   * checkSubscriptionOnStart: to check for a previous purchase on start
   */
  private void checkSubscriptionOnStart() {
    if (!NetworkStateMonitor.getInstance(activity).isConnected()) {
      showNoInternet();
      return;
    }

    hideNoInternet();
    // The startup check; its results lead on to checkNetworkAndSync.
    restoreSubscription(true);
  }

  private void onFreeTrialClick(View view) {
    if (!NetworkStateMonitor.getInstance(getActivity()).isConnected()) {
      showNoInternet();
      return;
    }

    hideNoInternet();

    if (trialController != null) {
      // Progress for this request reaches the progress bar through the trial controller's loading
      // state observed in setupViews.
      trialController.requestLicenseToken(AuthType.FREE_TRIAL_AUTH.name());
    }
  }

  private void onTrialProgressChanged(Boolean isVisible) {
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG,
        "trialController.getLoadingState().observe: isVisible: " + isVisible);
    if (binding != null) {
      // A Boolean is unboxed here, so the loading state must never post null.
      binding.progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * onPurchaseFailed: to handle failed case while purchase
   * @param failMessage: failure message
   */
  private void onPurchaseFailed(String failMessage) {
    PTLog.logDebugTagged(PURCHASE_BILLING_LOG, failMessage);
    // Cleared first so another plan tap can start a new purchase.
    purchaseInProgress = false;
    if (isFragmentActive()) {
      activity.runOnUiThread(this::showPurchaseFailed);
    }
  }

  private void showPurchaseFailed() {
    showDialogMessage(R.string.purchase_error);
  }

  /**
   * Left empty; this screen gets its results through the billing and license listeners instead.
   */
  @Override public void onResponseOnUiThread(ResponseObject resp) {
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (noInternetController != null) {
      // Releases the popup, which was created with the activity, along with the view.
      noInternetController.releasePopup();
    }
    // Nulling the binding makes pending async callbacks skip view updates, since they check
    // binding before touching views.
    binding = null;
  }

  @Override public void onResume() {
    super.onResume();

  }

  }
