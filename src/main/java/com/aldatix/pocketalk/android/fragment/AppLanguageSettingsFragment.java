/*
 * Lets the user choose the app language from a list read from system_languages.xml. BaseFragment
 * calls initAdapter, which builds the adapter and its model, before setupViews attaches it to the
 * recycler view; onViewCreated then fetches the rows. Tapping a row only records and highlights a
 * code. The choice is applied when the view with id O3 is tapped, which sets the locale, refreshes
 * data models if the code changed, logs the before and after names, and goes back. After setup,
 * the subtitle is placed again after a short delay if it overlaps the linear layout.
 */
package com.aldatix.pocketalk.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.adapter.LanguageAdapter;
import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentAppLanguageSettingsBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.model.LanguageSettingModel;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

public class AppLanguageSettingsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created in initAdapter and released in onDestroyView.
	 */
	private LanguageAdapter adapter;

	private final static String TAG = "AppLanguageSettingsFragment";
	/**
	 * Name after the change, sent as the analytics "after" value. It equals previousLanguageName
	 * when no row was chosen.
	 */
	private String appLanguageName = "";
	private String previousLanguageName = "";
	/**
	 * Null until a row is tapped. It is either a plain code or a hyphenated pair that
	 * applyLanguageSetting splits.
	 */
	private String selectedLanguageCode;
	private FragmentAppLanguageSettingsBinding binding;


	@Override
	protected void onFragmentResumed() {
		super.onFragmentResumed();
		if (activity instanceof MainActivity) {
			((MainActivity) activity).onTopSheetSlide();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs 80 ms after setupViews, and returns if the view has been destroyed by then. If the
	 * subtitle overlaps the linear layout, it gets wrap-size params, no centring and a 120 px left
	 * margin, and it is made visible either way.
	 */
	private void showLayout() {
		if (binding == null) return;
		if (Utill.isViewsOverlapping(binding.subtitleTextView, binding.linearLayout)) {
			updateLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					false, 120);
		}


		binding.subtitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the subtitle's params as a whole, so earlier rules are dropped. Only the left
	 * margin, in pixels, is set. The binding must be non-null.
	 */
	public void updateLayoutParams(int width, int height, boolean isCenter, int leftMargin) {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		if (isCenter) {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		layoutParams.setMargins(leftMargin, 0, 0, 0);

		binding.subtitleTextView.setLayoutParams(layoutParams);
	}


	/**
	 * Each row view carries its adapter position as an Integer tag. A tap marks that position as
	 * selected and keeps the row's "code" string without applying it.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (adapter == null) return;
			int tag = (int) view.getTag();

			adapter.setSelectedPosition(tag);
			DataObject dataObject = (DataObject) adapter.getItem(tag);

			selectedLanguageCode = dataObject.getString("code");

		}

	};

	@Override
	public void onDestroyView() {

		// Puts back the centred, full-width layout with a 240 / 2 = 120 px left margin, while the
		// binding still exists.
		updateLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true, 240 / 2);

		// Empties the model and the items, then drops the adapter. initAdapter builds a new one
		// when the view is created again.
		if (adapter != null) {
			if (adapter.model != null) {
				adapter.model.clear(true);
			}
			adapter.clearItems(true);
			adapter = null;
		}
		super.onDestroyView();
		// Cleared after super, so a showLayout still pending sees null and returns.
		binding = null;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		PTLog.logDebugTagged(TAG, "onStop() called");

		super.onStop();

	}

	/**
	 * The adapter exists here because onCreateView already ran initAdapter. fetchData loads the
	 * rows into it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter.fetchData();

	}

	/**
	 * The clicked view ends enabled in every case, and applyLanguageSetting then runs. With no
	 * selection, that leaves the language unchanged.
	 */
	private void onLanguageSelectionChanged(View view) {
		if (!TextUtils.isEmpty(selectedLanguageCode)) {
			if (view != null) {
				view.setEnabled(false);
			}
		}


		if (view != null) {
			view.setEnabled(true);
		}
		applyLanguageSetting();
	}

	@Override
	public void onClick(View view) {
		// The choice is applied before the event is built, so the event carries both the before
		// and after names. Navigation back comes last.
		if(view.getId() == R.id.O3) {

				onLanguageSelectionChanged(view);

				GAnalytics.newBuilder().setContext(activity)
						.setMainScreenName("setting_sys_lang")
						.setEventName("press_btn")
						.withBtnName("back")
						.withBeforeSysLang(previousLanguageName)
						.withAfterSysLang(appLanguageName)
						.build()
						.sendEvent();

				goBack();

		}
	}
	/**
	 * Acts only while attached, and casts the host to MenuContainerActivity. The current code's
	 * name is read first as the "before" value. For example, "zh-TW" leads to
	 * setLocale("zh","TW"), while "ja" leads to setLanguage("ja").
	 */
	private void applyLanguageSetting() {
		if (getActivity() != null) {
			MenuContainerActivity menuContainerActivity = (MenuContainerActivity) getActivity();
			String appCode = SettingsManager.getAppLanguageCode(menuContainerActivity);
			previousLanguageName = TranslationLanguageModel.getInstance(menuContainerActivity)
					.getNameForCode(appCode);
			if (!TextUtils.isEmpty(selectedLanguageCode)) {
				SettingsManager.setAppLanguageSelected(menuContainerActivity, true);
				if (selectedLanguageCode.contains("-")) {
					// Only the first two pieces are used. A code with more hyphens passes its
					// first two parts.
					String[] ignore = selectedLanguageCode.split("-");
					menuContainerActivity.setLocale(ignore[0], ignore[1]);
				} else {
					menuContainerActivity.setLanguage(selectedLanguageCode);
				}
				appLanguageName = TranslationLanguageModel.getInstance(activity)
						.getNameForCode(selectedLanguageCode);
				// The comparison ignores case. Picking the current language still sets the
				// selected flag and the locale, but skips the refresh, the saved name and the
				// rating update.
				if (!appCode.equalsIgnoreCase(selectedLanguageCode)) {
					((BaseApplication) menuContainerActivity.getApplication()).refreshDataModels();

					SettingsManager.setAppLanguageName(menuContainerActivity, appLanguageName);


					// Play Store builds: update the rating state after a language change
					if(Utill.isAuthTypeSelected(activity, AuthType.PLAY_STORE_AUTH)) {
						RatingHandler.getInstance()
								.updateMenuOpeningState(true);
					}

					PTLog.logDebugTagged(TAG, "Saving AppLanguageName: " + appLanguageName);
				}
			} else {
				appLanguageName = previousLanguageName;
			}
			PTLog.logDebugTagged(TAG, "Before AppLanguageName: " + previousLanguageName);
			PTLog.logDebugTagged(TAG, "After AppLanguageName: " + appLanguageName);
		}
	}


	/**
	 * The model reads its language list from the named XML file. The model is attached to the
	 * adapter before setupViews binds it.
	 */
	@Override
	protected void initAdapter() {


		adapter = new LanguageAdapter("LanguageAdapter", activity, itemClickListener);
		LanguageSettingModel model = new LanguageSettingModel(activity);
		model.setFileName("system_languages.xml");
		adapter.model = model;

	}

	@Override
	protected void readState(Bundle state) {
		super.readState(state);
	}

	@Override
	protected void setupViews(View view) {
		PTLog.logDebugTagged(TAG, "createView(View view) called");
		binding = FragmentAppLanguageSettingsBinding.bind(view);
		binding.subtitleTextView.setText(R.string.I);
		updateLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				true,
				0);

		// Deferred by 80 ms so the overlap check runs on views that have been through a layout
		// pass.
		binding.linearLayout.postDelayed(this::showLayout, 80);

		binding.recyclerView.setAdapter(adapter);

		// onClick acts only when the tapped view's id is R.id.O3.
		binding.linearLayout.setOnClickListener(this);
	}

	@Override
	public void onResponseOnUiThread(ResponseObject responseObject) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.s;
	}
}
