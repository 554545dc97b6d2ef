/*
 * Supplies the image loading for pages of AlbumFile items. Inflating pages, holders and play icons
 * is left to AlbumPagerAdapter, which calls bindItem for each page it creates.
 */
package album.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

import imageloader.ImageLoader;

public class AlbumImagePagerAdapter extends AlbumPagerAdapter<AlbumFile> {

  public AlbumImagePagerAdapter(Activity activity, ArrayList<AlbumFile> mAlbumFiles) {
    super(activity, mAlbumFiles);
  }

  @Override
  public void bindItem(ImageView imageView, TextView textView, AlbumFile albumFile, int position) {
    // Files with index 3 or 2 load through loadImageWithContext, and every other index loads
    // through loadImage. In each branch the folder name is the source when it is non-empty, and
    // the file's key is used otherwise.
    if (albumFile.getIndex() == 3) {
      if (!TextUtils.isEmpty(albumFile.getFolderName()))
        ImageLoader.getInstance().getEngine().loadImageWithContext(imageView,
            albumFile.getFolderName());
      else
        ImageLoader.getInstance().getEngine().loadImageWithContext(imageView,
            albumFile.getKey());
    } else if (albumFile.getIndex() == 2) {
      if (!TextUtils.isEmpty(albumFile.getFolderName()))
        ImageLoader.getInstance().getEngine().loadImageWithContext(imageView,
            albumFile.getFolderName());
      else
        ImageLoader.getInstance().getEngine().loadImageWithContext(imageView,
            albumFile.getKey());
    } else {
      if (!TextUtils.isEmpty(albumFile.getFolderName()))
        ImageLoader.getInstance().getEngine().loadImage(imageView,
            albumFile.getFolderName());
      else
        ImageLoader.getInstance().getEngine().loadImage(imageView,
            albumFile.getKey());
    }
  }
}
