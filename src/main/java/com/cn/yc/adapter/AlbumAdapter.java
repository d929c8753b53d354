/*
 * Binds a list of image file paths to a RecyclerView grid. Each holder's image view is sized to a
 * square cell of about half the display width and filled through ImageUtil, and its text shows the
 * file's name. The adapter keeps the caller's list itself, so the item count follows whatever that
 * list holds.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yc.Util.ImageUtil;
import com.picapp.activity.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the saved image files: each cell shows the image, square, with its file name.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.FileHolder> {
    private Context context;
    private ArrayList<String> data;
    private ImageUtil imageUtil;
    private int cellWidth;

    public AlbumAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
        this.imageUtil = new ImageUtil(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Two cells per row, each losing 4 pixels to its 2-pixel margins on both sides: a
        // 1080-pixel-wide display gives 540 - 4 = 536-pixel cells.
        this.cellWidth = wm.getDefaultDisplay().getWidth() / 2 - 4;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.img, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        // New params are set on every bind, so a recycled holder also gets the square size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cellWidth, cellWidth);
        layoutParams.setMargins(2, 2, 2, 2);
        holder.im.setLayoutParams(layoutParams);
        imageUtil.show(holder.im, data.get(position));
        holder.tv.setText(new File(data.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        public ImageView im;
        public TextView tv;

        public FileHolder(View itemView) {
            super(itemView);
            im = (ImageView) itemView.findViewById(R.id.img);
            tv = (TextView) itemView.findViewById(R.id.img_tv);
        }
    }
}
