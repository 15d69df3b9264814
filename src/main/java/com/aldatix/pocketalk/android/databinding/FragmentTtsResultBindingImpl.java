/*
 * Keeps the TTS result views in step with a TTSResultViewModel. Setting the model, or a change in
 * either of its two observed Boolean fields, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and updates only the views whose inputs
 * changed: click listeners on a model change, play/replay/share visibility from
 * showTranslateButton, and retry visibility from isMuted. Flag reads and writes happen under the
 * object's lock, so a change that arrives during a rebind is kept for the next pass.
 */
package com.aldatix.pocketalk.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultViewModel;

public class FragmentTtsResultBindingImpl extends FragmentTtsResultBinding {

  /**
   * There are no included layouts, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Four views are located by id and stored at slots 8 to 11 of the bindings array; slots 0 to 7
    // hold the views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.n, 8);
    sViewsWithIds.put(R.id.E2, 9);
    sViewsWithIds.put(R.id.y3, 10);
    sViewsWithIds.put(R.id.w3, 11);
  }

  // Dirty bits: 0x1 showTranslateButton, 0x2 isMuted, 0x4 view model, 0x8 full rebind
  private long mDirtyFlags = -1L;

  public FragmentTtsResultBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a 12-slot array from root, using the tagged views and the four ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  /**
   * Each slot is cast to the type the base constructor expects; for example, slot 1 becomes
   * retryButton and slot 8 becomes iconImage.
   */
  private FragmentTtsResultBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 is the observed-field count and matches localFieldId 0 and 1 in onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.ImageView) bindings[8]
        , (android.widget.RelativeLayout) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatButton) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ScrollView) bindings[9]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        );
    // Clearing the tags that the mapping step relied on frees each view's tag; setRootTag then
    // links root to this binding, and invalidateAll schedules the first full bind.
    this.resultLayout.setTag(null);
    this.contentLayout.setTag(null);
    this.playButton.setTag(null);
    this.replayButton.setTag(null);
    this.stopButton.setTag(null);
    this.retryButton.setTag(null);
    this.shareButton.setTag(null);
    this.translationLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough: 0x8 is inside every mask used in executeBindings(), so no
        // earlier bit is lost.
        mDirtyFlags = 0x8L;
    }
    // requestRebind schedules executeBindings rather than running it here.
    requestRebind();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Any other id returns false, meaning no rebind is needed.
    switch (localFieldId) {
      case 0 :
        // These ids must match the updateRegistration(0, ...) and (1, ...) calls in
        // executeBindings().
        return onChangeViewModelShowTranslateButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelIsMuted((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelShowTranslateButton(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelShowTranslateButton, int fieldId) {
    // fieldId 0 stands for a change of the whole field, which is what ObservableField reports when
    // its value is set; other ids are ignored.
    if (fieldId == 0) {
      synchronized(this) {
          // Only the showTranslateButton bit is set, so the next pass reruns just the branches
          // guarded by 0xd.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsMuted(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsMuted, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Likewise, 0x2 selects only the branches guarded by 0xe, leaving listeners and the
          // play/replay/share visibility untouched.
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Variable id 1 is viewModel, the layout's only variable.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other variable id is refused with false, so the caller can tell it was not applied.
    if (variableId == 1) {
      setViewModel((TTSResultViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable TTSResultViewModel ViewModel) {
    // The field is assigned outside the lock; bit 0x4 then makes the next pass refetch the
    // listeners and both observed fields from the new model.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    // Notifies observers of this binding that variable 1 changed, then schedules the rebind.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and then zeroing under the lock keeps any bits set by callbacks while this method
    // runs for a later pass, instead of wiping them.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelShowTranslateButton = null;
    java.lang.Boolean viewModelIsMutedGet = null;
    java.lang.Boolean viewModelShowTranslateButtonGet = null;
    int viewModelIsMutedViewVISIBLEViewINVISIBLE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowTranslateButtonGet = false;
    android.view.View.OnClickListener viewModelRetryClickListener = null;
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsMuted = null;
    int viewModelShowTranslateButtonViewGONEViewVISIBLE = 0;
    android.view.View.OnLongClickListener viewModelResultLongClickListener = null;
    android.view.View.OnClickListener viewModelStopClickListener = null;
    int viewModelShowTranslateButtonViewVISIBLEViewGONE = 0;
    android.view.View.OnClickListener viewModelShareClickListener = null;
    android.view.View.OnClickListener viewModelPlayClickListener = null;
    android.view.View.OnClickListener viewModelResultClickListener = null;
    com.aldatix.pocketalk.android.menu.ttsresult.TTSResultViewModel viewModel = mViewModel;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGet = false;

    // 0xf is the union of all four bits, so nothing is computed when none is set.
    if ((dirtyFlags & 0xfL) != 0) {


      if ((dirtyFlags & 0xcL) != 0) {

            // With a null model every listener stays null, so the setters below remove earlier
            // listeners.
            if (viewModel != null) {
              // The listener names differ from the views they land on: the mute listener goes to
              // retryButton, the enlarge listener to both playButton and replayButton, the dismiss
              // listener to stopButton and the menu listener to shareButton.
              viewModelRetryClickListener = viewModel.createMuteClickListener();
              viewModelResultLongClickListener = viewModel.createLongClickListener();
              viewModelStopClickListener = viewModel.createDismissListener();
              viewModelShareClickListener = viewModel.createMenuClickListener();
              viewModelPlayClickListener = viewModel.createEnlargeListener();
              viewModelResultClickListener = viewModel.createCardClickListener();
            }
      }
      if ((dirtyFlags & 0xdL) != 0) {

            if (viewModel != null) {
              viewModelShowTranslateButton = viewModel.showTranslateButton;
            }
        // Registering slot 0 against the field that is current now makes later set calls on it
        // arrive as onFieldChange with localFieldId 0.
        updateRegistration(0, viewModelShowTranslateButton);


        if (viewModelShowTranslateButton != null) {
          viewModelShowTranslateButtonGet = viewModelShowTranslateButton.get();
        }


        // safeUnbox maps a null Boolean (no model, no field, or an unset value) to false.
        androidxDatabindingViewDataBindingSafeUnboxViewModelShowTranslateButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowTranslateButtonGet);
        if((dirtyFlags & 0xdL) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxViewModelShowTranslateButtonGet) {
                dirtyFlags |= 0xa0L;
          }
          else {
                dirtyFlags |= 0x50L;
          }
        }


        // Worked case: true gives play and share VISIBLE and replay GONE; false or null gives the
        // reverse, so exactly one of play and replay is shown.
        viewModelShowTranslateButtonViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelShowTranslateButtonGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        viewModelShowTranslateButtonViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelShowTranslateButtonGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0xeL) != 0) {

            if (viewModel != null) {
              viewModelIsMuted = viewModel.isMuted;
            }
        updateRegistration(1, viewModelIsMuted);


        if (viewModelIsMuted != null) {
          viewModelIsMutedGet = viewModelIsMuted.get();
        }


        androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMutedGet);
        if((dirtyFlags & 0xeL) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGet) {
                dirtyFlags |= 0x200L;
          }
          else {
                dirtyFlags |= 0x100L;
          }
        }


        // When muted, retryButton is shown; otherwise it is INVISIBLE rather than GONE, so it
        // still takes up its place in the layout.
        viewModelIsMutedViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
      }
    }
    // Listeners are set only on a model change or a full rebind, because they come from the model
    // and not from observed fields.
    if ((dirtyFlags & 0xcL) != 0) {

      this.resultLayout.setOnClickListener(viewModelResultClickListener);
      this.resultLayout.setOnLongClickListener(viewModelResultLongClickListener);
      this.playButton.setOnClickListener(viewModelPlayClickListener);
      this.replayButton.setOnClickListener(viewModelPlayClickListener);
      this.stopButton.setOnClickListener(viewModelStopClickListener);
      this.retryButton.setOnClickListener(viewModelRetryClickListener);
      this.shareButton.setOnClickListener(viewModelShareClickListener);
      this.translationLayout.setOnClickListener(viewModelResultClickListener);
      this.translationLayout.setOnLongClickListener(viewModelResultLongClickListener);
    }
    // This runs for 0x1, 0x4 or 0x8; for example, a set on showTranslateButton alone updates these
    // three buttons and nothing else.
    if ((dirtyFlags & 0xdL) != 0) {

      this.playButton.setVisibility(viewModelShowTranslateButtonViewVISIBLEViewGONE);

      this.replayButton.setVisibility(viewModelShowTranslateButtonViewGONEViewVISIBLE);

      this.shareButton.setVisibility(viewModelShowTranslateButtonViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // This runs for 0x2, 0x4 or 0x8, so a change to isMuted touches only retryButton.
      this.retryButton.setVisibility(viewModelIsMutedViewVISIBLEViewINVISIBLE);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Returns true while any bit is set, including right after construction, because
        // invalidateAll sets 0x8.
        return mDirtyFlags != 0;
    }
  }
}
