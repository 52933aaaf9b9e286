// Stand-in for the Aliyun number-auth (one-key login) SDK, which no registry serves: only the
// members the SDK calls. Not part of the library jar.
package com.mobile.auth.gatewayauth.model;

/**
 * The answer of a token request, read from its JSON with Gson (keys code, msg, token, vendorName).
 */
public class TokenRet {
    private String code;
    private String msg;
    private String token;
    private String vendorName;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getVendorName() {
        return vendorName;
    }
}
