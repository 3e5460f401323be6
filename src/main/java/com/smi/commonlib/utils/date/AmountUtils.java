package com.smi.commonlib.utils.date;

import java.math.BigDecimal;

public class AmountUtils {
    /**
     * Fen to yuan with two decimals: 1800 gives "18.00".
     */
    public static String changeF2Y(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
