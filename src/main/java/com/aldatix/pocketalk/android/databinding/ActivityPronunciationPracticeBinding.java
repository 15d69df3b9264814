/*
 * Binds the views of one screen layout to typed final fields so callers can reach them without
 * repeated lookups. inflate builds the view tree from R.layout.l and passes its root to bind. bind
 * looks up each child by resource id in a fixed order, casts the root to ProtectionLayout, and
 * hands everything to the private constructor. If any lookup returns null, bind stops there and
 * throws a NullPointerException naming that id, so a binding object only exists with every field
 * filled. One subtree is held as a nested LayoutVoiceInputBinding instead of a plain view.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

/**
 * Holds one reference per looked-up view. Every field is final and is set once by the private
 * constructor, so instances come only from bind (directly or through inflate) and the references
 * never change afterwards.
 */
public final class ActivityPronunciationPracticeBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind passes the same object that it also stores
   * in protectionLayout, so both fields refer to one view.
   */
  @NonNull
  private final ProtectionLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout relativeLayoutU;

  @NonNull
  public final RelativeLayout relativeLayoutV;

  /**
   * A nested binding rather than a view: its own fields come from LayoutVoiceInputBinding.bind,
   * run on the child found under R.id.K1.
   */
  @NonNull
  public final LayoutVoiceInputBinding voiceInput;

  @NonNull
  public final LinearLayout linearLayoutX;

  @NonNull
  public final LinearLayout linearLayoutY;

  @NonNull
  public final LinearLayout linearLayoutZ;

  @NonNull
  public final LinearLayout linearLayoutA;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ScrollView scrollViewC;

  @NonNull
  public final ScrollView scrollViewD;

  @NonNull
  public final ScrollView scrollViewE;

  @NonNull
  public final ScrollView scrollViewF;

  @NonNull
  public final View viewG;

  @NonNull
  public final MaterialCircularProgress progress;

  @NonNull
  public final ImageView imageI;

  @NonNull
  public final RelativeLayout relativeLayoutJ;

  @NonNull
  public final RelativeLayout relativeLayoutK;

  /**
   * Same object as rootView. bind fills it by casting the root, not by a child lookup, which
   * exposes the root publicly under its own type.
   */
  @NonNull
  public final ProtectionLayout protectionLayout;

  @NonNull
  public final ImageView imageM;

  @NonNull
  public final RelativeLayout relativeLayoutN;

  @NonNull
  public final View viewO;

  @NonNull
  public final View viewP;

  @NonNull
  public final LinearLayout linearLayoutQ;

  @NonNull
  public final RelativeLayout relativeLayoutR;

  @NonNull
  public final Space spaceS;

  @NonNull
  public final TextView textViewT;

  @NonNull
  public final TextView textViewU;

  @NonNull
  public final TextView textViewV;

  @NonNull
  public final TextView textViewW;

  @NonNull
  public final TextView textViewX;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so that every instance passes through bind's checks. The argument order must match
   * the field assignments one to one. Many parameters share a type (seven RelativeLayout, six
   * LinearLayout, six ImageView, five TextView), so a swapped pair would still compile but bind
   * the wrong views.
   */
  private ActivityPronunciationPracticeBinding(@NonNull ProtectionLayout rootView,
      @NonNull RelativeLayout relativeLayout, @NonNull Space spacer, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayoutU,
      @NonNull RelativeLayout relativeLayoutV, @NonNull LayoutVoiceInputBinding voiceInput,
      @NonNull LinearLayout linearLayoutX, @NonNull LinearLayout linearLayoutY,
      @NonNull LinearLayout linearLayoutZ, @NonNull LinearLayout linearLayoutA,
      @NonNull FrameLayout frameLayout, @NonNull ScrollView scrollViewC,
      @NonNull ScrollView scrollViewD, @NonNull ScrollView scrollViewE,
      @NonNull ScrollView scrollViewF, @NonNull View viewG,
      @NonNull MaterialCircularProgress progress, @NonNull ImageView imageI,
      @NonNull RelativeLayout relativeLayoutJ, @NonNull RelativeLayout relativeLayoutK,
      @NonNull ProtectionLayout protectionLayout, @NonNull ImageView imageM,
      @NonNull RelativeLayout relativeLayoutN, @NonNull View viewO, @NonNull View viewP,
      @NonNull LinearLayout linearLayoutQ, @NonNull RelativeLayout relativeLayoutR,
      @NonNull Space spaceS, @NonNull TextView textViewT, @NonNull TextView textViewU,
      @NonNull TextView textViewV, @NonNull TextView textViewW, @NonNull TextView textViewX,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.spacer = spacer;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.linearLayout = linearLayout;
    this.relativeLayoutU = relativeLayoutU;
    this.relativeLayoutV = relativeLayoutV;
    this.voiceInput = voiceInput;
    this.linearLayoutX = linearLayoutX;
    this.linearLayoutY = linearLayoutY;
    this.linearLayoutZ = linearLayoutZ;
    this.linearLayoutA = linearLayoutA;
    this.frameLayout = frameLayout;
    this.scrollViewC = scrollViewC;
    this.scrollViewD = scrollViewD;
    this.scrollViewE = scrollViewE;
    this.scrollViewF = scrollViewF;
    this.viewG = viewG;
    this.progress = progress;
    this.imageI = imageI;
    this.relativeLayoutJ = relativeLayoutJ;
    this.relativeLayoutK = relativeLayoutK;
    this.protectionLayout = protectionLayout;
    this.imageM = imageM;
    this.relativeLayoutN = relativeLayoutN;
    this.viewO = viewO;
    this.viewP = viewP;
    this.linearLayoutQ = linearLayoutQ;
    this.relativeLayoutR = relativeLayoutR;
    this.spaceS = spaceS;
    this.textViewT = textViewT;
    this.textViewU = textViewU;
    this.textViewV = textViewV;
    this.textViewW = textViewW;
    this.textViewX = textViewX;
    this.viewFlipper = viewFlipper;
  }

  /**
   * Narrows the ViewBinding return type from View to ProtectionLayout through a covariant
   * override, so callers get the root's real type without casting.
   */
  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no container. With a null parent, LayoutInflater cannot build layout
   * params for the root element, so the root's parent-dependent layout attributes are not applied
   * and nothing is attached.
   */
  @NonNull
  public static ActivityPronunciationPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false for attachToParent means the null parent is never dereferenced on this path.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the manual addView below
   * dereferences it and would throw a NullPointerException.
   */
  @NonNull
  public static ActivityPronunciationPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params for that container type. The flag is
    // always false here, because attaching during inflation would make inflate return the parent
    // instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.l, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root as the value handed to bind, while still placing it
      // in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated tree. rootView must be a ProtectionLayout, or the casts below throw
   * ClassCastException, and every listed id must resolve to a descendant, or a
   * NullPointerException is thrown.
   */
  @NonNull
  public static ActivityPronunciationPracticeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last assigned value survives a break and tells the
    // error path which lookup failed.
    int id;
    // A labeled block used as an early exit. Each failed lookup breaks out here, skipping the
    // constructor call and reaching the exception, and no later ids are checked. For example, if
    // R.id.x and R.id.A resolve but R.id.E does not, id holds R.id.E when the block ends, and only
    // that name appears in the message.
    missingId: {
      // Each id is stored before its lookup, never after, so a break always reports the id that
      // actually failed.
      id = R.id.x;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // id. Its generic return type places the cast at this assignment, so a view of another class
      // throws ClassCastException here instead of breaking out.
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.A;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.E;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.P;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.b0;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.e1;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.w1;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.z1;
      RelativeLayout relativeLayoutU = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutU == null) {
        break missingId;
      }

      id = R.id.J1;
      RelativeLayout relativeLayoutV = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutV == null) {
        break missingId;
      }

      id = R.id.K1;
      // Looked up as a plain View because only its presence is checked at this level; the typed
      // views inside it are resolved by the nested binding.
      View voiceInputRoot = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputRoot == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null. Anything that call
      // throws for its own missing views propagates out of this method unchanged, since nothing
      // here catches it.
      LayoutVoiceInputBinding voiceInput = LayoutVoiceInputBinding.bind(voiceInputRoot);

      id = R.id.X1;
      LinearLayout linearLayoutX = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutX == null) {
        break missingId;
      }

      id = R.id.Y1;
      LinearLayout linearLayoutY = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutY == null) {
        break missingId;
      }

      id = R.id.Z1;
      LinearLayout linearLayoutZ = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutZ == null) {
        break missingId;
      }

      id = R.id.o2;
      LinearLayout linearLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutA == null) {
        break missingId;
      }

      id = R.id.q2;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.E2;
      ScrollView scrollViewC = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewC == null) {
        break missingId;
      }

      id = R.id.B2;
      ScrollView scrollViewD = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewD == null) {
        break missingId;
      }

      id = R.id.C2;
      ScrollView scrollViewE = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewE == null) {
        break missingId;
      }

      id = R.id.D2;
      ScrollView scrollViewF = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewF == null) {
        break missingId;
      }

      id = R.id.F2;
      View viewG = ViewBindings.findChildViewById(rootView, id);
      if (viewG == null) {
        break missingId;
      }

      id = R.id.I2;
      MaterialCircularProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.N2;
      ImageView imageI = ViewBindings.findChildViewById(rootView, id);
      if (imageI == null) {
        break missingId;
      }

      id = R.id.O2;
      RelativeLayout relativeLayoutJ = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutJ == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout relativeLayoutK = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutK == null) {
        break missingId;
      }

      // No id is assigned before this cast, so a root of the wrong type raises ClassCastException
      // rather than the missing-view error, even though id still holds R.id.T2 at this point.
      ProtectionLayout protectionLayout = (ProtectionLayout) rootView;

      id = R.id.m3;
      ImageView imageM = ViewBindings.findChildViewById(rootView, id);
      if (imageM == null) {
        break missingId;
      }

      id = R.id.n3;
      RelativeLayout relativeLayoutN = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutN == null) {
        break missingId;
      }

      id = R.id.p3;
      View viewO = ViewBindings.findChildViewById(rootView, id);
      if (viewO == null) {
        break missingId;
      }

      id = R.id.q3;
      View viewP = ViewBindings.findChildViewById(rootView, id);
      if (viewP == null) {
        break missingId;
      }

      id = R.id.v3;
      LinearLayout linearLayoutQ = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutQ == null) {
        break missingId;
      }

      id = R.id.Q3;
      RelativeLayout relativeLayoutR = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutR == null) {
        break missingId;
      }

      id = R.id.R3;
      Space spaceS = ViewBindings.findChildViewById(rootView, id);
      if (spaceS == null) {
        break missingId;
      }

      id = R.id.i4;
      TextView textViewT = ViewBindings.findChildViewById(rootView, id);
      if (textViewT == null) {
        break missingId;
      }

      id = R.id.B4;
      TextView textViewU = ViewBindings.findChildViewById(rootView, id);
      if (textViewU == null) {
        break missingId;
      }

      id = R.id.G4;
      TextView textViewV = ViewBindings.findChildViewById(rootView, id);
      if (textViewV == null) {
        break missingId;
      }

      id = R.id.O4;
      TextView textViewW = ViewBindings.findChildViewById(rootView, id);
      if (textViewW == null) {
        break missingId;
      }

      id = R.id.P4;
      TextView textViewX = ViewBindings.findChildViewById(rootView, id);
      if (textViewX == null) {
        break missingId;
      }

      // The last required lookup: getting past this check means every id in the list resolved.
      id = R.id.R4;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Casts the root again for the rootView field; the arguments follow the constructor's
      // parameter order exactly, so rootView and protectionLayout receive the same object.
      return new ActivityPronunciationPracticeBinding((ProtectionLayout) rootView, relativeLayout,
          spacer, imageOne, imageTwo, imageThree, imageFour, linearLayout, relativeLayoutU,
          relativeLayoutV, voiceInput, linearLayoutX, linearLayoutY, linearLayoutZ, linearLayoutA,
          frameLayout, scrollViewC, scrollViewD, scrollViewE, scrollViewF, viewG, progress, imageI,
          relativeLayoutJ, relativeLayoutK, protectionLayout, imageM, relativeLayoutN, viewO,
          viewP, linearLayoutQ, relativeLayoutR, spaceS, textViewT, textViewU, textViewV,
          textViewW, textViewX, viewFlipper);
    }
    // Turns the numeric id into its full resource name (package, type and entry) for a readable
    // message. Resources.getResourceName throws NotFoundException instead if the id itself is
    // unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a partly bound
    // object; concat appends the resource name to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
