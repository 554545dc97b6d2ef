package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.content.new_models.Attachment;
import com.cybenex.contentdocument.models.DocumentListModel;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import config.BottomSheetAdapter;
import config.BottomSheetItem;
import config.MediaPicker;

/**
 * Bottom sheet of a document's options: one row per attached file of the document passed under
 * "extra_param_result_key". Tapping a row opens that file the way the document list does (the PDF
 * viewer for PDFs, otherwise the web view), tells the listener and closes the sheet.
 */
public class OptionsDialog extends BottomSheetDialogFragment {
    public DialogResultListener listener;
    public DocumentListModel document;

    /**
     * Creates the sheet with the given arguments (the document under "extra_param_result_key").
     */
    public static OptionsDialog newInstance(Bundle bundle) {
        OptionsDialog dialog = new OptionsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets the listener told once a file has been opened.
     */
    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_bottom_sheet_dialog, container, false);
        if (getArguments() != null) {
            document = getArguments().getParcelable("extra_param_result_key");
        }
        ArrayList<BottomSheetItem> items = new ArrayList<>();
        if (document != null && document.getAttachments() != null) {
            for (int i = 0; i < document.getAttachments().size(); i++) {
                Attachment attachment = document.getAttachments().get(i);
                BottomSheetItem item = new BottomSheetItem();
                // A file without a label is listed under the document's name.
                item.setText(TextUtils.isEmpty(attachment.getLabel()) ? document.getName() : attachment.getLabel());
                item.setKey(String.valueOf(i));
                item.setIconRes(DrawableIds.ic_documents);
                items.add(item);
            }
        }
        RecyclerView recyclerView = rootView.findViewById(ViewIds.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BottomSheetAdapter adapter = new BottomSheetAdapter(getContext(), items);
        adapter.displayMode = MediaPicker.LayoutType.LIST;
        adapter.setOnItemClickListener(key -> onAttachmentSelected(Integer.parseInt(key)));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Opens the chosen file, then tells the listener and closes the sheet.
     */
    public void onAttachmentSelected(int position) {
        Attachment attachment = document.getAttachments().get(position);
        String url = Utilities.getFileUrl(attachment.getPath());
        String title = attachment.getLabel();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            if (Utilities.checkToShowPdfViewer(url)) {
                PDFViewPagerActivity.open(getActivity(), Utilities.extractUrlForAttachment(title, url), title, true, false);
            } else {
                HubUtils.openWebView(getActivity(), url, TextUtils.isEmpty(title) ? "" : title, true, false);
            }
        } else {
            Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onDialogResult();
        }
        dismiss();
    }
}
