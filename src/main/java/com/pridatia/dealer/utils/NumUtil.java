package com.pridatia.dealer.utils;

import com.pridatia.dealer.http.IApiService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks and formats for numbers, phone, card and id numbers, money and server times (seconds).
 */
public class NumUtil {

    public static boolean isMobileNo(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /** Pages needed for total rows at perPage a page. */
    public static int getAllPage(int total, int perPage) {
        if (perPage <= 0) {
            return 0;
        }
        return (total + perPage - 1) / perPage;
    }

    /** The text, or "" for null. */
    public static String judgeString(String s) {
        return s == null ? "" : s;
    }

    /** The amount rounded half up to two decimals. */
    public static String keepTwoDecimal(String amount) {
        return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String format(String seconds, String pattern) {
        if (seconds == null || seconds.isEmpty() || "null".equals(seconds)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** Server seconds as date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getStrTime2Hours(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /** Server seconds as a date, "yyyy-MM-dd". */
    public static String getStrTime(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /** Server seconds as a dotted date, "yyyy.MM.dd". */
    public static String getStrTime2(String seconds) {
        return format(seconds, "yyyy.MM.dd");
    }

    /** A picture path from the server as a full address; full addresses stay as they are. */
    public static String checkImageUrl(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return IApiService.BASE_IMG_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String getIMEI() {
        return NetUtil.getIMEI();
    }

    /** A bank card number of 16 to 19 digits whose last digit is its Luhn check digit. */
    public static boolean checkBankCard(String card) {
        if (card == null || !card.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character resident id number: a real birth date and a right check character. */
    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        birth.setLenient(false);
        try {
            birth.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    /** The fee on an amount at a rate, to two decimals; an amount not yet a number costs "0.00". */
    public static String formatDot(String amount, double rate) {
        try {
            return new BigDecimal(amount).multiply(BigDecimal.valueOf(rate)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** A date text in the pattern as milliseconds since 1970, or 0 when it does not parse. */
    public static long getTimeStamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether the text holds an emoji or another character outside the basic plane. */
    public static boolean isEmoji(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a price reaches a hundred million. */
    public static boolean isLargePrice(String price) {
        return new BigDecimal(price).compareTo(new BigDecimal("100000000")) >= 0;
    }
}
