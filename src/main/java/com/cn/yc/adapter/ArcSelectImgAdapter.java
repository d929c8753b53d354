/*
 * Shows a row of image thumbnails from a list of URLs and keeps one index, curSelect, marked with
 * a border drawable while the others get the menu background colour. Each thumbnail is one fifth
 * of the screen width less 100px, with a 4:3 height. Tapping a thumbnail reports its index to the
 * registered OnSelectImagesLisent, then rebinds the old and new selected items so the marks move.
 * Nothing happens on a tap until a listener is set.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.yc.Util.ImageUtil;
import com.picapp.activity.R;

import java.util.ArrayList;

public class ArcSelectImgAdapter extends RecyclerView.Adapter {
    private ArrayList<String> data;
    private Context mContext;
    /**
     * maxWidth and maxHeight are fixed in the constructor; with a 1080px screen, (1080 - 100) / 5
     * = 196 and 196 * 4 / 3 = 261.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int curSelect = 0;
    private OnSelectImagesLisent onSelectImagesLisent;
    private ImageUtil imageUtil;

    public ArcSelectImgAdapter(ArrayList<String> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.maxWidth = (wm.getDefaultDisplay().getWidth() - 100) / 5;
        this.maxHeight = maxWidth * 4 / 3;
        this.imageUtil = new ImageUtil(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same holder, so a single constant type is enough.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView im = new ImageView(mContext);
        im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ImageHolder(im);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // The holder stores the bound position because setImageViewSizes and its click
            // listener read it, and a recycled holder gets a new one on each bind.
            imageHolder.position = position;
            imageHolder.setImageViewSizes();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnSelectImagesLisent(OnSelectImagesLisent onSelectImagesLisent) {
        this.onSelectImagesLisent = onSelectImagesLisent;
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView im;
        public int position;

        public ImageHolder(View itemView) {
            super(itemView);
            this.im = (ImageView) itemView;
        }

        /**
         * Applies size, selection background, image and click listener on every bind, so a
         * recycled holder never keeps the state of its previous item.
         */
        public void setImageViewSizes() {
            im.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, maxHeight));
            im.setPadding(10, 10, 10, 10);
            if (position == curSelect) {
                im.setBackgroundResource(R.drawable.border_arc_im_selectd);
            } else {
                im.setBackgroundResource(R.color.color_menu_bg);
            }
            imageUtil.show(im, data.get(position));
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectImagesLisent != null) {
                        // The new item is marked at once. notifyItemChanged only schedules
                        // rebinds, and by the time they run curSelect holds the new position, so
                        // the old item gets the plain background.
                        v.setBackgroundResource(R.drawable.border_arc_im_selectd);
                        onSelectImagesLisent.OnSelectImages(position);
                        notifyItemChanged(curSelect);
                        notifyItemChanged(position);
                        curSelect = position;
                    }
                }
            });
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public interface OnSelectImagesLisent {
        void OnSelectImages(int position);
    }

    public int getCurSelect() {
        return curSelect;
    }

    /**
     * Only stores the index; items already on screen keep their backgrounds until they are
     * rebound.
     */
    public void setCurSelect(int curSelect) {
        this.curSelect = curSelect;
    }
}
