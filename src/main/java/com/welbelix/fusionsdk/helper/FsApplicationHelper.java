/*
 * Carries Application lifecycle events into the SDK through a lazily created singleton.
 * attachBaseContext has to run first: it loads the fusion config, then tries to build a
 * channel-specific IApplicationListener from a class name derived from the SDK name. onCreate then
 * sets up the adapter and third-party components before forwarding, and later configuration and
 * terminate events go to the listener only if one was found. The reflectInvoke methods forward the
 * same lifecycle steps by name to FusionSDKApplication. Setup failures are logged rather than
 * rethrown.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.UUID;

/**
 * <b>类名：</b>FsApplicationHelper <br/>
 */
public class FsApplicationHelper implements IFusionApplication {
	public static Handler FsHandler;
	private static FsApplicationHelper instance = null;

	private IApplicationListener sdkAppListener;

	/**
	 * Created on the first call and reused after that.
	 */
	public static FsApplicationHelper getInstance() {
		if (instance == null) {
			instance = new FsApplicationHelper();
		}
		return instance;
	}

	/**
	 * 注意 ： onCreate init sdk 
	 */
	@Override
	public void onCreate(Application application) {
		// initComponents reads the SDK name from the config loaded earlier in attachBaseContext,
		// so onCreate relies on that call having run.
		initSdkAdapter(application);	// 0 . init 加载脚本
		initComponents(application);	// 1 . init ThirdComponents

		// The listener is null when no proxy class exists for the channel, and then creation is
		// not forwarded.
		if(sdkAppListener != null){
			sdkAppListener.onProxyCreate(application);
		}
	}

	/**
	 * 设置点击后打开链接的文本片段
	 */
	private static void setSpanString(final Application application, SpannableString tipText, final String content, int start, int end) {

		tipText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse(content);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.startActivity(intent);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void attachBaseContext(Context base) {
		// Config is loaded before the proxy lookup because the lookup reads the SDK name from it.
		initFusionConfig(base);
		sdkAppListener  = initSdkProxyApplication();
		if( sdkAppListener != null){
			sdkAppListener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration configuration) {
		if( sdkAppListener != null){
			sdkAppListener.onProxyConfigurationChanged(configuration);
		}
	}


	@Override
	public void onTerminate(Context context) {
		if( sdkAppListener != null){
			sdkAppListener.onTerminate();
		}
	}

	/**
	 * 加载 SDK 配置
	 */
	private static void initFusionConfig(Context context) {
		FusionConfigParamsHelper.getInstance().setFusionConfig(context);
	}


	/**
	 * 初始化 SDK 集成的 框架
	 */
	private static void initSdkAdapter(Context context) {
		try {
			// On failure, _adapter keeps its previous value and the exception is only logged.
			FusionSDK.getInstance()._adapter = AdapterManager.initAdapter(context);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * initComponents() 初始化第三方SDK
	 */
	private static void initComponents(Context context){
		try {
			String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
			initThirdComponents(context, sdkName);// 初始化第三方SDK
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	private static void initThirdComponents(Context context, String gameSdkName) {
		// Passes the SDK name through so the component setup can depend on the channel.
		ThirdComponentsUtil.getInstance().init4Application(context, gameSdkName);

	}

	/**
	 * 初始化BuglySDK
	 */
	private static void initBugly(Context context) {

		String appID = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");      // BuglySdk AppID
		String isDebugModeStr = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode"); // BuglySdk DebugMode on/off true/false
		String channelTag  = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");   // BuglySdk ChannelTag
		boolean isDebugMode = false;
		if( isDebugModeStr!= null &&  isDebugModeStr.toLowerCase(Locale.US).equals("true"))
			isDebugMode = true;
		if (TextUtils.isEmpty(appID)) {
			MkLog.d("AppID为空 不进行BuglySDK初始化 ");
			return;
		}
		if(TextUtils.isEmpty(channelTag)){
			channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
		}
		if (!TextUtils.isEmpty(appID)) {
			// 设置自定义渠道标识
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
			strategy.setAppChannel(channelTag);
			strategy.setAppVersion(DeviceUtils.getAppVersionName(context));
			strategy.setAppPackageName(context.getPackageName());
			strategy.setDeviceID(String.valueOf(UUID.randomUUID()));
			//启动Bugly
			CrashReport.initCrashReport(context, appID, isDebugMode, strategy);
			UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
			MkLog.d("BuglySDK 初始化成功 ");
		}

	}

	private static IApplicationListener initSdkProxyApplication(){
		String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
		// Only a null name skips the lookup.
		if(sdkName!= null){
			// For example, SDK name "Demo" gives "com.welbelix.fusionsdk.adapter.SDKdemoApplication".
			// The name is lowercased with a fixed locale, so the device's language can't change it.
			String pName = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.US) + "Application";
			Class clazz;
			try {
				// newInstance needs an accessible no-arg constructor, and a class that does not
				// implement IApplicationListener makes the cast throw ClassCastException, which is
				// not among the caught types.
				clazz = Class.forName(pName);
				return (IApplicationListener)clazz.newInstance();
			} catch (ClassNotFoundException e) {
				// 渠道没有代理 Application 时忽略
			} catch (InstantiationException e) {
				MkLog.e(e.getMessage(), e);
				MkLog.e("创建"+pName + "失败");
			} catch (IllegalAccessException e) {
				MkLog.e(e.getMessage(), e);
			}
		}
		// Reached when the SDK name is null or the class could not be loaded or created.
		return null;
	}

	/********************************
	 * 反射调用 SDK 代码调用
	 ************************************/
	public void reflectInvokeFsOnCreate(){
		String clsName = "com.welbelix.fusionsdk.FusionSDKApplication";
		String methodName = "fsOnCreate";
		// Calls fsOnCreate on FusionSDKApplication by name with no arguments, through
		// MkUtil.reflectInvoke.
		MkUtil.reflectInvoke(clsName, methodName, new Object[0]);
	}

	public void reflectInvokeFsAttachBaseContext(Application application,Context base){
		if(application==null){
			MkLog.e("reflectInvokeFsAttachBaseContext, application is null");
			return;
		}
		if(base==null){
			MkLog.e("reflectInvokeFsAttachBaseContext, base is null");
			return;
		}
		// The Application is recorded only when both arguments are non-null, and before the
		// reflective call so the called code can find it.
		UsLocalSaveHelper.getInstance().setFsApplication(application);

		String clsName = "com.welbelix.fusionsdk.FusionSDKApplication";
		String methodName = "fsAttachBaseContext";
		MkUtil.reflectInvoke(clsName, methodName, new Object[]{base});
	}

	public void reflectInvokeFsOnConfigurationChanged(Configuration newConfig){
		// A null configuration is logged and not forwarded.
		if(newConfig==null){
			MkLog.e("reflectInvokeFsOnConfigurationChanged, newConfig is null");
			return;
		}
		String clsName = "com.welbelix.fusionsdk.FusionSDKApplication";
		String methodName = "fsOnConfigurationChanged";
		MkUtil.reflectInvoke(clsName, methodName, new Object[]{newConfig});
	}

	public void reflectInvokeFsOnTerminate(){
		String clsName = "com.welbelix.fusionsdk.FusionSDKApplication";
		String methodName = "fsOnTerminate";
		MkUtil.reflectInvoke(clsName, methodName, new Object[0]);
	}
}
