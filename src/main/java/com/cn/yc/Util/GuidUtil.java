/*
 * Shows full-screen guide images over a screen the first time it opens. Each show method checks a
 * flag stored under its own key in the guidhostory preferences. It then adds an ImageView to the
 * given FrameLayout that closes when tapped, and marks the key right away. Because of this, each
 * guide appears at most once, even if the user never taps it away.
 */
package com.cn.yc.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.picapp.activity.R;

public class GuidUtil {

    private Context context;
    public GuidUtil(Context context){
        this.context=context;
    }


    //是否首次显示该引导
  private boolean isFirstShow(String key){

        // A key that was never written reads as 0, which means not yet shown; statusFirst stores
        // 1.
        SharedPreferences sharedPreferences=context.getSharedPreferences("guidhostory",Context.MODE_PRIVATE);
        int log=sharedPreferences.getInt(key,0);
        if(log==0)
            return true;
        else
            return  false;
}

    private void statusFirst(String key){
        SharedPreferences sharedPreferences=context.getSharedPreferences("guidhostory",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // commit writes the flag before the method returns, so a later check sees it right away.
        editor.putInt(key,1);
        editor.commit();
    }

    public void showMain(final FrameLayout frameLayout){
        if(isFirstShow("main")){
            final ImageView guideImage=new ImageView(context);
            // The image fills the whole frame and is stretched to fit with FIT_XY, covering the
            // screen until it is tapped.
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(layoutParams);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(R.drawable.guid_main);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.removeView(guideImage);
                }
            });
            frameLayout.addView(guideImage);
            statusFirst("main");
        }
    }

    public void showTaglist(final FrameLayout frameLayout){
        if(isFirstShow("taglist")){

            final ImageView guideImage=new ImageView(context);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(layoutParams);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(R.drawable.guid_taglist);
            guideImage.setOnClickListener(new View.OnClickListener() {

                // Counts taps for this guide: the first tap swaps in the second image, and the
                // next tap removes the overlay.
                private int curshow=1;
                @Override
                public void onClick(View v) {
                    if(curshow==1){
                        guideImage.setImageResource(R.drawable.guid_taglist_2);
                        curshow++;
                    }else {
                        frameLayout.removeView(guideImage);
                    }
                }
            });
            frameLayout.addView(guideImage);
            statusFirst("taglist");
        }
    }

    public void showArc(ViewParent viewParent){
        // Only a FrameLayout parent can take the overlay. For any other parent the arc flag stays
        // unset, so the guide can still appear later.
        if(viewParent instanceof  FrameLayout&&isFirstShow("arc")){
            final FrameLayout frameLayout=(FrameLayout)viewParent;
            final ImageView guideImage=new ImageView(context);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(layoutParams);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(R.drawable.guid_arc);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.removeView(guideImage);
                }
            });
            frameLayout.addView(guideImage);
            statusFirst("arc");
        }
    }



}
