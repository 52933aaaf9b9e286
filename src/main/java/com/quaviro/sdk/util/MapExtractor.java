package com.quaviro.sdk.util;

import java.util.Map;

/**
 * Map数据提取工具类，提供类型转换和默认值处理
 */
public final class MapExtractor {

    /**
     * Also throws if the constructor is reached through reflection.
     */
    private MapExtractor() {
        // 防止实例化工具类
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * 从Map中获取指定类型的值，带默认值支持
     *
     * @param map 数据源Map，如果为null则返回默认值
     * @param key 要提取的键，如果为null或空字符串则返回默认值
     * @param defaultValue 当键不存在或值为null时返回的默认值
     * @param <T> 返回值的类型
     * @return 提取的值或默认值，不会返回null（除非明确传入null作为默认值）
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Map<String, Object> map, String key, T defaultValue) {
        if (map == null || key == null || key.isEmpty()) {
            return defaultValue;
        }

        // A key mapped to null is treated the same as a missing key.
        if (!map.containsKey(key)) {
            return defaultValue;
        }

        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }

        // Unchecked cast: a type mismatch is not caught here and surfaces as a ClassCastException
        // where the caller uses the result.
        return (T) value;
    }

    /**
     * 从Map中获取指定类型的值，不带默认值（返回null）
     *
     * @param map 数据源Map
     * @param key 要提取的键
     * @param <T> 返回值的类型
     * @return 提取的值，如果不存在则返回null
     */
    public static <T> T get(Map<String, Object> map, String key) {
        return get(map, key, null);
    }
}
