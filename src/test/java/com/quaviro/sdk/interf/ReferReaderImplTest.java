/*
 * Checks that ReferReaderImpl reads the game, partner, channel and dispatch ids from the
 * SessionManager configuration and refuses bad values. setSessionConfig replaces the singleton's
 * private configMap and configLoaded fields by reflection. That lets each test choose whether the
 * reader sees the bundled bingoconf.xml or a hand-made map. The second test puts the file-backed
 * state back in a finally block.
 */
package com.quaviro.sdk.interf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaviro.sdk.inner.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReferReaderImplTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes SessionManager read bingoconf.xml again, or hands it the given map. */
    private static void setSessionConfig(Map<String, String> config) throws Exception {
        SessionManager session = SessionManager.getInstance();
        Field map = SessionManager.class.getDeclaredField("configMap");
        map.setAccessible(true);
        map.set(session, config);
        Field loaded = SessionManager.class.getDeclaredField("configLoaded");
        loaded.setAccessible(true);
        loaded.set(session, config != null);
    }

    @Test
    public void readsIdsFromBingoconf() throws Exception {
        setSessionConfig(null);
        ReferReaderImpl reader = new ReferReaderImpl();
        assertEquals(1001, reader.getGameId(context));
        assertEquals(7, reader.getPartnerId(context));
        assertEquals("pure", reader.getChannelId(context));
        assertEquals("pure", reader.getDispatchId(context));
    }

    @Test
    public void refusesMissingOrNonNumericIds() throws Exception {
        // Three kinds of bad input: game_id holds a non-digit, partner_id is absent and channel_id
        // is empty. Each must throw an IllegalArgumentException whose message names its key.
        Map<String, String> config = new HashMap<>();
        config.put("game_id", "10a");
        config.put("channel_id", "");
        setSessionConfig(config);
        try {
            ReferReaderImpl reader = new ReferReaderImpl();
            IllegalArgumentException notDigits = assertThrows(IllegalArgumentException.class, () -> reader.getGameId(context));
            assertTrue(notDigits.getMessage().contains("game_id"));
            IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> reader.getPartnerId(context));
            assertTrue(missing.getMessage().contains("partner_id"));
            IllegalArgumentException empty = assertThrows(IllegalArgumentException.class, () -> reader.getChannelId(context));
            assertTrue(empty.getMessage().contains("channel_id"));
        } finally {
            // Resetting to null keeps the singleton from carrying this broken map into tests that
            // run later in the same process.
            setSessionConfig(null);
        }
    }
}
