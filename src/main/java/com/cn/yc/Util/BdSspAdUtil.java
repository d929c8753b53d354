/*
 * Places banner, splash and interstitial ads with the Baidu mobile ads SDK. The class holds no
 * state, and each call builds a new SDK view or ad object from the given context and placement id.
 */
package com.cn.yc.Util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

/**
 * 使用百度广告提供sdk
 */
public class BdSspAdUtil {



    /**
     * 显示横幅广告
     * @param mContext 上下文当前
     * @param adPlaceID 广告id
     * @param root 需要添加到的容器id
     */
    public void showBannerAd(Context mContext,String adPlaceID,RelativeLayout root){

        //初始化
        AdView adView=new AdView(mContext,adPlaceID);
        // The banner fills the container's width and takes only the height it needs.
        RelativeLayout.LayoutParams rllp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        //将广告view添加的容器布局中
        root.addView(adView,rllp);


    }


    /**
     * 显示开屏广告
     * @param mContext
     * @param adPlaceID
     */
    public void showSplashAd(Context mContext, String adPlaceID, SplashAdListener splashAdListener,RelativeLayout root) {
        // The created ad object is not kept; the caller learns of its events only through
        // splashAdListener.
        new SplashAd(mContext,root,splashAdListener,adPlaceID,true);
    }


    /**
     * 显示插屏广告
     * @param mContext
     * @param adPlaceID
     * @return
     */
    public InterstitialAd showArcInterstitialAd(Context mContext, String adPlaceID){

        // Each call creates a new ad object, so ads from earlier calls are never reused.
        InterstitialAd interstitialAd=new InterstitialAd(mContext,adPlaceID);
        //定义asyn加载方式
        interstitialAd.loadAd();
        //在回调方法中添加show显示插屏广告

        return interstitialAd;
    }

}
