/*
 * Custom view that draws recent amplitude samples as vertical lines two pixels apart, centred on
 * the middle row. addSample trims the oldest sample once the list would fill the width, and
 * onSizeChanged records the size and empties the list. addSample does not invalidate, so callers
 * trigger redraws.
 */
package app.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class WaveformView extends View {
    public Paint paint;
    public List<Float> samples = new ArrayList<>();
    public int width;
    public int height;

    public WaveformView(Context context, Widget theme, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(theme.getAccentColor());
        paint.setStrokeWidth(2f);
    }

    public void addSample(float amplitude) {
        // Before the first layout (width 0) a sample is dropped at once; onSizeChanged starts the
        // list afresh.
        samples.add(amplitude);
        // Each sample takes 2 px, so a 200 px wide view keeps at most 99: adding the 100th makes
        // 100*2 >= 200 and drops the oldest.
        if (samples.size() * 2 >= width) {
            samples.remove(0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centerY = height / 2;
        float offsetX = 0;
        for (float power : samples) {
            // Amplitude divided by 40 gives the line length in pixels, drawn half above and half
            // below the centre.
            float scaled = (power / 40);
            offsetX += 2;
            canvas.drawLine(offsetX, centerY + scaled / 2, offsetX, centerY - scaled / 2, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        samples = new ArrayList<>(width / 2);
    }
}
