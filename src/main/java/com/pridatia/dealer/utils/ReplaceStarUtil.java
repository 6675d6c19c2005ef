package com.pridatia.dealer.utils;

/**
 * Hides the middle of names and numbers with stars.
 */
public class ReplaceStarUtil {
    private static String mask(String s, int keepStart, int keepEnd) {
        if (s == null || s.length() <= keepStart + keepEnd) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, keepStart));
        for (int i = keepStart; i < s.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - keepEnd)).toString();
    }

    /** All but the first character: "张三丰" -> "张**". */
    public static String replaceUserName(String name) {
        return mask(name, 1, 0);
    }

    /** All but the last four digits. */
    public static String replaceBankCard(String card) {
        return mask(card, 0, 4);
    }

    /** The middle four digits: "13812345678" -> "138****5678". */
    public static String replacePhoneNum(String phone) {
        return mask(phone, 3, 4);
    }

    /** All but the first and last four characters. */
    public static String replaceIdentifyNumber(String id) {
        return mask(id, 4, 4);
    }
}
