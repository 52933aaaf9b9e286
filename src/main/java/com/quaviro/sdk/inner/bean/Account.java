/*
 * Plain data holder for a stored account, filled and read by other SDK code through the chained
 * setters and getters. ChannelImplBingo's autoLogin reads uid and token from it to log in by
 * token. getCallBackString turns the same two fields into the JSON handed to the game.
 */
package com.quaviro.sdk.inner.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号, one row of the account table. The setters return this, so they can be chained.
 * The password is stored AES-encrypted with a key derived from p_key.
 */
public class Account {

    /**
     * Row id of the account in its table.
     */
    private int _id;
    /**
     * The account name that token login sends as userName.
     */
    private String uid;
    private String password;
    private String p_key;
    private String game;
    /**
     * The stored login token, which autoLogin needs before it sends any request.
     */
    private String token;
    private String nickName;
    private boolean realName;
    private boolean bindPhone;
    private String showingUid;
    /**
     * 1 when showingUid is a mobile number, 2 otherwise.
     */
    private int showingType;
    private boolean deleted;
    private long tokenExpired;

    public int get_id() {
        return _id;
    }

    public Account set_id(int _id) {
        this._id = _id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public Account setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public Account setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getP_key() {
        return p_key;
    }

    public Account setP_key(String p_key) {
        this.p_key = p_key;
        return this;
    }

    public String getGame() {
        return game;
    }

    public Account setGame(String game) {
        this.game = game;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Account setToken(String token) {
        this.token = token;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public Account setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public boolean isRealName() {
        return realName;
    }

    public Account setRealName(boolean realName) {
        this.realName = realName;
        return this;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public Account setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
        return this;
    }

    public String getShowingUid() {
        return showingUid;
    }

    public Account setShowingUid(String showingUid) {
        this.showingUid = showingUid;
        return this;
    }

    public int getShowingType() {
        return showingType;
    }

    public Account setShowingType(int showingType) {
        this.showingType = showingType;
        return this;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Account setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public long getTokenExpired() {
        return tokenExpired;
    }

    public Account setTokenExpired(long tokenExpired) {
        this.tokenExpired = tokenExpired;
        return this;
    }

    /**
     * The login result handed to the game: a JSON object with userId and token.
     */
    public String getCallBackString() {
        // The JSON is built fresh on each call from the current uid and token.
        JSONObject json = new JSONObject();
        try {
            // The uid goes out under the key userId. With org.json, putting a null value removes
            // the key, so uid "u1" with a null token gives {"userId":"u1"}.
            json.put("userId", uid);
            json.put("token", token);
        } catch (JSONException ignored) {
        }
        // Gives "{}" when both fields are null.
        return json.toString();
    }
}
