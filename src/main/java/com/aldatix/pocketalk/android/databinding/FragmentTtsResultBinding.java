/*
 * Declares the data-binding base for a TTS result screen: twelve public view fields set once by
 * the constructor, a protected TTSResultViewModel slot, and an abstract setViewModel that
 * subclasses implement to push model values into the views. The static bind methods let the data
 * binding library pick the concrete binding for R.layout.N and cast it to this type.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultViewModel;

public abstract class FragmentTtsResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout resultLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView replayButton;

  @NonNull
  public final ImageView stopButton;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ScrollView resultScrollView;

  @NonNull
  public final LinearLayout translationLayout;

  @NonNull
  public final TextView sourceText;

  @NonNull
  public final TextView targetText;

  /**
   * Holds the last model passed to setViewModel, possibly null; the subclass reads it when
   * rebinding.
   */
  protected TTSResultViewModel mViewModel;

  /**
   * _localFieldCount is passed straight to ViewDataBinding and sizes how many observable fields
   * the subclass can register.
   */
  protected FragmentTtsResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, RelativeLayout resultLayout, ConstraintLayout contentLayout,
      ImageView playButton, ImageView replayButton, ImageView stopButton,
      AppCompatButton retryButton, ImageView shareButton, ScrollView resultScrollView,
      LinearLayout translationLayout, TextView sourceText, TextView targetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.resultLayout = resultLayout;
    this.contentLayout = contentLayout;
    this.playButton = playButton;
    this.replayButton = replayButton;
    this.stopButton = stopButton;
    this.retryButton = retryButton;
    this.shareButton = shareButton;
    this.resultScrollView = resultScrollView;
    this.translationLayout = translationLayout;
    this.sourceText = sourceText;
    this.targetText = targetText;
  }

  /**
   * Implementations store the model and schedule a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable TTSResultViewModel viewModel);

  @NonNull
  public static FragmentTtsResultBinding bind(@NonNull View view) {
    // Uses the app-wide default DataBindingComponent, which may be null when none was set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTtsResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the layout id maps to a FragmentTtsResultBinding subclass, so the
    // view must be the root inflated from that layout.
    return (FragmentTtsResultBinding) ViewDataBinding.bind(component, view, R.layout.N);
  }
}
