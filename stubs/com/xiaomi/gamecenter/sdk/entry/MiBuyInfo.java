// Stand-in for the Xiaomi game SDK, which can't be had here: a purchase request.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private int amount;
    private int count;
    private String cpOrderId;
    private String cpUserInfo;

    public void setAmount(int amount) { this.amount = amount; }
    public void setCount(int count) { this.count = count; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
    public int getAmount() { return amount; }
    public int getCount() { return count; }
    public String getCpOrderId() { return cpOrderId; }
    public String getCpUserInfo() { return cpUserInfo; }
}
