/*
 * Wraps the app's backend calls. Each method sends a GET or a form-style POST through the shared
 * OkHttpUtil instance, rejects a null or empty body with an IllegalArgumentException, and
 * otherwise parses the JSON with Gson into beans. List endpoints use a TypeToken so Gson keeps the
 * element type, while the String-returning overloads hand back the raw body. Some calls also treat
 * a body of exactly "-1" as a failure.
 */
package com.cn.yc.api;

import com.cn.yc.Bean.ArcBean;
import com.cn.yc.Bean.ListBean;
import com.cn.yc.Bean.TagBean;
import com.cn.yc.Bean.TagTypeBean;
import com.cn.yc.Bean.VersionBean;
import com.cn.yc.Util.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinovio.util.LogUtil;

import java.util.ArrayList;

public class ApiClient {

    //获取标签类别
    public String tagType(boolean isJson) throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.TAG_TYPE);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        return res;
    }

    public ArrayList<TagTypeBean> tagType() throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.TAG_TYPE);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures ArrayList<TagTypeBean> so Gson builds
        // TagTypeBean elements instead of generic maps.
        return gson.fromJson(res, new TypeToken<ArrayList<TagTypeBean>>() {
        }.getType());
    }

    //获取标签内容
    public String allTag(boolean isJson) throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.ALL_TAG);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        return res;
    }

    public ArrayList<TagBean> allTag() throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.ALL_TAG);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArrayList<TagBean>>() {
        }.getType());
    }

    //首页推荐
    public ArrayList<ListBean> indexTop() throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.INDEX_TJ);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArrayList<ListBean>>() {
        }.getType());
    }

    //首页List
    public ArrayList<ListBean> indexList(ArrayList<Integer> tagid, int page) throws Exception {
        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
        String tags = "";
        int len = tagid.size();
        // [3, 7, 9] becomes "3,7,9"; an empty list leaves tags empty and sends "tagid=&page=N".
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                tags += String.valueOf(tagid.get(i));
            } else {
                tags += "," + String.valueOf(tagid.get(i));
            }
        }
        // The body is built by hand with no URL encoding.
        String postData = "tagid=" + tags + "&page=" + page;
        LogUtil.v(URLs.INDEX_LIST);
        String res = okHttpUtil.httpPost(URLs.INDEX_LIST, postData);
        LogUtil.v(res);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArrayList<ListBean>>() {
        }.getType());
    }

    public ArcBean arcInfo(int aid) throws Exception {
        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
        // ARC_INFO already carries a query string, so the id is appended with "&".
        String res = okHttpUtil.httpGet(URLs.ARC_INFO + "&aid=" + aid);
        LogUtil.v(res);
        // A body of "-1" is handled like no data, so it surfaces as the same exception.
        if (res == null || res.isEmpty() || res.equals("-1")) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArcBean>() {
        }.getType());
    }

    public ArrayList<ListBean> tagArcList(int tid, int page) throws Exception {
        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
        String res = okHttpUtil.httpGet(URLs.TAG_ARC_LIST + "&tagid=" + tid + "&page=" + page);
        if (res == null || res.isEmpty() || res.equals("-1")) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArrayList<ListBean>>() {
        }.getType());
    }

    //Post搜索
    public ArrayList<ListBean> searchList(String title, int page) throws Exception {
        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
        // Strips "&" and "=" so the title cannot split into extra form fields; "a&b=c" is sent as
        // "abc". Other characters go as typed, without URL encoding.
        String postData = "title=" + title.replaceAll("&","").replaceAll("=","") + "&page=" + page;
        String res = okHttpUtil.httpPost(URLs.SEARCH_LIST, postData);
        if (res == null || res.isEmpty() || res.equals("-1")) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<ArrayList<ListBean>>() {
        }.getType());
    }

    /**
     * Returns the latest version info from the backend, read as a single object.
     */
    public VersionBean nestVersion() throws Exception {
        String res = OkHttpUtil.getInstance().httpGet(URLs.NEST_VERSION);
        LogUtil.v(res);
        if (res == null || res.isEmpty()) {
            throw new IllegalArgumentException("数据获取出错");
        }
        Gson gson = new Gson();
        // Unlike the other methods, the type comes from the class itself, as this is a single
        // object.
        return gson.fromJson(res, VersionBean.class);
    }
}
