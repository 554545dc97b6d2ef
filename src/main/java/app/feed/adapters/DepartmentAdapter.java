/*
 * Lists departments in a paged RecyclerView, where a null entry in the shared list is shown as a
 * loading row with a spinner. getItemViewType sorts each position into the loading or the normal
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the name,
 * the selection mark and the icon. addLoadingItem and removeLoadingItem only append or drop that
 * trailing null; the adapter adds no real entries itself. A row tap goes to the
 * DepartmentListener, and isSearchMode chooses which callback it reaches.
 */
package app.feed.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.base.model.Department;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: -1 for the null loading entry and 2 for a department row. They are only
     * compared with each other in the switches.
     */
    private static final int ITEM_LOADING = -1;
    private static final int ITEM_NORMAL = 2;

    /**
     * When null, bind attaches no click listener to rows.
     */
    public DepartmentListener listener;
    public ArrayList<Department> departments;
    /**
     * Chooses the callback a row tap reaches. Only the six-argument constructor sets it; the
     * five-argument one leaves it false.
     */
    public boolean isSearchMode;
    public int pageSize, pageOffset;

    /**
     * Leaves isSearchMode false, so row taps report onDepartmentLongSelected.
     */
    public DepartmentAdapter(DepartmentListener listener, ArrayList<Department> departments, int pageSize, int pageOffset, boolean flag) {
        this.departments = departments;
        this.listener = listener;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the holder check. For the loading row this is null, which is harmless
        // because only the normal branch uses it.
        Department department = departments.get(position);

        if (holder == null) return;

        try {
            // The holder's type comes from getItemViewType, so a null entry always arrives here as
            // a progress holder.
            switch (holder.getItemViewType()) {
                case ITEM_LOADING:
                    DepartmentProgressViewHolder progressViewHolder = (DepartmentProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case ITEM_NORMAL:
                    final Department department1 = departments.get(position);
                    final DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                    departmentViewHolder.nameText.setText(department1.getName());

                    // Both branches set the mark's visibility, so a reused holder never keeps the
                    // previous row's mark.
                    if (department.isSelected()) {
                        // The mark's round shape (the row layout's background) takes the hub's
                        // button colour and the tick its foreground colour.
                        Drawable backgroundDrawable = departmentViewHolder.selectedContainer.getBackground();
                        ((GradientDrawable) backgroundDrawable).setColor(ToolbarTheme.getButtonBackgroundColor(departmentViewHolder.selectedIcon.getContext()));

                        // The same drawable object is set back after being recoloured; the swap
                        // below changes its colour again in place.
                        departmentViewHolder.selectedContainer.setBackground(backgroundDrawable);
                        departmentViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(departmentViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                        departmentViewHolder.selectedContainer.setVisibility(View.VISIBLE);

                        // Swap the colours when the button background is too close to white
                        if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(departmentViewHolder.selectedIcon.getContext()))) {
                            ((GradientDrawable) backgroundDrawable).setColor(ToolbarTheme.getButtonForegroundColor(departmentViewHolder.selectedIcon.getContext()));
                            departmentViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(departmentViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        departmentViewHolder.selectedContainer.setVisibility(View.GONE);
                    }

                    // Only a type 0 image has its URL loaded, cropped to fill the view. Other rows
                    // make the same loader call with an empty URL and the ic_department
                    // placeholder, and centre the icon without scaling.
                    if (department1.getImage() != null && department1.getImage().getType() == 0) {
                        departmentViewHolder.departmentIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().loadWithPlaceholder(departmentViewHolder.departmentIcon.getContext(), department1.getImage().getUrl(), departmentViewHolder.departmentIcon, DrawableIds.ic_department);
                    } else {
                        ImageLoader.getInstance().loadWithPlaceholder(departmentViewHolder.departmentIcon.getContext(), "", departmentViewHolder.departmentIcon, DrawableIds.ic_department);
                        departmentViewHolder.departmentIcon.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    // The closure keeps the bind-time position and department object.
                    if (listener != null) {
                        departmentViewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                            onDepartmentItemClick(position, department1, view);
                        }));
                    }
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        try {
            // Returns null for an unknown view type or when inflation throws; getItemViewType only
            // produces the two types handled here.
            switch (viewType) {
                case ITEM_NORMAL:
                    View locView = layoutInflater.inflate(LayoutRes.search_department_row, viewGroup, false);
                    return new DepartmentViewHolder(locView);
                case ITEM_LOADING:
                    View progressView = layoutInflater.inflate(LayoutRes.progress_item, viewGroup, false);
                    return new DepartmentProgressViewHolder(progressView);
            }

        } catch (Exception e) {
            // Only the class name and the exception message are logged, not the stack trace.
            Utilities.Log(String.format("Class name : %1$s, %2$s", DepartmentAdapter.class.getName(), e.getMessage()));
        }
        return null;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            // Clears the department icon in the image loader before the holder is reused; progress
            // holders have nothing to clear.
            if (holder instanceof DepartmentViewHolder) {
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;

                if (departmentViewHolder.departmentIcon != null) {
                    ImageLoader.getInstance().clear(departmentViewHolder.departmentIcon);
                }
            }

            super.onViewRecycled(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the trailing null only if it is there, so a second call, or a call on an empty or
     * null list, does nothing. Example: 11 entries with null at index 10 become 10, and index 10
     * is reported as removed.
     */
    public void removeLoadingItem() {
        if (departments != null && !departments.isEmpty()) {
            if (departments.get(departments.size() - 1) == null) {
                departments.remove(departments.size() - 1);
                notifyItemRemoved(departments.size());
            }
        }
    }

    /**
     * Appends the null loading entry and reports it at the new last index: 10 entries become 11,
     * and index 10 is reported as inserted. A null list throws, and each call adds another loading
     * row.
     */
    public void addLoadingItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        departments.add(null);
        notifyItemInserted(departments.size() - 1);
    }

    /**
     * getItemCount returns 0 for a null list, so this is only asked for a position when the list
     * exists.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row
        return departments.get(position) == null ? ITEM_LOADING : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return departments != null ? departments.size() : 0;
    }

    /**
     * Same as the five-argument constructor, but also sets isSearchMode.
     */
    public DepartmentAdapter(DepartmentListener listener, ArrayList<Department> departments, int pageSize, int pageOffset, boolean flag, boolean isSearchMode) {
        this.departments = departments;
        this.listener = listener;
        this.isSearchMode = isSearchMode;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
    }

    /**
     * In search mode a row tap reports onDepartmentSelected; otherwise it reports
     * onDepartmentLongSelected.
     */
    private void onDepartmentItemClick(int position, Department department, View view) {
        if (isSearchMode) {
            listener.onDepartmentSelected(position, department);
        } else {
            listener.onDepartmentLongSelected(position, department);
        }
    }

    /**
     * Holds one row's name text, the selection mark's container and tick, and the department icon.
     */
    public class DepartmentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public RelativeLayout selectedContainer;
        public ImageView selectedIcon;
        public ImageView departmentIcon;

        public DepartmentViewHolder(View view) {
            super(view);

            nameText = view.findViewById(ViewIds.tvDepartmentName);
            selectedContainer = view.findViewById(ViewIds.rlSelected);
            selectedIcon = view.findViewById(ViewIds.tvSelected);
            departmentIcon = view.findViewById(ViewIds.ivDepartment);
        }
    }

    /**
     * Tints the spinner once, when the holder is created. It uses the theme's button background
     * colour, or social_feed_username_color when the theme returns -1.
     */
    public class DepartmentProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public DepartmentProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);

            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != -1)
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()),
                        PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Row taps are split between these two callbacks by isSearchMode.
     */
    public interface DepartmentListener {
        void onDepartmentSelected(int position, Department department);

        void onDepartmentLongSelected(int position, Department department);
    }
}
