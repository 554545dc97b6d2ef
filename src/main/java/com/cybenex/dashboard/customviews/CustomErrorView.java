/*
 * Full-display-height empty-state panel that shows an icon, title, description and optional retry
 * button for a failed request. setErrorData classifies the Throwable. An ErrorEvent is routed by
 * its cause: HTTP status, unknown host, socket timeout, SocialEmptyError or anything else. Any
 * other Throwable goes to the generic path. Each show method picks strings and an icon and passes
 * them to showErrorState, which hides each part whose value is empty or null. Errors while
 * classifying or displaying are logged rather than thrown, and a retry tap is forwarded to the
 * ItemClickListener.
 */
package com.cybenex.dashboard.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.util.Utilities;

import app.helpers.AppHelper;
import app.resources3.StringResources;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;

import app.resources3.ViewIds;

import callbacks.ItemClickListener;

import clicks.DebouncedClickListener;

import retrofit2.HttpException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorViewItem;
import app.error.NotificationError;
import app.error.ServerException;
import app.error.SocialEmptyError;
import app.error.UserSearchError;

public class CustomErrorView extends LinearLayout {

    public Context context;
    public View inflatedView, emptyStateView;
    public TextView titleView, descriptionView, retryButton;
    public ImageView iconView;
    public ItemClickListener itemClickListener;

    public CustomErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Checks the subtypes in order and returns the first match's icon; a null cause, an
     * ApiException or any unmatched type falls back to ic_error_no_content.
     */
    public final Drawable getErrorDrawable(Throwable cause) {
        int drawable = DrawableIds.ic_error_no_content;
        if (cause != null) {
            if (cause instanceof ApiException) {
                drawable = DrawableIds.ic_error_no_content;
            } else if (cause instanceof NotificationError) {
                drawable = DrawableIds.ic_error_notification;
            } else if(cause instanceof ErrorViewItem){
                drawable = DrawableIds.ic_error_global_search;
            } else if(cause instanceof UserSearchError){
                drawable = DrawableIds.ic_error_search_user;
            } else if(cause instanceof SocialEmptyError){
                drawable = DrawableIds.ic_social_empty;
            }
        }
        return getResources().getDrawable(drawable);
    }

    public final void initViews() {
        // This view and the inner empty-state view share these params, so both fill the width and
        // take their height from getHeightOfDisplay.
        LayoutParams layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, getHeightOfDisplay());
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with a null root, so only the empty-state view found inside is added to this
        // layout.
        inflatedView = inflate(context, LayoutRes.layout_emtpy_state_home, null);
        emptyStateView = inflatedView.findViewById(ViewIds.rlEmptyState);
        emptyStateView.setLayoutParams(layoutParams);
        titleView = emptyStateView.findViewById(ViewIds.tvConnectivityTitle);
        descriptionView = emptyStateView.findViewById(ViewIds.tvConnectivityDesc);
        retryButton = emptyStateView.findViewById(ViewIds.tvTryAgain);
        iconView = emptyStateView.findViewById(ViewIds.ivConnectivity);
        addView(emptyStateView);

