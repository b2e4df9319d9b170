// Stand-in for the Huawei AppGallery Connect AGConnectServicesConfig (members the push module calls); not
// the vendor's code. This build has no agconnect-services.json, so every path reads as null.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
