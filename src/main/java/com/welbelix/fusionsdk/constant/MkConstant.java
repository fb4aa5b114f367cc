/*
 * Shared constants for the SDK: messenger package names, version, remote endpoints, numeric and
 * string request codes, network-error display modes, and storage names. FUSION_SDK_URL and
 * FUSION_SDK_ACTION_URL are read from FusionConfigParamsHelper when this class is first
 * initialized. They are fixed at that moment and never re-read, so the fusion config needs to be
 * loaded before any code touches this class. The derived page paths are built from that same
 * snapshot.
 */
package com.welbelix.fusionsdk.constant;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * <b>包名：</b>com.welbelix.fusionsdk.constant <br/>
 */
public class MkConstant {

	/**
	 * These two are not final, so they can be reassigned at runtime.
	 */
	public static String WXPackageName = "com.tencent.mm";
	public static String QQPackageName = "com.tencent.mobileqq";

	public static final String FUSIONSDK_VERSION = "1.8.8";
	public static final String MK_COMPONENTS_FILENAME = "mk_thirdcomponent_config";


	/**
	 * FUSION 地址
	 */
	public static final String FUSION_SDK_URL = FusionConfigParamsHelper.getInstance().getSDKParam("host_sdk");
	/**
	 * Comes from the "host_report" config entry, separate from the main host.
	 */
	public static final String FUSION_SDK_ACTION_URL = FusionConfigParamsHelper.getInstance().getSDKParam("host_report");
	/**
	 * Built by string concatenation at class init; a null host_sdk value would make this start
	 * with the text "null".
	 */
	public static final String FUSION_SDK_PRI = FUSION_SDK_URL + "/Web/pri/";
	public static final String FUSION_SDK_REG = FUSION_SDK_URL + "/Web/reg/";
	/**
	 * Fixed address that does not depend on the loaded config.
	 */
	public static final String FUSION_SDK_TRD = "https://sdk-host.example/Web/pri/2360";

	public static final String BI_TRSCKING_DOMESTIC_URL = "http://stats.example/tracking/?";
	public static final String BI_TRSCKING_FOREIGN_URL  = "http://stats.example/tracking/?";
	
	public static final String REQUEST_BI_STR_TRACKING_HEST = "Beat";


	//二维码登录
	public static final String JH_QRLOGIN_METHOD = "qrLogin";
	//改变当前的二维码UUID状态
	public static final String JH_CHANGEQRSTATUS_METHOD = "changeQruuidStatus";


	/**
	 * 远程 请求操作码
	 */
	public static final int REQUEST_FUSION_INIT 						= 10000;			// 初始化
	/**
	 * Numeric codes run consecutively from 10000, and each one names one remote operation.
	 */
	public static final int REQUEST_FUSION_LOGIN 						= 10001;			// 登录
	public static final int REQUEST_FUSION_PAY 							= 10002;			// 支付
	public static final int REQUEST_FUSION_SUBMIT_ROLE 					= 10003;			// 角色信息提交
	public static final int REQUEST_BI_TRACKING_HEAT    				= 10004;			// BI 心跳
	public static final int REQUEST_FUSION_BI_DATA                      = 10005;  			// 数据上报
	public static final int REQUEST_FUSION_PAY_NOTIFY                   = 10006; 			// 支付通知
	public static final int REQUEST_FUSION_GET_CHANNELID                = 10007; 			// 渠道UID

	/**
	 * 请求代码
	 */
	public static final String REQUEST_FUSION_STR_INIT 					= "init"; 
	/**
	 * Operation names sent to the server; the TIM signature entry is a path rather than a bare
	 * name.
	 */
	public static final String REQUEST_FUSION_STR_LOGIN 				= "login";
	public static final String REQUEST_FUSION_STR_PAY 					= "createAndroidOrder";
	public static final String REQUEST_FUSION_STR_SUBMIT_ROLE 			= "reportRole";
	public static final String REQUEST_FUSION_STR_BI_DATA               = "reportAction";
	public static final String REQUEST_FUSION_STR_PRI                   = "priPopupSwitch";  // 管理是否弹出隐私框
	public static final String REQUEST_FUSION_STR_GET_TIMSIG            = "/openApi/getTIMUserSig";  // 获取 TIM的UserSig
	public static final String REQUEST_FUSION_STR_GET_CHANNELID         = "getChannelUid";

	/**
	 * 错误响应码
	 */
	public static final int API_NERWORK_ERR_RECONN_NONE      		 	= 0;    // 只提示出错
	/**
	 * Network-error handling modes: 0 shows the error only, 1 offers cancel or reconnect, and 2
	 * shows a single confirm.
	 */
	public static final int API_NERWORK_ERR_RECONN_OKCANCEL         = 1;    // 取消 重新链接
	public static final int API_NERWORK_ERR_RECONN_ONLYOK     		= 2;    // 提示确认点击

	/**
	 * 请求参数对于的文件保存路径
	 */

	public static final String REQUEST_PARAMES 							= "parames";
	public static final String STRING_FORMAT 							=  "utf-8";
	public static final String URL_KEY 									= "url_key";


	public static final String SAVE_PATH = "MkGameSdk";
	/**
	 * Resolves to "MkGameSdk/db".
	 */
	public static final String DB_DIR = SAVE_PATH + "/db";
	// 配置文件保存常量
	public static final String SHARED_PREFS = "mk_game_sdk_settings";

}
