/*
 * Delivers a reward result to the SDK callback. It packs the reward name, amount, transaction id
 * and the request's extra string into a JSON string, then passes that along with the success flag
 * and the server error code and message. A failed put is ignored, so the JSON may lack the fields
 * after it.
 */
package com.quaviro.sdk.csj;

import com.quaviro.sdk.inner.bean.RewardBundleModel;
import com.quaviro.sdk.util.StringUtil;

import org.json.JSONObject;

class RewardResultTask implements Runnable {
    final RewardInteractionListener listener;
    final RewardBundleModel model;
    final boolean success;

    RewardResultTask(RewardInteractionListener listener, RewardBundleModel model, boolean success) {
        this.listener = listener;
        this.model = model;
        this.success = success;
    }

    @Override
    public void run() {
        JSONObject extrasObj = new JSONObject();
        try {
            extrasObj.put("rewardName", model.getRewardName());
            extrasObj.put("rewardAmount", model.getRewardAmount());
            extrasObj.put("transId", model.getTransId());
            extrasObj.put("ext", listener.helper.extra);
        } catch (Exception ignore) {

        }
        listener.helper.callback.onRewardArrived(success, model.getServerErrorCode(), StringUtil.filterNull(model.getServerErrorMsg()), extrasObj.toString());

    }
}
