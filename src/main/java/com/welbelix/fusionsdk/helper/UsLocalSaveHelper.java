/*
 * Holds the fusion SDK's runtime state in one lazily created singleton. This covers the init
 * params and game listener, the current order and role, the channel user id, the Application, and
 * flags such as whether Bugly initialised. Other classes read and write it through plain getters
 * and setters. For example, BaseAdapterHelper checks buglyInitSuccess, and FusionSDKApiManager
 * reads the init params and channel uid on each request. Nothing is persisted, so every value
 * starts over in a new process.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * 聚合SDK运行期间的内存数据
 */
public class UsLocalSaveHelper {
    private static UsLocalSaveHelper instance;

    private FsInitParams usInitParams;
    private FusionSDKListener usListener;
    private String currentLanguage;
    private FsPayParams usPayParams;
    /**
     * Set by FusionPayManagament after the server creates an order and before the adapter's pay is
     * called.
     */
    private FsOrderInfo usOrderInfo;
    private GameRoleInfo usGameRoleInfo;
    /**
     * Stays false until something sets it, which keeps BaseAdapterHelper from calling Bugly before
     * Bugly is ready.
     */
    private boolean buglyInitSuccess = false;
    private boolean logoutState = false;
    /**
     * Starts true; within this class it is only read, through isShowErrTip.
     */
    private boolean showErrTip = true;
    /**
     * Null until a channel login stores it; FusionSDKApiManager sends an empty string in that
     * case, so requests still carry the field.
     */
    private String sdkAdapterUid;
    private Application fsApplication;

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FsInitParams getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(FsInitParams usInitParams) {
        this.usInitParams = usInitParams;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setUsPayParams(FsPayParams usPayParams) {
        this.usPayParams = usPayParams;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }

    public GameRoleInfo getUsGameRoleInfo() {
        return usGameRoleInfo;
    }

    public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
        this.usGameRoleInfo = usGameRoleInfo;
    }

    public boolean isBuglyInitSuccess() {
        return buglyInitSuccess;
    }

    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public boolean isShowErrTip() {
        return showErrTip;
    }

    public String getSdkAdapterUid() {
        return sdkAdapterUid;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }

    public Application getFsApplication() {
        return fsApplication;
    }

    public void setFsApplication(Application fsApplication) {
        this.fsApplication = fsApplication;
    }

    public Context getFsApplicationContext() {
        // Returns null rather than throwing when setFsApplication has not been called yet.
        return fsApplication == null ? null : fsApplication.getApplicationContext();
    }
}
