/*
 * Reads the game, partner, channel and dispatch identifiers for a given Context.
 */
package com.quaviro.sdk.interf;

import android.content.Context;

public interface ReferReader {

    int getGameId(Context context);

    int getPartnerId(Context context);

    String getChannelId(Context context);

    String getDispatchId(Context context);
}
