/*
 * Collects eleven required child views of a video-player tree into one object whose final fields
 * the player code can use directly. The static bind takes a view that is already inflated, looks
 * each child up by id in declaration order, casts it to its field's type and builds the binding
 * only when all are present. The root is kept as a plain View and never cast; the class itself
 * neither inflates a layout nor exposes the root through a getter, so callers read the rootView
 * field.
 */
package app.ui.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.giphy.sdk.ui.views.GPHVideoControls;
import com.giphy.sdk.ui.views.VideoBufferingIndicator;

import app.resources4.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class VideoPlayerBinding {
  /**
   * Holds the view passed to bind exactly as given; because it stays a View, any root type is
   * accepted.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final VideoBufferingIndicator bufferingAnimation;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final SimpleDraweeView initialImage;

  @NonNull
  public final ProgressBar simpleProgressBar;

  @NonNull
  public final TextView subtitles;

  @NonNull
  public final ConstraintLayout subtitlesView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleView;

  @NonNull
  public final GPHVideoControls videoControls;

  public VideoPlayerBinding(@NonNull View rootView,
      @NonNull VideoBufferingIndicator bufferingAnimation, @NonNull TextView errorMessage,
      @NonNull ConstraintLayout errorView, @NonNull SimpleDraweeView initialImage,
      @NonNull ProgressBar simpleProgressBar, @NonNull TextView subtitles,
      @NonNull ConstraintLayout subtitlesView, @NonNull SurfaceView surfaceView,
      @NonNull TextView title, @NonNull ConstraintLayout titleView,
      @NonNull GPHVideoControls videoControls) {
    this.rootView = rootView;
    this.bufferingAnimation = bufferingAnimation;
    this.errorMessage = errorMessage;
    this.errorView = errorView;
    this.initialImage = initialImage;
    this.simpleProgressBar = simpleProgressBar;
    this.subtitles = subtitles;
    this.subtitlesView = subtitlesView;
    this.surfaceView = surfaceView;
    this.title = title;
    this.titleView = titleView;
    this.videoControls = videoControls;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block gives one shared error exit: every lookup writes id first, so a break
    // leaves id on the child that failed. Example: if the first seven lookups succeed and
    // surfaceView is absent, id equals ResourceIds.surfaceView and title, titleView and
    // videoControls are never searched.
    missingId: {
      id = ResourceIds.bufferingAnimation;
      VideoBufferingIndicator bufferingAnimation = (VideoBufferingIndicator) ViewBindings.findChildViewById(rootView, id);
      if (bufferingAnimation == null) {
        break missingId;
      }

      id = ResourceIds.errorMessage;
      TextView errorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = ResourceIds.errorView;
      ConstraintLayout errorView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = ResourceIds.initialImage;
      SimpleDraweeView initialImage = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (initialImage == null) {
        break missingId;
      }

      id = ResourceIds.simpleProgressBar;
      ProgressBar simpleProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (simpleProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.subtitles;
      TextView subtitles = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      id = ResourceIds.subtitlesView;
      ConstraintLayout subtitlesView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (subtitlesView == null) {
        break missingId;
      }

      id = ResourceIds.surfaceView;
      SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = ResourceIds.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.titleView;
      ConstraintLayout titleView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIds.videoControls;
      GPHVideoControls videoControls = (GPHVideoControls) ViewBindings.findChildViewById(rootView, id);
      if (videoControls == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views, so every field of the new
      // binding is set.
      return new VideoPlayerBinding(rootView, bufferingAnimation, errorMessage, errorView,
          initialImage, simpleProgressBar, subtitles, subtitlesView, surfaceView, title, titleView,
          videoControls);
    }
    // The failing id is turned into its full resource name so the thrown NullPointerException
    // names the layout child rather than a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
