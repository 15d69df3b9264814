/*
 * Shows the web page whose URL arrives in the fragment arguments inside a dialog's WebView, or,
 * when offline, an error view with a retry button that repeats the same load. Back, the close
 * image and the title all dismiss the dialog, and every dismissal reports to NotificationUtil.
 */
package com.aldatix.pocketalk.android.sbauthentication.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.aldatix.pocketalk.android.databinding.SbNotificationDialogBinding;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

public class SBNotificationDialogFragment extends DialogFragment {

    private SbNotificationDialogBinding binding;

    /**
     * Stops before the view exists or after detachment; when offline it switches to the error
     * view, and an empty or null URL leaves the current view as it is.
     */
    private void loadNotificationUrl(String url) {
        if(getActivity() == null || binding == null) {
            PTLog.logDebugTagged("SBNotificationDialogFragment", "Activity is null");
            return;
        }
        if(!NetworkStateMonitor.getInstance(getActivity()).isConnected()) {
            showErrorState();
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            loadWebPage(url);
        } else {
            PTLog.logDebugTagged("SBNotificationDialogFragment", "url is empty or null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the dialog, passing onDialogKey as the key handler, before the content view is
        // inflated.
        Utill.setupDialog(getDialog(), false, this::onDialogKey);
        binding = SbNotificationDialogBinding.inflate(inflater,container,false);
        binding.imageView.setOnClickListener(this::onCloseClick);
        binding.titleTextView.setOnClickListener(this::onCancelClick);

        // JavaScript is enabled before any load, so the first page already runs scripts.
        binding.webView.getSettings().setJavaScriptEnabled(true);

        if(getArguments() != null) {
            String url = getArguments().getString("KEY_NOTIFICATION_DATA");
            loadNotificationUrl(url);
            // The retry button captures the same URL, so retrying repeats the original load,
            // including the offline check.
            binding.buttonTextView.setOnClickListener(v -> onRetryClick(url, v));
        } else {
            PTLog.logDebugTagged("SBNotificationDialogFragment", "getArguments is null");
        }

        return binding.getRoot();
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog and is consumed; every other key returns false and is left to
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    private void onRetryClick(String url, View v) {
        loadNotificationUrl(url);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PTLog.logDebugTagged("SBNotificationDialogFragment", "onDismiss() >> handleNotificationDialogDismissEvent>> isNeedShow : " + true);
        // Runs for every dismissal, whether from back, the close image or the title, passing the
        // hosting activity to NotificationUtil.
        NotificationUtil.handleDialogDismissEvent((AppCompatActivity) getActivity(),false, true);
    }

    private void showErrorState() {
        // Error view: hides the WebView and shows the subtitle and linearLayout; loadWebPage
        // reverses exactly these three visibilities.
        binding.webView.setVisibility(View.GONE);
        binding.subtitleTextView.setVisibility(View.VISIBLE);
        binding.linearLayout.setVisibility(View.VISIBLE);
    }

    private void loadWebPage(String url) {
        binding.subtitleTextView.setVisibility(View.GONE);
        binding.linearLayout.setVisibility(View.GONE);
        binding.webView.setVisibility(View.VISIBLE);

        // A new client is set on every load, so a retry replaces the previous one.
        binding.webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // To prevent to load the site on Chrome or other web browsers, instead of this WebView
                // we load the site inside the WebView.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });

        binding.webView.setWebChromeClient(new WebChromeClient());
        binding.webView.loadUrl(url);
    }
}
