/*
 * Html.fromHtml calls getDrawable once per img source and gets an empty placeholder back at once.
 * Picasso later fills that placeholder through its Target callbacks. The placeholder then takes
 * the image's size and sets the TextView's text again, so the span is laid out with real bounds.
 */
package com.rentatix.CE.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import timber.log.Timber;

/**
 * Loads the images of HTML text with Picasso. Each image starts empty and, once loaded, the text
 * view's text is set again so it is laid out with the image.
 */
public class PicassoImageGetter implements Html.ImageGetter {

    /**
     * One Picasso serves every instance and is built lazily from the application context, so it
     * holds no activity.
     */
    private static Picasso picasso;

    private final TextView textView;
    private final Context context;

    public PicassoImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two Picasso
     * instances.
     */
    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        // The span holding the place holder keeps it alive; Picasso only holds targets weakly.
        picasso(context).load(source).into(drawable);
        return drawable;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        /**
         * Null until the load succeeds. Until then draw paints nothing and the bounds stay empty.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        private void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Both the image and the placeholder take the loaded drawable's intrinsic size.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            // Setting the same text again makes the TextView measure the image span anew with its
            // new bounds.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure the placeholder stays empty and zero-sized, so the image takes no space
            // in the text.
            Timber.e(e, "Image of the HTML text failed to load");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
