package clicks2;

import android.view.View;

/**
 * Wraps another click listener and passes clicks on according to the time since the previous
 * click.
 */
public class DebouncedClickListener implements View.OnClickListener {
    public final View.OnClickListener delegate;
    public long lastClickTime = 0;

    public DebouncedClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    // Forwards the click only when more than 500 ms have passed since the previous click.
    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeSinceLastClickMillis = currentTimeMillis - lastClickTime;
        if (timeSinceLastClickMillis > 500L) {
            delegate.onClick(v);
        }
        // Updated on every click, whether or not it was forwarded.
        lastClickTime = currentTimeMillis;
    }
}