        // Retry taps are wrapped in DebouncedClickListener before they reach onRetryClicked.
        retryButton.setOnClickListener(new DebouncedClickListener(view -> onRetryClicked(view)));
    }

    public final void onRetryClicked(View view) {
        if (itemClickListener != null) {
            // Sends action code 18 with a null item and position 0; nothing happens when no
            // listener has been set.
            itemClickListener.onItemActionSelected(18, null, 0);
        }
    }

    public void showGenericError(ServerException e) throws Exception {
        // The empty title hides the title view, and the false flag hides the retry button.
        String title = "";
        // A null or empty message falls back to the info_not_available string.
        String subtitle = TextUtils.isEmpty(e.getMessage()) ? context.getString(StringResources.info_not_available) : e.getMessage();
        Drawable drawable = getErrorDrawable(e);

        showErrorState(title, subtitle, drawable, false);
    }

    public void showExceptionMessage(ServerException e) throws Exception {
        // The message becomes the title and getDetail() the subtitle, in contrast to
        // showGenericError.
        String title = TextUtils.isEmpty(e.getMessage()) ? context.getString(StringResources.info_not_available) : e.getMessage();
        // If getDetail() returns an empty or null value, showErrorState hides the description.
        String subtitle = e.getDetail();
        Drawable drawable = getErrorDrawable(e);

        showErrorState(title, subtitle, drawable, false);
    }

    public void showGatewayTimeout(ErrorEvent ex) throws Exception {
        String title = "";
        String subtitle = context.getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE);
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_error_server_maintainance);
        showErrorState(title, subtitle, drawable, false);
    }

    public int getHeightOfDisplay() {
        // The cast needs the view's context to be an Activity; otherwise the constructor fails
        // with a ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The result is the display height in pixels minus what Utilities.dpToPx returns for 120
        // with this view's resources.
        return displayMetrics.heightPixels-Utilities.dpToPx(120,getResources());
    }

    public void handleGenericError(Throwable exception) throws Exception {
        try {
            // Only a ServerException changes the display; any other throwable is passed to
            // Utilities.Log, and the previous state stays on screen.
            if (exception instanceof ServerException) {
                ServerException e = (ServerException) exception;
                showGenericError(e);
            } else {
                Utilities.Log(exception);
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void handleHttpError(ErrorEvent exception) throws Exception {
        // The cast relies on setErrorData having already checked that the cause is an
        // HttpException.
        HttpException e = (HttpException) exception.getCause();
        // 401 logs the user out without changing the view; 500, 502 and 503 show maintenance; 504
        // shows the gateway timeout; 403, 404 and every other code show the unknown error with
        // retry.
        switch (e.code()) {
            case 401:
                handleUnauthorized();
                break;
            case 500:
                showServerMaintenance(exception);
                break;
            case 502:
                showServerMaintenance(exception);
                break;
            case 503:
                showServerMaintenance(exception);
                break;
            case 403:
                showUnknownError(exception);
                break;
            case 504:
                showGatewayTimeout(exception);
                break;
            case 404:
                showUnknownError(exception);
                break;
            default:
                showUnknownError(exception);
        }
    }

    public void showServerMaintenance(ErrorEvent ex) throws Exception {

        // The maintenance and gateway-timeout states hide the retry button, while the no-internet,
        // timeout and unknown-error states show it.
        String title = context.getString(StringResources.server_maintenance);
        String subtitle = context.getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_error_server_maintainance);

        showErrorState(title, subtitle, drawable, false);
    }

    public void showNoInternet(ErrorEvent ex) throws Exception {
        String title = context.getString(StringResources.no_internet);
        String subtitle = context.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE);
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_connection_error);

        showErrorState(title, subtitle, drawable, true);
    }

    public void handleExceptionMessage(Throwable exception) throws Exception {
        try {
            if (exception instanceof ServerException) {
                ServerException e = (ServerException) exception;
                showExceptionMessage(e);
            } else {
                Utilities.Log(exception);
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void showTimeout(ErrorEvent ex) throws Exception {
        String title = context.getString(StringResources.time_out);
        String subtitle = context.getString(StringResources.connection_error_network);
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_error_something_went_wrong);

        showErrorState(title, subtitle, drawable, true);
    }

    public void showUnknownError(ErrorEvent ex) throws Exception {
        // Expects at least two entries: index 0 is the title and index 1 the subtitle.
        String[] errorMessages = AppHelper.getErrorMessages(context, ex.getCause());
        String title = errorMessages[0];
        String subtitle = errorMessages[1];
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_error_something_went_wrong);

        showErrorState(title, subtitle, drawable, true);
    }

    public void handleUnauthorized() throws Exception {
        HubUtils.logout(context);
    }

    /**
     * Each part is set on its own: an empty or null title or description, or a null drawable, sets
     * that view to GONE. Any exception is logged, so callers never see it.
     */
    public final void showErrorState(String title, String description, Drawable drawable, boolean displayTryAgainButton) {
        try {
            emptyStateView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(description)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(description);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            if (displayTryAgainButton) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }

            if (drawable != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(drawable);
            } else {
                iconView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void setErrorData(Throwable throwable) {
        try {
            // The checks run in order, so an ErrorEvent whose cause matches none of the first four
            // types reaches handleGenericError with its cause, not with the event itself.
            if (throwable instanceof ErrorEvent) {
                ErrorEvent error = (ErrorEvent) throwable;
                if (error.getCause() instanceof HttpException) {
                    handleHttpError(error);
                } else if (error.getCause() instanceof UnknownHostException) {
                    showNoInternet(error);
                } else if (error.getCause() instanceof SocketTimeoutException) {
                    showTimeout(error);
                } else if (error.getCause() instanceof SocialEmptyError) {
                    // handleExceptionMessage shows the cause only if it is also a ServerException;
                    // otherwise the cause is only logged.
                    handleExceptionMessage(throwable.getCause());
                } else {
                    handleGenericError(throwable.getCause());
                }
            } else {
                // A ServerException that is not wrapped in an ErrorEvent is shown through this
                // generic path.
                handleGenericError(throwable);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * In this class the listener is used only for retry taps.
     */
    public void setOnUnifiedFeedItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }
}
