/*
 * Abstract clickable text span that subclasses complete with onClick. It draws its text in one of
 * two colours depending on a pressed flag that a touch handler sets, with an optional typeface and
 * underline.
 */
package text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColoredClickableSpan extends ClickableSpan {
    public int normalColor;
    public int pressedColor;
    public boolean pressed;
    public boolean underlined;
    public Typeface typeface;

    public ColoredClickableSpan(int normalColor, int pressedColor, boolean underlined) {
        super();
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underlined = underlined;
    }

    public ColoredClickableSpan(int normalColor, int pressedColor, boolean underlined, Typeface typeface) {
        super();
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underlined = underlined;
        this.typeface = typeface;
    }

    public ColoredClickableSpan(int normalColor, int pressedColor, boolean underlined, boolean flag) {
        super();
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underlined = underlined;
    }

    public ColoredClickableSpan(int normalColor, int pressedColor, boolean underlined, boolean flag, Typeface typeface) {
        super();
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underlined = underlined;
        this.typeface = typeface;
    }

    /**
     * Called by a touch handler such as LinkTouchHandler; the new colour is applied on the next
     * updateDrawState.
     */
    public void setPressed(boolean isSelected) {
        pressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link colour and underline first, so the settings below
        // override them.
        super.updateDrawState(ds);

        ds.setColor(pressed ? pressedColor : normalColor);
        // Setting bgColor to 0 draws no background behind the span text.
        ds.bgColor = 0;
        if (typeface != null) {
            ds.setTypeface(typeface);
        }
        ds.setUnderlineText(underlined);
    }
}
