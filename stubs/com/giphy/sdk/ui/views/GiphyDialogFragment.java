// Stand-in for com.giphy.sdk.ui.views.GiphyDialogFragment of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve. The GIF service is an outside service:
// this dialog searches nothing; the user enters the GIF to use and it is handed back as a media
// item with that id, url and type (after a confirmation step when the settings ask for one).
package com.giphy.sdk.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.PickedMedia;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.themes.GPHCustomTheme;

/**
 * Picker dialog for one GIF. It offers the content types of its settings, and fields for the id
 * and the link of the GIF; OK hands the item to the selection listener, or, when the settings
 * ask for a confirmation screen, first shows the item again to be confirmed. Closing it without a
 * pick tells the listener it was dismissed. It is drawn on the custom theme's background colour
 * when one is set.
 */
public class GiphyDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    private static final String ARG_CONTENT_TYPES = "content_types";
    private static final String ARG_CONFIRMATION = "confirmation";

    private GifSelectionListener gifSelectionListener;
    private GPHContentType selectedContentType = GPHContentType.gif;
    private boolean picked;

    /**
     * Told about the item the user picked, or that the dialog closed without one.
     */
    public interface GifSelectionListener {

        void onGifSelected(Media media, String searchTerm, GPHContentType selectedContentType);

        void onDismissed(GPHContentType selectedContentType);
    }

    /**
     * Makes dialogs for given settings.
     */
    public static final class Companion {
        private Companion() {
        }

        public GiphyDialogFragment newInstance(GPHSettings settings) {
            GPHContentType[] types = settings.getMediaTypeConfig();
            String[] names = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                names[i] = types[i].name();
            }
            Bundle args = new Bundle();
            args.putStringArray(ARG_CONTENT_TYPES, names);
            args.putBoolean(ARG_CONFIRMATION, settings.getShowConfirmationScreen());
            GiphyDialogFragment fragment = new GiphyDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public void setGifSelectionListener(GifSelectionListener gifSelectionListener) {
        this.gifSelectionListener = gifSelectionListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = requireArguments().getStringArray(ARG_CONTENT_TYPES);
        boolean confirmation = requireArguments().getBoolean(ARG_CONFIRMATION);
        int background = GPHCustomTheme.INSTANCE.getBackgroundColor();
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding / 2, padding, 0);

        // The entry step: one choice per content type of the settings (the first is chosen at
        // the start), then the id and the link.
        LinearLayout entry = new LinearLayout(requireContext());
        entry.setOrientation(LinearLayout.VERTICAL);
        RadioGroup types = new RadioGroup(requireContext());
        for (int i = 0; names != null && i < names.length; i++) {
            GPHContentType type = GPHContentType.valueOf(names[i]);
            RadioButton button = new RadioButton(requireContext());
            button.setId(i + 1);
            button.setText(type.name());
            button.setOnCheckedChangeListener((view, checked) -> {
                if (checked) {
                    selectedContentType = type;
                }
            });
            types.addView(button);
        }
        if (types.getChildCount() > 0) {
            types.check(1);
        }
        entry.addView(types);

        EditText idField = new EditText(requireContext());
        idField.setHint("GIF id");
        idField.setSingleLine(true);
        entry.addView(idField);
        EditText urlField = new EditText(requireContext());
        urlField.setHint("GIF link");
        urlField.setSingleLine(true);
        urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        entry.addView(urlField);
        form.addView(entry);

        // The confirmation step: the entered item shown large.
        TextView preview = new TextView(requireContext());
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        preview.setPadding(0, padding, 0, padding);
        preview.setVisibility(View.GONE);
        form.addView(preview);

        if (background != 0) {
            // Text in black or white, whichever stands out on the theme's background.
            int text = ColorUtils.calculateLuminance(background) < 0.5 ? Color.WHITE : Color.BLACK;
            for (int i = 0; i < types.getChildCount(); i++) {
                ((TextView) types.getChildAt(i)).setTextColor(text);
            }
            for (TextView view : new TextView[]{idField, urlField, preview}) {
                view.setTextColor(text);
                view.setHintTextColor(ColorUtils.setAlphaComponent(text, 0x80));
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(form)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(shown -> {
            if (background != 0) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(background));
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
                String id = idField.getText().toString().trim();
                String url = urlField.getText().toString().trim();
                // Nothing entered counts as closing the dialog without a pick.
                if (url.isEmpty() && id.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                if (confirmation && preview.getVisibility() != View.VISIBLE) {
                    preview.setText(selectedContentType.name() + "\n" + id + "\n" + url);
                    entry.setVisibility(View.GONE);
                    preview.setVisibility(View.VISIBLE);
                    return;
                }
                picked = true;
                if (gifSelectionListener != null) {
                    Media media = PickedMedia.create(id, url, mediaTypeOf(selectedContentType));
                    gifSelectionListener.onGifSelected(media, null, selectedContentType);
                }
                dialog.dismiss();
            });
            // On the confirmation step the negative button goes back to the entry step.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(button -> {
                if (preview.getVisibility() == View.VISIBLE) {
                    preview.setVisibility(View.GONE);
                    entry.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                }
            });
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!picked && gifSelectionListener != null) {
            gifSelectionListener.onDismissed(selectedContentType);
        }
    }

    /**
     * Stickers, text and emoji are sticker items; GIFs and recents are GIF items.
     */
    private static MediaType mediaTypeOf(GPHContentType type) {
        switch (type) {
            case sticker:
            case text:
            case emoji:
                return MediaType.sticker;
            default:
                return MediaType.gif;
        }
    }
}
