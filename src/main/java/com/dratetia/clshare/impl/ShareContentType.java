package com.dratetia.clshare.impl;

/**
 * 传送数据
 */
public enum ShareContentType {

    /**
     * Add new constants at the end so the ordinal of each existing constant stays the same.
     */
    SHARE_TYPE_WEBVIEW,  //网页
    SHARE_TYPE_TOPIC,   //话题
    SHARE_TYPE_REPLY,   //回复
    SHARE_TYPE_CARWORDS, //车语：车与约、4S店、贴吧、车语频道
    SHARE_TYPE_IMAGE,    //长图
    SHARE_TYPE_SUPPORT_BAR, //点赞墙
    SHARE_TYPE_AAP_RECOMMEND,//APP安利
    SHARE_TYPE_INVITATION, //邀请函
    SHARE_TYPE_NEARBY,  //附近车主
    SHARE_TYPE_FORUM,//圈子
    SHARE_TYPE_GROUP,//车群组
    SHARE_TYPE_RANK,//排行榜
    SHARE_TYPE_AWARD,//优惠中心：极速优惠、美食、娱乐、车险、加油、洗车、维修
    SHARE_TYPE_INFORMATION,//资讯：资讯、视频、图集
    SHARE_TYPE_NEARBY_VIOLATION,//附近查违章
    SHARE_TYPE_FEATURE, // 专题
    SHARE_TYPE_VOUCHER,// CARD
}
