/*
 * Loads images from URLs into ImageViews with Glide, bound to the context passed to the
 * constructor. A loading drawable fills the view while an image loads or when a load fails.
 */
package com.cn.yc.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.picapp.activity.R;

/**
 * 图片异步加载和缓存
 */
public class ImageUtil {

    private Context mContext;

    public ImageUtil(Context context){
        this.mContext=context;
    }

    /**
     * 显示图片到容器中
     * @param im
     * @param url
     */
    public void show(ImageView im,String url){
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.img_load)
                .error(R.drawable.img_load)
                .into(im);
    }

    /**
     * 显示图片到容器中
     * @param im
     * @param url
     */
    public void show(ImageView im, String url, final ProgressBar placeView){
        // No placeholder is set here. The given ProgressBar stands in instead and is hidden both
        // when the image arrives and when the load fails.
        Glide.with(mContext)
                .load(url)
                .error(R.drawable.img_load)
                .into(new GlideDrawableImageViewTarget(im){
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        placeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        placeView.setVisibility(View.GONE);
                    }

                }
                );
    }


    /**
     * Scales the image to fill the view and crops the parts that spill over, showing the loading
     * drawable until it arrives.
     */
    public  void showCrop(ImageView im,String url){
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.img_load)
                .into(im);
    }

}
