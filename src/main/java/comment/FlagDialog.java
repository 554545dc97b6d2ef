/*
 * Shows a bottom sheet that collects an optional reason for flagging a comment, a user or another
 * target, and passes the trimmed text to a FlagListener. newInstance stores the target in the
 * arguments, and onCreate reads it back into flagModule before onCreateView inflates the layout.
 * bindViews then picks the title and message for that target and wires the counter and the send
 * button. The text watcher keeps a counter against a 500-character cap and hides send above it.
 * The listener comes from the host activity in onAttach, or from setFlagListener when the host
 * does not implement it.
 */
package comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.helpers.AppHelper;
import app.resources3.StringResources;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.cybenex.util.Utilities;

import app.types.FlagTarget;

public class FlagDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    public TextView titleView, messageView, countView;
    public EditText commentInput;
    public AppCompatButton sendButton;
    public FlagListener flagListener;
    /**
     * Null when the fragment has no arguments, which sends bindViews to the generic flag texts.
     */
    public FlagTarget flagModule;
    public View rootView;

    public static FlagDialog newInstance(FlagTarget flagForModule) {
        FlagDialog fragment = new FlagDialog();

        Bundle args = new Bundle();
        // The target travels as its enum name so onCreate can rebuild it with FlagTarget.valueOf;
        // renaming a constant breaks restored dialogs.
        args.putString("extra_module", flagForModule.toString());
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Initialize Views
     */
    private void bindViews() throws Exception {
        titleView = (TextView) rootView.findViewById(ViewIds.tvTitle);
        messageView = (TextView) rootView.findViewById(ViewIds.tvMessage);
        commentInput = (EditText) rootView.findViewById(ViewIds.etComment);
        countView = (TextView) rootView.findViewById(ViewIds.tvCount);
        sendButton = (AppCompatButton) rootView.findViewById(ViewIds.ivSend);
        ToolbarTheme.setButtonColors(sendButton, ToolbarTheme.getButtonBackgroundColor(requireActivity()), ToolbarTheme.getButtonForegroundColor(requireActivity()));

        // Picks the texts by target: COMMENT and USER have their own strings, and any other value
        // or null gets the generic report texts.
        if (flagModule != null && flagModule == FlagTarget.COMMENT) {
            titleView.setText(getResources().getString(StringResources.flag_comment));

            messageView.setText(getResources().getString(StringResources.alert_message_comment_flag));
        } else if (flagModule != null && flagModule == FlagTarget.USER) {
            titleView.setText(getResources().getString(StringResources.flag_user));

            messageView.setText(getResources().getString(StringResources.alert_message_user_flag));
        } else {
            titleView.setText(getResources().getString(StringResources.flag_report));
            messageView.setText(getResources().getString(StringResources.alert_message_flag));
        }


        // Wrapped in DebouncedClickListener so that rapid repeat taps are filtered before onClick
        // runs.
        sendButton.setOnClickListener(new DebouncedClickListener(this));
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is hidden while the field is empty and appears with the first
                // character.
                if (s.length() > 0) {
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }

                // Example: at 500 characters the counter reads "500/500" in the normal colour and
                // send stays visible; at 501 it reads "501/500" in red and send is hidden until
                // the text is shortened.
                if (s.length() <= 500) {
                    countView.setText(s.length() + "/500");
                    countView.setTextColor(requireContext().getResources().getColor(ColorIds.text_color));
                    sendButton.setVisibility(View.VISIBLE);
                } else if (s.length() > 500) {
                    countView.setTextColor(getResources().getColor(ColorIds.red));
                    countView.setText(s.length() + "/500");
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements FlagListener is picked up here; any other host must call
        // setFlagListener, or onClick has no listener to call.
        if (context instanceof FlagListener) {
            flagListener = (FlagListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == sendButton) {
                // Text made only of spaces, such as "   ", shows an error dialog and keeps the
                // sheet open; an empty field skips this check and submits an empty string.
                if (commentInput.getText().toString().length() > 0 && commentInput.getText().toString().trim().length() == 0) {
                    AppHelper.showCommonDialog(requireContext(), requireContext().getResources().getString(StringResources.error), requireContext().getResources().getString(StringResources.error_empty_flag),
                            requireContext().getResources().getString(StringResources.ok), "");

                } else {
                    // The sheet is dismissed before the listener runs, so the callback gets the
                    // trimmed text after the sheet starts closing.
                    dismiss();
                    flagListener.onFlagSubmit(commentInput.getText().toString().trim());
                }

            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The stored name must match a FlagTarget constant for valueOf to succeed.
            flagModule = FlagTarget.valueOf(getArguments().getString("extra_module"));
        }
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);

    }

    public void setFlagListener(FlagListener flagListener) {
        this.flagListener = flagListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.dialog_flag, container, false);
        try {
            // A failure while binding is only logged, and the inflated view is still returned.
            bindViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    public interface FlagListener {
        void onFlagSubmit(String comment) throws Exception;
    }

}
