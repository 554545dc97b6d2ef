package app.album;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import clicks2.OnItemClickListener;

/**
 * List adapter of the audio and document pickers: one row per file with an icon, a title, a detail
 * line and a check box. A row tap goes to the item listener and a check box tap to the check
 * listener. Subclasses fill the row of one file type.
 */
public abstract class FileListAdapter<T> extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public final LayoutInflater inflater;
    public final Widget widget;
    public List<T> files;
    public OnItemClickListener itemListener;
    public OnItemClickListener checkListener;

    public FileListAdapter(Context context, Widget widget) {
        this.inflater = LayoutInflater.from(context);
        this.widget = widget;
    }

    /**
     * Does not notify the adapter; the caller refreshes after swapping the list.
     */
    public void setFiles(List<T> files) {
        this.files = files;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCheckListener(OnItemClickListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Fills the row of one file.
     */
    public abstract void bind(FileViewHolder holder, T file);

    /**
     * Whether the file is checked, shown in the row's check box.
     */
    public abstract boolean isChecked(T file);

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileViewHolder holder = new FileViewHolder(inflater.inflate(R.layout.album_item_file, parent, false));
        if (widget != null) {
            CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(widget.getAccentColor()));
        }
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemListener != null && position != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(v, position);
            }
        });
        holder.checkBox.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The box shows the file's state until the screen changes it and notifies the row.
            holder.checkBox.setChecked(isChecked(files.get(position)));
            if (checkListener != null) {
                checkListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        T file = files.get(position);
        holder.checkBox.setChecked(isChecked(file));
        bind(holder, file);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    /**
     * Views of one file row (layout album_item_file).
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView detailView;
        public final CheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            detailView = itemView.findViewById(R.id.tv_detail);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }
}
