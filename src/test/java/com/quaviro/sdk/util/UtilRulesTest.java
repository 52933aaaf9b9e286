/*
 * Pins the rules of small helpers: fen-to-yuan and fen-to-jiao rounding and their string form, the
 * week label of DateUtil, the defaults of MapExtractor, and StringUtil's null filter and
 * string-to-number hash.
 */
package com.quaviro.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaviro.sdk.inner.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void amountConverterRoundsHalfUpAndZeroesNegatives() {
        // 149 fen is 1.49 yuan and rounds down to 1, while 150 fen is exactly 1.5 and rounds up to
        // 2. Jiao works the same way, 14 giving 1 and 15 giving 2. Negative amounts give 0, never
        // a negative result.
        assertEquals(1, AmountConverter.convertFenToYuan(149));
        assertEquals(2, AmountConverter.convertFenToYuan(150));
        assertEquals(0, AmountConverter.convertFenToYuan(-100));
        assertEquals(1, AmountConverter.convertFenToJiao(14));
        assertEquals(2, AmountConverter.convertFenToJiao(15));
        assertEquals(0, AmountConverter.convertFenToJiao(-1));
        // Valid amounts keep two decimals, so 5 fen gives 0.05. A negative amount yields the bare
        // "0" rather than "0.00".
        assertEquals("0.05", AmountConverter.convertFenToYuanString(5));
        assertEquals("1.00", AmountConverter.convertFenToYuanString(100));
        assertEquals("0", AmountConverter.convertFenToYuanString(-5));
    }

    @Test
    public void dateLabelNamesThisWeekOnlyInThisYear() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("本周", DateUtil.formatDateLabel(context, System.currentTimeMillis()));
        // the same week number a year earlier gets its month
        Calendar lastYear = Calendar.getInstance();
        // The week number is read before the year is moved back and then set again, so the date
        // lands in the same week of the previous year. The label must then be year and month, not
        // the this-week label.
        int week = lastYear.get(Calendar.WEEK_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.WEEK_OF_YEAR, week);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(lastYear.getTime()),
                DateUtil.formatDateLabel(context, lastYear.getTimeInMillis()));
    }

    @Test
    public void mapExtractorFallsBackToDefault() {
        Map<String, Object> map = new HashMap<>();
        map.put("level", 3);
        map.put("empty", null);
        assertEquals(Integer.valueOf(3), MapExtractor.get(map, "level", 0));
        // A key mapped to null counts as absent and takes the default, as do a missing key, a null
        // map and an empty key.
        assertEquals(Integer.valueOf(9), MapExtractor.get(map, "empty", 9));
        assertEquals(Integer.valueOf(9), MapExtractor.get(map, "missing", 9));
        assertEquals("d", MapExtractor.get(null, "level", "d"));
        assertEquals("d", MapExtractor.get(map, "", "d"));
        assertEquals(null, MapExtractor.get(map, "missing"));
    }

    @Test
    public void stringUtilRules() {
        assertEquals("", StringUtil.filterNull(null));
        assertEquals("a", StringUtil.filterNull("a"));
        assertEquals(0, StringUtil.stringToNumber(""));
        assertEquals(0, StringUtil.stringToNumber(null));
        // FNV-1a of "a" is 0xaf63dc4c8601ec8c, a negative long whose remainder is -909620
        assertEquals(90380, StringUtil.stringToNumber("a"));
        // Each sample, non-ASCII text included, must land in 0 to 999999 and give the same number
        // when hashed again.
        for (String s : new String[]{"a", "game", "角色", "user_123456"}) {
            long n = StringUtil.stringToNumber(s);
            assertTrue(s + " -> " + n, n >= 0 && n < 1000000);
            assertEquals(n, StringUtil.stringToNumber(s));
        }
    }
}
