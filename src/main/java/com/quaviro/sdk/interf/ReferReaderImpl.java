/*
 * Reads identifiers from a configuration map that SessionManager loads on first use and this
 * instance then caches. The integer ids must be digits only and the string ids must be non-empty,
 * or an IllegalArgumentException naming the key is thrown.
 */
package com.quaviro.sdk.interf;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.util.StringUtil;

import java.util.Map;

public class ReferReaderImpl implements ReferReader {

    private Map configMap;

    private void loadConfig(Context context) {
        // Loaded only on the first getter call and reused afterwards, so later changes to the
        // configuration aren't seen by this instance.
        if (configMap == null) {
            configMap = SessionManager.getInstance().loadConfig(context);
        }
    }

    private String getConfigString(Context context, String key, boolean require) {
        loadConfig(context);
        // The cast expects string values; when require is false, a missing or empty value goes
        // through filterNull instead of throwing.
        String value = (String) configMap.get(key);
        if (require && TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.format("bingoconf.xml文件中缺少%s,或者对应的值为空", key));
        }
        return StringUtil.filterNull(value);
    }

    private Integer getConfigInt(Context context, String key) {
        loadConfig(context);
        String value = (String) configMap.get(key);
        // isDigitsOnly rejects a leading minus sign, so negative ids fail here; a digit string too
        // large for int makes parseInt throw NumberFormatException instead.
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            throw new IllegalArgumentException(String.format("bingoconf.xml文件中缺少%s,或者对应的值不是不是纯数字", key));
        }
        return Integer.parseInt(value);
    }

    @Override
    public int getGameId(Context context) {
        return getConfigInt(context, "game_id");
    }

    @Override
    public int getPartnerId(Context context) {
        return getConfigInt(context, "partner_id");
    }

    @Override
    public String getChannelId(Context context) {
        return getConfigString(context, "channel_id", true);
    }

    @Override
    public String getDispatchId(Context context) {
        return getConfigString(context, "dispatch_id", true);
    }
}
