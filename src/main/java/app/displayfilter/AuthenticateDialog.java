/*
 * Shows a dialog that takes a login token for one display and sends it through DisplayViewModel to
 * authenticate that display. newInstance packs the display, an optional prefilled token and a
 * re-login flag into arguments. onCreateView reads them back, then initViews binds the views,
 * creates the view model and registers four observers that drive everything after a tap. The first
 * request goes out with showWarning true. If the error's first detail is "105", a confirmation
 * dialog resends the token with it false. An authenticated or fallback display is handed to the
 * AuthListener, so setListener must be called before results arrive.
 */
package app.displayfilter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.CommonAlertDialog2;

import app.display.DisplayViewModel;
import app.helpers.AppHelper;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;

import app.ui.callbacks.AlertDialogListener;

import clicks.DebouncedClickListener;

import com.google.gson.annotations.SerializedName;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.util.Utilities;

public class AuthenticateDialog extends DialogFragment implements View.OnClickListener {


    public TextView titleText, loginTokenText, errorText;

    public EditText tokenInput;

    public ProgressBar progressBar;

    public Button cancelButton, authenticateButton, reLoginButton;

    public View rootView;

    public DisplayListModel displayModel;

    public LinearLayout reLoginLayout;

    public DisplayViewModel viewModel;

    /**
     * Starts as an empty string and is replaced only by a non-null TOKEN argument, so initViews
     * can test it with TextUtils.isEmpty without a null case.
     */
    public String token = "";

    /**
     * Set from the isReLogin argument; when true, initViews shows the re-login row and
     * handleLoadingState closes the dialog once loading completes.
     */
    public Boolean reLogin = false;

    /**
     * Request body for authenticateDisplay; the SerializedName annotations fix the Gson JSON keys
     * as loginToken and showWarning whatever the field names become.
     */
    public class AuthRequest {

        @SerializedName("loginToken")
        private String loginToken;
        @SerializedName("showWarning")
        private Boolean showWarning;


        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public void setShowWarning(Boolean showWarning) {
            this.showWarning = showWarning;
        }
    }


