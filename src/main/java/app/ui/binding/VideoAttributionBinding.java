/*
 * Gives typed access to the video-attribution layout: inflate builds the tree from its layout
 * resource and hands it to bind, which casts the root to ConstraintLayout, finds eleven required
 * children by id and passes them with the root to the constructor. bind can also be called on a
 * tree inflated elsewhere. The one root object is stored twice, in rootView and rootCopy, and
 * getRoot returns the first. When a child is missing, no binding is made and bind throws with the
 * name of the first missing id in declaration order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.giphy.sdk.ui.views.GPHVideoPlayerView;
import com.giphy.sdk.ui.views.GifView;

import app.resources4.ResourceIds;
import app.resources3.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class VideoAttributionBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind passes the one root to both parameters.
   */
  @NonNull
  public final ConstraintLayout rootCopy;

  @NonNull
  public final GifView channelAvatar;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView giphyHandle;

  @NonNull
  public final LinearLayout gphAttributionBack;

  @NonNull
  public final ImageView gphBackArrow;

  @NonNull
  public final TextView gphBackText;

  @NonNull
  public final ConstraintLayout gphChannelView;

  @NonNull
  public final Button gphSelectGifBtn;

  @NonNull
  public final GPHVideoPlayerView gphVideoPlayerView;

  @NonNull
  public final ImageView topHandle;

  @NonNull
  public final ImageView verifiedBadge;

  /**
   * Takes each reference as given; rootView and rootCopy are not compared here, so only bind
   * guarantees they match.
   */
  public VideoAttributionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootCopy, @NonNull GifView channelAvatar,
      @NonNull TextView channelName, @NonNull TextView giphyHandle,
      @NonNull LinearLayout gphAttributionBack, @NonNull ImageView gphBackArrow,
      @NonNull TextView gphBackText, @NonNull ConstraintLayout gphChannelView,
      @NonNull Button gphSelectGifBtn, @NonNull GPHVideoPlayerView gphVideoPlayerView,
      @NonNull ImageView topHandle, @NonNull ImageView verifiedBadge) {
    this.rootView = rootView;
    this.rootCopy = rootCopy;
    this.channelAvatar = channelAvatar;
    this.channelName = channelName;
    this.giphyHandle = giphyHandle;
    this.gphAttributionBack = gphAttributionBack;
    this.gphBackArrow = gphBackArrow;
    this.gphBackText = gphBackText;
    this.gphChannelView = gphChannelView;
    this.gphSelectGifBtn = gphSelectGifBtn;
    this.gphVideoPlayerView = gphVideoPlayerView;
    this.topHandle = topHandle;
    this.verifiedBadge = verifiedBadge;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoAttributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs;
    // parent is still passed so the root gets layout params for it.
    View root = inflater.inflate(LayoutRes.gph_video_attribution_view, parent, false);
    // With attachToParent true, parent has to be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoAttributionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a ConstraintLayout fails at once
      // with ClassCastException before any child id is checked.
      ConstraintLayout rootCopy = (ConstraintLayout) rootView;

      // From here each lookup writes id before it runs, so on a break id holds the failing id.
      // Example: if channelAvatar and channelName are found but giphyHandle is not, the third
      // break fires and the error names giphyHandle.
      id = ResourceIds.channelAvatar;
      GifView channelAvatar = (GifView) ViewBindings.findChildViewById(rootView, id);
      if (channelAvatar == null) {
        break missingId;
      }

      id = ResourceIds.channelName;
      TextView channelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = ResourceIds.giphyHandle;
      TextView giphyHandle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giphyHandle == null) {
        break missingId;
      }

      id = ResourceIds.gphAttributionBack;
      LinearLayout gphAttributionBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gphAttributionBack == null) {
        break missingId;
      }

      id = ResourceIds.gphBackArrow;
      ImageView gphBackArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gphBackArrow == null) {
        break missingId;
      }

      id = ResourceIds.gphBackText;
      TextView gphBackText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gphBackText == null) {
        break missingId;
      }

      id = ResourceIds.gphChannelView;
      ConstraintLayout gphChannelView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (gphChannelView == null) {
        break missingId;
      }

      id = ResourceIds.gphSelectGifBtn;
      Button gphSelectGifBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (gphSelectGifBtn == null) {
        break missingId;
      }

      id = ResourceIds.gphVideoPlayerView;
      GPHVideoPlayerView gphVideoPlayerView = (GPHVideoPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (gphVideoPlayerView == null) {
        break missingId;
      }

      id = ResourceIds.topHandle;
      ImageView topHandle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topHandle == null) {
        break missingId;
      }

      id = ResourceIds.verifiedBadge;
      ImageView verifiedBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already passed at the top
      // of the block.
      return new VideoAttributionBinding((ConstraintLayout) rootView, rootCopy, channelAvatar,
          channelName, giphyHandle, gphAttributionBack, gphBackArrow, gphBackText, gphChannelView,
          gphSelectGifBtn, gphVideoPlayerView, topHandle, verifiedBadge);
    }
    // Reached only through a break; the failing id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
