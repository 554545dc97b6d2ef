/*
 * Shows a location's name, short address and optional image in a dialog, given a Location passed
 * as a parcelable argument. onCreateView sets a transparent, full-width window, reads the location
 * back and calls bindViews. bindViews fills the text and hides the address row when the short
 * address is empty. It also starts an asynchronous image load into a Glide CustomTarget, which
 * scales the bitmap before showing it.
 */
package app.displayfilter;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import com.bumptech.glide.request.target.CustomTarget;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;

import app.helpers.AppHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;

import clicks.DebouncedClickListener;

public class LocationInfoDialog extends DialogFragment implements View.OnClickListener {


    public TextView addressText, locationNameText;
    public ImageView locationImage, closeButton;


    public RelativeLayout imageContainer;
    public LinearLayout locationContainer;

    public View rootView;

    public Location location;


    /**
     * The location is stored under the key "display_list", the same key onCreateView reads it back
     * with.
     */
    public static LocationInfoDialog newInstance(Location location, String token) {

        LocationInfoDialog fragment = new LocationInfoDialog();

        Bundle args = new Bundle();

        args.putParcelable("display_list", location);

        args.putString("TOKEN", token);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A null location leaves the text at layout defaults and the image container at its layout
     * visibility; only the close handlers are set.
     */
    public void bindViews() {
        addressText = rootView.findViewById(ViewIds.txt_address);
        locationNameText = rootView.findViewById(ViewIds.txt_location_name);
        locationImage = rootView.findViewById(ViewIds.iv_location);
        imageContainer = rootView.findViewById(ViewIds.rlImage);
        closeButton = rootView.findViewById(ViewIds.ivImageClose);
        closeButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
        locationContainer = rootView.findViewById(ViewIds.lin_location);
        if (location != null) {
            if (!TextUtils.isEmpty(location.getName())) {
                locationNameText.setText(location.getName().toString());
            }
            try {
                // The short address is computed up to three times here. Any exception is rethrown
                // unchecked and then logged by onCreateView, so the dialog still opens with the
                // image load skipped.
                if (!TextUtils.isEmpty(AppHelper.formatShortAddress(location))) {
                    addressText.setText(AppHelper.formatShortAddress(location));
                }
                // The row is shown first and hidden only for an exactly empty address, so a reused
                // view never keeps an older hidden state. In that case the text was also left
                // unset above.
                locationContainer.setVisibility(View.VISIBLE);
                if (AppHelper.formatShortAddress(location).equalsIgnoreCase("")) {
                    locationContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Only onResourceReady and onLoadFailed act. The ready bitmap passes through
            // BitmapUtils.scaleBitmap before display, and a failure only makes sure the image view
            // is visible.
            CustomTarget locationImageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // image ready
                    locationImage.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                }

                @Override
                public void onLoadStarted(Drawable drawable) {

                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    locationImage.setVisibility(View.VISIBLE);
                }
            };

            // The image is requested only when getImage is non-null and the URL is non-empty;
            // otherwise the whole image container is hidden.
            if (location.getImage() != null && !TextUtils.isEmpty(location.getImageUrl())) {
                imageContainer.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .loadWithSize(locationNameText.getContext(),
                                location.getImageUrl(),
                                locationImageTarget, DrawableIds.image_placeholder);
            } else {
                imageContainer.setVisibility(View.GONE);
            }
        }


    }


    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            getDialog().dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResStyles.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated outside the try block, so a failure in window setup or binding is logged and
        // the view is still returned.
        rootView = inflater.inflate(LayoutRes.dialog_location_info, container, false);
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            location = getArguments().getParcelable("display_list");
            bindViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }


}
