/*
 * Mutable holder the game fills through setters. Every string starts as "" and goodsCount as 1, so
 * an unset field reads as blank rather than null unless a setter is given null. payMoney starts at
 * 0.0, and no setter checks its arguments, so zero or negative amounts and counts pass through as
 * given.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏传入的支付参数, 金额单位为元
 */
public class FsPayParams {
    private double payMoney;
    private String goodsId = "";
    private String goodsName = "";
    private String goodsDesc = "";
    private int goodsCount = 1;
    private String cpBillNo = "";
    private String extension = "";

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
