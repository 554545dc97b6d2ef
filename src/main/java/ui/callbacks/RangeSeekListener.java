/*
 * Listener for a RangeSeekBarView that reports which bar moved and its normalized start, end or
 * seeker value, both while dragging and when a drag stops.
 */
package ui.callbacks;

import com.cybenex.hemediapicker.videotrimmer.view.RangeSeekBarView;

public interface RangeSeekListener {
    public void onStartChanged(RangeSeekBarView view, int barIndex, float normalizedMinValue);
    public void onEndChanged(RangeSeekBarView view, int barIndex, float normalizedMaxValue);
    public void onStartDragStopped(RangeSeekBarView view, int barIndex, float normalizedSeekerValue);
    public void onEndDragStopped(RangeSeekBarView view, int barIndex, float normalizedSeekerValue);
}
