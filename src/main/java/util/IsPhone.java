/*
 * Checks that a string is an 11-digit mainland mobile number such as 13800138000; null gives
 * false.
 */
package util;

import java.util.regex.Pattern;

/**
 * 手机号码格式校验
 */

public class IsPhone {

    /**
     * 11位大陆手机号：1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
