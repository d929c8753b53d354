/*
 * Feeds a RecyclerView with ListBean items, one image cell per item showing the thumbnail and its
 * image count, sized to keep the item's aspect ratio. Binding fills each cell from the data list
 * and wires a click that opens ArcActivity with the item's aid and title. When the view type of
 * the fourth-from-last position is asked for, the optional onLoadData callback runs so the owner
 * can fetch the next page and hand the longer list back through setData.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Util.ImageUtil;
import com.cn.yc.act.ArcActivity;
import com.picapp.activity.R;

import java.util.ArrayList;

public class TagListAdapter extends RecyclerView.Adapter {

    /**
     * The only view type; onCreateViewHolder builds a holder only for this value and returns null
     * for any other.
     */
    private final int LIST_TYPE = 1;
    /**
     * Read by position on every bind and click, so it has to stay in step with what the
     * RecyclerView was last notified of.
     */
    private ArrayList<ListBean> data;
    private Context context;
    private ImageUtil imageUtil;
    private WindowManager wm;

    public TagListAdapter(Context context, ArrayList<ListBean> data) {
        this.context = context;
        this.data = data;
        this.imageUtil = new ImageUtil(context);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        //接近末尾时加载下一页的数据
        if (position == getItemCount() - 4 && loadDataInterface != null) {
            loadDataInterface.load();
        }
        return LIST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == LIST_TYPE) {
            // Inflated without a parent, so the layout params set below are what the cell gets.
            View view = LayoutInflater.from(context).inflate(R.layout.img, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 2, 2, 2);
            view.setLayoutParams(layoutParams);
            holder = new ArcListHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArcListHolder) {
            ArcListHolder arcListHolder = (ArcListHolder) holder;
            // Captured for the click listener, which reads the data at this index when clicked,
            // not when bound.
            final int curposition = position;
            arcListHolder.position = curposition;
            arcListHolder.showImg(data.get(curposition).getLitpic());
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
            // Half the display width less the 2px margin on each side; on a 1080px screen that is
            // 536.
            int imWidth = wm.getDefaultDisplay().getWidth()/2-4;
            // Scales by the item's own height/width ratio in integer math: a 600x900 item at width
            // 536 gives 536*900/600 = 804.
            int imHeight = imWidth*data.get(curposition).getHeight()/data.get(curposition).getWidth();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    imWidth, imHeight);
            layoutParams.setMargins(2, 2, 2, 2);
            arcListHolder.im.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ArcListHolder extends RecyclerView.ViewHolder {

        public int position;
        public ImageView im;
        public TextView tv;

        public ArcListHolder(View itemView) {
            super(itemView);
            im = (ImageView) itemView.findViewById(R.id.img);
            tv = (TextView) itemView.findViewById(R.id.img_tv);
        }

        public void showImg(String url) {
            imageUtil.show(im, url);
        }
    }

    /**
     * Implemented by the owner to fetch the next page; called from getItemViewType.
     */
    public interface onLoadData {
        void load();
    }

    private onLoadData loadDataInterface = null;

    public void setLoadDataInterface(onLoadData loadDataInterface) {
        this.loadDataInterface = loadDataInterface;
    }

    /**
     * Only swaps the reference; the caller still has to call a notify method so the RecyclerView
     * picks up the change.
     */
    public void setData(ArrayList<ListBean> data) {
        this.data = data;
    }
}
