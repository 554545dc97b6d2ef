/*
 * Wraps an already-inflated player-controls view tree in one object with a final field per
 * required child, so callers reach each widget without their own id lookups. The static bind
 * method is the route that checks the tree: it looks each id up in a fixed order, casts the result
 * to the field's widget type, and hands all of them to the constructor. If any lookup returns
 * null, no binding is built and the failure names that id; a child of another type fails at its
 * cast instead.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.resources4.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding {
  /**
   * The view handed to bind, kept as a plain View and never cast, so any view type can serve as
   * the root.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageButton captionsButton;

  @NonNull
  public final ConstraintLayout controls;

  @NonNull
  public final LottieAnimationView forwardIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LottieAnimationView rewindIcon;

  @NonNull
  public final View seekOverlay;

  @NonNull
  public final ImageButton soundButton;

  @NonNull
  public final ImageButton soundButtonOff;

  public PlayerControlsBinding(@NonNull View rootView, @NonNull ImageButton captionsButton,
      @NonNull ConstraintLayout controls, @NonNull LottieAnimationView forwardIcon,
      @NonNull ProgressBar progressBar, @NonNull LottieAnimationView rewindIcon,
      @NonNull View seekOverlay, @NonNull ImageButton soundButton,
      @NonNull ImageButton soundButtonOff) {
    this.rootView = rootView;
    this.captionsButton = captionsButton;
    this.controls = controls;
    this.forwardIcon = forwardIcon;
    this.progressBar = progressBar;
    this.rewindIcon = rewindIcon;
    this.seekOverlay = seekOverlay;
    this.soundButton = soundButton;
    this.soundButtonOff = soundButtonOff;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block gives an early exit: each break skips the return and lands on the error
    // path with id still holding the id that failed. Example: if captionsButton is found but
    // controls is not, id equals ResourceIds.controls when the break runs, so the message names
    // controls and the remaining six lookups never happen.
    missingId: {
      id = ResourceIds.captionsButton;
      ImageButton captionsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (captionsButton == null) {
        break missingId;
      }

      id = ResourceIds.controls;
      ConstraintLayout controls = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = ResourceIds.forwardIcon;
      LottieAnimationView forwardIcon = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (forwardIcon == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.rewindIcon;
      LottieAnimationView rewindIcon = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (rewindIcon == null) {
        break missingId;
      }

      id = ResourceIds.seekOverlay;
      View seekOverlay = ViewBindings.findChildViewById(rootView, id);
      if (seekOverlay == null) {
        break missingId;
      }

      id = ResourceIds.soundButton;
      ImageButton soundButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = ResourceIds.soundButtonOff;
      ImageButton soundButtonOff = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (soundButtonOff == null) {
        break missingId;
      }

      return new PlayerControlsBinding(rootView, captionsButton, controls, forwardIcon, progressBar,
          rewindIcon, seekOverlay, soundButton, soundButtonOff);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
