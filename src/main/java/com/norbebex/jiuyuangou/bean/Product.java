/*
 * Product fields, all kept as strings; Serializable so it can travel as an Intent extra.
 */
package com.norbebex.jiuyuangou.bean;

import java.io.Serializable;

/**
 * 产品，通过 Intent 传给 TBActivity
 */
public class Product implements Serializable {

    /**
     * Fixed so serialized products keep matching this class.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    //原价
    public String price;
    //折扣价
    public String coupon_price;
    public String pic_url;
    public String click_url;
    //0 在售，1 已抢光
    public String over;
    //0 开抢，1 未开抢
    public String imm;
    //开抢时间 yyyy-MM-dd HH:mm
    public String coupon_start_time;
}
