/*
 * Typed view holder for the common bottom sheet layout. bind looks up four required children of a
 * CoordinatorLayout root: the sheet container, a divider wrapped in its own DividerBinding, an
 * options RecyclerView and a title TextView. If any child is absent it throws NullPointerException
 * naming that child's resource. inflate builds the layout and then calls bind on the new root.
 */
package app.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public final class BottomSheetBinding {

    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final DividerBinding dividerBinding;

    @NonNull
    public final RecyclerView optionsRecyclerView;

    @NonNull
    public final TextView titleView;

    /**
     * The RecyclerView argument, named linearLayout5, goes into optionsRecyclerView.
     */
    public BottomSheetBinding(@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout,
                               @NonNull LinearLayout linearLayout, @NonNull DividerBinding dividerBinding,
                               @NonNull RecyclerView linearLayout5, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.bottomSheet = linearLayout;
        this.dividerBinding = dividerBinding;
        this.optionsRecyclerView = linearLayout5;
        this.titleView = textView;
    }

    @NonNull
    public static BottomSheetBinding bind(@NonNull View view) {
        // id is set before each lookup, so when the nested checks fall out of the block, id holds
        // the first child that was not found.
        int id;
        missingId:
        {
            // Example: if bottom_sheet is found but divider is not, id stays at divider and the
            // thrown message names the divider's resource.
            id = ViewIds.bottom_sheet;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = ViewIds.divider;
                View viewDivider = ViewBindings.findChildViewById(view, id);
                if (viewDivider != null) {
                    DividerBinding dividerBinding = DividerBinding.bind(viewDivider);
                    id = ViewIds.rvOptions;
                    RecyclerView linearLayout5 = ViewBindings.findChildViewById(view, id);
                    if (linearLayout5 != null) {
                        id = ViewIds.tvBottomSheetTitle;
                        TextView textView = ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            // The root is cast only after every child is found, so a root that is
                            // not a CoordinatorLayout fails here with ClassCastException instead
                            // of the missing-view error.
                            androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout = (CoordinatorLayout) view;
                            return new BottomSheetBinding(rootLayout, linearLayout, dividerBinding, linearLayout5, textView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, since the success path returns inside the
        // block.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    @NonNull
    public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which bind needs; attaching is done by hand below.
        View root = inflater.inflate(LayoutRes.common_layout_bottomsheet
                , parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRootView() {
        // Returns the same CoordinatorLayout that bind cast from the root view.
        return rootLayout;
    }
}
