/*
 * Shows the bundled license HTML in a WebView with a spinning progress bar that disappears once
 * the page has loaded. setupViews binds the view, starts the spinner, and configures and loads the
 * WebView. The inner WebViewClient's onPageFinished stops the spinner. The WebView follows the
 * fragment's pause and resume and is destroyed with the view, after which the binding is null.
 */
package com.aldatix.pocketalk.android.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentLicenseBinding;

public class LicenseFragment extends BaseFragment {

    private FragmentLicenseBinding binding;

    /**
     * Layout and title ids are supplied to BaseFragment; setupViews also writes the same title
     * string into the toolbar itself.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.E;
    }

    @Override
    protected int getTitleResId() {
        return R.string.O;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void setupViews(View view) {
        // Binds to the view passed in instead of inflating one. The lifecycle methods and the
        // WebView client all read this binding.
        binding = FragmentLicenseBinding.bind(view);

        binding.toolbar.titleTextView.setText(R.string.O);
        // The spinner keeps running until CustomWebViewClient.onPageFinished hides it.
        binding.progressBar.setBarColor(ContextCompat.getColor(activity, R.color.e));
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.spin();

        setupWebView();
        binding.toolbar.imageButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // Destroys the WebView while the binding still refers to it.
            binding.webView.destroy();
        }
        binding = null;
    }

    /**
     * The WebView is paused before super, and resumed before super in onResume.
     */
    @Override
    public void onPause() {
        binding.webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        binding.webView.onResume();
        super.onResume();
    }

    private void setupWebView() {
        // Color value 0 is fully transparent, so the layout's background shows through.
        binding.webView.setBackgroundColor(0);
        WebSettings webSettings = binding.webView.getSettings();
        // Returning true consumes long presses, so the WebView does no long-press handling of its
        // own. Long clicks and haptic feedback are also turned off.
        binding.webView.setOnLongClickListener((v) -> true);
        binding.webView.setLongClickable(false);
        binding.webView.setHapticFeedbackEnabled(false);

        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        binding.webView.setWebViewClient(new CustomWebViewClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //Disable caching Webview.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images are blocked while automatic image loading stays on, so only images from
        // non-network sources such as the asset folder load.
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);

        // Loads the page from the app's assets folder rather than from the network.
        binding.webView.loadUrl("file:///android_asset/text-license.html");
    }

    private void onBackClicked(View view) {
        goBack();
    }

    @Override
    public void onResponseOnUiThread(ResponseObject response) {
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                PTLog.logDebugTagged("LicenseFragment", "onPageFinished");
                // The isShown check skips the stop when the bar is already hidden. If the view was
                // destroyed before loading ended, binding is null and the resulting exception is
                // caught and logged.
                if (binding.progressBar.isShown()) {
                    binding.progressBar.stopSpinning();
                    binding.progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PTLog.logDebugTagged("LicenseFragment", e.getMessage());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Adds nothing to the default page-start handling.
            super.onPageStarted(view, url, favicon);
        }
    }

}
