/*
 * Builds a bottom-sheet dialog that offers one tappable tile per requested media type and reports
 * the chosen type back as a MediaPicker.MediaType2. The constructor turns each enum value into a
 * BottomSheetItem whose key is the enum's name and shows the items in a four-column grid. It then
 * wires the adapter's click key into onTypeKeySelected, which maps the key back to the enum, calls
 * the listener and dismisses the dialog. The key strings in the two switches must stay identical,
 * or a tap dismisses the dialog without any callback.
 */
package config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;

public class MediaPickerDialog extends BottomSheetDialog {

    public MediaPickerDialog(Activity context, MediaPicker.MediaType2[] mediaType, TypeSelectedListener callbacks) {
        super(context, ResStyles.Album_Dialog_Folder);
        setContentView(LayoutRes.fragment_bottom_sheet_dialog);
        // The lookup works only because setContentView above has already inflated the layout.
        RecyclerView recyclerView = getDelegate().findViewById(ViewIds.recyclerview);
        // Four columns per row; with more than four types the tiles wrap onto further rows, so six
        // types give a row of four and a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ArrayList<BottomSheetItem> items = new ArrayList<>();
        // Tiles follow the order of the mediaType array; a type listed twice gives two identical
        // tiles, and types without a case below are skipped.
        for (int i = 0; i < mediaType.length; i++) {
            switch (mediaType[i]) {
                case IMAGE: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText(getContext().getString(StringResources.images_title));
                    showGallery.setKey("IMAGE");
                    showGallery.setIconRes(DrawableIds.ic_gallery);
                    items.add(showGallery);
                }
                break;
                case VIDEO: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText(getContext().getString(StringResources.video_title));
                    showGallery.setKey("VIDEO");
                    showGallery.setIconRes(DrawableIds.ic_video_icon);
                    items.add(showGallery);
                }
                break;
                case IMAGE_VIDEO: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    // The Gallery, GIF and Recorder labels are fixed strings, while the other
                    // types read their label from string resources.
                    showGallery.setText("Gallery");
                    showGallery.setKey("IMAGE_VIDEO");
                    showGallery.setIconRes(DrawableIds.ic_gallery);
                    items.add(showGallery);
                }
                break;
                case GIF: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText("GIF");
                    showGallery.setKey("GIF");
                    showGallery.setIconRes(DrawableIds.ic_gif_icon);
                    items.add(showGallery);
                }
                break;
                case RECORDER: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText("Recorder");
                    showGallery.setKey("RECORDER");
                    showGallery.setIconRes(DrawableIds.ic_record_icon);
                    items.add(showGallery);
                }
                break;
                case PICK_AUDIO: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText(getContext().getString(StringResources.audio_title));
                    showGallery.setKey("PICK_AUDIO");
                    showGallery.setIconRes(DrawableIds.ic_aduio);
                    items.add(showGallery);
                }
                break;
                case PICK_AUDIO_WITH_RECORDER: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText(getContext().getString(StringResources.audio_title));
                    showGallery.setKey("PICK_AUDIO_WITH_RECORDER");
                    // Shares the title and icon of PICK_AUDIO; only the key tells the two tiles
                    // apart.
                    showGallery.setIconRes(DrawableIds.ic_aduio);
                    items.add(showGallery);
                }
                break;
                case DOCUMENTS: {
                    BottomSheetItem showGallery = new BottomSheetItem();
                    showGallery.setText(getContext().getString(StringResources.document_title));
                    showGallery.setKey("DOCUMENTS");
                    showGallery.setIconRes(DrawableIds.ic_documents);
                    items.add(showGallery);
                }
                break;
                default:
                    break;
            }
        }
        // displayMode is left unset here, so getItemViewType returns 0 and every tile uses the
        // grid layout.
        BottomSheetAdapter adapter = new BottomSheetAdapter(context, items);
        recyclerView.setAdapter(adapter);
        // The adapter passes the tapped item's key, which onTypeKeySelected turns back into a
        // MediaType2 for callbacks.
        adapter.setOnItemClickListener(s -> onTypeKeySelected(callbacks,s));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            // Width is the smaller of the real screen's two sides, so the sheet keeps its portrait
            // width when rotated: a 1080x2340 screen gives 1080 in either orientation. Height
            // fills the parent.
            window.setLayout(Math.min(metrics.widthPixels, metrics.heightPixels), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public final void onTypeKeySelected(TypeSelectedListener callbacks, String key) {
        // Each case mirrors a key set in the constructor; an unknown key matches no case and
        // triggers no callback.
        switch (key) {
            case "IMAGE":
                callbacks.onTypeSelected(MediaPicker.MediaType2.IMAGE);
                break;
            case "VIDEO":
                callbacks.onTypeSelected(MediaPicker.MediaType2.VIDEO);
                break;
            case "IMAGE_VIDEO":
                callbacks.onTypeSelected(MediaPicker.MediaType2.IMAGE_VIDEO);
                break;
            case "GIF":
                callbacks.onTypeSelected(MediaPicker.MediaType2.GIF);
                break;
            case "RECORDER":
                callbacks.onTypeSelected(MediaPicker.MediaType2.RECORDER);
                break;
            case "PICK_AUDIO":
                callbacks.onTypeSelected(MediaPicker.MediaType2.PICK_AUDIO);
                break;
            case "PICK_AUDIO_WITH_RECORDER":
                callbacks.onTypeSelected(MediaPicker.MediaType2.PICK_AUDIO_WITH_RECORDER);
                break;
            case "DOCUMENTS":
                callbacks.onTypeSelected(MediaPicker.MediaType2.DOCUMENTS);
                break;
        }
        // Runs for every key, matched or not, so any tap closes the dialog after the listener has
        // returned.
        dismiss();
    }

    public interface TypeSelectedListener {
        void onTypeSelected(MediaPicker.MediaType2 type);
    }
}
