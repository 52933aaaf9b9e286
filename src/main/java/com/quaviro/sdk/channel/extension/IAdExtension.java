package com.quaviro.sdk.channel.extension;

import android.app.Activity;

/**
 * 广告相关扩展接口
 *
 */
public interface IAdExtension {
    /**
     * 显示定制化参数的激励视频广告
     *
     * @param activity 促发Activity
     * @param rewardUnitId 激励视频reward组ID
     * @param rewardName 激励视频奖励名
     * @param rewardAmount 激励视频奖励数量
     * @param extraInfo 额外信息
     */
    void showRewardVideoAd(Activity activity, String rewardUnitId, String rewardName, int rewardAmount, String extraInfo);

    /**
     * 显示激励视频广告
     *
     * @param activity 促发Activity
     * @param rewardUnitId 激励视频reward组ID
     * @param rewardName 激励视频奖励名
     */
    void showRewardVideoAd(Activity activity, String rewardUnitId, String rewardName);
}
