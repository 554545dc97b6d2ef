package com.cybenex.users.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.helpers.ImageLoader;
import app.resources3.StringResources;

/**
 * Shows one image full screen on black, entered through the shared-element transition named
 * "transition". The image URL comes in the extra "extra_image_url"; a tap closes the screen.
 */
public class UserProfileImageViewActivity extends AppCompatActivity {

    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewCompat.setTransitionName(imageView, getString(StringResources.transition));
        setContentView(imageView);

        String imageUrl = getIntent().getStringExtra("extra_image_url");
        ImageLoader.loadImage(this, imageUrl, imageView);
        imageView.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
