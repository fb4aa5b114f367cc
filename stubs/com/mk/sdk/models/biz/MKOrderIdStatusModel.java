// Stand-in for the MkSDK sign-in and billing SDK, which can't be had here: a paid order's status.
package com.mk.sdk.models.biz;

public class MKOrderIdStatusModel {
    private final int totalFee;
    private final String productName;

    public MKOrderIdStatusModel(int totalFee, String productName) {
        this.totalFee = totalFee;
        this.productName = productName;
    }

    public int getTotalFee() { return totalFee; }
    public String getProductName() { return productName; }
}
