/*
 * Reads reward callback extras from a Bundle once, in the constructor, into final fields exposed
 * by getters, so an instance never changes after it is built.
 */
package com.quaviro.sdk.inner.bean;

import android.os.Bundle;

/**
 * 激励回调扩展参数Bundle的封装
 */
public class RewardBundleModel {

    private final int mServerErrorCode;
    private final String mServerErrorMsg;

    private final String mRewardName;
    private final float mRewardAmount;
    private final boolean mIsServerVerify;
    private final float mRewardPropose;

    private final String transId;
    private final String adnName;


    /**
     * bundle must not be null, as every field is read from it directly; a missing key never throws
     * and takes its default: false, -1, an empty string, 0.0f, or a non-empty literal for adnName.
     */
    public RewardBundleModel(Bundle bundle) {
        mIsServerVerify = bundle.getBoolean("isGroMoreServerSideVerify", false);
        mServerErrorCode = bundle.getInt("errorCode", -1);
        mServerErrorMsg = bundle.getString("errorMsg", "");

        // Unlike the other strings, a missing adnName yields a non-empty value rather than an
        // empty string.
        adnName = bundle.getString("adnName","pangle");
        transId = bundle.getString("transId", "");

        mRewardName = bundle.getString("reward_extra_key_reward_name", "");
        mRewardAmount = bundle.getFloat("reward_extra_key_reward_amount", 0.0f);
        mRewardPropose = bundle.getFloat("reward_extra_key_reward_propose", 0.0f);
    }

    public int getServerErrorCode() {
        return mServerErrorCode;
    }

    public String getServerErrorMsg() {
        return mServerErrorMsg;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public float getRewardAmount() {
        return mRewardAmount;
    }

    public float getRewardPropose() {
        return mRewardPropose;
    }

    public boolean isServerVerify() {
        return mIsServerVerify;
    }

    public String getTransId() {
        return transId;
    }

    public String getAdnName() {
        return adnName;
    }
}
