/*
 * Holds the backend endpoints as constants; they share one script and differ only in the action
 * parameter, and each already has a query string, so callers in ApiClient append further
 * parameters with "&" rather than "?".
 */
package com.cn.yc.api;

public class URLs {
    //获取标签类别
    public static final String TAG_TYPE = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getTagType";
    //获取标签内容
    public static final String ALL_TAG = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getAllTagInfo";
    //主页推荐内容
    public static final String INDEX_TJ = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getIndexTop";
    //主页List
    public static final String INDEX_LIST = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getIndexList";
    //文档详情数据
    public static final String ARC_INFO = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getArc";
    //标签文档列表数据
    public static final String TAG_ARC_LIST = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=gatTagArc";
    //搜索数据
    public static final String SEARCH_LIST = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getSearch";
    //获取最新的版本号
    public static final String NEST_VERSION = "http://app.wallhub.example/index.php?m=Home&c=AppApi&a=getVersion";
}
