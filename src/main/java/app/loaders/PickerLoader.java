package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import callback.ResultCallback;

/**
 * Base of the picker launchers that PickerLauncher hands out: keeps the screen colours and the
 * result and cancel callbacks; start() opens the picker screen. Setters return the launcher itself
 * so calls can be chained.
 */
public abstract class PickerLoader<Returner extends PickerLoader<Returner, Result>, Result> {

    public final Context context;
    public Widget widget;
    public ResultCallback<Result> resultCallback;
    public ResultCallback<String> cancelCallback;

    public PickerLoader(Context context) {
        this.context = context;
    }

    /**
     * Colours and title of the picker screen.
     */
    @SuppressWarnings("unchecked")
    public final Returner widget(Widget widget) {
        this.widget = widget;
        return (Returner) this;
    }

    /**
     * Receives the picked files.
     */
    @SuppressWarnings("unchecked")
    public final Returner onResult(ResultCallback<Result> callback) {
        this.resultCallback = callback;
        return (Returner) this;
    }

    /**
     * Receives a message when the user leaves the picker without a result.
     */
    @SuppressWarnings("unchecked")
    public final Returner onCancel(ResultCallback<String> callback) {
        this.cancelCallback = callback;
        return (Returner) this;
    }

    /**
     * Opens the picker screen.
     */
    public abstract void start();

    /**
     * An intent for the given screen carrying the widget.
     */
    public Intent newIntent(Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("KEY_INPUT_WIDGET", widget);
        return intent;
    }
}
