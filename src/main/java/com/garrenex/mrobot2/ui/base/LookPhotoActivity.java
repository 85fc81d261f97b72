/*
 * launch stores the address under EXTRA_URL and, when given a view, starts the screen with a
 * scale-up animation from it. onCreate builds the ImageView in code, with no layout file, and has
 * Glide fill it from that same extra.
 */
package com.garrenex.mrobot2.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture full screen on black; a tap closes it.
 */
public class LookPhotoActivity extends Activity {

    private static final String EXTRA_URL = "url";

    /**
     * @param from the view tapped, which the screen grows out of; may be null
     */
    public static void launch(Context context, String url, View from) {
        Intent intent = new Intent(context, LookPhotoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // The animation starts at the view's top-left (0, 0) and spans its width and height, so
        // the screen grows from exactly that rectangle. With no view the options are null and the
        // screen opens normally.
        Bundle options = from == null ? null : ActivityOptionsCompat
                .makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight()).toBundle();
        ContextCompat.startActivity(context, intent, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photo);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_URL)).into(photo);
    }
}
