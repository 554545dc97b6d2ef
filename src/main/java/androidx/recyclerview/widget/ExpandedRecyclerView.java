package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Declared in the RecyclerView package so that it can read the package-private
 * layout params and layout state.
 */
public class ExpandedRecyclerView extends RecyclerView {

  public ExpandedRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static ExpandedViewHolder getViewHolder(View view) {
    if (view == null) {
      return null;
    }

    // The cast and the field read only work for views attached as RecyclerView items; the holder
    // cast assumes the adapter creates ExpandedViewHolder instances.
    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
    return (ExpandedViewHolder) layoutParams.mViewHolder;
  }

  public int getLayoutStep() {
    // Exposes the package-private layout step of the current RecyclerView state.
    return mState.mLayoutStep;
  }

  public static class ExpandedViewHolder extends RecyclerView.ViewHolder {

    public ExpandedViewHolder(View itemView) {
      super(itemView);
    }

  }

}
