/*
 * A base pager adapter that inflates one zoomable page per item and lets a subclass fill the image
 * through bindItem. AlbumFile items with index 2 also get a play icon that opens the video player.
 * Each page's view serves as its own key object, which is why isViewFromObject compares by
 * identity and destroyItem removes the object as a view.
 */
package album.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.widget.photoview.AttacherImageView;

import clicks2.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.cybenex.app.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class AlbumPagerAdapter<T> extends PagerAdapter implements View.OnClickListener,
    View.OnLongClickListener {
  public Activity activity;
  public List<T> items;

  public OnItemClickListener clickListener;
  public OnItemClickListener longClickListener;

  /**
   * Copies the given list into a new ArrayList, so later adds or removes on the caller's list do
   * not change the page count. The items argument must not be null.
   */
  public AlbumPagerAdapter(Activity activity, List<T> items) {
    this.activity = activity;
    this.items = new ArrayList<>();
    this.items.addAll(items);
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == (View) object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Setup Views.
    View view = activity.getLayoutInflater().inflate(R.layout.album_item_pager_gallery, container, false);
    PagerItemHolder holder = new PagerItemHolder();
    holder.image = (AttacherImageView) view.findViewById(R.id.ivGallery);
    holder.playIcon = (ImageView) view.findViewById(R.id.ivPlay);
    holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
    view.setTag(holder);

    // Attaches a PhotoViewAttacher so the page supports zoom gestures, and stores the attacher on
    // the AttacherImageView.
    PhotoViewAttacher mAttacher = new PhotoViewAttacher(holder.image);
    holder.image.setAttacher(mAttacher);

    // Bind content.
    T albumFile = items.get(position);
    if (albumFile instanceof AlbumFile) {
      final AlbumFile file = (AlbumFile) albumFile;
      if (file.getIndex() == 2) {
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.playIcon.setOnClickListener(v -> playVideo(file, v));
      } else {
        holder.playIcon.setVisibility(View.GONE);
      }
    }
    // bindItem runs before the view is added to the container and returned as the page's key.
    bindItem(holder.image, holder.titleView, albumFile, position);

    container.addView(view);
    return view;
  }

  /**
   * Call video player.
   */
  public final void playVideo(AlbumFile file, View view) {
    if (!TextUtils.isEmpty(file.getDataPath())) {
      try {
        VideoPlayerActivity.start(activity, file.getDataPath(), file.isChecked());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      try {
        VideoPlayerActivity.start(activity, file.getKey(), file.isChecked());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public abstract void bindItem(ImageView imageView, TextView textView, T albumFile, int position);

  @Override
  public void onClick(View v) {
    // The view's id is passed as the position argument. clickListener must be set before any click
    // arrives.
    clickListener.onItemClick(v, v.getId());
  }

  @Override
  public boolean onLongClick(View v) {
    longClickListener.onItemClick(v, v.getId());
    // Returning true consumes the long press, so no normal click follows it.
    return true;
  }

  /**
   * Stored as each page view's tag.
   */
  public class PagerItemHolder {
    public AttacherImageView image;
    public ImageView playIcon;
    public TextView titleView;
  }
}
