package comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppHelper;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

/**
 * A dialog which provides sharing options (internal and external)
 */
public class ShareDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public View rootView;
    public ShareListener listener;

    public static ShareDialog newInstance() throws Exception {
        return new ShareDialog();
    }

    private void setupClicks() throws Exception {
        // Without a listener, setup stops before wiring clicks; the exception is logged in onCreateView and
        // the sheet shows with inert rows. setShareListener must run before the view is created
        // when the host does not implement ShareListener.
        if (listener == null) {
            throw new Exception(String.format("%1$s is not Implemented!", ShareDialog.class.getName()));
        }
        RelativeLayout externalLayout = rootView.findViewById(ViewIds.rlExternalShare);
        RelativeLayout internalLayout = rootView.findViewById(ViewIds.rlInternalShare);
        TextView tvInternalShare = rootView.findViewById(ViewIds.tvInternalShare);
        TextView tvExternalShare = rootView.findViewById(ViewIds.tvExternalShare);

        externalLayout.setOnClickListener(new DebouncedClickListener(v -> ShareDialog.this.handleExternalShare(v)));
        internalLayout.setOnClickListener(new DebouncedClickListener(v -> ShareDialog.this.handleInternalShare(v)));
    }

    private void handleExternalShare(View v) {
        // Each choice notifies the listener first and then closes the sheet.
        listener.onExternalShare();
        dismiss();
    }

    private void handleInternalShare(View v) {
        listener.onInternalShare();
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity implementing ShareListener is picked up on attach, replacing any
        // listener set earlier.
        if (context instanceof ShareListener) {
            this.listener = (ShareListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The app locale is applied before views are inflated so the share labels show in the chosen
        // language.
        try {
            AppHelper.setAppLanguage(requireContext(), NewPreferenceHelper.getLocale(requireContext()));
        } catch (Exception e) {
            Utilities.Log(e);
        }
        rootView = inflater.inflate(LayoutRes.dialog_share, container, false);
        try {
            setupClicks();
        } catch (Exception e) {

            Utilities.Log(e);
        }


        return rootView;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onInternalShare();

        void onExternalShare();

    }
}
