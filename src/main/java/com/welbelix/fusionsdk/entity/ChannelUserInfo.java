/*
 * Pair of channel uid and user name fixed at construction; afterLoginSDK builds both with
 * String.valueOf, so either can hold the text "null".
 */
package com.welbelix.fusionsdk.entity;

/**
 * 渠道用户信息, 登录成功后填充
 */
public class ChannelUserInfo {
    private String channelUid;
    private String userName;

    public ChannelUserInfo(String channelUid, String userName) {
        this.channelUid = channelUid;
        this.userName = userName;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getUserName() {
        return userName;
    }
}
