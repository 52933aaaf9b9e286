// Stand-in for the Aliyun number-auth (one-key login) SDK, which no registry serves: only the
// members the SDK calls. Not part of the library jar.
package com.mobile.auth.gatewayauth;

/**
 * Receives the answer of {@link PhoneNumberAuthHelper#getLoginToken} as a TokenRet JSON string.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
