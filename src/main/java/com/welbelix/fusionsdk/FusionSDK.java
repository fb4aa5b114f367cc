/*
 * Serves as the game's single entry point to the SDK; most public calls check the shared _adapter
 * that init obtains from AdapterManager and forward the work to it, usually through runOnUiThread.
 * Init loads config from assets, creates the adapter, asks the server whether to show a policy
 * dialog, optionally looks up the OAID, then handles permissions before the adapter's own initSDK
 * runs. State is kept in singletons: UsLocalSaveHelper holds init params, listener, pay params and
 * role info, and FusionConfigParamsHelper holds config values. Most adapter-backed calls are
 * silently skipped while _adapter is null, so init has to succeed before they do anything.
 */
package com.welbelix.fusionsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionSDK;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MiitHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.zxing.zxinglibrary.android.CaptureActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聚合SDK主类
 */
public class FusionSDK extends FusionActivitySDK implements IFusionSDK {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object; the
     * private constructor keeps other code from creating a second instance.
     */
    private static FusionSDK instance = new FusionSDK();

    private FusionSDK() {
    }

    /**
     * Static, so it can be read before getInstance or init.
     */
    public static String getVersion() {
        return MkConstant.FUSIONSDK_VERSION;
    }

    /**
     * 获取单例
     *
     * @return FusionSDK
     */
    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }

        return instance;
    }

    /**
     * Short toast with the given text; init failures always show it, while the other public
     * methods show it only when UsLocalSaveHelper's isShowErrTip is true.
     */
    private static void showErrorTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Steps must run in this order: the config is loaded before the adapter is created and before
     * initBugly and initTrackingIO read it, and the params and listener are stored before the
     * network call so later steps can reach them. No success callback is made here; the flow ends
     * in _adapter.initSDK, and failures before the request is sent go to the listener's
     * onInitFailed.
     */
    public void init(final Activity activity, FsInitParams customInitParams, FusionSDKListener usListener) {
        MkLog.i("FusionSDK init");
        //初始化检查
        if (!checkLoadFusionConfig(activity, usListener)) {
            return;
        }

        // A null result toasts, reports code 21001 and returns, leaving _adapter null so the later
        // adapter-backed calls are skipped.
        _adapter = AdapterManager.initAdapter(activity);
        if (_adapter == null) {
            String msg = "初始化SDK适配器失败";
            MkLog.e(msg);
            FusionSDK.showErrorTip(activity, msg);
            doUsListenerFailed(usListener, msg);
            return;
        }
        try {
            // Kept on the UsLocalSaveHelper singleton so these values outlive this call and can be
            // read through the helper later.
            UsLocalSaveHelper.getInstance().setUsInitParams(customInitParams);
            UsLocalSaveHelper.getInstance().setUsListener(usListener);
            UsLocalSaveHelper.getInstance().setCurrentLanguage(MkUtil.getSettingsLanguage(activity));

            _adapter.setAppActivity(activity);
            // Only SCREEN_ORIENTATION_LANDSCAPE counts; a requested sensor or reverse landscape
            // orientation gives false here, and setIsLandScape can change the flag later.
            boolean isLandScape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            _adapter.setIsLandScape(isLandScape);
            // The server response decides the path: status 0 with switch "1" shows the policy
            // dialog, status 0 with any other switch value goes straight to handleInit without the
            // OAID step, and any non-zero status also shows the dialog.
            FusionSDKApiManager.getInstance().callFusionSDKPriPopupSwitch(activity, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap) {
                    try {
                        if (status == 0) {
                            //成功解析
                            String switchvalue = (String) paramMap.get("switch");

                            if (switchvalue.equals("1")) {
                                //配置为 1，先弹出隐私协议
                                MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                    @Override
                                    public void onAgreeSuccess() {
                                        FusionSDK.this.getOaid(activity);
                                    }
                                });
                            } else {
                                //配置不为 1，直接初始化
                                handleInit(activity);
                            }

                        } else {
                            MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                @Override
                                public void onAgreeSuccess() {
                                    FusionSDK.this.getOaid(activity);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any exception while reading the response takes the same path as a failed
                        // request, so a malformed response still asks for policy agreement.
                        MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                            @Override
                            public void onAgreeSuccess() {
                                FusionSDK.this.getOaid(activity);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            // Covers failures up to sending the request; exceptions while handling the response
            // are caught by the inner catch instead.
            MkLog.e("fusioninit exception=" + e.getMessage(), e);
            String msg = "初始化聚合SDK失败";
            FusionSDK.showErrorTip(activity, msg);
            doUsListenerFailed(usListener, e.getMessage());
        }
    }


    /**
     * Sets up the OAID library with JLibrary.InitEntry and asks MiitHelper for device IDs. The
     * result arrives in onIdsAvalid, which stores an OAID in UsStatUtil and then continues with
     * handleInit.
     */
    public void getOaid(Activity activity) {
        try {
            JLibrary.InitEntry(activity);
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsAvalid(String oaid, String vaid, String aaid) {
                    // An empty OAID is stored as "unknown" and init continues.
                    if (oaid.isEmpty()) {
                        Log.d("dvid123_oaid", "1");
                        UsStatUtil.setOaid("unknown");
                        handleInit(activity);
                    } else {
                        Log.d("dvid123_oaid:", "1" + oaid.substring(0, 4));

                        // An OAID starting with four zeros, e.g. "0000abcd", is also stored as
                        // "unknown"; any other value, e.g. "a1b2c3d4", is stored unchanged.
                        if (oaid.substring(0, 4).equals("0000")) {
                            Log.d("dvid123_oaid", oaid.substring(0, 3));
                            UsStatUtil.setOaid("unknown");
                        } else {
                            Log.d("dvid123_oaid", "1" + oaid);
                            UsStatUtil.setOaid(oaid);
                        }
                        Log.d("dvid123_oaid", "2" + oaid);
                        FusionSDK.this.handleInit(activity);
                    }
                }
            });
            miitHelper.getDeviceIds(activity.getApplicationContext());
        } catch (Exception e) {
            // If library setup or the ID request throws, the OAID becomes "unknown" and init still
            // continues.
            UsStatUtil.setOaid("unknown");
            handleInit(activity);
        }
    }

    /**
     * MkPermissionHelper handles the permissions for this adapter. On grant, tracking, BI, Bugly
     * and the third-party components start on the thread that delivers the grant, and then the
     * adapter's initSDK is posted to the UI thread. A refusal exits the app, so init cannot
     * complete without the permissions.
     */
    private void handleInit(final Activity activity) {
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, _adapter, new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                initTrackingIO(activity);
                sendBiData4OpenApp(activity);
                initBugly(activity);
                initThirdComponents(activity, FusionConfigParamsHelper.getInstance().getSDKName());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化处于主线程更新ui
                        _adapter.initSDK(activity);
                    }
                });

            }

            @Override
            public void onRefused() {
                MkUtil.exitApp(activity);
            }
        });
    }

    /**
     * Reads mk_bugly_appkey, mk_bugly_debugmode and mk_bugly_channeltag from the config. Without
     * an app key Bugly is not started. Debug mode is on only for "true" in any letter case, e.g.
     * "TRUE"; null or any other value leaves it off. An empty channel tag falls back to the SDK
     * name.
     */
    private static void initBugly(Context context) {
        //如果用户配置了appID、debug模式、bugly渠道等
        //进行Bugly的初始化
        String appID = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
        String isDebugMode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
        String channelTag = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
        boolean isDebug = false;
        if (isDebugMode != null && isDebugMode.toLowerCase(Locale.US).equals("true")) {
            isDebug = true;
        }

        if (!TextUtils.isEmpty(appID)) {
            if (TextUtils.isEmpty(channelTag)) {
                channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
            }
        } else {
            MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        }

        if (!TextUtils.isEmpty(appID)) {
            // The strategy tags crash reports with the channel, the app version name and the
            // package name.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(channelTag);
            strategy.setAppVersion(DeviceUtils.getAppVersionName(context));
            strategy.setAppPackageName(context.getPackageName());
            CrashReport.initCrashReport(context, appID, isDebug, strategy);

            //记录到本地
            UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
            MkLog.d("BuglySDK 初始化成功 ");
        }
    }

    private void initThirdComponents(Context context, String sdkName) {
        ThirdComponentsUtil.getInstance().init(context, sdkName);
    }

    /**
     * Reports every failure with the fixed codes 1 and 21001 whatever the cause; with a null
     * listener only the caller's toast shows the failure.
     */
    private void doUsListenerFailed(FusionSDKListener usListener, String msg) {
        if (usListener != null) {
            usListener.onInitFailed(1, 21001, msg);
        }
    }

    /**
     * Runs first in init because the adapter creation and later steps here, such as initBugly and
     * initTrackingIO, depend on the config it loads through the same helper.
     */
    private boolean checkLoadFusionConfig(Activity activity, FusionSDKListener usListener) {
        boolean isValidConfig = FusionConfigParamsHelper.getInstance().setFusionConfig(activity);
        if (!isValidConfig) {
            String msg = "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!";
            FusionSDK.showErrorTip(activity, msg);
            doUsListenerFailed(usListener, msg);
        }

        return isValidConfig;
    }


    /**
     * Follows the same rule as Bugly: no app key skips TrackingIO setup, and an empty channel ID
     * falls back to the SDK name, e.g. a key with an empty channel gives getSDKName() as the
     * channel.
     */
    private void initTrackingIO(Activity activity) {
        String TrackingIOAppKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_appkey");
        String TrackingIOChannelID = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_channelid");
        //热云 ChannelID 为空则用官方渠道名代替
        if (!TextUtils.isEmpty(TrackingIOAppKey)) {
            if (TextUtils.isEmpty(TrackingIOChannelID)) {
                TrackingIOChannelID = FusionConfigParamsHelper.getInstance().getSDKName();
            }
        } else {
            MkLog.d("AppKey为空 不进行热云SDK初始化 ");
            return;
        }
        TrackingIOUtil.TIInitTrackingIO(activity, TrackingIOAppKey, TrackingIOChannelID);
    }

    /**
     * Starts the IM SDK with app ID 0 and log level 4, then builds offline push info with the
     * channel ID "default_message".
     */
    private void initPush(Activity activity) {
        Log.d("testpush123", "data.toString()");
        // 配置 SDKConfig
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // 指定日志级别
        config.setLogLevel(4);
        // 初始化 SDK
        V2TIMManager.getInstance().initSDK(activity, 0, config);
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setAndroidOPPOChannelID("default_message");
    }


    /**
     * The Fs open-app event is sent only when MkUtil reports a first open; the SA event is sent on
     * every init that reaches this point.
     */
    private void sendBiData4OpenApp(Activity activity) {
        if (MkUtil.getIsFirstOpenAppTag(activity)) {
            BiTrackingUtil.getInstance().sendOpenApp4Fs(activity);
        }
        BiTrackingUtil.getInstance().sendOpenApp4SA(activity);
    }

    /**
     * The UI-thread task calls switchLogin instead of login when UsLocalSaveHelper reports a
     * logged-out state, so a login after a logout goes through the adapter's account switch.
     * Nothing happens while no adapter exists.
     */
    public void login(final Activity activity) {
        MkLog.i("FusionSDK login");
        try {
            if (_adapter != null) {
                _adapter.setAppActivity(activity);
                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UsLocalSaveHelper.getInstance().isLogoutState()) {
                            _adapter.switchLogin(activity, platformName);
                        } else {
                            _adapter.login(activity, platformName);
                        }
                    }
                });

                // Runs on the calling thread right after posting, so when called off the UI thread
                // this BI event can be sent before the adapter's login starts.
                BiTrackingUtil.getInstance().sendLoginPage4Fs(activity);
            }
        } catch (Exception e) {
            MkLog.e("fusionlogin exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                FusionSDK.showErrorTip(activity, "登录聚合SDK失败，" + e.getMessage());
            }
        }
    }

    public void logout(final Activity activity) {
        MkLog.i("FusionSDK logout");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.logout(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionlogout exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                FusionSDK.showErrorTip(activity, "切换聚合SDK账号失败，" + e.getMessage());
            }
        }
    }

    /**
     * Saves the pay params and takes the role info that submitGameData stored, as it is at this
     * moment, so submitGameData should run before pay; otherwise whatever role info the helper
     * already holds is passed on.
     */
    public void pay(final Activity activity, final FsPayParams fsPayParams) {
        MkLog.i("FusionSDK pay");
        try {
            if (_adapter != null) {
                UsLocalSaveHelper.getInstance().setUsPayParams(fsPayParams);
                final String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
                final GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FusionPayManagament.fusionSDKPay(activity, sdkName, fsPayParams, gameRoleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionpay exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                FusionSDK.showErrorTip(activity, "聚合SDK充值失败，" + e.getMessage());
            }
        }
    }

    /**
     * Exit handling, including any exit dialog, is left to the adapter; isShowExitDialog reports
     * whether the adapter shows one.
     */
    public void exit(final Activity activity) {
        MkLog.i("FusionSDK exit");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.exit(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionexit exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                FusionSDK.showErrorTip(activity, "聚合SDK退出游戏失败，" + e.getMessage());
            }
        }
    }

    /**
     * Overrides the orientation flag that init derived; ignored while no adapter exists.
     */
    public void setIsLandScape(final boolean isLandScape) {
        if (_adapter != null) {
            _adapter.setIsLandScape(isLandScape);
        }
    }

    /**
     * False while no adapter exists.
     */
    public boolean isShowExitDialog() {
        if (_adapter != null) {
            return _adapter.isShowExitDialog();
        }

        return false;
    }

    /**
     * scanQrCode, privacy, register and trdlist are handled by callExtMethod itself, so they
     * report true even before init; any other name is answered by the adapter, or gives false when
     * there is none.
     */
    public boolean isSupportMethod(String methodName) {
        if (methodName.equals("scanQrCode")) {
            return true;
        }

        if (methodName.equals("privacy")) {
            return true;
        }

        if (methodName.equals("register")) {
            return true;
        }

        if (methodName.equals("trdlist")) {
            return true;
        }

        if (_adapter != null) {
            if (methodName.equals("scanQrCode")) {
                return true;
            }

            if (methodName.equals("privacy")) {
                return true;
            }

            if (methodName.equals("register")) {
                return true;
            }

            if (methodName.equals("trdlist")) {
                return true;
            }
            return _adapter.isSupportMethod(methodName);
        }

        return false;
    }

    /**
     * Null while no adapter exists; afterwards the adapter's own name is returned.
     */
    public String getSdkName() {
        if (_adapter != null) {
            return _adapter.getSdkName();
        }

        return null;
    }


    /**
     * Needs no adapter; values come from whatever config checkLoadFusionConfig loaded.
     */
    public String getFsConfig(String paramName) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(paramName);
    }


    /**
     * The built-in names are handled first, and then every call, built-in ones included, is also
     * forwarded to the adapter when one exists. Exceptions are only logged, never shown to the
     * user.
     */
    public void callExtMethod(final Activity activity, final String methodName, final Object... paramObjects) {
        MkLog.i("FusionSDK callExtMethod, methodName=" + methodName + ", paramObjects：" + MkUtil.getExtParamObjectsStr(paramObjects));
        try {
            // When MkUtil reports debug mode, a tip confirms the call before it is dispatched.
            if (MkUtil.getFusionSDKIsDebug()) {
                MkUtil.showTip(activity, "调用扩展方法=" + methodName + ", 成功");
            }
            if (methodName.equals("scanQrCode")) {
                // With camera permission the scanner opens at once; without it an explanation
                // dialog comes first, and confirming it requests camera and read external storage.
                // The scanner opens only when all of them are granted; a partial grant, a refusal
                // or a cancel does nothing further.
                if (MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.CAMERA)) {
                    // Request code 111 is used here and below; onActivityResult picks out the scan
                    // result by its result code, not by this request code.
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    activity.startActivityForResult(intent, 111);
                } else {
                    PolicyUserTipDialog policyUserTipDialog = new PolicyUserTipDialog(activity, false, new ICommonTipDialogCallback() {
                        @Override
                        public void onConfirm() {
                            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                            MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, false, false, new IMkPermissionCallback() {
                                @Override
                                public void onAllGranted() {
                                    Intent intent = new Intent(activity, CaptureActivity.class);
                                    activity.startActivityForResult(intent, 111);
                                }

                                @Override
                                public void onGranted(List<String> list) {

                                }

                                @Override
                                public void onRefused(List<String> list) {
                                    list.size();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Both buttons close the dialog themselves, so the callbacks need not dismiss
                    // it.
                    policyUserTipDialog.setConfirmAutoDismissDialog();
                    policyUserTipDialog.setCancelAutoDismissDialog();
                    policyUserTipDialog.setContent("是否允许获取相机权限,读取手机文件权限，以用于开启扫一扫功能");
                    policyUserTipDialog.setConfirmBtnTxt("同意申请");
                    policyUserTipDialog.setCancelVBtnTxt("拒绝申请");
                    policyUserTipDialog.setTitle("权限申请说明");

                    policyUserTipDialog.show();
                }
            }
            // privacy, register and trdlist each open MkUtil.showPolicyDialog on the UI thread,
            // with the method name passed through.
            if (methodName.equals("privacy")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });

            }
            if (methodName.equals("register")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });

            }
            if (methodName.equals("trdlist")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });

            }


            // This is not an else branch, so it runs for the built-in names as well.
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.callExtMethod(activity, methodName, paramObjects);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion ExtMethod exception=" + e.getMessage(), e);
        }
    }

    /**
     * The base class handles the result first. Only one specific result code is treated as a scan
     * result: its codedContent extra is sent to the server's scan-login notify request, and the
     * server's message is shown in a long toast.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (resultCode == -953548612) {
            Log.d("mkzxing", data.getStringExtra("codedContent") + "");
            FusionSDKApiManager.getInstance().callFusionSDKzxingLoginNotify(activity, data.getStringExtra("codedContent"), new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap) {
                    Toast.makeText(activity, message + "", Toast.LENGTH_LONG).show();
                    Log.d("zxing123", status + message + paramMap.toString());
                }
            });
        }
    }

    /**
     * Null while no adapter exists.
     */
    public String getExtrasConfig(String key) {
        if (_adapter != null) {
            return _adapter.getExtrasConfig(key);
        }

        return null;
    }


    /**
     * On the UI thread the metric and JSON become a GameRoleInfo, which is stored for pay to read
     * and then handed to the adapter. Before init the whole call is skipped, so no role info is
     * stored.
     */
    public void submitGameData(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK submitGameData");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameRoleInfo gameRoleInfo = GameRoleInfo.getInstance(metric, jsonString);
                        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(gameRoleInfo);
                        _adapter.submitGameRoleInfo(activity, gameRoleInfo);
                    }
                });

            }
        } catch (Exception e) {
            MkLog.e("fusionsub exception=" + e.getMessage(), e);
        }
    }


    /**
     * Skipped while no adapter exists.
     */
    public void showFloatView(final Activity activity, final boolean isShow) {
        MkLog.i("FusionSDK showFloatView");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.showFloatView(activity, isShow);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion showfloatview exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                FusionSDK.showErrorTip(activity, "显示聚合SDK悬浮框失败，" + e.getMessage());
            }
        }
    }

    /**
     * 接入方SDK接入方主动上报的异常数据
     */
    public void reportExceptionData(Activity activity, String exceptionName, String exceptionMessage, String exceptionDetail) {
        MkLog.i("FusionSDK reportExceptionData");
        try {
            // Goes straight to Bugly through BaseAdapterHelper without an adapter check, so it
            // also works before init; failures are only logged.
            BaseAdapterHelper.reportExceptionData4Bugly(activity, exceptionName, exceptionMessage, exceptionDetail);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    public void reportExceptionUserData(Activity activity, String key, String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // Same as above, but attaches one key/value pair of user data to Bugly reports.
            BaseAdapterHelper.reportExceptionUserData4Bugly(activity, key, value);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    public void removeExceptionUserData(Activity activity, String key, String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // Removes the entry by key alone; the value argument is not passed on.
            BaseAdapterHelper.removeExceptionUserData4Bugly(activity, key);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    @Deprecated
    public void sendBiData(Activity activity, final String metric, final String jsonString) {
        // It only logs; trackEvent is the call that sends BI data.
        MkLog.i("FusionSDK sendBiData");
    }

    /**
     * Sends through BiTrackingUtil rather than the adapter, but still requires an adapter, so
     * events sent before a successful init are dropped.
     */
    public void trackEvent(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK trackEvent");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BiTrackingUtil.getInstance().sendBiData(activity, metric, jsonString);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionsendbidata exception=" + e.getMessage(), e);
        }
    }


    public boolean isShowUserCenter() {
        // False while no adapter exists, without calling into the adapter.
        return _adapter != null && _adapter.isShowUserCenter();
    }

    /**
     * Unlike most calls here it has no try/catch, so an exception from runOnUiThread reaches the
     * caller.
     */
    public void showUserCenter(final Activity activity, final boolean isShow) {
        if (_adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _adapter.showUserCenter(activity, isShow);
                }
            });
        }
    }

    public ChannelUserInfo getChannelUserInfo() {
        if (_adapter != null) {
            return _adapter.getChannelUserInfo();
        }

        return null;
    }

    public boolean isShowLogoutButton() {
        if (_adapter != null) {
            return _adapter.isShowLogoutButton();
        }

        return false;
    }

    /**
     * Before init no adapter exists and the given context comes back unchanged; a null result or
     * an exception from the adapter also falls back to the given context.
     */
    public Context attachBaseContext(Context context) {
        try {
            if (_adapter != null) {
                Context afterContext = _adapter.attachBaseContext(context);
                if (afterContext != null) {
                    return afterContext;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

        return context;
    }

    public Application getApplication() {
        // Read from UsLocalSaveHelper rather than from an activity; this class never sets either
        // value.
        return UsLocalSaveHelper.getInstance().getFsApplication();
    }

    public Context getApplicationContext() {
        return UsLocalSaveHelper.getInstance().getFsApplicationContext();
    }
}
