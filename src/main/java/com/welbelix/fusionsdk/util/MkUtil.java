/*
 * Static helpers the SDK calls. They read config params (game, sub-game and channel IDs, debug
 * flag) from FusionConfigParamsHelper, read and write flags in SharedPreferences, check locale,
 * orientation and foreground state, call static methods by reflection, and show dialogs. In the
 * agreement dialog, confirming stores both agree flags through SharePreferencesUtils and then
 * calls the listener, while refusing ends the process through exitApp. The upload-result dialog
 * appears only when the debug param parses as true.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.Toast;

import com.welbelix.fusionsdk.adapter.utils.AgreementTipDialog;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.adapter.utils.WebTipDialog;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合SDK通用工具
 */
public class MkUtil {

    public static String getFusionSDKGameID() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("gameId");
    }

    public static String getFusionSDKSubGameID() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("subGameId");
    }

    public static String getFusionSDKChannelID() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("channelId");
    }

    /**
     * 配置 mk_fusionsdk_debug 为 true(不分大小写) 时为调试模式
     */
    public static boolean getFusionSDKIsDebug() {
        // parseBoolean gives false for null or for any text other than "true" in any case, so a
        // missing param means non-debug mode.
        return Boolean.parseBoolean(FusionConfigParamsHelper.getInstance().getSDKParam("mk_fusionsdk_debug"));
    }

    public static Boolean getIsAgreePolicyTag(Context context) {
        return SharePreferencesUtils.getIsAgreePolicyTag(context);
    }

    /**
     * 首次打开应用返回 true, 同时记录已打开, 之后都返回 false
     */
    public static boolean getIsFirstOpenAppTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(MkConstant.SHARED_PREFS, Context.MODE_PRIVATE);
        // Only the first call on this preferences file finds the flag unset; it then writes true,
        // so every later call returns false.
        if (sp.getBoolean("opened_app", false)) {
            return false;
        }
        // commit writes synchronously, so the flag is stored before true is returned.
        sp.edit().putBoolean("opened_app", true).commit();
        return true;
    }

    public static String getJsonStr4Map(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static String getExtParamObjectsStr(Object... paramObjects) {
        // A null varargs array gives ""; otherwise the values are bracketed, so (1, "x") gives
        // "[1, x]".
        return paramObjects == null ? "" : Arrays.toString(paramObjects);
    }

    public static String getSettingsLanguage(Context context) {
        // Only the first, highest-priority configured locale counts, and only its language code
        // such as "en" is returned, without the region.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static boolean isLandScape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean appIsRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name is checked, so extra processes
            // with other names are skipped.
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; any other importance, such as visible,
                // returns false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 反射调用静态方法, 按方法名和参数个数查找
     */
    public static void reflectInvoke(String clsName, String methodName, Object[] args) {
        try {
            for (Method method : Class.forName(clsName).getMethods()) {
                // Matching uses only the name and the parameter count. getMethods returns methods
                // in no particular order, so with overloads of the same arity the first one found
                // is called.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    // The receiver is null, so a matching instance method throws, and the catch
                    // below logs that failure.
                    method.invoke(null, args);
                    return;
                }
            }
            // Reached when no public method matches; the caller gets no exception either way.
            MkLog.e("reflectInvoke, 找不到方法 " + clsName + "." + methodName);
        } catch (Exception e) {
            MkLog.e("reflectInvoke " + clsName + "." + methodName + " 失败", e);
        }
    }

    public static void showTip(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void exitApp(Activity activity) {
        activity.finish();
        // finish only asks the activity to close; System.exit(0) then ends the whole process at
        // once.
        System.exit(0);
    }

    /**
     * 隐私协议弹框: 同意后保存两个同意标记并回调, 拒绝则退出应用
     */
    public static void showPolicyAgreementDialog(final Activity activity, Map<String, String> policyContent, final PolicyAgreeListener listener) {
        AgreementTipDialog dialog = new AgreementTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                // Refusing the agreement closes the app.
                exitApp(activity);
            }

            @Override
            public void onConfirm() {
                // Both flags are saved before the listener runs, so code in onAgreeSuccess already
                // sees the agreed state.
                SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
                SharePreferencesUtils.setIsAgreeUserTag(activity, true);
                listener.onAgreeSuccess();
            }
        });
        dialog.setTitle("用户协议与隐私政策");
        // The two texts come from the keys "policy" and "user"; a missing key passes null.
        dialog.setPolicyAgreementContent(policyContent.get("policy"));
        dialog.setUserAgreementContent(policyContent.get("user"));
        dialog.setConfirmBtnTxt("同意");
        dialog.setCancelVBtnTxt("拒绝");
        dialog.setAutoDismissDialog();
        dialog.show();
    }

    /**
     * 扩展方法 privacy / register / trdlist 打开对应的网页
     */
    public static void showPolicyDialog(Activity activity, String methodName) {
        String url;
        String title;
        // methodName must not be null; any value other than privacy or register opens the
        // third-party list page.
        if (methodName.equals("privacy")) {
            // The game ID is appended to the base URL so that each game gets its own page.
            url = MkConstant.FUSION_SDK_PRI + getFusionSDKGameID();
            title = "隐私政策";
        } else if (methodName.equals("register")) {
            url = MkConstant.FUSION_SDK_REG + getFusionSDKGameID();
            title = "用户协议";
        } else {
            url = MkConstant.FUSION_SDK_TRD;
            title = "第三方信息共享清单";
        }
        WebTipDialog dialog = new WebTipDialog(activity, true, null);
        dialog.setTitle(title);
        dialog.setContent(url);
        dialog.setConfirmBtnTxt("确定");
        dialog.setOnlyShowConfirm();
        dialog.setAutoDismissDialog();
        dialog.show();
    }

    /**
     * 调试模式下弹框显示数据上报结果
     */
    public static void showSubmitDataTipDialog(Activity activity, String type, String metric, String content, boolean isSuccess) {
        if (!getFusionSDKIsDebug()) {
            return;
        }
        CommonTipDialog dialog = new CommonTipDialog(activity, true, null);
        // With type "pay", metric "order" and isSuccess true, the title reads "pay order 上报成功".
        dialog.setTitle(type + " " + metric + (isSuccess ? " 上报成功" : " 上报失败"));
        dialog.setContent(content);
        dialog.setConfirmBtnTxt("确定");
        dialog.setOnlyShowConfirm();
        dialog.setAutoDismissDialog();
        dialog.show();
    }
}
