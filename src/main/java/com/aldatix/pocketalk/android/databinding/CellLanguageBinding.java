/*
 * Binds a list cell with a LinearLayout root, resolving a CheckBox, an ImageView and a TextView
 * below it, and storing the root again as linearLayout. bind checks the three ids in order and
 * throws a NullPointerException naming the first one that is absent, so a returned binding never
 * has a null field.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class CellLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout linearLayout;

  private CellLanguageBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.imageView = imageView;
    this.textView = textView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an already inflated cell whose root is a LinearLayout and which contains R.id.Z,
   * R.id.f1 and R.id.s1.
   */
  @NonNull
  public static CellLanguageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id left on that lookup, skipping the remaining ones and the
    // constructor call.
    missingId: {
      id = R.id.Z;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.f1;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.s1;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast comes only after all three lookups, so a wrong root type is reported as
      // ClassCastException only once every child has been found.
      LinearLayout linearLayout = (LinearLayout) rootView;

      return new CellLanguageBinding((LinearLayout) rootView, checkBox, imageView, textView,
          linearLayout);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
