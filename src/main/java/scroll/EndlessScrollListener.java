package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for a paged list: asks for the next page when the last item comes into view
 * and reports when the list reaches or leaves its top, its first item and its last item.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        onScrolledBy(dy);

        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            onScrollToTop();
        } else {
            onScrollAwayFromTop();
        }

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (firstVisibleItemPosition == 0) {
            onFirstItemReached();
        }

        // Only a downward scroll that shows the last item asks for more.
        if (dy > 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            onLastItemReached();
            if (canLoadMore()) {
                onLoadMore();
            }
        }
    }

    /**
     * Asks for the next page.
     */
    public abstract void onLoadMore();

    /**
     * Whether another page can be asked for.
     */
    public abstract boolean canLoadMore();

    public abstract void onScrollAwayFromTop();

    public abstract void onFirstItemReached();

    public abstract void onLastItemReached();

    public abstract void onScrollToTop();

    /**
     * Called on every scroll with the vertical distance scrolled.
     */
    public abstract void onScrolledBy(int dy);
}
