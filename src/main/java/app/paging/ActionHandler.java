/*
 * Callback pair for an item at a position being selected or deselected under a filter.
 */
package app.paging;

public interface ActionHandler {

    void onItemSelected(int position, String filter);
    void onItemDeselected(int position, String filter);
}
