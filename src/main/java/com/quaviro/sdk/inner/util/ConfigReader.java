/*
 * Reads the host app's bingoconf.xml from its assets into a flat map. A pull parser streams the
 * file, and only the root's direct children become key/value pairs.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.util.Xml;

import com.quaviro.sdk.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Module name: ConfigReader
 * <p>
 * Module description: 读取宿主 assets 中的 bingoconf.xml, 根节点的每个子节点为一个配置项
 */
public class ConfigReader {

    private static final String CONFIG_FILE = "bingoconf.xml";

    /**
     * @return 子节点名 -> 文本值; 文件不存在或无法解析时返回null
     */
    public static Map<String, String> readConfig(Context context) {
        // Try-with-resources closes the asset stream on success and on failure. A missing file or
        // malformed XML lands in the catch.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, String> config = new HashMap<>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // depth 1 is the root element, depth 2 its children
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String key = parser.getName();
                    // nextText returns the element's text and leaves the parser on its end tag. A
                    // child that holds nested tags makes it throw, which turns the whole result
                    // into null. A repeated name keeps its last value. Example: <conf><appId> 12
                    // </appId></conf> gives {"appId": "12"}.
                    config.put(key, parser.nextText().trim());
                }
                event = parser.next();
            }
            return config;
        } catch (Exception e) {
            LogUtil.e("read " + CONFIG_FILE + " error: " + e.getMessage());
            // Null, not an empty map, so callers can tell an unreadable file apart from one with
            // no entries.
            return null;
        }
    }
}
