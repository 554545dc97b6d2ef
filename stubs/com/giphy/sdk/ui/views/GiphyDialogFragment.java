// Stand-in for com.giphy.sdk.ui.views.GiphyDialogFragment of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve. The GIF service is an outside service:
// this dialog searches nothing; the user enters the GIF to use and it is handed back as a media
// item with that id, url and type.
package com.giphy.sdk.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.PickedMedia;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;

/**
 * Picker dialog for one GIF. It offers the content types of its settings, and fields for the id
 * and the link of the GIF; confirming hands the item to the selection listener. Closing it
 * without a pick tells the listener it was dismissed.
 */
public class GiphyDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    private static final String ARG_CONTENT_TYPES = "content_types";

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
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding / 2, padding, 0);

        // One choice per content type of the settings; the first is chosen at the start.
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
        form.addView(types);

        EditText idField = new EditText(requireContext());
        idField.setHint("GIF id");
        idField.setSingleLine(true);
        form.addView(idField);
        EditText urlField = new EditText(requireContext());
        urlField.setHint("GIF link");
        urlField.setSingleLine(true);
        urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        form.addView(urlField);

        return new AlertDialog.Builder(requireContext())
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String id = idField.getText().toString().trim();
                    String url = urlField.getText().toString().trim();
                    // Nothing entered counts as closing the dialog without a pick.
                    if (url.isEmpty() && id.isEmpty()) {
                        return;
                    }
                    picked = true;
                    if (gifSelectionListener != null) {
                        Media media = PickedMedia.create(id, url, mediaTypeOf(selectedContentType));
                        gifSelectionListener.onGifSelected(media, null, selectedContentType);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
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
