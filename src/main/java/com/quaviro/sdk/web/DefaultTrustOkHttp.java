/*
 * Builds an OkHttpClient from the caller's builder, with TLS sockets from an SSLContext that holds
 * the platform's default X509 trust manager. If no X509 manager is found, or any step throws, the
 * builder is built as it stands, so a client is always returned.
 */
package com.quaviro.sdk.web;

import com.quaviro.sdk.util.LogUtil;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public abstract class DefaultTrustOkHttp {
    public static OkHttpClient createClient(OkHttpClient.Builder builder) {
        try {
            // Use the platform's default trust manager for certificate chains
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // Without an X509 manager there is no matching pair to give OkHttp, so the builder's
            // own TLS settings are kept.
            if (trustManager == null) {
                return builder.build();
            }
            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager},
                    new java.security.SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();

            // OkHttp takes the same trust manager that backs the factory, passed alongside it.
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            return builder.build();
        } catch (Exception e) {
            // A failure such as a missing TLS algorithm is only logged, and the returned client
            // then keeps the builder's defaults.
            LogUtil.e("createClient error: " + e.getMessage());
            return builder.build();
        }
    }
}
