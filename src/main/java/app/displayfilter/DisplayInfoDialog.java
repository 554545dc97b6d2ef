/*
 * Shows read-only details of one display passed in as a parcelable argument: name, device id,
 * location, app version, time zone and OS version as text, plus three status icons. onCreateView
 * makes the window transparent and full width, reads the display back under the key newInstance
 * used, and bindViews fills every view. The only interaction is closing. A text view keeps its
 * layout default whenever the matching model value is empty.
 */
package app.displayfilter;

import android.content.Context;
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
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.cybenex.display.model.DisplayListModel;
import com.cybenex.util.Utilities;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

public class DisplayInfoDialog extends DialogFragment implements View.OnClickListener {


    public TextView titleText, deviceIdText, locationNameText, appVersionText, timezoneText, osVersionText,
            authenticatedText, connectedText;
    public ImageView enabledIcon, onOffIcon, authenticatedIcon, closeButton;


    public View rootView;

    public DisplayListModel displayModel;

    /**
     * Wraps the current drawable with DrawableCompat so the tint applies across platform versions,
     * then puts the wrapped drawable back; an ImageView with no drawable is left as it is.
     */
    private void tintIcon(Context context, ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            imageView.setImageDrawable(wrappedDrawable);
        }
    }

    /**
     * The display goes under "display_list" and the token under "TOKEN"; onCreateView reads the
     * display back under that same key.
     */
    public static DisplayInfoDialog newInstance(DisplayListModel displayModel, String token) {

        DisplayInfoDialog fragment = new DisplayInfoDialog();

        Bundle args = new Bundle();

        args.putParcelable("display_list", displayModel);

        args.putString("TOKEN", token);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs rootView and displayModel set first. A null model leaves every value and icon at its
     * layout default, but the labels and close handlers are still set.
     */
    public void bindViews() {
        titleText = rootView.findViewById(ViewIds.title);
        osVersionText = rootView.findViewById(ViewIds.osVersion);
        locationNameText = rootView.findViewById(ViewIds.LocationName);
        deviceIdText = rootView.findViewById(ViewIds.deviceId);
        appVersionText = rootView.findViewById(ViewIds.appVersion);
        timezoneText = rootView.findViewById(ViewIds.timezone);
        enabledIcon = rootView.findViewById(ViewIds.isEnabled);
        onOffIcon = rootView.findViewById(ViewIds.onOff);
        authenticatedIcon = rootView.findViewById(ViewIds.isAuthenticated);
        closeButton = rootView.findViewById(ViewIds.ivImageClose);
        connectedText = rootView.findViewById(ViewIds.isConnectedTxt);
        authenticatedText = rootView.findViewById(ViewIds.isAuthenticatedTxt);
        // Both labels are built from string resources with a colon appended, using the icon's
        // context for resources.
        authenticatedText.setText(authenticatedIcon.getContext().getResources().getString(StringResources.authenticated) + ":");
        connectedText.setText(authenticatedIcon.getContext().getResources().getString(StringResources.connected) + ":");
        closeButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
        if (displayModel != null) {
            if (!TextUtils.isEmpty(displayModel.getDisplayName())) {
                titleText.setText(displayModel.getDisplayName().toString());
            }
            if (!TextUtils.isEmpty(displayModel.getDeviceId())) {
                deviceIdText.setText(displayModel.getDeviceId().toString());
            }
            if (!TextUtils.isEmpty(displayModel.getLocationName())) {
                locationNameText.setText(displayModel.getLocationName().toString());
            }
            if (!TextUtils.isEmpty(displayModel.getAppVersion())) {
                appVersionText.setText(displayModel.getAppVersion().toString());
            }
            if (!TextUtils.isEmpty(displayModel.getTimeZone())) {
                timezoneText.setText(displayModel.getTimeZone().toString());
            }
            if (!TextUtils.isEmpty(displayModel.getOsVersion())) {
                osVersionText.setText(displayModel.getOsVersion().toString());
            }

            // The enabled state swaps the background drawable, while the other two icons keep
            // their drawable and are tinted instead.
            if (displayModel.isEnabled()) {
                enabledIcon.setBackground(enabledIcon.getContext().getResources().getDrawable(DrawableIds.ic_display_enabled));
            } else {
                enabledIcon.setBackground(enabledIcon.getContext().getResources().getDrawable(DrawableIds.ic_display_disabled));

            }
            // getSwitchedOn is a Boolean with three states. True gives green, false gives red and
            // null gives grey. Checking for null before reading the value avoids unboxing null.
            if (displayModel.getSwitchedOn() != null && displayModel.getSwitchedOn()) {
                //green
                tintIcon(onOffIcon.getContext(), onOffIcon, onOffIcon.getContext()
                        .getResources().getColor(ColorIds.display_green));
            } else if (displayModel.getSwitchedOn() != null && !displayModel.getSwitchedOn()) {
                //red
                tintIcon(onOffIcon.getContext(), onOffIcon, onOffIcon.getContext()
                        .getResources().getColor(ColorIds.display_red));
            } else {
                //grey
                tintIcon(onOffIcon.getContext(), onOffIcon, onOffIcon.getContext()
                        .getResources().getColor(ColorIds.display_grey));

            }
            // Blue only when the display is enabled and the status is VERIFY_AUTHENTICATION.
            // Otherwise AUTHENTICATED gives green and every other status gives red. For example, a
            // disabled display with VERIFY_AUTHENTICATION takes the second branch and, not being
            // AUTHENTICATED, turns red.
            if (displayModel.isEnabled() && displayModel.getStatus().equals("VERIFY_AUTHENTICATION")) {
                tintIcon(authenticatedIcon.getContext(), authenticatedIcon, authenticatedIcon.getContext().getResources().getColor(ColorIds.display_blue));

            } else if (!displayModel.isEnabled() || !displayModel.getStatus().equals("VERIFY_AUTHENTICATION")) {
                if (displayModel.getStatus().equals("AUTHENTICATED")) {
                    tintIcon(authenticatedIcon.getContext(), authenticatedIcon, authenticatedIcon.getContext().getResources().getColor(ColorIds.display_green));
                } else {
                    tintIcon(authenticatedIcon.getContext(), authenticatedIcon, authenticatedIcon.getContext().getResources().getColor(ColorIds.display_red));
                }
            }
        }


    }


    /**
     * Reached through the debounced listener, or through the row's click that forwards to the
     * icon.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            getDialog().dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, ResStyles.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any failure while setting up the window, reading arguments or binding is logged, and the
        // inflated view is still returned, possibly only partly filled.
        rootView = inflater.inflate(LayoutRes.dialog_display_info, container, false);
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            displayModel = getArguments().getParcelable("display_list");
            bindViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }


}
