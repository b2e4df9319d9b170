// Stand-in for the Huawei push SDK's HmsMessageService (members the push module calls); not the vendor's code.
// The "vendor" delivers by calling onNewToken / onMessageReceived on the app's subclass.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
