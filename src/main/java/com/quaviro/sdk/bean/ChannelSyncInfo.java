/*
 * Mutable holder bundling the login user, game config, game parameters and a product id list,
 * passed into a channel's sync method and used as that channel's cache. Every field starts null,
 * and the setters store the given reference without copying it.
 */
package com.quaviro.sdk.bean;

import java.util.List;

/**
 * 或许有将sdk初始化时能获取到的数据存储并
 * 在调用登录接口的时候传入的需求。因此
 * 定义此类用于渠道sdk初始化时做缓存
 */

public class ChannelSyncInfo {

    /**
     * Login user data; it stays null until a sync supplies one.
     */
    private UserSyncData bingoUser;
    // 游戏配置
    private GameConfigSyncData gameConfig;
    // 宾果所需要的字段
    private GameReferSyncData gameParam;

    /**
     * 产品id列表
     */
    private List<String> productIdList;

    public List<String> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<String> productIdList) {
        this.productIdList = productIdList;
    }

    public UserSyncData getBingoUser() {
        return bingoUser;
    }

    public void setBingoUser(UserSyncData bingoUser) {
        this.bingoUser = bingoUser;
    }

    public GameConfigSyncData getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(GameConfigSyncData gameConfig) {
        this.gameConfig = gameConfig;
    }

    public GameReferSyncData getGameParam() {
        return gameParam;
    }

    public void setGameParam(GameReferSyncData gameParam) {
        this.gameParam = gameParam;
    }
}
