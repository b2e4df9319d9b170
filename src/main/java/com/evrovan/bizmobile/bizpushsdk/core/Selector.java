/*
 * Chooses which vendor PushManager serves the device. The constructor files the Xiaomi and Huawei
 * managers under their getName values, plus an extra "honor" key that points to the Huawei one.
 * Lookups fall back to the DEFAULT key when the brand or name is not found.
 */
package com.evrovan.bizmobile.bizpushsdk.core;

import android.os.Build;

import com.evrovan.bizmobile.bizpushsdk.huawei.HuaweiManager;
import com.evrovan.bizmobile.bizpushsdk.util.Utils;
import com.evrovan.bizmobile.bizpushsdk.xiaomi.XiaomiManager;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.util.HashMap;
import java.util.Map;

public class Selector {

    /**
     * 默认进行小米推送的注册
     */
    public static final String DEFAULT = "xiaomi";

    /**
     * 荣耀的厂商
     */
    public static final String HONOR = "honor";

    /**
     * Keys are exact, case-sensitive strings; putting a name that already exists replaces the
     * earlier manager.
     */
    private final Map<String, PushManager> map = new HashMap<String, PushManager>();

    public Selector(){
        XiaomiManager xiaomiManager = new XiaomiManager();
        HuaweiManager huaweiManager = new HuaweiManager();
        register(xiaomiManager);
        register(huaweiManager);
        // 荣耀设备与华为共用同一个推送管理对象
        map.put(HONOR, huaweiManager);

    }

    private void register(PushManager manager){
        map.put(manager.getName(), manager);
    }

    /**
     * 按手机品牌选择推送管理对象
     * @return 推送管理对象
     */
    public PushManager select(){
        String brandName = Utils.getBrand();
        String model = DeviceInfoMonitor.getModel();
        String manufacturerName = Build.MANUFACTURER;

        // A brand of "honor" finds the Huawei manager through the alias. Any other unmatched
        // brand, say "oppo", gets the DEFAULT entry, which is null if no manager registered under
        // "xiaomi".
        PushManager pushManager = map.get(brandName);
        if (pushManager != null){
            return pushManager;
        }

        return map.get(DEFAULT);
    }

    /**
     * 通过推送的名字选择推送管理对象
     * @param manager 推送的名字
     * @return 推送管理对象
     */
    public PushManager selectByName(String manager){

        PushManager pushManager = map.get(manager);

        // Same fallback as select, but keyed by the given name instead of the brand.
        return pushManager == null ? map.get(DEFAULT) : pushManager;
    }
}
