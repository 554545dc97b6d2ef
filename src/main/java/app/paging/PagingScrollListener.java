/*
 * Scroll listener that passes each scroll's vertical distance to a subclass's onLoadMore after the
 * inherited pagination handling runs.
 */
package app.paging;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.interaction2.PaginationScrollListener;

public abstract class PagingScrollListener extends PaginationScrollListener {

    /**
     * The same LinearLayoutManager given to the base class, kept in a public field for subclasses.
     */
    public LinearLayoutManager layoutManager2;


    public PagingScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.layoutManager2 = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Called on every scroll event, including a dy of 0 or a negative dy when scrolling up, so
        // implementations must decide themselves whether to fetch.
        onLoadMore(dy);
    }

    public abstract void onLoadMore(int dy);

}
