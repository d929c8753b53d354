/*
 * Feeds a RecyclerView whose position 0 is a header holding a ViewPager slider of hdData with a
 * strip of tappable indicator tabs. Positions 1 to n show data[position - 1] as a tile with its
 * thumbnail and image count, sized to half the screen width at the image's aspect ratio. Tapping a
 * tile opens ArcActivity with its aid and title. getItemViewType calls the onLoadData callback
 * when it reaches the fourth item from the end, so more data can be fetched before the list runs
 * out. setHdData passes new slides to the current slider adapter, while setData only swaps the
 * list.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Util.ImageUtil;
import com.cn.yc.act.ArcActivity;
import com.picapp.activity.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ListBean> data;
    private ArrayList<ListBean> hdData;
    private WindowManager wm;

    private final int LIST_TYPE = 1;
    private final int HD_TYPE = 2;
    private onLoadData loadDataInterface = null;
    private OnIgnoredView onIgnoredView = null;
    private HdAdapter hdAdapter;
    private ImageUtil imageUtil;

    public HomeAdapter(Context context, ArrayList<ListBean> data, ArrayList<ListBean> hdData) {
        this.context = context;
        this.data = data;
        this.hdData = hdData;
        this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.imageUtil = new ImageUtil(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 data items the count is 21, so the callback fires when position 17 is typed;
        // with fewer than 4 items in all, no position matches and it never fires.
        if (position == this.getItemCount() - 4) {
            if (loadDataInterface != null) {
                loadDataInterface.load();
            }
        }
        return position == 0 ? HD_TYPE : LIST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout.LayoutParams lpList;
        RecyclerView.ViewHolder holder;
        if (viewType == LIST_TYPE) {
            // Inflated without a parent, so the layout params are set by hand below.
            View view = LayoutInflater.from(context).inflate(R.layout.img, null);
            lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpList.setMargins(2, 2, 2, 2);
            view.setLayoutParams(lpList);
            holder = new ArcListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.hd, null);
            // The header is two thirds of the screen width, capped at one third of the screen
            // height and raised to at least 320px; on 1080x1920, 360*2 = 720 is capped to 640.
            int hdHeight = wm.getDefaultDisplay().getWidth() / 3 * 2;
            if (hdHeight > wm.getDefaultDisplay().getHeight() / 3) {
                hdHeight = wm.getDefaultDisplay().getHeight() / 3;
            }
            if (hdHeight < 320) {
                hdHeight = 320;
            }
            lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hdHeight);
            view.setLayoutParams(lpList);
            holder = new HdHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ArcListHolder) {
            ArcListHolder arcListHolder = (ArcListHolder) viewHolder;
            // Shifted by one because adapter position 0 is the header.
            final int curposition = position - 1;
            arcListHolder.position = curposition;
            arcListHolder.showImg(data.get(curposition).getLitpic());
            // Appending "" turns the count into text, so setText shows the number and does not
            // treat it as a resource id.
            arcListHolder.tv.setText(data.get(curposition).getImgnum() + "");
            arcListHolder.im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArcActivity.class);
                    intent.putExtra("aid", data.get(curposition).getAid());
                    intent.putExtra("title", data.get(curposition).getTitle());
                    context.startActivity(intent);
                }
            });
            int imWidth = wm.getDefaultDisplay().getWidth() / 2 - 4;
            // Keeps the image's aspect ratio at half the screen width: on a 1080px screen imWidth
            // is 536, and a 600x800 image gets 800 * 536 / 600 = 714. getWidth() must not be 0.
            int imHeight = data.get(curposition).getHeight() * imWidth / data.get(curposition).getWidth();
            FrameLayout.LayoutParams lparms = new FrameLayout.LayoutParams(imWidth, imHeight);
            lparms.setMargins(2, 2, 2, 2);
            arcListHolder.im.setLayoutParams(lparms);
        } else if (viewHolder instanceof HdHolder) {
            HdHolder hdHolder = (HdHolder) viewHolder;
            hdHolder.position = position;
            // The slider adapter and indicator tabs are rebuilt on every header bind.
            hdHolder.initApadter(hdData);
            if (onIgnoredView != null) {
                // Hands the header's ViewPager to the listener on every bind.
                onIgnoredView.onIgnoredView(hdHolder.vp);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return (data.size() + 1);
    }


    public class ArcListHolder extends RecyclerView.ViewHolder {
        public ImageView im;
        public TextView tv;
        public int position;

        public ArcListHolder(View itemView) {
            super(itemView);
            this.im = (ImageView) itemView.findViewById(R.id.img);
            this.tv = (TextView) itemView.findViewById(R.id.img_tv);
        }

        public void showImg(String url) {
            imageUtil.show(im, url);
        }
    }

    public class HdHolder extends RecyclerView.ViewHolder {
        public ViewPager vp;
        public LinearLayout bottoms;
        public int position;

        public HdHolder(View itemView) {
            super(itemView);
            this.vp = (ViewPager) itemView.findViewById(R.id.hd_vp);
            this.bottoms = (LinearLayout) itemView.findViewById(R.id.hd_bottom);
        }

        public void initApadter(ArrayList<ListBean> hData) {
            // Stored in the outer field so a later setHdData reaches the adapter currently
            // attached to the pager.
            hdAdapter = new HdAdapter(hdData, context);
            vp.setAdapter(hdAdapter);
            final int countNum = hdData.size();
            int rowWidth = 0;
            // With no slides, this avoids dividing by zero, and the loop below adds no tabs.
            if (countNum == 0) {
                rowWidth = wm.getDefaultDisplay().getWidth();
            } else {
                // Tabs share the screen width equally; 5 slides on 1080px gives 216px each.
                rowWidth = wm.getDefaultDisplay().getWidth() / countNum;
            }
            // Clears the tabs from an earlier bind before adding the new ones.
            bottoms.removeAllViews();
            for (int i = 0; i < countNum; i++) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(lparm);
                // Only the first tab starts highlighted; the others have no background until a
                // page is selected.
                if (i == 0) {
                    tv.setBackgroundColor(Color.rgb(255, 142, 142));
                }
                // The tag stores the tab index, which the click handler reads back to jump to that
                // page.
                tv.setTag(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem((int) v.getTag());
                    }
                });
                bottoms.addView(tv);
            }
            // Holders are rebound, so the listener of an earlier bind, with its own slide count,
            // goes first.
            vp.clearOnPageChangeListeners();
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Highlights the tab of the selected page and paints every other tab in the
                    // pale colour, using the tab count captured at this bind.
                    for (int i = 0; i < countNum; i++) {
                        if (i == position) {
                            bottoms.getChildAt(position).setBackgroundColor(Color.rgb(255, 142, 142));
                        } else {
                            bottoms.getChildAt(i).setBackgroundColor(Color.rgb(248, 221, 216));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public interface onLoadData {
        void load();
    }

    public void setLoadDataInterface(onLoadData loadDataInterface) {
        this.loadDataInterface = loadDataInterface;
    }

    /**
     * Only replaces the list; the caller must notify the adapter for rows to update.
     */
    public void setData(ArrayList<ListBean> data) {
        this.data = data;
    }

    public void setHdData(ArrayList<ListBean> hdData) {
        this.hdData = hdData;
        if (hdAdapter != null) {
            hdAdapter.setData(hdData);
            hdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True only for position 0, the header row.
     */
    public boolean isHD(int i) {
        return i == 0;
    }

    public interface OnIgnoredView {
        void onIgnoredView(ViewPager vp);
    }

    public void SetOnIgnoredView(OnIgnoredView onIgnoredView) {
        this.onIgnoredView = onIgnoredView;
    }

}
