/*
 * Validates login form fields, returning an error message for the first failed rule or an empty
 * string when the input passes; a null argument throws.
 */
package com.pridatia.dealer.utils;

public class CheckUtil {
    public static String checkPhoneInput(String phone) {
        if (phone.isEmpty()) {
            return "请输入手机号码";
        } else if (!NumUtil.isMobileNo(phone)) {
            return "手机号码格式有误";
        } else return "";
    }
    public static String checkPwdInput(String pwd) {
        if (pwd.isEmpty()) {
            return "请输入密码";
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            return "密码由6-20位数字、字母组成";
        } else return "";
    }
    public static String checkCodeInput(String code) {
        if (code.isEmpty()) {
            return "请输入验证码";
        } else return "";
    }
}
