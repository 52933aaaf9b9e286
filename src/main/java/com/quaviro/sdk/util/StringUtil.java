package com.quaviro.sdk.util;

/**
 * StringUtil 类用于处理字符串相关的操作
 */
public class StringUtil {

    /**
     * 过滤 null 字符串。如果传入的字符串为 null，则返回空字符串。
     *
     * @param str 传入的字符串
     * @return 过滤后的字符串，如果原始字符串为 null，则返回空字符串
     */
    public static String filterNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 将字符串转换为 0 到 999999 范围内的数字，如果字符串为空，则返回 0。
     * <p>
     * 该方法使用 FNV-1a 哈希算法（一种常见的非加密哈希算法）对字符串进行哈希，并将哈希结果映射到 0 到 999999 范围内的长整型值。
     * </p>
     *
     * @param input 输入字符串
     * @return 根据字符串生成的 0 到 999999 范围内的长整型值，如果输入为空或 null，则返回 0
     */
    public static long stringToNumber(String input) {
        // 如果输入字符串为空或 null，返回 0
        if (input == null || input.isEmpty()) {
            // Empty input shares the value 0 with any string whose hash maps to 0.
            return 0;
        }

        // FNV-1a 64 位哈希算法常用的常数
        final long FNV_PRIME = 0x100000001b3L;
        final long FNV_OFFSET_BASIS = 0xcbf29ce484222325L;

        // 初始化哈希值为常数
        long hash = FNV_OFFSET_BASIS;

        // 遍历每个字符，通过 FNV-1a 算法进行计算
        for (char c : input.toCharArray()) {
            // XORs UTF-16 chars, not bytes, so non-ASCII input hashes differently from byte-based
            // FNV-1a.
            hash ^= c;  // 异或当前字符的值
            // Overflow wraps, as 64-bit FNV-1a expects. The hash may end negative, so the final
            // step adds 1000000 before the second modulo, e.g. -7 becomes 999993.
            hash *= FNV_PRIME;  // 乘以 FNV_PRIME，进行哈希操作
        }

        // 将哈希值映射到 0 到 999999 的范围
        return (hash % 1000000 + 1000000) % 1000000;
    }

    /**
     * 获取给定对象的哈希字符串表示。
     * <p>
     * 该方法计算对象的身份哈希码，并将其转换为十六进制表示的字符串。
     * </p>
     *
     * @param obj 需要获取哈希值的对象
     * @return 对象的哈希值的十六进制字符串表示
     */
    public static String getHashString(Object obj) {
        // Uses the identity hash, which ignores any hashCode override and can coincide for
        // distinct objects; null gives "0".
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
