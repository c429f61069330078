package com.obsarex.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.obsarex.im.R;

/**
 * The plain form of a screen of the app's other modules: a title bar, a text and, if given, an
 * image, showing what the screen's name and extras say.
 */
public abstract class PlainScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_screen);
        // The layout's back button always just finishes the screen.
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        // Runs after setContentView, so show() can find the layout's views.
        show();
    }

    /** Fills the screen from the intent's extras. */
    protected abstract void show();

    public void showText(String title, CharSequence text) {
        ((TextView) findViewById(R.id.tv_center_title)).setText(title);
        ((TextView) findViewById(R.id.outside_text_tv)).setText(text);
    }

    /**
     * Only this makes the image view visible; screens without an image leave it as the layout sets
     * it.
     */
    protected void showImage(Bitmap bitmap) {
        ImageView image = findViewById(R.id.outside_image_iv);
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
    }
}
