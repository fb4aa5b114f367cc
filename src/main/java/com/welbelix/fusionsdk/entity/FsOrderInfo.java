/*
 * Order record whose fields are set once by the constructor and then only read. BaseAdapter reads
 * getUsBillNo from the saved order to tag pay results in tracking.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合订单信息, 金额以元保存, getPayMoneyLong 给出分
 */
public class FsOrderInfo {
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private int goodsCount;
    private String usBillNo;
    private String cpBillNo;
    private String extension;
    private int coinNum;
    private int ratio;
    private String notifyUrl;
    private long createTime;

    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount,
                       String usBillNo, String cpBillNo, String extension, int coinNum, int ratio,
                       String notifyUrl, long createTime) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.usBillNo = usBillNo;
        this.cpBillNo = cpBillNo;
        this.extension = extension;
        this.coinNum = coinNum;
        this.ratio = ratio;
        this.notifyUrl = notifyUrl;
        this.createTime = createTime;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * 金额(分), 四舍五入避免 19.99 * 100 的浮点误差
     */
    public long getPayMoneyLong() {
        // 19.99 * 100 gives 1998.9999999999998 as a double; Math.round makes that 1999, where a
        // plain long cast would give 1998, and a half-way value such as 0.005 yuan rounds up to 1.
        return Math.round(payMoney * 100);
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getUsBillNo() {
        return usBillNo;
    }
}
