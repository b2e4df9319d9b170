/*
 * Single entry point of the push SDK. initConfigOnly stores the application context, device id,
 * app key and secret, plus a derived sign, in the shared Configurations object. initialize then
 * registers the vendor channel that Selector picks for the device brand. The other methods each
 * build a parameter object from that configuration and from values held in PushSP (stored account,
 * channel and channel id), then pass it to OKPushClient. Call initConfigOnly or initialize first,
 * otherwise the requests carry whatever Configurations held before.
 */
package com.evrovan.bizmobile.bizpushsdk;

import android.content.Context;
import android.os.Handler;

import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.core.Selector;
import com.evrovan.bizmobile.bizpushsdk.entity.AckParam;
import com.evrovan.bizmobile.bizpushsdk.entity.BindParam;
import com.evrovan.bizmobile.bizpushsdk.entity.QueryNotifyParam;
import com.evrovan.bizmobile.bizpushsdk.entity.UnbindParam;
import com.evrovan.bizmobile.bizpushsdk.entity.UpdateNotifyParam;
import com.evrovan.bizdev.jordan.utils.DesUtil;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.evrovan.bizmobile.bizpushsdk.util.Utils;

public class BizPushManager {

    //将BizPushManager设计成单例
    private static final BizPushManager instance = new BizPushManager();

    private final static Configurations configurations = Configurations.getInstance();

    private BizPushManager(){}

    public static BizPushManager getInstance(){
        return instance;
    }

    /**
     *  推送的三方厂商
     */
    private String sdkProvider = null;

    public String getSdkProvider() {
        return sdkProvider;
    }

    /**
     *  设置推送的三方厂商
     * @param sdkProvider
     */
    public void setSdkProvider(String sdkProvider) {
        this.sdkProvider = sdkProvider;
    }

    /**
     * Android 上下文
     */
    private Context ctx;

    /**
     * 选择推送
     */
    private final Selector selector = new Selector();

    public Context getContext() {
        return ctx;
    }

    /**
     * With a null context this returns at once and leaves the configuration and the stored context
     * untouched. Only the application context is kept, so the stored reference does not tie to the
     * caller's own component.
     */
    public void initConfigOnly(Context context, String appKey, String appSecret){

        if (context == null){
            return;
        }

        //获取Context上下文
        ctx = context.getApplicationContext();

        // PushSP is set up here because the request methods below read the account, channel and
        // channel id from it.
        PushSP.newInstance(context.getApplicationContext());

        //设置PushConstant的上下文
        PushConstant.setCtx(context.getApplicationContext());

        //获取设备Id
        String deviceId = Utils.getDeviceId(context);

        LogUtils.logI(PushConstant.TAG_BIZ_PUSH, "[BizPushManager] deviceId=" + deviceId);
        configurations.setDeviceId(deviceId);
        configurations.setAppKey(appKey);
        configurations.setAppSecret(appSecret);
        // The sign is DesUtil.parseStrToMd5L32 of the plain concatenation appKey + appSecret. For
        // appKey "k1" and appSecret "s1" the hashed input is "k1s1". Every request built below
        // sends this sign.
        configurations.setSign(DesUtil.parseStrToMd5L32(appKey + appSecret));
        LogUtils.logI(PushConstant.TAG_BIZ_PUSH, "[BizPushManager] init config success");
    }

    /**
     * @param context
     * @param appKey
     * @param appSecret
     * @return 总是返回true
     */
    public boolean initialize(Context context, String appKey, String appSecret) {

        initConfigOnly(context, appKey, appSecret);

        //进行注册操作。
        selector.select().register(context);

        LogUtils.logI(PushConstant.TAG_BIZ_PUSH, "[BizPushManager] init pushManager success");

        return true;
    }

