/*
 * Base class for the app's screens. It keeps the host activity from onAttach and the inflated root
 * view, and it fixes the setup order. onCreate passes saved state to readState. onCreateView
 * inflates getLayoutId, then calls initAdapter before setupViews. onResume sets the title, then
 * calls onFragmentResumed. Responses from NotifyObserver are handed to onResponseOnUiThread on the
 * UI thread. Enter animations switch the animating flag on and off.
 */
package com.aldatix.pocketalk.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.util.PTLog;

public abstract class BaseFragment extends Fragment implements NotifyObserver {

	private static String TAG = "BaseFragment";

	/**
	 * Set in onCreateView each time the view is created.
	 */
	public View rootView;

	/**
	 * Assigned in onAttach. findViewByIdSafe, onResponse and onClickBack all depend on it.
	 */
	public FragmentActivity activity;

	/**
	 * True from the start to the end of an enter animation built in onCreateAnimation.
	 */
	public boolean animating = false;

	protected abstract int getLayoutId();

	protected abstract void initAdapter();

	protected void readState(Bundle state) {
	}

	protected abstract void setupViews(View view);

	public abstract void onResponseOnUiThread(ResponseObject responseObject);

	protected void onFragmentResumed() {
	}

	/**
	 * Subclasses override this. A return of 0 makes applyTitle do nothing.
	 */
	protected int getTitleResId() {
		return R.string.b;
	}

	/**
	 * Runs on every resume. If the id matches no view, or the view is not a TextView, nothing is
	 * set.
	 */
	protected void applyTitle() {
		int resId = getTitleResId();
		if (resId == 0) return;

		// レイアウトに設定されたタイトルTextViewのIDへ設定する
		setTextResource(R.id.J3, resId);
	}

	/**
	 * Does nothing unless the host is a LocalizationActivity.
	 */
	protected void setStatusBarColor(int resourceId) {
		if (getActivity() instanceof LocalizationActivity) {
			LocalizationActivity activity = (LocalizationActivity) getActivity();
			activity.setStatusBarColor(resourceId);
		}
	}

	/**
	 * Does nothing unless the host is an FBLauncherActivity.
	 */
	protected void applySystemBarScheme(SystemBarColorScheme scheme) {
		FragmentActivity activity = getActivity();
		if (activity instanceof FBLauncherActivity) {
			((FBLauncherActivity) activity).setSystemBarColorScheme(scheme);
		}
	}

	protected void setTextResource(int id, int resId) {
		View view = findViewByIdSafe(id);
		if (view instanceof TextView) {
			((TextView) view).setText(resId);
		}
	}

	protected void setTextString(int id, String text) {
		View view = findViewByIdSafe(id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Searches the activity's whole view hierarchy, not rootView. findViewById returns null when
	 * no view has the id, and the text setters then skip the update.
	 */
	protected View findViewByIdSafe(int id) {
		return activity.findViewById(id);
	}

    @Override
    public void onAttach(Context context) {
		super.onAttach(context);
        activity = (FragmentActivity) context;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readState(savedInstanceState);
	}

	/**
	 * Only enter transitions get the listener. Exit transitions, and any exception while loading
	 * (for example nextAnim 0, which loadAnimation cannot resolve), fall back to the default.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
		try {
			PTLog.logDebugTagged(TAG, "onCreateAnimation called " + animating);

			if (enter) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d(TAG, "Animation ended.");
						animating = false;
					}


					@Override
					public void onAnimationRepeat(Animation animation) {
						Log.d(TAG, "Animation repeating.");
					}

					@Override
					public void onAnimationStart(Animation animation) {
						Log.d(TAG, "Animation started.");
						animating = true;
					}
				});
				return animation;
			} else {
				return super.onCreateAnimation(transit, enter, nextAnim);
			}
		} catch (Exception e) {
			return super.onCreateAnimation(transit, enter, nextAnim);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Runs before setupViews, so adapters already exist when the views are bound.
		initAdapter();
		setupViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		applyTitle();
		onFragmentResumed();
	}

	// Responses may arrive off the main thread; hand them to the UI thread
	@Override
	public synchronized void onResponse(final ResponseObject responseObject) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onResponseOnUiThread(responseObject);
			}
		});
	}

    /**
     * Finishes the whole host activity. goBack instead goes through the back-press dispatcher.
     */
    public void onClickBack(View view) {
        this.activity.finish();
    }

	protected void goBack() {
		if (getActivity() != null) {
			getActivity().getOnBackPressedDispatcher().onBackPressed();
		}
	}

	/**
	 * Sets the string resource held in textResId on the view with id viewId, through setTextResource.
	 */
	static class SetTextResourceTask implements Runnable {
		int viewId;

		int textResId;

		BaseFragment fragment;

		@Override
		public void run() {
			this.fragment.setTextResource(this.viewId, this.textResId);
		}
	}
}
