/*
 * Shows the chosen departments alongside loading rows. getItemViewType maps a null list entry to a
 * progress row (type -1) and a department to a department row (type 1). onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills the holder according to its type.
 * Department rows send taps on their selected layout, wrapped in DebouncedClickListener, to the
 * listener given to the constructor. They do this only when that listener is non-null.
 */
package app.feed.adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.Department;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import app.toolbar.ToolbarTheme;
import app.image.ImageLoader;
import clicks.DebouncedClickListener;

public class DepartmentSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null entries in this list are drawn as progress rows rather than departments.
     */
    public ArrayList<Department> departments;
    public OnDepartmentSelectedListener listener;

    public interface OnDepartmentSelectedListener {
        void onDepartmentSelected(int position, Department department);
    }

    public DepartmentSelectAdapter(OnDepartmentSelectedListener listener, ArrayList<Department> departments) {
        this.departments = departments;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            View itemView;
            // viewType comes from getItemViewType, which only returns -1 or 1.
            switch (viewType) {

                case -1:

                    itemView = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new DepartmentSelectAdapter.DepartmentProgressViewHolder(itemView);

                case 1:

                    itemView = inflater.inflate(LayoutRes.interaction_selected_department_row, parent, false);
                    return new DepartmentSelectAdapter.DepartmentViewHolder(itemView);

                default:
                    // Any other type falls through and returns null.
                    break;
            }
        } catch (Exception e) {
            // Inflation errors are logged and rethrown so the original cause is reported.
            Utilities.Log(String.format("Class name : %1$s, %2$s", DepartmentSelectAdapter.class.getName(), e.getMessage()));
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A null holder is skipped without binding.
            if (holder == null) {
                return;
            }
            // Switching on the holder's own type keeps each cast below matched to the holder that
            // onCreateViewHolder built.
            switch (holder.getItemViewType()) {

                case -1:

                    DepartmentSelectAdapter.DepartmentProgressViewHolder progressViewHolder = (DepartmentSelectAdapter.DepartmentProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;

                case 1:

                    Department department = departments.get(position);
                    DepartmentSelectAdapter.DepartmentViewHolder departmentViewHolder = (DepartmentSelectAdapter.DepartmentViewHolder) holder;

                    // When the name is empty, nameView is cleared so a recycled row shows no old text.
                    if (department != null && !TextUtils.isEmpty(department.getName())) {
                        departmentViewHolder.nameView.setText(department.getName());
                    } else {
                        departmentViewHolder.nameView.setText("");
                    }

                    // A type-0 image loads from its URL with the department icon as placeholder
                    // and is cropped to fill. Otherwise, the icon is shown centred.
                    if (department.getImage() != null && department.getImage().getType() == 0) {
                        ImageLoader.getInstance().loadWithPlaceholder(departmentViewHolder.imageView.getContext(), department.getImage().getUrl(), departmentViewHolder.imageView, DrawableIds.ic_department_svg);
                        departmentViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        departmentViewHolder.imageView.setImageResource(DrawableIds.ic_department_svg);
                        departmentViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    // The click handler is attached only when a listener exists, so
                    // onDepartmentClick never runs without one.
                    if (listener != null) {
                        departmentViewHolder.selectedLayout.setOnClickListener(new DebouncedClickListener(v -> onDepartmentClick(position, department, v)));
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception ex) {
            // A bind error is logged and the row is left as it was.
            Utilities.Log(ex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to -1, and a Department entry maps to 1.
        if (departments.get(position) == null) {
            return -1;
        } else if (departments.get(position) instanceof Department) {
            return 1;
        }
        return -1;
    }


    /**
     * Calls the listener with no null check. It is reached only from click handlers, which are
     * attached only when the listener was non-null.
     */
    public final void onDepartmentClick(int position, Department department, View v) {
        listener.onDepartmentSelected(position, department);
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Binding uses nameView, imageView and selectedLayout. The remaining views are looked up
         * but not set by this adapter.
         */
        public TextView nameView, descriptionView;
        public ImageView imageView, closeView;
        public RelativeLayout selectedLayout, mainLayout, webLayout;
        public CardView cardView;

        public DepartmentViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ViewIds.tvDepartmentName);
            descriptionView = itemView.findViewById(ViewIds.tvDepartmentDescription);
            imageView = itemView.findViewById(ViewIds.ivDepartment);
            cardView = itemView.findViewById(ViewIds.cvImage);
            closeView = itemView.findViewById(ViewIds.ivClose);
            selectedLayout = itemView.findViewById(ViewIds.rlSelected);
            mainLayout = itemView.findViewById(ViewIds.rlMain);
            webLayout = itemView.findViewById(ViewIds.web_lay);
        }
    }

    public class DepartmentProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public DepartmentProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(ViewIds.progressBar);
            // The theme's button color tints the spinner unless it returns -1, which is treated as
            // having no theme color. In that case the spinner falls back to the resource color.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return departments != null ? departments.size() : 0;
    }
}
