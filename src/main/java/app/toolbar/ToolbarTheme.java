/*
 * Static theming helpers that color toolbars, the status bar, buttons and images from a style map
 * kept as JSON in preferences. The load methods parse that JSON into the shared styles map and
 * copy the toolbar background and foreground into two static int fields. Each toolbar builder runs
 * one load on an IO thread through a Completable, then styles its views on the main thread from
 * those fields, with resource colors as fallback. Button and image helpers read the map directly,
 * so they show whatever the last load or clearStyles left. Device id, badge text, highlighting and
 * color tests sit alongside.
 */
package app.toolbar;

import app.rx.DisposableManager;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.resources2.DrawableIds;

import clicks.DebouncedClickListener;

import java.util.HashMap;
import java.util.UUID;

import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.ResStyles;
import app.resources3.ViewIds;

import app.image.ImageLoader;

import app.interaction2.BaseFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Every member is static, so the two color fields and the style map below are shared by every
 * screen and every thread that calls in.
 */
public class ToolbarTheme {


    /**
     * The foreground starts as opaque white. Elsewhere in this class 0 means "no stored
     * color", so callers fall back to resource colors. A stored color of fully transparent black
     * would also read as unset.
     */
    public static int toolbarBackgroundColor = Color.parseColor("#1e88e5"), toolbarForegroundColor = Color.WHITE;

    /**
     * Style map keyed by names such as app_toolbar_background_color, holding color strings for
     * Color.parseColor. Each load replaces the reference with a freshly parsed map, and it can
     * become null when the stored JSON is null, which is why every reader checks for null first.
     * clearStyles empties it in place.
     */
    public static HashMap<String, String> styles = new HashMap<>();

    /**
     * Reloads the map and copies the two toolbar colors into the static fields. A missing key
     * leaves that field at its earlier value. A malformed color makes parseColor throw out of this
     * method, so a background already parsed stays updated while the foreground does not.
     * setupSocialChannelToolbar runs this inside Completable.fromAction, where such a throw
     * reaches the empty onError and none of the view styling runs.
     */
    public static void applyStoredColors(Context context) throws Exception {
        // Load the stored styles
        styles = loadStyles(context);

        // Apply the background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            // Example: a stored "#1e88e5" parses to 0xFF1E88E5; a six-digit color always gets full
            // alpha, so the result is non-zero and the builders use it instead of the resource
            // fallback.
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        // Checked separately, so a map holding only the background key updates the background and
        // leaves the foreground field as it was.
        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }

    /**
     * Same steps as applyStoredColors. applyDashboardToolbar runs this one, so a stored color that
     * fails to parse skips the dashboard styling through the same onError path.
     */
    public static void applyStoredColorsAgain(Context context) throws Exception {
        // Load the stored styles
        styles = loadStyles(context);

        // Apply the background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }

    /**
     * Unlike the other loaders, catches and logs every Exception the body raises, so
     * applyBackToolbar, which runs it, always reaches onComplete. Callers still have to handle the
     * declared Exception.
     */
    public static void applyStoredColorsSafely(Context context) throws Exception {
        try {
            // Load the stored styles
            styles = loadStyles(context);

            // Apply the background and foreground colors if they exist
            if (styles != null && styles.containsKey("app_toolbar_background_color")) {
                toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
            }

            if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
                toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
            }
        } catch (Exception e) {
            // After a failure the fields keep whatever was set before the throw, which can be a
            // new background paired with the old foreground.
            Utilities.Log(e);
        }
    }


    /**
     * Same steps as applyStoredColors. applyHeaderToolbar runs it on an IO thread before styling
     * the header.
     */
    public static void reapplyStoredColors(Context context) throws Exception {
        // Load the stored styles
        styles = loadStyles(context);

        // Apply background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }


    /**
     * Same load as applyStoredColors with an activity as the context. applyActivityToolbar runs
     * it.
     */
    public static void applyStoredColorsToActivity(AppCompatActivity activity) throws Exception {
        // Load stored styles
        styles = loadStyles(activity);

        // Apply background color if available
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        // Apply foreground color if available
        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }


    /**
     * Reuses the stored id when there is one. Only when it is empty or absent does it build a new
     * one from the platform ANDROID_ID, an underscore and a 36-character random UUID, and save it.
     * Either way the id is published in the static NewPreferenceHelper.deviceId for later readers.
     */
    public static void ensureDeviceId(Context context) {
        String deviceId = NewPreferenceHelper.getSecureString(context, "app_device_id_key");

        if (TextUtils.isEmpty(deviceId)) {
            // If the platform returns null here, string concatenation turns it into the text
            // "null" before the underscore, so an id is still produced.
            String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = uid + "_" + UUID.randomUUID();
            NewPreferenceHelper.saveSecureString(context, "app_device_id_key", deviceId);
        }

        NewPreferenceHelper.deviceId = deviceId;
        Utilities.i("Deviceid_login", deviceId);
    }

    /**
     * Variant that reads through getDeviceId and writes the id back in both branches, so after it
     * runs the static field and the app_device_id_key entry hold the same value.
     */
    public static void ensureDeviceIdSaved(Context context) {

        if (TextUtils.isEmpty(NewPreferenceHelper.getDeviceId(context))) {
            String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            NewPreferenceHelper.deviceId = uid + "_" + UUID.randomUUID();
            NewPreferenceHelper.saveSecureString(context, "app_device_id_key", NewPreferenceHelper.deviceId);
        } else {
            // An existing id is saved again under app_device_id_key, so that key holds it after
            // this call.
            NewPreferenceHelper.deviceId = NewPreferenceHelper.getDeviceId(context);
            NewPreferenceHelper.saveSecureString(context, "app_device_id_key", NewPreferenceHelper.deviceId);
        }
    }

    /**
     * Recolors only GradientDrawable backgrounds; any other background, or none, is left
     * unchanged. mutate() gives this view its own drawable state, so other views inflated from the
     * same shape resource keep their color.
     */
    public static void setBackgroundFillColor(View view, int fillColor) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
                background.setColor(fillColor);
                // The color is logged as a signed int, so opaque colors appear negative; opaque
                // white, for example, logs as -1.
                Utilities.e("bg", fillColor + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the outline color of a GradientDrawable background, passing getIntrinsicWidth() as
     * the stroke width. A border that Utilities judges too close to white is swapped for
     * getButtonForegroundColor, which comes from the styles map or falls back to the white
     * resource.
     */
    public static void setBorderColor(View view, int borderColor) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground().mutate();

                if (Utilities.isTooCloseToWhiteButtonBg(borderColor)) {
                    background.setStroke(
                            background.getIntrinsicWidth(),
                            getButtonForegroundColor(view.getContext())
                    );
                } else {
                    background.setStroke(
                            background.getIntrinsicWidth(),
                            borderColor
                    );
                }
            }
        } catch (Exception e) {
            // Failures are both printed and logged; the view keeps whatever background state it
            // had before the failing call.
            e.printStackTrace();
            Utilities.Log(e);
        }
    }

