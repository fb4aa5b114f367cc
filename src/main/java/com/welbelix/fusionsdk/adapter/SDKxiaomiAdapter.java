/*
 * Bridges the fusion SDK's BaseAdapter calls to the Xiaomi game center SDK through MiCommplatform.
 * initSDK stores the app id and key from the SDK params in the static appInfo. login records the
 * Xiaomi uid and session, reports them through afterLoginSDK and then asks for storage permission.
 * pay checks the amount, passes the order to miUniPay and maps its result codes to afterPaySDK or
 * afterPaySDKFailed. logout only shows a notice, and exit hands control to the Xiaomi exit flow.
 */
package com.welbelix.fusionsdk.adapter;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.Base64Utils;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc 小米 SDK适配器
 */
public class SDKxiaomiAdapter extends BaseAdapter {

	/**
	 * Built in initSDK from the "app_id" and "app_key" SDK params; because it is static, every
	 * adapter instance shares one value.
	 */
	public static MiAppInfo appInfo;
	/**
	 * Filled only by login code 0: userId is the Xiaomi uid as text, and session is the session id
	 * passed on as the login token.
	 */
	public String userId;
	public String session;
	public Boolean iper = false;


	@Override
	public boolean isHandlePermission(Activity activity) {
		return true;
	}


	@Override
	public void initSDK(Activity activity) {
		appInfo = new MiAppInfo();
		appInfo.setAppId(getSdkParam("app_id"));
		appInfo.setAppKey(getSdkParam("app_key"));

		afterInitSDK();
	}

	@Override
	public void login(final Activity activity, String type) {
		// onUserAgreed is called before miLogin on every login attempt, not only the first one.
		MiCommplatform.getInstance().onUserAgreed(activity);
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				// Maps Xiaomi login codes to fusion results: -12 becomes cancel 32001, and -102 or
				// any unknown code becomes failure 32002. -18006 is dropped with no callback at
				// all, so the caller hears nothing for that code.
				switch (code) {
					case 0:  // 登录成功
						userId = String.valueOf(accountInfo.getUid());
						session = accountInfo.getSessionId();
						// getApiLoginAccount reads these keys to build the account passed to
						// afterLoginSDK; the nickname becomes accountName and the session becomes
						// the token.
						HashMap<String, String> accountHashMap = new HashMap<>();
						accountHashMap.put("accountName", accountInfo.getNikename());
						accountHashMap.put("accountID", userId);
						accountHashMap.put("token", session);
						accountHashMap.put("channelVersion", "533");

						afterLoginSDK(getApiLoginAccount(accountHashMap));
                        // The permission request runs only after a successful login, and its
                        // result never changes the login outcome.
                        requestLimitPermission(activity);
                        break;
					case -102: // 登录失败
						afterLoginSDKFailed(32002, code, "登录失败");
						break;
					case -12: // 取消登录
						afterLoginSDKFailed(32001, code,"取消登录");
						break;
					case -18006: // 不回调结果
						break;
					default:
						afterLoginSDKFailed(32002, code,"登录失败");
						break;

				}
			}
		});
	}


	@Override
	public void logout(Activity activity) {
		// Logout is not passed to Xiaomi: the user only sees a notice, and no logout result is
		// reported.
		showLogoutConfirmDialog(activity);
	}


	/**
	 * 显示不支持注销的提示弹框
	 */
	private void showLogoutConfirmDialog(Activity activity) {
			CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
				@Override
				public void onCancel() {
				}
				@Override
				public void onConfirm() {
				}
			});
			tipDialog.setContent("小米平台不支持注销功能，请在小米账户中心或米聊中使用注销功能。");
			tipDialog.setConfirmBtnTxt("确定");
			// With auto-dismiss on, the single remaining button closes the dialog; the empty
			// callbacks do nothing else.
			tipDialog.setAutoDismissDialog();
			tipDialog.setTitleGone();
			tipDialog.setOnlyShowConfirm();
			tipDialog.show();
	}


	@Override
	public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs) {
		// Orders below 1.00 never reach Xiaomi; for example, 0.50 fails at once with code 34002.
		if (orderInfo.getPayMoney() >= 1.00) {
			doMiPay(activity, orderInfo, roleInfo);
		} else {
			afterPaySDKFailed(34002, "充值金额不能小于1元");
		}
	}

	private void doMiPay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// The cast applies before the division, and integer division drops any remainder: 1999
		// gives 19 and 50 gives 0.
		miBuyInfo.setAmount((int) orderInfo.getPayMoneyLong() / 100);
		miBuyInfo.setCount(orderInfo.getGoodsCount());
		miBuyInfo.setCpOrderId(orderInfo.getUsBillNo());

		try {
			JSONObject jsonObject = new JSONObject();
			// The Base64 text of this JSON travels with the order as cpUserInfo, tying the Xiaomi
			// payment to the fusion uid, role and server.
			jsonObject.put("channel_uid", UsLocalSaveHelper.getInstance().getSdkAdapterUid());
			jsonObject.put("role_id", roleInfo.getRoleID());
			jsonObject.put("server_id", roleInfo.getServerID());
			miBuyInfo.setCpUserInfo(Base64Utils.encode(jsonObject.toString().getBytes()));

			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					// Code 0 reports success and -18004 maps to cancel 34001. -18003 and unknown
					// codes map to failure 34002, and -18006 sends no result.
					switch (code) {
						case 0:  // 支付成功
							afterPaySDK();
							break;
						case -18004:  // 取消支付
							afterPaySDKFailed(34001, "取消购买");
							break;
						case -18003: // 支付失败
							afterPaySDKFailed(34002, "购买失败");
							break;
						case -18006: // 不回调结果
							break;
						default:
							afterPaySDKFailed(34002, "购买失败");
							break;

					}
				}
			});
		} catch (Exception e) {
			// Any exception while building the order or starting payment is logged and reported as
			// failure 34002 with its message.
			MkLog.e(e.getMessage(), e);
			afterPaySDKFailed(34002, e.getMessage());
		}

	}


	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
		super.submitGameRoleInfo(activity, gameRoleInfo);
		gameRoleInfo.getDataType();
		gameRoleInfo.getDataType();
	}


	/**
	 * 是否展示自定义退出弹窗
	 */
	@Override
	public boolean isShowExitDialog() {
		return true;
	}

	@Override
	public boolean isShowLogoutButton() {
		return true;
	}

	/**
	 * 退出游戏
	 */
	@Override
	public void exit(Activity activity) {
		MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
			@Override
			public void onExit(int code) {
				// Only code 10001 ends the process; any other code leaves the game running.
				if (code == 10001) {
					System.exit(0);
				}
			}
		});
	}


	@Override
	public void showFloatView(Activity activity, boolean isShow) {

	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}

	private void requestLimitPermission(Activity activity) {
		// 适配Android6.0 系统的动态权限管理
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		String[] permissionArray = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// Every callback only logs, so a refusal does not block play.
		MkPermissionHandler.getInstance().requestSelfPermission(activity, permissionArray, null, false, false, new IMkPermissionCallback() {
			@Override
			public void onRefused(List<String> refusedList) {
				MkLog.d("Permission onRefused");
			}

			@Override
			public void onGranted(List<String> grantedList) {
				MkLog.d("Permission onGranted");
			}

			@Override
			public void onAllGranted() {
				MkLog.d("Permission onAllGranted");
			}
		});
	}
}
