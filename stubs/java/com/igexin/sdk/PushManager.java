// Stand-in for the Getui push SDK's PushManager (members the push module calls); not the vendor's code.
// The client id and messages reach the app through its GTIntentService subclass's callbacks.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
