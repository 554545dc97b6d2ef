/*
 * Shows attachments as rows with a file-type icon and a label, and opens the tapped attachment in
 * a viewer chosen from its URL, but only while the network is available. onBindViewHolder fills
 * each row and puts a debounced click on the whole row that calls openAttachment. openAttachment
 * checks the network first, then builds the URL and sends it to a PDF viewer, a drag-to-dismiss
 * image viewer or a web view. allowDownload is passed unchanged to each viewer, and the rows have
 * no download icon.
 */
package ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.new_models.Attachment;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.resources3.HubUtils;

import app.helpers.AppHelper;

public class NetworkAttachmentAdapter extends RecyclerView.Adapter<NetworkAttachmentAdapter.AttachmentViewHolder> {

    /**
     * Used to inflate rows, show toasts and start viewers. It is cast to Activity for the icon and
     * the image viewer, so it must be one.
     */
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Attachment> attachments;
    public boolean allowDownload;

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public AttachmentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(ViewIds.tvAttachment);
            icon = (ImageView) view.findViewById(ViewIds.ivAttachment);
        }
    }

    public NetworkAttachmentAdapter(Context context, ArrayList<Attachment> attachments, boolean allowDownload) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.attachments = attachments;
        this.allowDownload = allowDownload;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        try {
            Attachment attachment = this.attachments.get(position);
            // The icon is picked from the file extension of the path after
            // getFileUrlOnWebActivity. If the Activity cast or a helper throws, the catch logs it
            // and the row stays partly bound.
            holder.icon.setImageDrawable(Utilities.getFileExtensionDrawable(Utilities.getFileExtension(Utilities.getFileUrlOnWebActivity(attachment.getPath())), (Activity) this.context));
            // A null or empty label leaves the title with whatever text it already had.
            if (!TextUtils.isEmpty(attachment.getLabel())) {
                holder.title.setText(attachment.getLabel());
            }
            // The whole row, not only the title, calls openAttachment, through a
            // DebouncedClickListener.
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                openAttachment(attachment, holder, view);
            }));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void openAttachment(Attachment attachment, AttachmentViewHolder holder, View view) {
        // Without a connection, a toast is shown and nothing is opened. This check is outside the
        // try below, so an exception here is not caught by it.
        if (!AppHelper.isNetworkAvailable(this.context)) {
            Context context2 = this.context;
            Toast.makeText(context2, context2.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String urlStr = Utilities.getFileUrl(attachment.getPath());
            String nameStr = attachment.getLabel();
            // Stops with a toast when the helper returns no URL or an empty one.
            if (urlStr == null || urlStr.length() <= 0) {
                Toast.makeText(this.context, this.context.getString(StringResources.url_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!(urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
                urlStr = "http://" + urlStr;
            }
            Utilities.e("Url", urlStr);
            // The PDF check runs first, so any URL it accepts never reaches the image test below.
            if (Utilities.checkToShowPdfViewer(urlStr)) {
                PDFViewPagerActivity.open(this.context, Utilities.extractUrlForAttachment(attachment.getLabel(), urlStr), nameStr, true, this.allowDownload);
                return;
            }
            String extension = Utilities.getFileExtension(Utilities.getFileUrlOnWebActivity(urlStr));
            // The match ignores case, so JPG or Gif also opens in the image viewer. Any other
            // extension goes to the web view.
            if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
                try {
                    ArrayList<MediaData> dataList = new ArrayList<>();
                    MediaData data = new MediaData();
                    // The single MediaData holds the attachment id in its duration field, the full
                    // URL, and the label as its note. The row's itemView is passed to start with
                    // it.
                    data.setDuration(attachment.getAttachmentId());
                    data.setMediaUrl(urlStr);
                    data.setNote(nameStr);
                    dataList.add(data);
                    DragToDismissActivity.start((Activity) this.context, dataList, attachment.getAttachmentId(), -1, holder.itemView, this.allowDownload);
                    return;
                } catch (Exception e) {
                    Utilities.Log(e);
                    return;
                }
            } else {
                // A null or empty label becomes an empty title.
                HubUtils.openWebView(this.context, urlStr, TextUtils.isEmpty(nameStr) ? "" : nameStr, true, this.allowDownload);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(this.inflater.inflate(LayoutRes.new_content_attachment_list_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a row only for the same
        // position.
        return position;
    }
}
