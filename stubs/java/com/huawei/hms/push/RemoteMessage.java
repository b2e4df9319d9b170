// Stand-in for the Huawei push SDK's RemoteMessage (members the push module calls); not the vendor's code.
package com.huawei.hms.push;

public class RemoteMessage {

    private final byte[] data;

    public RemoteMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
