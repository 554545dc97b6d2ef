/*
 * Binds one document entry into a pager page's image and caption views. When the entry's
 * thumb-path value equals png, jpg, gif or jpeg, ignoring case, the image fills its parent and the
 * shared ImageLoader engine loads it from the bucket name, with the caption hidden. Any other
 * value gets a fixed-size icon chosen from that value and a visible caption showing the folder
 * name.
 */
package album.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import imageloader.ImageLoader;

public class DocFileAdapter extends AlbumPagerAdapter<DocFile> {
    public Activity activity2;

    public DocFileAdapter(final Activity context, final ArrayList<DocFile> entries) {
        super(context, entries);
        activity2 = context;
    }


    @Override
    public void bindItem(final ImageView imageView, final TextView textView, final DocFile entry, final int index) {
        // Only exact matches count, ignoring case: "PNG" takes this branch, but ".png" or
        // "image/png" falls through to the icon branch.
        if (entry.getThumbPath().equalsIgnoreCase("png") || entry.getThumbPath().equalsIgnoreCase("jpg") || entry.getThumbPath().equalsIgnoreCase("gif") || entry.getThumbPath().equalsIgnoreCase("jpeg")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().getEngine().loadImage(imageView, entry.getBucketName());
            textView.setVisibility(View.GONE);
        } else {
            // The size is in pixels. The -1 passed to addRule is RelativeLayout.TRUE, which turns
            // on centring in the parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(Utilities.getFileExtensionDrawable(entry.getThumbPath(), activity2));
            textView.setText(entry.getFolderName());
            textView.setVisibility(View.VISIBLE);
        }
    }
}
