/*
 * Link movement method that tracks which ColoredClickableSpan a finger is on, showing it pressed
 * and selected while held. If the finger moves onto other text, the span is dropped. On any other
 * action, the event goes to LinkMovementMethod only while a span is still pressed, and the
 * selection is then cleared.
 */
package text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchHandler extends LinkMovementMethod {
    public ColoredClickableSpan pressedSpan;

    public final ColoredClickableSpan getSpanAt(TextView widget,
                                                Spannable spannable, MotionEvent event) {
        // Touch coordinates are view-relative; removing padding and adding scroll gives layout
        // coordinates, so with 20 px left padding and no scroll, a touch at x=120 maps to x=100 in
        // the layout.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ColoredClickableSpan[] link = spannable.getSpans(off, off, ColoredClickableSpan.class);

        // When spans overlap, the first one returned is used; null means the touch is not on a
        // link.
        return link.length > 0 ? link[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getSpanAt(widget, buffer, event);

            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            ColoredClickableSpan span = getSpanAt(widget, buffer, event);

            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }

            pressedSpan = null;
            Selection.removeSelection(buffer);
        }

        // Every event is consumed, even outside links.
        return true;
    }
}
