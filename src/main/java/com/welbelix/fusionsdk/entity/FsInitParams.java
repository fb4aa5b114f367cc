package com.welbelix.fusionsdk.entity;

/**
 * 游戏传入的初始化参数, 保存后交给服务端请求的 handleDataMap
 */
public class FsInitParams {
}
