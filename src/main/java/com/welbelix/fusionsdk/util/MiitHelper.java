/*
 * Fetches the OAID, VAID and AAID device identifiers through the MdidSdk library and hands them to
 * an AppIdsUpdater once per fetch. getDeviceIds starts the library with this object as listener. A
 * result code that signals failure reports unknown for all three ids straight away, while success
 * or the asynchronous code waits for OnSupport to deliver them. Both paths go through onCallback,
 * whose flag lets only the first report of each getDeviceIds call through.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class MiitHelper implements IIdentifierListener{
    private AppIdsUpdater _listener;
    private volatile boolean isCallbackAgain = false;

    public  MiitHelper(AppIdsUpdater callback)
    {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // Reset before starting the library so this fetch can report again, even if an earlier
        // fetch already did.
        isCallbackAgain = false;
        long timeb = System.currentTimeMillis();

        //通过反射调用
        int nres = CallFromReflect(cxt);

        long timee = System.currentTimeMillis();
        long offset = timee - timeb;
        // 0 and any code not listed, including 1008614, report nothing here; the ids then only
        // arrive if OnSupport is called.
        switch (nres) {
            case 0:
                // 获取成功
                break;
            case 1008612:
                // 不支持的设备
                onCallback("unknown", "unknown", "unknown");
                break;
            case 1008613:
                // 加载配置文件出错
                onCallback("unknown", "unknown", "unknown");

                break;
            case 1008611:
                // 不支持的设备厂商
                onCallback("unknown", "unknown", "unknown");

                break;
            case 1008615:
                // 反射调用出错
                onCallback("unknown", "unknown", "unknown");

                break;
            default:
                break;
        }
        printLog( "consume time:" + offset +"ms");
        printLog( "return value: " + nres + " " + getInitResultMsg(nres));

    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier nothing is reported from here, even when isSupport is true.
        if (_supplier == null) {
            return;
        }
        // Empty or null ids are normalised to unknown, so the listener never receives an empty
        // string.
        String oaid = getDevicesInfo(_supplier.getOAID());
        String vaid = getDevicesInfo(_supplier.getVAID());
        String aaid = getDevicesInfo(_supplier.getAAID());
        printLog("_supplier " + _supplier.isSupported() + ", oaid:" + oaid);
        // 全零的oaid视为无效
        if(oaid.equals("00000000-0000-0000-0000-000000000000") || oaid.equals("00000000000000000000000000000000")) {
            oaid="unknown";
        }
        onCallback(oaid, vaid, aaid);

    }
    private String getDevicesInfo(String str) {
        return TextUtils.isEmpty(str) ? "unknown": str;
    }
    private String getInitResultMsg(int nres) {
        Map<Integer, String> errMap = new HashMap<Integer, String>();
        errMap.put(0, "获取成功");
        errMap.put(1008611, "不支持的设备厂商");
        errMap.put(1008612, "不支持的设备");
        errMap.put(1008613, "加载配置文件出错");
        errMap.put(1008614, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        errMap.put(1008615, "反射调用出错");
        // Codes outside the map give null, which the log line prints as null.
        return errMap.get(nres);
    }

    private void printLog(String value) {
    }
    public static interface AppIdsUpdater {
        void onIdsAvalid(String oaid, String vaid, String aaid);
    }

    // 每次获取只回调一次
    private synchronized void onCallback(String oaid, String vaid, String aaid){
        if (_listener != null && !isCallbackAgain)
            _listener.onIdsAvalid(oaid, vaid, aaid);
        isCallbackAgain = true;
    }


}