// Set Button Border Color
    public static void setButtonBorderColor(View view, int borderColor) {
        // For a GradientDrawable background, draws a dashed outline: the last two setStroke
        // arguments are the dash length and the gap between dashes, each 5 dp converted to pixels
        // for this view's resources.
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
                background.setStroke(background.getIntrinsicWidth(), borderColor, Utilities.dpToPx(5,view.getResources()), Utilities.dpToPx(5,view.getResources()));
            } else {
                // Any other background is tinted whole with the border color through a mutated
                // copy.
                view.getBackground().mutate().setTint(borderColor);
                try {
                    GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
                    int currentStrokeWidth = background.getIntrinsicWidth();
                    background.setStroke(currentStrokeWidth, borderColor);
                } catch (Exception e) {
                    Utilities.Log(e);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
    }


    /**
     * Gives the view a rounded background filled with fillColor and outlined with strokeColor.
     * The radius is clamped by GradientDrawable to half the shorter side, so the shape is a pill.
     */
    public static void applyRoundedBackground(View view, int fillColor, int strokeColor, int strokeWidth) {
        // A new drawable is built on each call, so nothing is shared with other views and no
        // mutate() is needed.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(Float.MAX_VALUE);
        background.setColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
        // Replaces whatever background the view had, state lists included, so pressed or disabled
        // visuals that came from the old background no longer apply.
        view.setBackground(background);
    }

    /**
     * Builds the interaction header on a fragment's toolbar. The style reload runs on an IO thread
     * and the view work in onComplete on the main thread, as Android views require. If the reload
     * throws, for example on a malformed stored color, onError receives it instead and none of the
     * styling below runs.
     */
    public static void showInteractionHeader(BaseFragment baseFragment, Toolbar toolbar, String titleText, int previewType) {

        // Reload the stored styles, then style the toolbar once that completes
        Completable
                .fromAction(() -> {
                    // Writes the static fields on the IO thread; onComplete reads them afterwards
                    // on the main thread.
                    reapplyStyleFromFragment(baseFragment);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to DisposableManager as soon as it starts,
                        // before the IO work runs.
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // Only a DashboardActivity host gets the toolbar as its support action
                            // bar and a recolored status bar; other hosts keep theirs while the
                            // header views below are still styled.
                            if (baseFragment.getActivity() instanceof DashboardActivity) {
                                DashboardActivity ctx = (DashboardActivity) baseFragment.getActivity();
                                if (ctx != null) {
                                    ctx.setSupportActionBar(toolbar);

                                    // The field is 0 after clearStyles, and the resource color is
                                    // used then.
                                    if (toolbarBackgroundColor != 0) {
                                         ctx.getWindow().setStatusBarColor(toolbarBackgroundColor);
                                    } else {
                                        ctx.getWindow().setStatusBarColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                                    }

                                    int flags;
                                    // Read-modify-write of the visibility flags, so only the
                                    // light-status-bar bit changes and every other flag is kept.
                                    flags = ctx.getWindow().getDecorView().getSystemUiVisibility();
                                    // The field itself is tested even when it is 0, and 0 reads as
                                    // black, so the flag is cleared then. With the default #1e88e5
                                    // the luminance is about 0.45, also dark, so the flag is
                                    // cleared and the status bar icons are drawn light.
                                    if (isDarkColor(toolbarBackgroundColor)) {
                                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                    } else {
                                        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                    }
                                    ctx.getWindow().getDecorView().setSystemUiVisibility(flags);

                                }
                            }

                            // All views are looked up inside the toolbar, so its layout must
                            // contain these ids. A missing one leads to a null dereference that
                            // the generic catch prints, and the steps after it are skipped.
                            RelativeLayout rlInteractionDetails = (RelativeLayout) toolbar.findViewById(ViewIds.rlInteractionDetails);
                            TextView textView = (TextView) toolbar.findViewById(ViewIds.tvInteractionTitle);
                            ImageView imageView = (ImageView) toolbar.findViewById(ViewIds.ivAppBarAppBarLogo);

                            LinearLayout lay1 = (LinearLayout) toolbar.findViewById(ViewIds.lay1);
                            // The profile image is searched inside lay1, not across the whole
                            // toolbar.
                            UserProfileImageView ProfileImage = lay1.findViewById(ViewIds.ivToolbarUser);
                            // If loadUserData returns null, the calls below throw into the generic
                            // catch and the header is left partly styled.
                            UserData userData = NewPreferenceHelper.loadUserData(baseFragment.getContext());
                            // The preferred name stands for the first name; the first name is
                            // used only when it is empty.
                            if (!TextUtils.isEmpty(userData.getPreferredName())) {
                                ProfileImage.setInitialsAndUrl(Utilities.getName(userData.getPreferredName(), userData.getLastName()), userData.getImageUrl());
                            } else {
                                ProfileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()), userData.getImageUrl());
                            }
                            rlInteractionDetails.setVisibility(View.VISIBLE);

                            // An empty or null title leaves whatever text the view already shows.
                            if (!TextUtils.isEmpty(titleText)) {
                                textView.setText(titleText);
                            }


                            // Any non-zero previewType forces the text title and hides the logo;
                            // only 0 lets the dynamic app style choose.
                            if (previewType != 0) {
                                textView.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            } else {
                                try {
                                    AppStyle appStyle = HubUtils.getDynamicStyle(baseFragment.getActivity());
                                    if (appStyle != null) {
                                        // The notifications screen always shows the text title,
                                        // even when a logo URL exists.
                                        if (baseFragment instanceof NotificationsFragment) {
                                            textView.setVisibility(View.VISIBLE);
                                            imageView.setVisibility(View.GONE);
                                        } else {
                                            // With an empty logo URL neither view's visibility is
                                            // touched here, so both keep their layout or earlier
                                            // state.
                                            if (!TextUtils.isEmpty(appStyle.getLogoUrl())) {
                                                textView.setVisibility(View.GONE);
                                                imageView.setVisibility(View.VISIBLE);
                                                ImageLoader.getInstance().loadUrl(baseFragment.getActivity(), appStyle.getLogoUrl(), imageView);
                                            }
                                        }
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    // A failure while reading the dynamic style is logged and the
                                    // header continues with the color steps.
                                    Utilities.Log(e);
                                }
                            }

                            // The toolbar and the details row take the same color, the stored one
                            // or the resource fallback.
                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                rlInteractionDetails.setBackgroundColor(toolbarBackgroundColor);
                            } else {
                                toolbar.setBackgroundColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                                rlInteractionDetails.setBackgroundColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            // The title uses the stored foreground, or white when the field is 0.
                            if (getToolbarForegroundColor() != 0) {

                                textView.setTextColor(getToolbarForegroundColor());
                            } else {
                                textView.setTextColor(baseFragment.getResources().getColor(android.R.color.white));
                            }

                            if (ProfileImage != null) {
                                // The profile picture shows, and opens the drawer with the profile, only for a
                                // logged-in user with loaded user data.
                                if (!NewPreferenceHelper.isUserLoggedIn || NewPreferenceHelper.userData == null) {
                                    ProfileImage.setVisibility(View.GONE);
                                } else {
                                    ProfileImage.setVisibility(View.VISIBLE);
                                    // The debounced listener stops rapid taps from opening the
                                    // drawer more than once.
                                    ProfileImage.setOnClickListener(new DebouncedClickListener(view -> {
                                        // The activity is read when the tap happens, not when the
                                        // header was built.
                                        baseFragment.openNavDrawer(baseFragment.getActivity());
                                    }));
                                }
                            }

                        } catch (Resources.NotFoundException e) {
                            Utilities.Log(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs instead of onComplete when the reload throws; nothing is logged and the
                    // toolbar keeps its previous look.
                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });


    }


    /**
     * Same header flow as showInteractionHeader with three differences: the initials come from the
     * passed userData's first and last name with no preferred-name choice, NotificationsFragment
     * gets no special case, and the profile image's visibility follows the global login state
     * rather than the passed userData. The reload runs applyStyleFromFragment.
     */
    public static void showUserHeader(BaseFragment baseFragment, Toolbar toolbar, String titleText, int previewType, UserData userData) {

        // Reload the stored styles, then style the toolbar once that completes
        Completable
                .fromAction(() -> {
                    applyStyleFromFragment(baseFragment);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
                        try {
                            if (baseFragment.getActivity() instanceof DashboardActivity) {
                                DashboardActivity ctx = (DashboardActivity) baseFragment.getActivity();
                                if (ctx != null) {
                                    ctx.setSupportActionBar(toolbar);

                                    if (toolbarBackgroundColor != 0) {
                                        ctx.getWindow().setStatusBarColor(toolbarBackgroundColor);
                                    } else {
                                        ctx.getWindow().setStatusBarColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                                    }

                                    int flags;
                                    flags = ctx.getWindow().getDecorView().getSystemUiVisibility();
                                    if (isDarkColor(toolbarBackgroundColor)) {
                                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                    } else {
                                        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                    }
                                    ctx.getWindow().getDecorView().setSystemUiVisibility(flags);

                                }
                            }

                            RelativeLayout rlInteractionDetails = toolbar.findViewById(ViewIds.rlInteractionDetails);
                            TextView textView = toolbar.findViewById(ViewIds.tvInteractionTitle);
                            ImageView imageView = toolbar.findViewById(ViewIds.ivAppBarAppBarLogo);
                            LinearLayout lay1 = (LinearLayout) toolbar.findViewById(ViewIds.lay1);
                            UserProfileImageView ProfileImage = (UserProfileImageView) lay1.findViewById(ViewIds.ivToolbarUser);
            // The passed userData must be non-null; a null value throws into the generic catch and
            // the rest of the header is skipped.
            ProfileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(),
                    userData.getLastName()),
                    userData.getImageUrl());
                            rlInteractionDetails.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(titleText)) {
                                textView.setText(titleText);
                            }

                            if (previewType != 0) {
                                textView.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            } else {
                                try {
                                    AppStyle appStyle = HubUtils.getDynamicStyle(baseFragment.getActivity());
                                    if (appStyle != null) {
                                        // As in showInteractionHeader, an empty logo URL leaves
                                        // both views' visibility unchanged.
                                        if (!TextUtils.isEmpty(appStyle.getLogoUrl())) {
                                            textView.setVisibility(View.GONE);
                                            imageView.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().loadUrl(baseFragment.getActivity(), appStyle.getLogoUrl(), imageView);
                                        }
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }

                            // Toolbar and details row get the same background, stored or fallback.
                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                rlInteractionDetails.setBackgroundColor(toolbarBackgroundColor);
                            } else {
                                toolbar.setBackgroundColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                                rlInteractionDetails.setBackgroundColor(baseFragment.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            if (getToolbarForegroundColor() != 0) {
                                textView.setTextColor(getToolbarForegroundColor());
                            } else {
                                textView.setTextColor(baseFragment.getResources().getColor(android.R.color.white));
                            }

                            // Tests NewPreferenceHelper's logged-in flag and stored userData, not
                            // the userData argument, so the image stays hidden when nobody is
                            // logged in even if an argument was passed.
                            if (NewPreferenceHelper.isUserLoggedIn && NewPreferenceHelper.userData != null) {
                                ProfileImage.setVisibility(View.VISIBLE);
                                ProfileImage.setOnClickListener(new DebouncedClickListener(view -> {
                                    baseFragment.openNavDrawer(baseFragment.getActivity());
                                }));
                            } else {
                                ProfileImage.setVisibility(View.GONE);
                            }

                        } catch (Resources.NotFoundException e) {
                            Utilities.Log(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });

    }


    /**
     * Applies fill and text color only when the background is a GradientDrawable; with any other
     * background nothing changes, text color included.
     */
    public static void setButtonColors(View view, int fillColor, int textColor) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground().mutate();

                background.setColor(fillColor);

                // When Utilities judges the fill too close to white, a 2-pixel outline in the text
                // color is added. A fill not near white leaves any existing stroke as it was.
                if (Utilities.isTooCloseToWhiteButtonBg(fillColor)) {
                    background.setStroke(2, textColor);

                }

                // Button is itself a TextView, so both branches make the same setTextColor call;
                // the else branch covers plain TextViews.
                if (view instanceof Button) {
                    ((Button) view).setTextColor(textColor);
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextColor(textColor);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the GradientDrawable outline to color, with getIntrinsicWidth() as the stroke width,
     * and the text to the same color. With any other background neither the outline nor the text
     * changes.
     */
    public static void setBorderAndTextColor(View view, int color) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
                background.setStroke(
                        background.getIntrinsicWidth(),
                        color
                );
                if (view instanceof Button) {
                    // -1 is the int form of opaque white (0xFFFFFFFF, Color.WHITE), so white text
                    // is replaced by the toolbar background field while the outline above still
                    // becomes white.
                    if(color!=-1) {
                        ((Button) view).setTextColor(color);
                    } else {
                        ((Button) view).setTextColor(toolbarBackgroundColor);
                    }
                } else if (view instanceof TextView) {
                    if(color!=-1) {
                        ((TextView) view).setTextColor(color);
                    } else {
                        ((TextView) view).setTextColor(toolbarBackgroundColor);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
    }


    /**
     * Colors a FloatingActionButton from the stored button colors: the icon takes the button
     * foreground and the background tint takes the button background. Both are read from the
     * styles map at call time, so they reflect the last load or the resource defaults. A FAB
     * without an icon is left unchanged, background included.
     */
    public static void tintFabColors(FloatingActionButton fab) {
        try {

            Drawable drawable = fab.getDrawable();
            if (drawable != null) {
                // Tint the icon with the button foreground color
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), getButtonForegroundColor(fab.getContext()));
                fab.setImageDrawable(drawable);
                fab.setBackgroundTintList(ColorStateList.valueOf(getButtonBackgroundColor(fab.getContext())));
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Tints the ImageView's current drawable with borderColor through a wrapped, mutated copy. An
     * ImageView with no drawable is left unchanged, and the tint does not carry over to a drawable
     * set later.
     */
    public static void tintImage(ImageView fab, int borderColor) {
        try {

            Drawable drawable = fab.getDrawable();
            if (drawable != null) {
                // Tint the image with the given color
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), borderColor);
                fab.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * context must be an AppCompatActivity; anything else fails the cast with a ClassCastException
     * that this method does not catch.
     */
    public static void makeStatusBarLight(Context context) {
        Activity activity = (AppCompatActivity) context;
        View decor = activity.getWindow().getDecorView();
        // Setting the light flag asks for dark status bar icons, which fits the white bar set
        // next; other visibility flags are kept.
        int flags = decor.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        activity.getWindow().setStatusBarColor(context.getResources().getColor(ColorIds.white));
    }

    /**
     * Styles an interaction toolbar from a plain context that must be an AppCompatActivity, since
     * the status bar step casts it. Unlike the header builders it sets no support action bar,
     * shows no profile image and leaves the light-status-bar flag as it was. The reload runs
     * refreshStoredColors.
     */
    public static void applyInteractionToolbar(Context ctx, Toolbar toolbar, String titleText, boolean multline) {

        // Reload the stored styles, then style the toolbar once that completes
        Completable
                .fromAction(() -> {
                    refreshStoredColors(ctx);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
                        try {
                            RelativeLayout rlInteractionDetails = toolbar.findViewById(ViewIds.rlInteractionDetails);
                            TextView textView = toolbar.findViewById(ViewIds.tvInteractionTitle);

                            // multline allows up to three title lines, otherwise one; either way
                            // text past the limit ends with an ellipsis.
                            if (multline) {
                                textView.setMaxLines(3);
                            } else {
                                textView.setMaxLines(1);
                            }
                            textView.setEllipsize(TextUtils.TruncateAt.END);

                            // The details row is shown whatever visibility the layout gave it.
                            rlInteractionDetails.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(titleText)) {
                                textView.setText(titleText);
                            }

                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                rlInteractionDetails.setBackgroundColor(toolbarBackgroundColor);
                            } else {
                                toolbar.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                                rlInteractionDetails.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            if (getToolbarForegroundColor() != 0) {
                                textView.setTextColor(getToolbarForegroundColor());
                            } else {
                                textView.setTextColor(ctx.getResources().getColor(android.R.color.white));
                            }



                            // The back arrow is loaded fresh and tinted with the foreground color
                            // or white; wrap and mutate keep the tint off other uses of
                            // ic_nav_back. If the resource gives null, setNavigationIcon(null)
                            // below removes the navigation icon.
                            Drawable upArrow = ContextCompat.getDrawable(ctx, DrawableIds.ic_nav_back);

                            if (getToolbarForegroundColor() != 0) {
                                    if (upArrow != null) {
                                        upArrow = DrawableCompat.wrap(upArrow);
                                        DrawableCompat.setTint(upArrow.mutate(), getToolbarForegroundColor());

                                }
                            } else {
                                if (upArrow != null) {
                                    upArrow = DrawableCompat.wrap(upArrow);
                                    DrawableCompat.setTint(upArrow.mutate(), ctx.getResources().getColor(android.R.color.white));

                                }
                            }
                            toolbar.setNavigationIcon(upArrow);


                            // The status bar follows the toolbar color, with the resource fallback
                            // when the field is 0.
                            if (toolbarBackgroundColor != 0) {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(toolbarBackgroundColor);
                            } else {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }


                        } catch (Resources.NotFoundException e) {
                            // Only missing resources are caught here; other exceptions are not
                            // handled in this method.
                            Utilities.Log(e);
                        }                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });

    }

    /**
     * Styles a social channel toolbar. When the layout has ivInteractionHeader, that image is used
     * and ivSocialChannelImage is left alone; the channel image is handled only when the header
     * image is absent. ctx must be an AppCompatActivity for the status bar step. The reload runs
     * applyStoredColors.
     */
    public static void setupSocialChannelToolbar(Context ctx, Toolbar toolbar, String titleText, String iconUrl, boolean isFromInteractionHome) {


        // Reload the stored styles, then style the toolbar once that completes
        Completable.fromAction(() -> {
                    applyStoredColors(ctx);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {

                        try {
                            RelativeLayout rlInteractionDetails = (RelativeLayout) toolbar.findViewById(ViewIds.rlInteractionDetails);
                            TextView textView = (TextView) toolbar.findViewById(ViewIds.tvInteractionTitle);
                            ImageView imageView = (ImageView) toolbar.findViewById(ViewIds.ivInteractionHeader);
                            ImageView imageViewBack = (ImageView) toolbar.findViewById(ViewIds.ivClose);
                            UserProfileImageView ivSocialChannelImage = (UserProfileImageView) toolbar.findViewById(ViewIds.ivSocialChannelImage);

                            rlInteractionDetails.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(titleText)) {
                                textView.setText(titleText);
                            }

                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                rlInteractionDetails.setBackgroundColor(toolbarBackgroundColor);
                            } else {
                                toolbar.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                                rlInteractionDetails.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            // The close icon is tinted only when a foreground color is set; with 0
                            // it keeps its current look while the title falls back to white.
                            if (getToolbarForegroundColor() != 0) {

                                textView.setTextColor(getToolbarForegroundColor());
                                if (imageViewBack != null) {
                                    imageViewBack.setColorFilter(getToolbarForegroundColor());
                                }
                            } else {
                                textView.setTextColor(ctx.getResources().getColor(android.R.color.white));
                            }


                            if (imageView != null) {
                                // A non-empty iconUrl shows the image, loaded through
                                // loadPlaceholder; an empty one hides it.
                                if (!TextUtils.isEmpty(iconUrl)) {
                                    imageView.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().loadPlaceholder(ctx, iconUrl, imageView);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                            } else if (ivSocialChannelImage != null) {
                                // Outside interaction home, the channel image gets initials from
                                // Utilities.getName of the title with an empty second part, plus
                                // iconUrl, which may be empty.
                                if (!isFromInteractionHome) {
                                    ivSocialChannelImage.setInitialsAndUrl(Utilities.getName(titleText, ""), iconUrl);
                                    ivSocialChannelImage.setVisibility(View.VISIBLE);
                                } else {
                                    ivSocialChannelImage.setVisibility(View.GONE);
                                }
                            }


                            // Status bar color is applied last, after every view step has
                            // succeeded.
                            if (toolbarBackgroundColor != 0) {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(toolbarBackgroundColor);
                            } else {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }


                        } catch (Resources.NotFoundException e) {
                            Utilities.Log(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });
    }

    /**
     * Sets the toolbar as the support action bar and hides its home icon, up arrow, title and
     * custom view. It does not recolor the toolbar itself, only the status bar and its icon
     * contrast, and those only when a support action bar exists after setSupportActionBar. The
     * reload runs applyStoredColorsAgain.
     */
    public static void applyDashboardToolbar(Context ctx, Toolbar toolbar) {
        // Reload the stored styles, then style the toolbar once that completes
        Completable.fromAction(() -> {
                   applyStoredColorsAgain(ctx);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
         // Every exception is caught and printed here, including a failed cast when ctx is not an
         // AppCompatActivity.
         try {
             ((AppCompatActivity) ctx).setSupportActionBar(toolbar);
             if (((AppCompatActivity) ctx).getSupportActionBar() != null) {
                 ((AppCompatActivity) ctx).getSupportActionBar().setDisplayShowHomeEnabled(false);
                 ((AppCompatActivity) ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                 ((AppCompatActivity) ctx).getSupportActionBar().setDisplayShowTitleEnabled(false);
                 ((AppCompatActivity) ctx).getSupportActionBar().setDisplayShowCustomEnabled(false);

                 if (toolbarBackgroundColor != 0) {
                     ((AppCompatActivity) ctx).getWindow().setStatusBarColor(toolbarBackgroundColor);
                 } else {
                     ((AppCompatActivity) ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                 }

                 // Example: a stored #FFFFFF gives luminance 1.0 and 1 - 1.0 = 0, below 0.5, so
                 // the light flag is set and the status bar icons turn dark.
                 if (isDarkColor(toolbarBackgroundColor)) {
                     View decorView = ((AppCompatActivity) ctx).getWindow().getDecorView();
                     decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                 } else {
                     View decorView = ((AppCompatActivity) ctx).getWindow().getDecorView();
                     decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                 }

             }


         } catch (Exception exception) {
            exception.printStackTrace();
         }

                    }

            @Override
            public void onError(Throwable e) {
                // Errors are ignored
            }
        });
    }


    /**
     * Back-navigation toolbar with a transparent background, so whatever lies behind it shows
     * through, while the status bar still takes the toolbar color. Its reload is
     * applyStoredColorsSafely, so styling goes ahead even when a stored color fails to parse. The
     * light-status-bar flag is left unchanged.
     */
    public static void applyBackToolbar(Context ctx, Toolbar toolbar, String toolbarTitle) {


        // Reload the stored styles, then style the toolbar once that completes
        Completable.fromAction(() -> {
                    applyStoredColorsSafely(ctx);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                DisposableManager.add(d);
                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ((AppCompatActivity) ctx).setSupportActionBar(toolbar);
                                    ((AppCompatActivity) ctx).getSupportActionBar().setTitle(toolbarTitle);

                                    // Transparent is 0x00000000, so the stored toolbar background
                                    // is not used on the toolbar itself.
                                    toolbar.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));


                                    // The title color still follows the stored foreground, or
                                    // white when the field is 0.
                                    if (getToolbarForegroundColor() != 0) {
                                        toolbar.setTitleTextColor(getToolbarForegroundColor());
                                    } else {
                                        toolbar.setTitleTextColor(ctx.getResources().getColor(android.R.color.white));
                                    }

                                    ((AppCompatActivity) ctx).getSupportActionBar().setDisplayShowHomeEnabled(true);
                                    ((AppCompatActivity) ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                                    // Unlike the other builders, ic_nav_back is not tinted here,
                                    // so it shows its resource colors.
                                    Drawable upArrow = ContextCompat.getDrawable(ctx, DrawableIds.ic_nav_back);
                                    toolbar.setNavigationIcon(upArrow);


                                    if (toolbarBackgroundColor != 0) {
                                        ((AppCompatActivity) ctx).getWindow().setStatusBarColor(toolbarBackgroundColor);
                                    } else {
                                        ((AppCompatActivity) ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                                    }


                                } catch (Resources.NotFoundException e) {
                                    Utilities.Log(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are ignored
                            }
                        });


    }

    /**
     * Header toolbar with a back arrow: support action bar, optional title, colors, tinted arrow,
     * action bar background and status bar with icon contrast. ctx must be an AppCompatActivity.
     * The reload runs reapplyStoredColors.
     */
    public static void applyHeaderToolbar(Context ctx, Toolbar toolbar, String toolbarTitle) {
        // Reload the stored styles, then style the toolbar once that completes
        Completable.fromAction(() -> {
                    reapplyStoredColors(ctx);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
                        try {

                            ((AppCompatActivity) ctx).setSupportActionBar(toolbar);
                            // An empty or null title leaves the action bar's current title in
                            // place.
                            if(!TextUtils.isEmpty(toolbarTitle)) {
                                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(toolbarTitle);
                            }
                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                // The header text appearance is applied only with a stored
                                // background, and before setTitleTextColor, so the color set below
                                // overrides any color the appearance carries.
                                toolbar.setTitleTextAppearance(ctx, ResStyles.Style_Base_Header);
                            } else {
                                toolbar.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));

                            }

                            if (getToolbarForegroundColor() != 0) {
                                toolbar.setTitleTextColor(getToolbarForegroundColor());

                            } else {
                                toolbar.setTitleTextColor(ctx.getResources().getColor(android.R.color.white));
                            }

                            ((AppCompatActivity) ctx).getSupportActionBar().setDisplayShowHomeEnabled(true);

                            // Tinted the same way as in applyInteractionToolbar; a null drawable
                            // removes the navigation icon.
                            Drawable upArrow = ContextCompat.getDrawable(ctx, DrawableIds.ic_nav_back);
                            if (getToolbarForegroundColor() != 0) {
                                if (upArrow != null) {
                                    upArrow = DrawableCompat.wrap(upArrow);
                                    DrawableCompat.setTint(upArrow.mutate(), getToolbarForegroundColor());

                                }
                            } else {
                                if (upArrow != null) {
                                    upArrow = DrawableCompat.wrap(upArrow);
                                    DrawableCompat.setTint(upArrow.mutate(), ctx.getResources().getColor(android.R.color.white));

                                }
                            }

                            toolbar.setNavigationIcon(upArrow);


                            // A ColorDrawable goes on the action bar only for a stored color; with
                            // 0 the action bar background is left as it was.
                            if (toolbarBackgroundColor != 0) {
                                ((AppCompatActivity) ctx).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarBackgroundColor));
                            }


                            if (toolbarBackgroundColor != 0) {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(toolbarBackgroundColor);
                            } else {
                                ((AppCompatActivity) ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            // Same luminance test as the other builders, so a field of 0 clears
                            // the light flag.
                            if (isDarkColor(toolbarBackgroundColor)) {
                                View decorView = ((AppCompatActivity) ctx).getWindow().getDecorView();
                                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            } else {
                                View decorView = ((AppCompatActivity) ctx).getWindow().getDecorView();
                                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }


                        } catch (Resources.NotFoundException e) {
                            Utilities.Log(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });


    }

    /**
     * Same steps as applyHeaderToolbar for a FragmentActivity host, with the back arrow set only
     * when isBackShow is true and no action bar background drawable. The cast happens before
     * subscribing, so a host that is not an AppCompatActivity throws on the caller's thread at
     * once.
     */
    public static void applyActivityToolbar(FragmentActivity activity, Toolbar toolbar, String toolbarTitle, boolean isBackShow) {
        // Fragments pass their host, which is always an AppCompatActivity
        AppCompatActivity ctx = (AppCompatActivity) activity;
        // Reload the stored styles, then style the toolbar once that completes
        Completable.fromAction(() -> {
                    // The reload runs applyStoredColorsToActivity on the IO thread.
                    applyStoredColorsToActivity(ctx);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onComplete() {
                        try {

                            ctx.setSupportActionBar(toolbar);
                            if(!TextUtils.isEmpty(toolbarTitle)) {
                                ctx.getSupportActionBar().setTitle(toolbarTitle);
                            }
                            // As in applyHeaderToolbar, the text appearance is set before the
                            // title color so the color wins.
                            if (toolbarBackgroundColor != 0) {
                                toolbar.setBackgroundColor(toolbarBackgroundColor);
                                toolbar.setTitleTextAppearance(ctx, ResStyles.Style_Base_Header);
                            } else {
                                toolbar.setBackgroundColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));

                            }

                            if (getToolbarForegroundColor() != 0) {
                                toolbar.setTitleTextColor(getToolbarForegroundColor());

                            } else {
                                toolbar.setTitleTextColor(ctx.getResources().getColor(android.R.color.white));
                            }

                            // When isBackShow is false the navigation icon is not touched, so an
                            // icon set earlier stays.
                            if(isBackShow) {
                                Drawable upArrow = ContextCompat.getDrawable(ctx, DrawableIds.ic_nav_back);
                                if (getToolbarForegroundColor() != 0) {
                                    if (upArrow != null) {
                                        upArrow = DrawableCompat.wrap(upArrow);
                                        DrawableCompat.setTint(upArrow.mutate(), getToolbarForegroundColor());

                                    }
                                } else {
                                    if (upArrow != null) {
                                        upArrow = DrawableCompat.wrap(upArrow);
                                        DrawableCompat.setTint(upArrow.mutate(), ctx.getResources().getColor(android.R.color.white));

                                    }
                                }
                                toolbar.setNavigationIcon(upArrow);
                            }


                            if (toolbarBackgroundColor != 0) {
                                ctx.getWindow().setStatusBarColor(toolbarBackgroundColor);
                            } else {
                                ctx.getWindow().setStatusBarColor(ctx.getResources().getColor(ColorIds.social_feed_username_color));
                            }

                            // A background of 0 reads as black here, so the light flag is cleared.
                            if (isDarkColor(toolbarBackgroundColor)) {
                                View decorView = ctx.getWindow().getDecorView();
                                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            } else {
                                View decorView = ctx.getWindow().getDecorView();
                                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }


                        } catch (Resources.NotFoundException e) {
                            Utilities.Log(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are ignored
                    }
                });


    }

    /**
     * Recolors the first state of a StateListDrawable background. That state's drawable must be a
     * LayerDrawable whose layer 1 is a GradientDrawable; any other structure throws
     * ClassCastException, which is caught and printed, leaving the view unchanged. The text color
     * is set only after the recolor succeeds and only for TextView subclasses.
     */
    public static void setStateListColors(View view, int fillColor, int textColor, int fillColorDisable) {
        try {
            if (view.getBackground() instanceof StateListDrawable) {
                StateListDrawable bkg = (StateListDrawable) view.getBackground();

                // The constant state of a StateListDrawable is a DrawableContainerState, which
                // exposes the per-state drawables.
                DrawableContainer.DrawableContainerState container = (DrawableContainer.DrawableContainerState) bkg.getConstantState();

                // children[0] is the drawable of the first state listed in the selector.
                Drawable[] children = container.getChildren();

                // Fill the second layer of the first state's drawable
                LayerDrawable active = (LayerDrawable) children[0];
                ((GradientDrawable) active.getDrawable(1)).setColor(fillColor);

                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(textColor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the static field, which is 0 after clearStyles; callers compare it against 0 to
     * choose the white fallback.
     */
    public static int getToolbarForegroundColor() {
        return toolbarForegroundColor;
    }

    /**
     * Starts from the blue_default resource and overrides it with a stored
     * app_button_background_color. A value that fails to parse is logged and the default returned.
     * Reads the map as last loaded and never loads it itself.
     */
    public static int getButtonBackgroundColor(Context context) {
        int buttonBackground = context.getResources().getColor(ColorIds.blue_default);
        try {
            if (styles != null && styles.containsKey("app_button_background_color")) {
                buttonBackground = Color.parseColor(styles.get("app_button_background_color"));
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return buttonBackground;
    }

    /**
     * Mirror of getButtonBackgroundColor with the white resource default and the
     * app_button_foreground_color key.
     */
    public static int getButtonForegroundColor(Context context) {
        int buttonForeground = context.getResources().getColor(ColorIds.white);
        try {
            if (styles != null && styles.containsKey("app_button_foreground_color")) {
                buttonForeground = Color.parseColor(styles.get("app_button_foreground_color"));
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return buttonForeground;
    }

    /**
     * Scales only the alpha channel. Example: 0xFF336699 with ratio 0.5 gives round(255 × 0.5) =
     * 128, so 0x80336699, with red, green and blue unchanged. A ratio of 0 gives a fully
     * transparent color.
     */
    public static int withAlpha(int color, float ratio) {
        return Color.argb(
                Math.round(Color.alpha(color) * ratio),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }


    /**
     * Returns the stored button background, except when Utilities finds it too close to white, in
     * which case the stored button foreground is used instead. If that foreground key is absent,
     * parseColor receives null and throws; the catch logs it and the blue_default resource color
     * is returned.
     */
    public static int getContrastButtonBackground(Context context) {
        int buttonBackground = context.getResources().getColor(ColorIds.blue_default);
        try {
            if (styles != null && styles.containsKey("app_button_background_color")) {
                buttonBackground = Utilities.isTooCloseToWhite(styles.get("app_button_background_color"))
                        ? Color.parseColor(styles.get("app_button_foreground_color"))
                        : Color.parseColor(styles.get("app_button_background_color"));
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return buttonBackground;
    }

    /**
     * Resolves from the map, not from the static field. With no load yet it returns blue_default
     * although the field starts at #1e88e5, and after clearStyles it returns blue_default while
     * the field is 0.
     */
    public static int getToolbarBackgroundColor(Context context) {
        int toolBackground = context.getResources().getColor(ColorIds.blue_default);
        try {
            if (styles != null && styles.containsKey("app_toolbar_background_color")) {
                toolBackground = Color.parseColor(styles.get("app_toolbar_background_color"));
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return toolBackground;
    }


    /**
     * Map-based counterpart of getToolbarForegroundColor, defaulting to the white resource instead
     * of 0 when no foreground is stored.
     */
    public static int resolveToolbarForeground(Context context) {
        int toolForeground = context.getResources().getColor(ColorIds.white);
        try {
            if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
                toolForeground = Color.parseColor(styles.get("app_toolbar_foreground_color"));
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return toolForeground;
    }


    /**
     * Two colors count as similar only when hue differs by under 30 degrees and both saturation
     * and value differ by under 0.2; alpha plays no part. Example: pure red (0°, 1, 1) and
     * 0xFFFF8000 (about 30.1°, 1, 1) fail on hue, while red and 0xFFFF4000 (about 15.1°, 1, 1)
     * pass.
     */
    public static boolean isSimilarColor(int color1, int color2) {
        float[] hsv1 = new float[3];
        float[] hsv2 = new float[3];

        // Convert the colors to HSV
        android.graphics.Color.colorToHSV(color1, hsv1);
        android.graphics.Color.colorToHSV(color2, hsv2);

        // You can set a threshold for how close the hues need to be.
        float hueThreshold = 30f;  // Adjust this threshold as needed
        float saturationThreshold = 0.2f;
        float vibractionThreshold = 0.2f;

        // Compare the difference in hues
        boolean hueSimilar = Math.abs(hsv1[0] - hsv2[0]) < hueThreshold;
        boolean saturationSimilar = Math.abs(hsv1[1] - hsv2[1]) < saturationThreshold;
        boolean vibrationSimilar = Math.abs(hsv1[2] - hsv2[2]) < vibractionThreshold;

        return hueSimilar && saturationSimilar && vibrationSimilar;
    }


    /**
     * Resets both toolbar fields to 0 so every builder falls back to resource colors, and empties
     * the map in place, so the button getters find no keys and return their defaults. When styles
     * is null nothing changes, fields included.
     */
    public static void clearStyles() {
        if (styles != null) {

            toolbarBackgroundColor = 0;
            toolbarForegroundColor = 0;

            styles.clear();
        }
    }


    /**
     * Reads the JSON string saved by NewPreferenceHelper and parses it with Gson into the static
     * styles. Gson returns null for null JSON text, so styles can end up null here. Returns the
     * field, which every caller also assigns back to it.
     */
    public static HashMap<String, String> loadStyles(Context context) {
        try {
            Gson gson = new Gson();
            String json = NewPreferenceHelper.getStyleHashMap(context);
            // styles.getClass() on the next line needs an instance; an empty map supplies the
            // HashMap type and avoids a NullPointerException.
            if (styles == null) {
                styles = new HashMap<>();
            }
            // The target class is taken from the current map, and Gson builds a new map from the
            // JSON rather than updating the old one.
            styles = gson.fromJson(json, styles.getClass());
        } catch (Exception ex) {
            // Nothing is reassigned on failure, so the previous map, or the empty one just
            // created, is returned.
            Utilities.d("style", ex.getMessage());
            Utilities.Log(ex);
        }
        return styles;
    }

    /**
     * 1 to 99 give the number itself, 100 and above give "99+", and 0 or any negative gives "0".
     * Example: 7 gives "7", 250 gives "99+", -3 gives "0".
     */
    public static String formatBadgeCount(int count) {
        String countText = "" + count;
        if (count > 0 && count < 100) {
            countText = "" + count;
        } else if (count > 99) {
            countText = "99+";
        } else {
            countText = "0";
        }
        return countText;
    }


    /**
     * Colors every non-overlapping, case-sensitive occurrence of subtext; each search resumes
     * where the last match ended. Example: "banana" with "an" marks 1 to 3 and 3 to 5, and "aaa"
     * with "aa" marks only 0 to 2.
     */
    public static Spannable highlightText(String fulltext, String subtext, int color) {
        Spannable spanText = new SpannableString(fulltext);
        // An empty search text would match forever at the same position
        if (TextUtils.isEmpty(subtext)) {
            return spanText;
        }
        for (int i = fulltext.indexOf(subtext, 0); i >= 0; i = fulltext.indexOf(subtext, i + subtext.length())) {
            // Each match gets its own span object, because setting the same span again on a
            // Spannable moves it rather than adding a second one.
            spanText.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }


    /**
     * fontName is a path inside the app's assets; a new Typeface is created on every call.
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }


    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels
     * for the current display.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, and the method then returns 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114 into a 0 to 1 luminance and calls the
     * color dark when luminance is at most 0.5. Example: #1e88e5 gives (0.299·30 + 0.587·136 +
     * 0.114·229)/255 ≈ 0.451, so it is dark. Alpha is ignored, so 0 counts as black and is dark.
     */
    public static boolean isDarkColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
        return 1 - luminance >= 0.5; // Tune threshold here
    }


    /**
     * Same load as applyStoredColors using the fragment's context; showUserHeader runs it.
     */
    public static void applyStyleFromFragment(BaseFragment usersChatListFragment) throws Exception {
        // Load the stored styles
        styles = loadStyles(usersChatListFragment.getContext());

        // Apply the background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }

    /**
     * Same load using the fragment's context; showInteractionHeader runs it.
     */
    public static void reapplyStyleFromFragment(BaseFragment baseFragment) throws Exception {
        // Load the stored styles
        styles = loadStyles(baseFragment.getContext());

        // Apply the background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }

    /**
     * Same load as applyStoredColors; applyInteractionToolbar runs it on an IO thread.
     */
    public static void refreshStoredColors(Context context) throws Exception {
        // Load the stored styles
        styles = loadStyles(context);

        // Apply the background and foreground colors if they exist
        if (styles != null && styles.containsKey("app_toolbar_background_color")) {
            toolbarBackgroundColor = Color.parseColor(styles.get("app_toolbar_background_color"));
        }

        if (styles != null && styles.containsKey("app_toolbar_foreground_color")) {
            toolbarForegroundColor = Color.parseColor(styles.get("app_toolbar_foreground_color"));
        }
    }


}
