/*
 * Builds a typed holder for the profile-item layout: inflate creates the view tree from its layout
 * resource and passes it to bind, which finds eleven required children by id, casts each to its
 * declared widget type and builds the binding from them. Callers can also call bind directly on a
 * tree inflated elsewhere. Either way a binding exists only when every child is present; otherwise
 * bind throws and names the first id it could not find, checked in the order the fields are
 * declared.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.giphy.sdk.ui.views.GifView;

import app.resources4.ResourceIds;
import app.resources3.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class UserProfileItemBinding {
  /**
   * Typed as FrameLayout because bind casts the incoming view to it; getRoot returns this same
   * object.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Guideline avatarTopGuideline;

  @NonNull
  public final GifView bannerImage;

  @NonNull
  public final FrameLayout channelAvatarContainer;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final View darkOverlay;

  @NonNull
  public final FrameLayout headerBackground;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final GifView userChannelGifAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView verifiedBadge;

  /**
   * Assigns each reference as passed; nothing here checks that the views belong to one tree, so
   * only bind guarantees that.
   */
  public UserProfileItemBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline avatarTopGuideline, @NonNull GifView bannerImage,
      @NonNull FrameLayout channelAvatarContainer, @NonNull TextView channelName,
      @NonNull View darkOverlay, @NonNull FrameLayout headerBackground,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageButton infoButton,
      @NonNull GifView userChannelGifAvatar, @NonNull TextView userName,
      @NonNull ImageView verifiedBadge) {
    this.rootView = rootView;
    this.avatarTopGuideline = avatarTopGuideline;
    this.bannerImage = bannerImage;
    this.channelAvatarContainer = channelAvatarContainer;
    this.channelName = channelName;
    this.darkOverlay = darkOverlay;
    this.headerBackground = headerBackground;
    this.headerLayout = headerLayout;
    this.infoButton = infoButton;
    this.userChannelGifAvatar = userChannelGifAvatar;
    this.userName = userName;
    this.verifiedBadge = verifiedBadge;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so the root receives layout params suited to it, but attachToRoot
    // is false here so that inflate returns the layout's own top view rather than parent;
    // attaching is done separately below.
    View root = inflater.inflate(LayoutRes.gph_user_profile_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a tree with a missing child can already sit inside parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static UserProfileItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves the block with id set to the lookup that just failed, skipping the return.
    // Example: with avatarTopGuideline and bannerImage present but channelAvatarContainer absent,
    // the third break fires and id is ResourceIds.channelAvatarContainer.
    missingId: {
      id = ResourceIds.avatarTopGuideline;
      Guideline avatarTopGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (avatarTopGuideline == null) {
        break missingId;
      }

      id = ResourceIds.bannerImage;
      GifView bannerImage = (GifView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = ResourceIds.channelAvatarContainer;
      FrameLayout channelAvatarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelAvatarContainer == null) {
        break missingId;
      }

      id = ResourceIds.channelName;
      TextView channelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = ResourceIds.darkOverlay;
      View darkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (darkOverlay == null) {
        break missingId;
      }

      id = ResourceIds.headerBackground;
      FrameLayout headerBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = ResourceIds.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.infoButton;
      ImageButton infoButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = ResourceIds.userChannelGifAvatar;
      GifView userChannelGifAvatar = (GifView) ViewBindings.findChildViewById(rootView, id);
      if (userChannelGifAvatar == null) {
        break missingId;
      }

      id = ResourceIds.userName;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = ResourceIds.verifiedBadge;
      ImageView verifiedBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      // The FrameLayout cast of the root runs only after all eleven lookups succeed, so a root of
      // another type passes every lookup and then fails here with ClassCastException.
      return new UserProfileItemBinding((FrameLayout) rootView, avatarTopGuideline, bannerImage,
          channelAvatarContainer, channelName, darkOverlay, headerBackground, headerLayout,
          infoButton, userChannelGifAvatar, userName, verifiedBadge);
    }
    // The int id becomes its resource name for the message, and a NullPointerException is thrown
    // instead of returning null, keeping the @NonNull promise of bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
