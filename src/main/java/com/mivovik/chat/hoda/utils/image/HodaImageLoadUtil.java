/*
 * Static wrappers over Glide that load a URL or a drawable resource into an ImageView. A load can
 * be centre-cropped with rounded corners or forced to a still bitmap. Each call starts a new Glide
 * request tied to the lifecycle of the given context.
 */
package com.mivovik.chat.hoda.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图片加载（Glide）
 */
public class HodaImageLoadUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆角图片，radius 为像素
     */
    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        // Only forwards to loadRoundImage.
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs first so the corners are rounded on the cropped image; rounding first
        // would let the crop cut the rounded corners away.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    /**
     * 本地资源，动图会播放
     */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 本地资源只显示静止的第一帧
     */
    public static void nonAnimation(Context context, ImageView imageView, int resId) {
        // asBitmap decodes a single frame, so a GIF resource never animates here.
        Glide.with(context).asBitmap().load(resId).into(imageView);
    }
}
