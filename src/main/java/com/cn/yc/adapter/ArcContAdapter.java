/*
 * Builds the pages of a ViewPager in code: one page for each entry of data, plus one last page of
 * up to four recommendation thumbnails from tjData. An entry equal to "ad" gets an empty
 * RelativeLayout page that shows or loads an interstitial ad if one is set. Any other entry is an
 * image URL, shown full screen over a progress bar through ImageUtil. Long-pressing an image opens
 * PicActionActivity, and tapping a thumbnail opens ArcActivity. instantiateItem creates each page
 * and adds it to the container, and destroyItem removes it; the returned view serves as the page
 * key.
 */
package com.cn.yc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobads.InterstitialAd;
import com.cn.yc.Bean.ListBean;
import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.Util.ImageUtil;
import com.cn.yc.act.ArcActivity;
import com.cn.yc.act.PicActionActivity;
import com.picapp.activity.R;
import com.brinovio.util.DensityUtil;
import com.brinovio.widget.AutoImageView;

import java.util.ArrayList;

public class ArcContAdapter extends PagerAdapter {
    /**
     * Marker value inside data that turns that position into an ad page instead of an image URL.
     */
    private final String AD_CODE = "ad";
    private ImageUtil imageUtil;
    private ArrayList<String> data;
    private ArrayList<ListBean> tjData;
    private Context mContext;
    private int aid;
    private int offsetY = 0;

    public ArcContAdapter(int aid, ArrayList<String> data, ArrayList<ListBean> tjData, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.aid = aid;
        this.tjData = tjData;
        this.offsetY = DensityUtil.dip2px(mContext, 40);
        this.imageUtil = new ImageUtil(mContext);
    }

    @Override
    public int getCount() {
        // One page more than data holds, for the recommendation page: with 5 entries the count is
        // 6 and position 5 is that page.
        return data.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup im;
        // The last-position test comes first because data.get(position) at position == data.size()
        // would be out of range.
        if (position + 1 == getCount()) {
            im = TjHolder();
            container.addView(im);
        } else if (data.get(position).equals(AD_CODE)) {
            im = AdRelativeHolder();
            container.addView(im);
        } else {
            im = ImagesHolder(position);
            container.addView(im);
        }
        return im;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Wraps the image in a full-size FrameLayout with a centred ProgressBar, which is passed to
     * ImageUtil together with the image.
     */
    private FrameLayout ImagesHolder(final int position) {
        FrameLayout imwarp = new FrameLayout(mContext);
        ViewGroup.LayoutParams lpImw = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imwarp.setLayoutParams(lpImw);
        ProgressBar progressBar = new ProgressBar(mContext);
        FrameLayout.LayoutParams lpProgress = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpProgress.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lpProgress);
        // The progress bar is added before the image, so the image is drawn above it.
        imwarp.addView(progressBar);
        AutoImageView im = new AutoImageView(mContext);
        im.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // offsetY is 40dp converted to pixels in the constructor.
        im.setOffsetY(offsetY);
        im.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, PicActionActivity.class);
                intent.putExtra("url", data.get(position));
                intent.putExtra("position", position);
                // countNum is the last image's index, as position is an index; PicActionActivity
                // adds one to both for its "(n/m)" title.
                intent.putExtra("countNum", data.size() - 1);
                intent.putExtra("aid", aid);
                mContext.startActivity(intent);
                ((Activity) (mContext)).overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling still runs.
                return false;
            }
        });
        imwarp.addView(im);
        imageUtil.show(im, data.get(position), progressBar);
        return imwarp;
    }

    /**
     * Builds a two-row grey grid: thumbnails 0 and 1 go in the top row and 2 and 3 in the bottom
     * row.
     */
    private LinearLayout TjHolder() {
        LinearLayout lwarp = new LinearLayout(mContext);
        lwarp.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparms.gravity = Gravity.CENTER;
        lwarp.setLayoutParams(lparms);
        lwarp.setGravity(Gravity.CENTER);

        LinearLayout topRow = new LinearLayout(mContext);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topRow.setBackgroundColor(Color.rgb(107, 107, 107));
        // The top row has no bottom padding and the bottom row no top padding, so the two rows
        // join into one frame with a 15px border.
        topRow.setPadding(15, 15, 15, 0);

        LinearLayout bottomRow = new LinearLayout(mContext);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomRow.setBackgroundColor(Color.rgb(107, 107, 107));
        bottomRow.setPadding(15, 0, 15, 15);
        // Each thumbnail is half the screen width minus 40px by one third of the screen height; on
        // a 1080x1920 display that gives 500x640.
        int pWidth = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / 2) - 40;
        int pHeight = (((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight() / 3);
        LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparm.gravity = Gravity.CENTER;
        int len = tjData.size();
        // At most four recommendations are shown; a shorter list leaves slots empty, and an empty
        // list gives two empty rows.
        len = len > 4 ? 4 : len;
        for (int i = 0; i < len; i++) {
            ImageView im = new ImageView(mContext);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            im.setLayoutParams(lparm);
            im.setPadding(5, 5, 5, 5);
            // row is final so each click listener keeps its own ListBean for the intent.
            final ListBean row = tjData.get(i);
            imageUtil.show(im, row.getLitpic());
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArcActivity.class);
                    intent.putExtra("aid", row.getAid());
                    intent.putExtra("title", row.getTitle());
                    mContext.startActivity(intent);
                }
            });
            // addView with a width and height gives each thumbnail pWidth x pHeight params in
            // place of lparm.
            if (i < 2) {
                topRow.addView(im, pWidth, pHeight);
            } else {
                bottomRow.addView(im, pWidth, pHeight);
            }
        }
        lwarp.addView(topRow);
        lwarp.addView(bottomRow);
        return lwarp;
    }
    /**
     * In this class these fields are only read, in AdRelativeHolder.
     */
    private BdSspAdUtil bdSspAdUtil;
    private InterstitialAd interstitialAd;
    /**
     * Returns an empty full-size page. If an ad object exists, it is shown when ready; otherwise a
     * load is started, so a later ad page can show it.
     */
    private RelativeLayout AdRelativeHolder() {
        RelativeLayout rwarp = new RelativeLayout(mContext);
        ViewGroup.LayoutParams lpImw = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rwarp.setLayoutParams(lpImw);
        rwarp.setGravity(Gravity.CENTER);
        if (interstitialAd != null) {
            if (interstitialAd.isAdReady()) {
                interstitialAd.showAd((Activity) mContext);
            } else {
                interstitialAd.loadAd();
            }
        }
        return rwarp;
    }

}
