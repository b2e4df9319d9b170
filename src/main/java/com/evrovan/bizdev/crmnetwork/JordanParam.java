/*
 * Every instance starts with an empty Header, so callers can fill its fields at once; copyFrom
 * swaps in a copy of another request's header and leaves body as it is.
 */
package com.evrovan.bizdev.crmnetwork;

/**
 * Jordan 接口的请求外层：{"header":{...},"body":{...}}
 */
public class JordanParam<T> {

    public Header header = new Header();

    public T body;

    /**
     * 复制另一参数的请求头（按值复制，之后各自修改互不影响）
     */
    public void copyFrom(JordanParam<?> other) {
        // A null source or header leaves this header unchanged.
        if (other == null || other.header == null) {
            return;
        }
        // Fields are copied one by one, so a field added to Header must be added here too or the
        // copy loses it.
        Header h = new Header();
        h.username = other.header.username;
        h.password = other.header.password;
        h.passwordRaw = other.header.passwordRaw;
        h.token = other.header.token;
        h.deviceId = other.header.deviceId;
        h.isLogin = other.header.isLogin;
        h.agentusername = other.header.agentusername;
        h.agentpassword = other.header.agentpassword;
        h.adType = other.header.adType;
        header = h;
    }

    public static class Header {
        public String username;
        public String password;
        public String passwordRaw;
        public String token;
        public String deviceId;
        public boolean isLogin;
        public String agentusername;
        public String agentpassword;
        public String adType;
    }
}