    /**
     * The cancel button normally gets only a border and text in the theme background color. It is
     * filled like the other two only when that color is too close to white to read as an outline.
     * The null checks let this run even if initViews stopped partway.
     */
    public void applyButtonTheme() {

        if (cancelButton != null) {
            ToolbarTheme.setBorderAndTextColor(cancelButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getContext()))) {
                ToolbarTheme.setButtonColors(cancelButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
            }
        }
        if (authenticateButton != null) {
            ToolbarTheme.setButtonColors(authenticateButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
        if (reLoginButton != null) {
            ToolbarTheme.setButtonColors(reLoginButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
    }

    /**
     * Arguments survive fragment re-creation, unlike constructor parameters; the three keys here
     * must match the ones onCreateView reads.
     */
    public static AuthenticateDialog newInstance(DisplayListModel displayModel, String token, Boolean isReLogin) {

        AuthenticateDialog fragment = new AuthenticateDialog();

        Bundle args = new Bundle();

        args.putParcelable("display_list", displayModel);
        args.putString("TOKEN", token);
        args.putBoolean("isReLogin", isReLogin);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must run after displayModel, token and reLogin are read from the arguments, because the
     * title uses the display name, the input uses the token and the re-login row uses the flag.
     */
    public void initViews() {
        loginTokenText = rootView.findViewById(ViewIds.loginToken);
        titleText = rootView.findViewById(ViewIds.title);
        errorText = rootView.findViewById(ViewIds.errorMessage);
        errorText.setVisibility(View.GONE);
        titleText.setText(getContext().getResources().getString(StringResources.authenticate) + " " + displayModel.getDisplayName().toString());
        progressBar = rootView.findViewById(ViewIds.progress_bar);
        tokenInput = rootView.findViewById(ViewIds.edtEnterLoginToken);
        if (!TextUtils.isEmpty(token)) {
            tokenInput.setText(token);
        }
        cancelButton = rootView.findViewById(ViewIds.btnCancel);
        authenticateButton = rootView.findViewById(ViewIds.btnAuthenticate);
        reLoginButton = rootView.findViewById(ViewIds.btnReLogin);
        reLoginLayout = rootView.findViewById(ViewIds.reloginLay);
        reLoginLayout.setVisibility(reLogin ? View.VISIBLE : View.GONE);
        // Scoped to this fragment, so its LiveData outlives a view re-creation but not the dialog
        // fragment itself; the observers below need it, so they are registered after this line.
        viewModel = new ViewModelProvider(this).get(DisplayViewModel.class);
        authenticateButton.setOnClickListener(new DebouncedClickListener(this));
        reLoginButton.setOnClickListener(new DebouncedClickListener(this));
        cancelButton.setOnClickListener(new DebouncedClickListener(this));
        observeAuthState();
        observeErrors();
        observeLoading();
        observeDisplaySubmit();
    }

    /**
     * Called when the server answers with detail "105"; displayInfo is that error's message. Yes
     * resends the current trimmed token with showWarning false, so the second request differs from
     * the first only in that flag. No dismisses this authenticate dialog.
     */
    public final void showConfirmDialog(String displayInfo) {
        Dialog dialog = new CommonAlertDialog2(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {
                getDialog().dismiss();
            }

            @Override
            public void onPositiveClick() {
                AuthRequest newRequest = new AuthRequest();
                newRequest.setLoginToken(tokenInput.getText().toString().trim());
                newRequest.setShowWarning(false);
                viewModel.authenticateDisplay(displayModel.getId(), newRequest);
            }
        }, new CommonAlertModel(getString(StringResources.album_confirm), displayInfo, getString(StringResources.yes), getString(StringResources.no)));
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        dialog.show();
    }


    /**
     * Each button is wrapped in DebouncedClickListener, which forwards to this method; the view is
     * matched by identity against the three buttons.
     */
    @Override
    public void onClick(View view) {
        if (view == authenticateButton) {
            // The emptiness check runs on the trimmed text, the same value that is sent.
            if (!TextUtils.isEmpty(tokenInput.getText().toString().trim())) {
                errorText.setVisibility(View.GONE);
                errorText.setText("");
                AuthRequest newRequest = new AuthRequest();
                newRequest.setLoginToken(tokenInput.getText().toString().trim());
                // The first attempt always asks for the warning; only the confirm dialog's Yes
                // path sends false.
                newRequest.setShowWarning(true);
                viewModel.authenticateDisplay(displayModel.getId(), newRequest);
            } else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getContext().getString(StringResources.enter_login_code));
            }
        } else if (view == reLoginButton) {
            // Re-login does not send the token; it asks the view model to connect the display, and
            // in re-login mode handleLoadingState closes the dialog when that load completes.
            viewModel.connectDisplay(displayModel);
        } else if (view == cancelButton) {
            getDialog().dismiss();
        }
    }

    /**
     * Observer for the view model's fallback display. Null values are ignored. A listener
     * exception is rethrown unchecked here, while handleAuthResult only prints it.
     */
    public final void handleDisplaySubmit(DisplayListModel displayModel) {
        if (displayModel != null) {
            try {
                listener.submitDisplay(displayModel);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only a non-null display with a nonzero id and status exactly "AUTHENTICATED" goes to the
     * listener and closes the dialog. Any other status leaves it open for another try. An
     * exception from the listener is printed and dismiss is skipped.
     */
    public final void handleAuthResult(DisplayListModel displayModel) {
        try {
            if (displayModel != null && displayModel.getId() != 0) {
                if (displayModel.getStatus().equals("AUTHENTICATED")) {
                    listener.submitDisplay(displayModel);
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * AppHelper.getErrorDetails receives the error's cause, not the error itself. Element 0 is
     * compared with "105" as text, ignoring case. Element 2 is the message, shown either in the
     * confirm dialog or under the input.
     */
    public final void handleError(Throwable error) {
        String errorDetails[] = AppHelper.getErrorDetails(getContext(), error.getCause());
        if (errorDetails[0].equalsIgnoreCase(String.valueOf(105))) {
            showConfirmDialog(errorDetails[2]);
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorDetails[2]);
        }
    }

    /**
     * LOADING shows the spinner and LOADING_COMPLETED hides it; other states match no case and
     * change nothing.
     */
    public final void handleLoadingState(LoadingState2 state) {
        if (state != null) {
            try {
                switch (state) {
                    case LOADING -> {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    case LOADING_COMPLETED -> {
                        progressBar.setVisibility(View.GONE);
                        if (reLogin) {
                            dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called from onCreate, before the dialog is created.
        setStyle(STYLE_NO_TITLE, ResStyles.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the try block, so the view is returned even when window setup or binding
        // throws and is only logged.
        rootView = inflater.inflate(LayoutRes.dialog_authenticate_display, container, false);
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            displayModel = getArguments().getParcelable("display_list");
            // Without this check a missing TOKEN argument would replace the empty default with
            // null.
            if (getArguments().getString("TOKEN") != null) {
                token = getArguments().getString("TOKEN");
            }
            reLogin = getArguments().getBoolean("isReLogin");
            initViews();
            applyButtonTheme();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    /**
     * Observed with the fragment as owner, so this observation spans the whole fragment lifecycle
     * rather than the view's.
     */
    public void observeAuthState() {
        viewModel.getDisplayDetails().observe(this, this::handleAuthResult);
    }

    /**
     * Uses the view's lifecycle owner, which exists here because initViews runs from onCreateView.
     */
    public void observeDisplaySubmit() {
        viewModel.getFallbackDisplay().observe(getViewLifecycleOwner(), this::handleDisplaySubmit);
    }

    public void observeErrors() {
        viewModel.getLoadError().observe(this, this::handleError);
    }

    public void observeLoading() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadingState);
    }

    /**
     * Implemented by the caller to receive the display once it is authenticated or supplied as a
     * fallback; its checked exception is handled differently by the two observers.
     */
    public interface AuthListener {
        void submitDisplay(DisplayListModel newDisplay) throws Exception;
    }

    public AuthListener listener;

    public void setListener(AuthListener back) {
        listener = back;
    }

}
