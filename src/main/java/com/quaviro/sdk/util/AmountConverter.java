/*
 * Converts integer amounts in fen to whole yuan, whole jiao or a two-decimal yuan string, using
 * BigDecimal with half-up rounding; negative input gives zero.
 */
package com.quaviro.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转换工具，金额以分为单位的整数存储，分转元或角时四舍五入
 */
public class AmountConverter {

    /**
     * 将分转为元，并使用四舍五入
     * @param saleAmountInFen 分
     * @return 转化后的元
     */
    public static int convertFenToYuan(int saleAmountInFen) {
        // 处理负数的情况
        if (saleAmountInFen < 0) {
            return 0;
        }

        BigDecimal fen = BigDecimal.valueOf(saleAmountInFen);
        // Scale 0 with HALF_UP rounds to whole yuan, e.g. 150 fen gives 2 and 149 gives 1.
        BigDecimal yuan = fen.divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
        return yuan.intValue();
    }

    /**
     * 将分转为角，并使用四舍五入
     * @param saleAmountInFen 分
     * @return 转化后的角
     */
    public static int convertFenToJiao(int saleAmountInFen) {
        // 处理负数的情况
        if (saleAmountInFen < 0) {
            return 0;
        }

        // 1 角 = 10 分
        BigDecimal fen = BigDecimal.valueOf(saleAmountInFen);
        // E.g. 25 fen gives 3 jiao and 24 gives 2.
        BigDecimal jiao = fen.divide(BigDecimal.valueOf(10), 0, RoundingMode.HALF_UP);
        return jiao.intValue();
    }


    /**
     * Keeps two decimals, so 5 fen becomes "0.05" and 100 becomes "1.00"; negatives give "0".
     */
    public static String convertFenToYuanString(int saleAmountInFen) {
        if (saleAmountInFen < 0) {
            return "0";
        }

        BigDecimal fen = BigDecimal.valueOf(saleAmountInFen);
        // 将分转换为元（保留两位小数）
        BigDecimal yuan = fen.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        // 使用 toPlainString() 确保不会使用科学计数法
        return yuan.toPlainString();
    }


}
