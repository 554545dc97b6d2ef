/*
 * Binds a capture screen's toolbar, message text and three capture buttons (image, video, audio)
 * from the activity's layout, and routes button clicks to the view returned by getView(). The
 * constructor looks up every widget and registers this object as the click listener on all three
 * buttons, so the activity's content view must already contain these ids when it is constructed.
 * The presenter calls the visibility setters to show or hide single buttons. onWidgetChanged
 * restyles the toolbar, the system bars and the buttons from the Widget it is given.
 */
package app.album;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import app.mediapicker.SettingsPresenter;
import app.mediapicker.SettingsView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.ViewIds;

import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;

public class AlbumCaptureView extends SettingsPresenter
        implements View.OnClickListener {

    /**
     * Kept for the StatusBarColorUtil calls in onWidgetChanged, which act on the whole activity
     * window.
     */
    public Activity activity;
    public Toolbar toolbar;

    public TextView messageText;
    public AppCompatButton cameraImageButton;
    public AppCompatButton cameraVideoButton;
    public AppCompatButton recordAudioButton;

    public AlbumCaptureView(
            Activity activity,
            Widget widget,
            SettingsView actionListener) {

        super(activity, widget, actionListener);
        this.activity = activity;
        toolbar = activity.findViewById(ViewIds.toolbar);
        messageText = activity.findViewById(ViewIds.tv_message);
        cameraImageButton = activity.findViewById(ViewIds.btn_camera_image);
        cameraVideoButton = activity.findViewById(ViewIds.btn_camera_video);
        recordAudioButton = activity.findViewById(ViewIds.btn_record_audio);

        // One listener serves all three buttons; onClick tells them apart by view id.
        cameraImageButton.setOnClickListener(this);
        cameraVideoButton.setOnClickListener(this);
        recordAudioButton.setOnClickListener(this);
    }

    @Override
    public void setCameraImageVisible(boolean isEnabled) {
        // GONE rather than INVISIBLE, so a hidden button takes up no layout space.
        cameraImageButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibleFlag(boolean isEnabled) {
        // Despite its name, this setter controls the video button.
        cameraVideoButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecordAudioVisible(boolean isEnabled) {
        recordAudioButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        toolbar.setBackgroundColor(widget.getToolBarColor());
        int statusBarColor = widget.getStatusBarColor();

        // The back arrow is loaded in both branches below but is tinted only in the light style.
        Drawable drawableBack = getDrawable(DrawableIds.ic_nav_back);

        int uiStyle = widget.getUiStyle();
        // In the light style the status bar is switched to dark icons; if setActivityDarkStatusBar
        // returns false, albumColorPrimaryBlack replaces the widget's status bar color.
        if (uiStyle == Widget.STYLE_LIGHT) {
            boolean isSetDark = StatusBarColorUtil.setActivityDarkStatusBar(activity, true);
            if (isSetDark) {
                StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            } else {
                int defaultColor = getColor(ColorIds.albumColorPrimaryBlack);
                StatusBarColorUtil.setActivityStatusBarColor(activity, defaultColor);
            }

            DrawableTintHelper.tintDrawable(drawableBack, getColor(ColorIds.albumIconDark));
            setNavigationIcon(drawableBack);
        } else {
            // In any other style the widget's status bar color is applied directly, and the back
            // arrow keeps its own color.
            StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            setNavigationIcon(drawableBack);
        }

        int navigationBarColor = widget.getNavigationBarColor();
        StatusBarColorUtil.setActivityNavigationBarColor(activity, navigationBarColor);

        Widget.ButtonStyle buttonStyle = widget.getButtonStyle();
        // The same selector tint list is shared by all three buttons.
        ColorStateList stateList = buttonStyle.getButtonSelector();
        cameraImageButton.setSupportBackgroundTintList(stateList);
        cameraVideoButton.setSupportBackgroundTintList(stateList);
        recordAudioButton.setSupportBackgroundTintList(stateList);

        // This runs only for a light button style. Index 0 of getCompoundDrawables is the left
        // drawable; it is tinted dark and set back as the only compound drawable, so any top,
        // right or bottom drawable is dropped. The button text also turns dark.
        if (buttonStyle.getUiStyle() == Widget.STYLE_LIGHT) {
            Drawable cameraImageIcon = cameraImageButton.getCompoundDrawables()[0];
            DrawableTintHelper.tintDrawable(cameraImageIcon, getColor(ColorIds.albumIconDark));
            cameraImageButton.setCompoundDrawables(cameraImageIcon, null, null, null);
            Drawable cameraVideoIcon = cameraVideoButton.getCompoundDrawables()[0];
            DrawableTintHelper.tintDrawable(cameraVideoIcon, getColor(ColorIds.albumIconDark));
            cameraVideoButton.setCompoundDrawables(cameraVideoIcon, null, null, null);
            Drawable recordAudioIcon = recordAudioButton.getCompoundDrawables()[0];
            DrawableTintHelper.tintDrawable(recordAudioIcon, getColor(ColorIds.albumIconDark));
            recordAudioButton.setCompoundDrawables(recordAudioIcon, null, null, null);
            cameraImageButton.setTextColor(getColor(ColorIds.albumFontDark));
            cameraVideoButton.setTextColor(getColor(ColorIds.albumFontDark));
            recordAudioButton.setTextColor(getColor(ColorIds.albumFontDark));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are matched against the three button ids, and a click from any other view does
        // nothing.
        int viewId = view.getId();
        if (viewId == ViewIds.btn_camera_image) {
            getView().takePicture();
        } else if (viewId == ViewIds.btn_camera_video) {
            getView().takeVideo();
        } else if (viewId == ViewIds.btn_record_audio) {
            getView().recordAudio();
        }
    }

}
