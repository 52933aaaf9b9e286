/*
 * Holds process-wide SDK session state in one lazily created instance. This state covers the game
 * configuration, login tokens and account identity, callbacks, unread counters, pause and crash
 * flags, the heartbeat interval and the parsed config map. Callers reach it through getInstance()
 * and mostly read or write fields through plain accessors. loadConfig reads the config once
 * through ConfigReader, caches it, and pushes its server_url into WebServerConfig; PackageUtil
 * takes its keys from that cached map. setGame copies the game's heartbeat interval, and
 * getHeartInterval turns the stored or game value into a number from 1 to 15, falling back to 5.
 */
package com.quaviro.sdk.inner.session;

import android.content.Context;

import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.callback.BingoDebugCallBack;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.inner.bean.Game;
import com.quaviro.sdk.inner.bean.GameEvent;
import com.quaviro.sdk.inner.bean.ListenerInfo;
import com.quaviro.sdk.inner.callback.LoginResultCallback;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ConfigReader;
import com.quaviro.sdk.view.FloatingViewState;
import com.quaviro.sdk.web.WebServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SessionManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a half-built one.
     */
    private static volatile SessionManager instance;
    private boolean sdkEnabled = true;
    private boolean reportEnabled = false;
    /**
     * Public and mutable, so any caller can add or remove entries directly; no member of this
     * class reads it.
     */
    public final HashMap extras = new HashMap();
    private Game game;
    private String oaidCert;
    private String sessionToken;
    private String userToken;
    private String accountId;
    private String platformId;
    private String deviceCode;
    private String roleName;
    private LoginResultCallback primaryCallback;
    private LoginResultCallback loginResultCallback;
    private BingoSDKCallBack sdkCallback;
    private BingoDebugCallBack debugCallback;
    private Map configMap;
    private boolean configLoaded = false;
    private boolean overlayEnabled = false;
    private boolean autoLoginEnabled = true;
    private boolean inGame = false;
    private boolean crashed = false;
    private int unreadMsgCount;
    private int unreadServiceCount;
    /**
     * Starts at 5 and is overwritten by setGame and setHeartInterval, whichever runs last;
     * getHeartInterval reads it clamped, getRawHeartInterval reads it as stored.
     */
    private int heartInterval = 5;
    /**
     * Created once with the manager and never replaced, so every caller of getFloatingViewState
     * shares and mutates the same object.
     */
    private final FloatingViewState floatingViewState = new FloatingViewState();
    private String pendingTip = "";
    private boolean paused = false;
    private boolean logEnabled = false;
    private final ListenerInfo listenerInfo = new ListenerInfo();
    private GameEvent gameEvent;
    private List itemList;
    private RoleEventOptions roleEventOptions;
    private List floatWindows;
    private List vouchers;

    private SessionManager() {

    }

    //获取实例
    public static SessionManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if ( instance == null) {
            synchronized (SessionManager.class) {
                if ( instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    //重置实例为null
    public synchronized void reset() {
        // Only clears the static reference: the next getInstance builds a new manager with default
        // fields, while code still holding the old object keeps using its state.
        instance = null;
    }

    /**
     * With required false a null game is returned as is; with true it raises
     * IllegalStateException, which getGame relies on.
     */
    public Game getGameOrThrow(boolean required) {
        if (required && this.game == null)
            throw new IllegalStateException("\u6e38\u620f\u914d\u7f6e\u4e3a\u7a7a,\u8bf7\u786e\u8ba4\u521d\u59cb\u5316\u6d41\u7a0b\u5df2\u5b8c\u6210");
        return this.game;
    }

    /**
     * 获取游戏配置
     */
    public Game getGame() {
        //若为空.直接抛出异常(免空指针异常)
        return getGameOrThrow(true);
    }

    /**
     * The game must be non-null because its interval is read here, and this overwrites any earlier
     * setHeartInterval value, so call order decides which interval wins.
     */
    public void setGame(Game game) {
        this.game = game;
        this.heartInterval = game.getHeartInterval();
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean getSdkEnabled() {
        return this.sdkEnabled;
    }

    public void setSdkEnabled(boolean enabled) {
        this.sdkEnabled = enabled;
    }

    public String getDeviceCode() {
        LogUtil.i("Session getDeviceCode : " + deviceCode);
        return this.deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * First value wins: once a callback is stored, later calls are ignored and nothing here clears
     * it; passing null while unset leaves it unset.
     */
    public void setPrimaryCallback(LoginResultCallback loginResultCallback) {
        if ( this.primaryCallback == null)
            this.primaryCallback = loginResultCallback;
    }

    public LoginResultCallback getPrimaryCallback() {
        return this.primaryCallback;
    }

    public LoginResultCallback getLoginResultCallback() {
        return this.loginResultCallback;
    }

    /**
     * Same first-wins rule as setPrimaryCallback, kept in a separate field.
     */
    public void setLoginResultCallback(LoginResultCallback loginResultCallback) {
        if ( this.loginResultCallback == null) {
            this.loginResultCallback = loginResultCallback;
        }
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setGameEvent(GameEvent gameEvent) {
        this.gameEvent = gameEvent;
    }

    public GameEvent getGameEvent() {
        return this.gameEvent;
    }

    public String getUserToken() {
        return this.userToken;
    }

    /**
     * Same field as getUserToken; setToken is its only writer.
     */
    public String getToken() {
        return this.userToken;
    }

    public void setToken(String token) {
        this.userToken = token;
    }

    /**
     * Writes accountId, so it and setAccountId overwrite each other.
     */
    public void setUserName(String userName) {
        this.accountId = userName;
    }

    public void setAutoLoginEnabled(boolean enabled) {
        this.autoLoginEnabled = enabled;
    }

    public String getPendingTip() {
        return this.pendingTip;
    }

    public BingoSDKCallBack getSdkCallback() {
        return sdkCallback;
    }

    public void setSdkCallback(BingoSDKCallBack bingoSDKCallBack) {
        this.sdkCallback = bingoSDKCallBack;
    }

    public void setItemList(List list) {
        this.itemList = list;
    }

    public List getFloatWindows() {
        return this.floatWindows;
    }

    public void setFloatWindows(List list) {
        this.floatWindows = list;
    }

    public int getUnreadMsgCount() {
        return this.unreadMsgCount;
    }

    public void setUnreadMsgCount(int count) {
        this.unreadMsgCount = count;
    }

    public String getOaidCert() {
        return this.oaidCert;
    }

    public void setOaidCert(String oaidCert) {
        this.oaidCert = oaidCert;
    }

    /**
     * Ignored while logging is off, so setLogEnabled(true) must come first; a callback stored
     * earlier stays after logging is turned off.
     */
    public void setDebugCallback(BingoDebugCallBack bingoDebugCallBack) {
        if ( !this.logEnabled) {
            return;
        }
        this.debugCallback = bingoDebugCallBack;
    }

    public void dispatchDebugResult(String path, JSONObject params, Object response) {
        // Copied to a local so the null check and the call use the same reference; with none
        // registered the result is dropped.
        BingoDebugCallBack callback = this.debugCallback;
        if (callback != null) {
            callback.onResult(path, params, response);
        }
    }

    /**
     * Reads at most once: configLoaded stays true after the first attempt, so a null or empty
     * result is never re-read. Null then throws IllegalArgumentException on every call, while an
     * empty map is returned.
     */
    public Map loadConfig(Context context) {
        Map cachedConfig = this.configMap;
        if ((cachedConfig == null || cachedConfig.isEmpty()) && !configLoaded) {
            this.configMap = ConfigReader.readConfig(context);
            this.configLoaded = true;
        }
        cachedConfig = this.configMap;
        if (cachedConfig != null) {
            // Runs on every call, not just the first read, so the server URL is pushed again each
            // time.
            if (cachedConfig.containsKey("server_url")) {
                WebServerConfig.setServerUrl((String) this.configMap.get("server_url"));
            }

            return this.configMap;
        } else {
            throw new IllegalArgumentException(
                    "\u672a\u627e\u5230bingoconf.xml,\u8bf7\u68c0\u67e5assets\u6587\u4ef6\u5939\u662f\u5426\u5b58\u5728\u8be5\u6587\u4ef6,\u4e14\u5305\u542b\u6b63\u786e\u7684\u5185\u5bb9");
        }
    }

    public void setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
    }

    public boolean getOverlayEnabled() {
        return this.overlayEnabled;
    }

    public FloatingViewState getFloatingViewState() {
        return floatingViewState;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }


    public boolean getInGame() {
        return this.inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setCrashed(boolean crashed) {
        this.crashed = crashed;
    }

    public int getUnreadServiceCount() {
        return unreadServiceCount;
    }

    public void setUnreadServiceCount(int count) {
        this.unreadServiceCount = count;
    }

    /**
     * 是否崩溃过
     */
    public boolean getCrashed() {
        return this.crashed;
    }

    public void setVouchers(List list) {
        this.vouchers = list;
    }

    public List getVouchers() {
        // Created lazily so callers never get null. After setVouchers(null), the next call hands
        // out a fresh empty list.
        if (this.vouchers == null) {
            this.vouchers = new ArrayList<>();
        }
        return vouchers;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ListenerInfo getListenerInfo() {
        return listenerInfo;
    }

    public RoleEventOptions getRoleEventOptions() {
        return roleEventOptions;
    }

    public void setRoleEventOptions(RoleEventOptions roleEventOptions) {
        this.roleEventOptions = roleEventOptions;
    }

    /**
     * 获取实际心跳间隔
     * 优先级：setHeartInterval 设置值 > 游戏配置 heartInterval > 默认 5
     * 最大 15
     */
    public int getHeartInterval() {
        // A positive stored value is capped at 15: 30 gives 15, 8 gives 8. Zero or negative falls
        // back to the game's positive value, also capped, and else to 5.
        if (this.heartInterval > 0) {
            // 限制最大 15
            if (this.heartInterval > 15) {
                return 15;
            }
            return this.heartInterval;
        }
        // 使用游戏配置中的 heartInterval
        if (this.game != null && this.game.getHeartInterval() > 0) {
            // Reached only when the stored value is zero or less, e.g. setGame with 20 then
            // setHeartInterval(0) gives min(20, 15) = 15.
            return Math.min(this.game.getHeartInterval(), 15);
        }
        // 默认 5
        return 5;
    }

    /**
     * 获取原始心跳间隔（不做限制）
     */
    public int getRawHeartInterval() {
        // Unclamped, so it can be 0, negative or above 15, e.g. 30 here while getHeartInterval
        // reports 15.
        return this.heartInterval;
    }

    /**
     * 设置心跳间隔
     * @param interval 心跳间隔
     */
    public void setHeartInterval(int interval) {
        this.heartInterval = interval;
    }
}
