/*
 * Small Android view helpers: one rewrites a single constraint in a ConstraintLayout, several wrap
 * Glide loads of images and GIFs into views, and two map a fixed set of show titles to drawable
 * resources. The GIF loaders attach a listener that only adjusts the loop count of the decoded
 * GifDrawable and returns false, so Glide still puts the result into the view itself. Every Glide
 * call is asynchronous and returns before the image appears.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lormenix.britenglish.R;

import java.util.Arrays;
import java.util.List;

public class UiUtils {
    public static void setHorizontalBias(ConstraintLayout layout, View target, float bias) {
        // Cloning copies the layout's current constraints for every child, so applying the set
        // afterwards changes only the horizontal bias of target. The set is keyed by view id, so
        // target must carry an id.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.setHorizontalBias(target.getId(), bias);
        constraintSet.applyTo(layout);
    }

    public static void setGlideGif(Context context, String url, RequestOptions requestOptions, ImageView view) {
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                // Returning false lets Glide carry on with its default failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                if (resource instanceof GifDrawable) {
                    // A loop count of 1 plays the GIF through once instead of repeating it.
                    resource.setLoopCount(1);
                }
                return false;
            }
        };
        // Hardware layer type renders the view into an off-screen GPU buffer. The looping variant
        // sets this too, but the Uri variant does not.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Only the original downloaded bytes are kept in the disk cache (DATA), so each reuse
        // decodes the GIF again from that file.
        GlideApp.with(context)
                .asGif()
                .listener(requestListener)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
    }

    public static void setGlideGif(Context context, Uri uri, RequestOptions requestOptions, ImageView view) {
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                if (resource instanceof GifDrawable) {
                    resource.setLoopCount(1);
                }
                return false;
            }
        };
        // requestOptions is applied before diskCacheStrategy, so ALL overrides any disk strategy
        // in those options, and both the source data and the decoded resource are cached.
        GlideApp.with(context)
                .asGif()
                .listener(requestListener)
                .load(uri)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public static void setGlideGifLoop(Context context, String url, RequestOptions requestOptions, ImageView view) {
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                if (resource instanceof GifDrawable) {
                    // -1 is GifDrawable.LOOP_FOREVER, so the GIF repeats until it is stopped.
                    resource.setLoopCount(-1);
                }
                return false;
            }
        };
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        GlideApp.with(context)
                .asGif()
                .listener(requestListener)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
    }

    /**
     * Plain Glide request with no crop or disk strategy set here. The load follows whatever
     * lifecycle Glide derives from context.
     */
    public static void setGlideImage(Context context, String url, ImageView view) {
        GlideApp.with(context)
                .load(url)
                .into(view);
    }

    public static void setGlideCenterCropImage(Context context, String url, ImageView view) {
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .into(view);
    }

    public static void setGlideImageBackground(Context context, String url, View view) {
        GlideApp.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        view.setBackground(drawable);
                    }
                });
    }

    public static void setGlideCircleCropImage(Context context, String url, ImageView view) {
        GlideApp.with(context)
                .load(url)
                .circleCrop()
                .into(view);
    }

    /**
     * Matching is exact and case-sensitive. An unmatched or null title, such as "Sherlock" in
     * mixed case, falls back to the SHERLOCK drawable.
     */
    public static int getBottomImageResourceId(String bottomTitle) {
        if ("MOOMINVALLEY".equals(bottomTitle)) {
            return R.drawable.moominvalley;
        } else if ("DOCTOR WHO".equals(bottomTitle)) {
            return R.drawable.doctorwho;
        } else if ("SHERLOCK".equals(bottomTitle)) {
            return R.drawable.sherlock;
        } else if ("ORPHAN BLACK".equals(bottomTitle)) {
            return R.drawable.orphanblack;
        } else if ("LUTHER".equals(bottomTitle)) {
            return R.drawable.luther;
        } else if ("THE DURRELLS".equals(bottomTitle)) {
            return R.drawable.thedurrells;
        } else if ("THE WRONG MANS".equals(bottomTitle)) {
            return R.drawable.thewrongmans;
        } else if ("SILK".equals(bottomTitle)) {
            return R.drawable.silk;
        } else {
            return R.drawable.sherlock;
        }
    }

    /**
     * The lists come from Arrays.asList, so they are fixed-size and cannot be added to. -1 is not
     * a valid resource id, yet it is the only element returned for the last three titles and for
     * any unmatched or null title, so callers must test for it before using an entry as a
     * drawable.
     */
    public static List<Integer> getTopImageResourceIdList(String bottomTitle) {
        if ("MOOMINVALLEY".equals(bottomTitle)) {
            return Arrays.asList(R.drawable.img_main_sjl, R.drawable.img_main_sjc);
        } else if ("DOCTOR WHO".equals(bottomTitle)) {
            return Arrays.asList(R.drawable.img_main_jxsj);
        } else if ("SHERLOCK".equals(bottomTitle)) {
            return Arrays.asList(R.drawable.img_main_josh, R.drawable.img_main_jihyun);
        } else if ("ORPHAN BLACK".equals(bottomTitle)) {
            return Arrays.asList(R.drawable.img_main_misorang);
        } else if ("LUTHER".equals(bottomTitle)) {
            return Arrays.asList(R.drawable.img_main_moon);
        } else if ("THE DURRELLS".equals(bottomTitle)) {
            return Arrays.asList(-1);
        } else if ("THE WRONG MANS".equals(bottomTitle)) {
            return Arrays.asList(-1);
        } else if ("SILK".equals(bottomTitle)) {
            return Arrays.asList(-1);
        } else {
            return Arrays.asList(-1);
        }
    }
}
