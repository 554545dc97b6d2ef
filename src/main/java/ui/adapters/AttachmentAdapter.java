/*
 * Shows a list of picked document files, each as a row with a title, a file-type icon, a remove
 * button and an optional label field. Edits and removals are not applied here; they are reported
 * by position to the hosting activity, which must implement AttachmentListener and owns the files
 * list. Each position gets its own view type, so rows are never recycled across positions.
 */
package ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import com.google.android.material.textfield.TextInputLayout;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.util.Utilities;

import java.util.List;

/**
 * Adapter for the list of attached files, each with an editable label.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    public Activity activity;
    public LayoutInflater inflater;
    public List<DocFile> files;
    public AttachmentListener listener;


    public AttachmentAdapter(Activity activity, List<DocFile> files) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.files = files;
        // Because of this cast, the activity passed in must implement AttachmentListener, or
        // construction throws ClassCastException.
        listener = (AttachmentListener) activity;
    }


    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(LayoutRes.row_attachment, parent, false);
        return new AttachmentViewHolder(view);

    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {

        try {
            // The title falls back to the MIME type when the folder name is null or empty.
            String folderName = files.get(position).getFolderName();
            if (!TextUtils.isEmpty(folderName)) {
                holder.titleText.setText(files.get(position).getFolderName());
            } else {
                holder.titleText.setText(files.get(position).getMimeType());
            }

            int color = activity.getResources().getColor(ColorIds.text_color);

            holder.closeButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            String fileName = "";
            // Files with a content URI get their extension from the resolver's MIME type; others
            // derive it from the bucket name. The extension then chooses the icon drawable.
            if (files.get(position).getUri() != null) {
                String temp = activity.getContentResolver().getType(files.get(position).getUri());
                fileName = Utilities.getFileExtensionForLatestAndroid(temp);
            } else {
                fileName = Utilities.getFileUrlOnWebActivity(files.get(position).getBucketName());
                fileName = Utilities.getFileExtension(fileName);
            }

            Drawable image = Utilities.getFileExtensionDrawable(fileName, activity);
            holder.imageView.setImageDrawable(image);
            // The label starts empty on every bind, before this bind's listeners are attached.
            holder.editText.setText("");

            // position is captured at bind time, so the listener receives the index the row had
            // when bound; the field is cleared before the removal is reported.
            holder.closeButton.setOnClickListener(v -> {
                holder.editText.getText().clear();
                listener.onAttachmentRemoved(position);
            });

            // The hint reads the label text while focused or when text is present, and switches to
            // the optional-attachment text only when focus leaves an empty field.
            holder.editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    holder.inputLayout.setHint(activity.getResources().getString(StringResources.label));
                } else {
                    if (holder.editText.getText().toString().length() == 0) {
                        holder.inputLayout.setHint(activity.getResources().getString(StringResources.attachment_optional));
                    } else {
                        holder.inputLayout.setHint(activity.getResources().getString(StringResources.label));
                    }
                }
            });

            holder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reports the whole current text after each edit, together with the bind-time
                    // position.
                    listener.onAttachmentTextChanged(editable.toString(), position);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Utilities.e("Exception", e.getMessage());
        }
    }


    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    /**
     * Implemented by the hosting activity; both callbacks receive adapter positions.
     */
    public interface AttachmentListener {

        public void onAttachmentRemoved(int position);

        public void onAttachmentTextChanged(String changedText, int position);
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView imageView;
        public ImageView closeButton;
        public EditText editText;
        public TextInputLayout inputLayout;


        public AttachmentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.tvAttachmentTitle);
            imageView = itemView.findViewById(ViewIds.ivImage);
            closeButton = itemView.findViewById(ViewIds.ivClose);
            editText = itemView.findViewById(ViewIds.etAttachment);
            inputLayout = itemView.findViewById(ViewIds.tilAttachment);
        }
    }

}
