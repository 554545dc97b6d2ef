/*
 * Wraps a click listener and drops taps that come within intervalMillis of the previous one, with
 * each instance keeping its own time. onClick moves the timestamp even for dropped taps, so taps
 * every 300 ms after the first are all dropped until a 500 ms pause; onItemClick moves it only
 * when it forwards.
 */
package clicks;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Class used to debounce click events
 */

public class DebouncedClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    public View.OnClickListener clickListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public long lastClickTime = 0;
    public int intervalMillis = 500;

    public DebouncedClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        long millis = SystemClock.elapsedRealtime();

        if(millis - lastClickTime < intervalMillis){
            lastClickTime = millis;
            return;
        }

        lastClickTime = millis;

        clickListener.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(SystemClock.elapsedRealtime() - lastClickTime < intervalMillis){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        itemClickListener.onItemClick(adapterView, view, position, id);
    }
}
