package com.quaviro.sdk.web;

/**
 * Base URL of the game server. SessionManager.loadConfig sets it from the server_url key of
 * bingoconf.xml; every HttpClient path is appended to it.
 */
public abstract class WebServerConfig {
    private static volatile String serverUrl = "";

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
