// Stand-in for the MkSDK sign-in and billing SDK, which can't be had here: a payment order.
package com.mk.sdk.models.biz.output;

public class MKOrder {
    private String productId;
    private String serverId;
    private String serverName;
    private int totalFee;
    private String roleId;
    private String roleName;
    private String productName;
    private String productDescription;
    private String orderId;
    private String customInfo;

    public void setProductId(String productId) { this.productId = productId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setTotalFee(int totalFee) { this.totalFee = totalFee; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDescription(String productDescription) { this.productDescription = productDescription; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }

    public String getServerId() { return serverId; }
    public int getTotalFee() { return totalFee; }
    public String getRoleId() { return roleId; }
    public String getProductName() { return productName; }
    public String getOrderId() { return orderId; }
    public String getCustomInfo() { return customInfo; }
}
