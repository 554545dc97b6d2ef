/*
 * Shows one animated GIF full screen. start(..) passes a URL or a bare id in the intent. onCreate
 * turns an id into a URL and loads it with Glide, and a tap anywhere finishes the activity.
 */
package com.cybenex.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cybenex.app.R;
import com.cybenex.util.Utilities;

import app.image.ImageLoader;
import app.resources3.ViewIds;

/**
 * Full-screen viewer of one GIF; a tap on the screen closes it. Takes the GIF's URL, or a GIF
 * service id, which is turned into the service's URL of that GIF.
 */
public class DragToDismissGiphyActivity extends AppCompatActivity {

    public static final String EXTRA_GIF = "extra_gif";

    private static final String GIF_URL_FORMAT = "https://media.giphy.com/media/%s/giphy.gif";

    public static void start(Activity activity, String gifUrlOrId) {
        try {
            Intent intent = new Intent(activity, DragToDismissGiphyActivity.class);
            intent.putExtra(EXTRA_GIF, gifUrlOrId);
            activity.startActivity(intent);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_to_dismiss_giphy);
        ImageView imageView = findViewById(ViewIds.imageView);
        // The close listener is set before the empty check, so the screen can still be dismissed
        // when no GIF was passed.
        findViewById(ViewIds.root).setOnClickListener(v -> supportFinishAfterTransition());
        String gif = getIntent().getStringExtra(EXTRA_GIF);
        if (TextUtils.isEmpty(gif)) {
            return;
        }
        // Any value starting with "http" is used as it is; anything else is taken as an id and put
        // in place of %s in GIF_URL_FORMAT.
        String url = gif.startsWith("http") ? gif : String.format(GIF_URL_FORMAT, gif);
        // Glide is only started while ImageLoader.isContextActive accepts this activity.
        if (ImageLoader.isContextActive(this)) {
            Glide.with(this).asGif().load(url).into(imageView);
        }
    }
}
