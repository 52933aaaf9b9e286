// Stand-in for the Pangle mediation SDK's MediationAdSlot (com.bytedance.sdk.openadsdk.mediation.ad),
// which no registry serves: only the builder members RewardVideoAdHelper calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/** Extra data that an ad request hands to the mediated networks. */
public class MediationAdSlot {
    final Map<String, Object> extraObjects = new HashMap<>();

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) {
            slot.extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
