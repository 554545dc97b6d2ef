package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.R;

import app.image.ImageLoader;

/**
 * Shows one image on a black screen, such as the picture of a recognition type. The close button
 * finishes the screen.
 */
public class SingleFullImageActivity extends AppCompatActivity {

    public ImageView imageView, closeButton;

    /**
     * Opens the screen for the image at imageUrl.
     */
    public static void start(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, SingleFullImageActivity.class);
        intent.putExtra("extra_image_url", imageUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_full_image);
        imageView = findViewById(R.id.ivFullImage);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(view -> finish());
        ImageLoader.getInstance().load(this, getIntent().getStringExtra("extra_image_url"), imageView);
    }
}