    /**
     * 用户查询下是否需要推送
     *
     * @param handler
     */
    public void queryNotifyStatus(final Handler handler) {

        final Configurations configurations = Configurations.getInstance();
        QueryNotifyParam param = new QueryNotifyParam();
        param.account = PushSP.getAccount();
        param.appKey = configurations.getAppKey();
        param.deviceId = configurations.getDeviceId();
        param.sign = configurations.getSign();
        // The int constant is sent in string form, so while ANDROID_DEVICE_TYPE is 2 the field
        // holds "2".
        param.deviceType = PushConstant.ANDROID_DEVICE_TYPE + "";

        OKPushClient.getInstance().queryNotify(param, handler);
    }

    /**
     * 更新是否接收推送通知
     *
     * @param canNotify 是否接收推送通知
     * @param handler
     */
    public void updateNotifyStatus(boolean canNotify, final Handler handler) {

        final Configurations configurations = Configurations.getInstance();
        UpdateNotifyParam param = new UpdateNotifyParam();
        param.account = PushSP.getAccount();
        param.appKey = configurations.getAppKey();
        param.deviceId = configurations.getDeviceId();
        param.sign = configurations.getSign();
        param.canNotify = canNotify;

        OKPushClient.getInstance().updateNotify(param, handler);
    }

    /**
     * 用户绑定sogou账号，绑定设备
     *
     * @param account sogou账号
     */
    public void bindDevice(final String account) {
        final Configurations configurations = Configurations.getInstance();

        BindParam param = new BindParam();
        param.appKey = configurations.getAppKey();
        param.sign = configurations.getSign();
        param.account = account;
        param.deviceType = PushConstant.ANDROID_DEVICE_TYPE + "";
        param.deviceId = configurations.getDeviceId();
        String channel = PushSP.getChannel();
        // Only one vendor id field is filled, chosen by the channel PushSP stored. A channel other
        // than "getui", "xiaomi" or "huawei", or none at all, leaves all three unset. Putting the
        // literal first means a null channel simply matches nothing.
        if ("getui".equals(channel)) {
            param.getuiClientId = PushSP.getChannelId();
        } else if ("xiaomi".equals(channel)) {
            param.xiaomiRegId = PushSP.getChannelId();
        } else if ("huawei".equals(channel)) {
            param.huaweiRegId = PushSP.getChannelId();
        }
        // vendor carries the brand string from Utils.getBrand, the same value Selector uses as its
        // lookup key.
        param.vendor = Utils.getBrand();

        OKPushClient.getInstance().bind(param);
    }

    /**
     * 用户解绑定sogou账号
     *
     * @param account    sogou账号
     */
    public void unbindDevice(final String account) {
        final Configurations configurations = Configurations.getInstance();

        UnbindParam param = new UnbindParam();
        param.appKey = configurations.getAppKey();
        param.sign = configurations.getSign();
        param.account = account;
        param.deviceType = PushConstant.ANDROID_DEVICE_TYPE + "";
        param.deviceId = configurations.getDeviceId();
        String channel = PushSP.getChannel();
        // Same channel-to-field choice as in bindDevice, so unbind sends the id field that bind
        // sent for the same stored channel.
        if ("getui".equals(channel)) {
            param.getuiClientId = PushSP.getChannelId();
        } else if ("xiaomi".equals(channel)) {
            param.xiaomiRegId = PushSP.getChannelId();
        } else if ("huawei".equals(channel)) {
            param.huaweiRegId = PushSP.getChannelId();
        }
        param.vendor = Utils.getBrand();

        OKPushClient.getInstance().unBind(param);

        // 重置account
        PushSP.setAccount("");
    }

    /**
     * ack通知消息到达
     *
     * @param uuid
     * @param thirdParty
     */
    public void ackNotifyMessage(String uuid, String thirdParty) {
        Configurations configurations = Configurations.getInstance();
        AckParam ackParam = new AckParam();
        ackParam.appKey = configurations.getAppKey();
        ackParam.sign = configurations.getSign();
        ackParam.deviceId = configurations.getDeviceId();
        ackParam.uuid = uuid;
        ackParam.thirdParty = thirdParty;
        // appKey, sign and deviceId come from what initConfigOnly stored; uuid and thirdParty are
        // forwarded unchanged.
        OKPushClient.getInstance().ackNotify(ackParam);
    }
}
