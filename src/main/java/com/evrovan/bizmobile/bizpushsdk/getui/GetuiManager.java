/*
 * Implements this SDK's PushManager interface on top of Getui's own PushManager singleton, named
 * in full because the simple names clash. register initializes the Getui SDK with the given
 * context, the alias and tag calls forward to Getui, and unregister does nothing.
 */
package com.evrovan.bizmobile.bizpushsdk.getui;

import android.content.Context;

import com.igexin.sdk.Tag;
import com.evrovan.bizmobile.bizpushsdk.core.PushManager;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

public class GetuiManager implements PushManager {
    private static final String NAME = "getui";
    //getui tags的sequence number
    private static final String GETUI_TAG_SN = "getui_sn";

    @Override
    public void register(Context context) {
        LogUtils.LOGI("cbd", "[GetuiManager] :registerPush init");
        com.igexin.sdk.PushManager.getInstance().initialize(context);
    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void setAlias(Context context, String alias) {
        com.igexin.sdk.PushManager.getInstance().bindAlias(context, alias);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        com.igexin.sdk.PushManager.getInstance().unBindAlias(context, alias, false);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Each name is wrapped in a Getui Tag in the same order; an empty varargs call sends an
        // empty array.
        Tag[] temp = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            temp[i] = new Tag();
            temp[i].setName(tags[i]);
        }
        com.igexin.sdk.PushManager.getInstance().setTag(context, temp, GETUI_TAG_SN);
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        // The names passed in are ignored; an empty Tag array is sent in every case.
        Tag[] temp = new Tag[0];
        com.igexin.sdk.PushManager.getInstance().setTag(context, temp, GETUI_TAG_SN);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
