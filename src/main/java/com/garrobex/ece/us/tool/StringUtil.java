/*
 * Static string helpers: validators for integers, blank text, email, postal codes like "A1A 1A1",
 * card prefixes and passwords, a chunked logger, and formatters that rewrite an EditText as a
 * postal code or phone number is typed. Each formatter first moves the cursor to the end, then at
 * certain lengths sets the text again with a space or dash added.
 */
package com.garrobex.ece.us.tool;

import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private final static String TAG = "HTTP";

    private StringUtil() {
    }

    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isEmpty(String str) {
        // The exact text "null" counts as empty, as do null and whitespace-only strings.
        return str == null || str.trim().length() <= 0 || "null".equals(str);
    }

    public static boolean isEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return email.matches(regex);
    }

    public static boolean checkCAZip(String zip) {
        if (isEmpty(zip)) {
            return false;
        }
        String regex = "^[A-Za-z][0-9][A-Za-z]\\s[0-9][A-Za-z][0-9]";
        return zip.matches(regex);
    }

    //通过card number来判断card type
    public static String getCardType(String cardNO) {
        // Order matters: 5 followed by 1–5 is caught as MC before the broader 5 rule, so "51..."
        // gives MC and "56..." gives DV; any non-digit makes every rule fail, giving "other".
        if (cardNO.matches("^5[1-5]\\d*"))
            return "MC";
        else if (cardNO.matches("^4\\d*"))
            return "VS";
        else if (cardNO.matches("^5\\d*"))
            return "DV";
        else if (cardNO.matches("^3[47]\\d*"))
            return "AE";
        else
            return "other";
    }

    /**
     * At least one uppercase letter and one digit
     */
    public static Boolean checkPassword(String password) {
        Pattern pattern1 = Pattern.compile("[A-Z]+");
        Pattern pattern2 = Pattern.compile("[0-9]+");
        // isNum searches for an uppercase ASCII letter and letter searches for a digit; find(0)
        // scans from the start, so "abc1" is false and "aB1" is true.
        Matcher isNum = pattern1.matcher(password);
        Matcher letter = pattern2.matcher(password);
        if (isNum.find(0) && letter.find(0)) {
            return true;
        }
        return false;
    }

    public static void formatZip(EditText et, String zip, int count, int after) {
        et.setSelection(zip.length());
        // A space is added only when after is below count and the text is exactly
        // letter-digit-letter, so "K1A" becomes "K1A ".
        if (zip.length() == 3 && after < count) {
            String regex = "^[A-Za-z][0-9][A-Za-z]";
            if (zip.matches(regex)) {
                et.setText(zip + " ");
                return;
            }
        }
    }

    public static void formatPhone(EditText et, String phone, int count, int after) {
        int lineLocation = phone.lastIndexOf("-");
        int phoneLength = phone.length();
        et.setSelection(phoneLength);
        // Nothing changes unless after is below count, and nine or more characters are left alone,
        // so "123-456-7" is final.
        if (after >= count || phoneLength >= 9) {
            return;
        }

        if (lineLocation != -1) {
            // gap counts the dash plus what follows: "123-456" has gap 4 and gets a dash appended;
            // "123-4567" has gap 5, so a dash goes before the last digit, giving "123-456-7".
            int gap = phoneLength - lineLocation;
            if (gap == 4) {
                et.setText(phone + "-");
            } else if (gap > 4) {
                StringBuffer afterPhone = new StringBuffer(phone);
                afterPhone.insert(phoneLength - 1, "-");
                et.setText(afterPhone.toString());
            }
        } else if (phone.length() % 3 == 0) {
            et.setText(phone + "-");
        }
    }

    public static void formatContactPhone(EditText et, String phone, int count, int after) {
        if (phone == null || after >= count) {
            return;
        }
        // A 12-character value such as "123-456-7890" gets a trailing space; other lengths follow
        // formatPhone's dash rules.
        if (phone.length() == 12) {
            et.setText(phone + " ");
        } else {
            int lineLocation = phone.lastIndexOf("-");
            int phoneLength = phone.length();
            et.setSelection(phoneLength);
            if (after >= count || phoneLength >= 9) {
                return;
            }

            if (lineLocation != -1) {
                int gap = phoneLength - lineLocation;
                if (gap == 4) {
                    et.setText(phone + "-");
                } else if (gap > 4) {
                    StringBuffer afterPhone = new StringBuffer(phone);
                    afterPhone.insert(phoneLength - 1, "-");
                    et.setText(afterPhone.toString());
                }
            } else if (phone.length() % 3 == 0) {
                et.setText(phone + "-");
            }
        }
    }

    public static String firstToUpper(String str) {
        String tmp = str;
        if (isEmpty(tmp)) {
            return tmp;
        }
        // The text is trimmed and lowercased before the first letter is capitalized, so "  hELLO "
        // becomes "Hello"; empty or "null" input returns unchanged and untrimmed.
        tmp = tmp.trim().toLowerCase();
        return tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
    }

    public static void log(String msg) {
        if (isEmpty(msg)) {
            return;
        }
        int maxLength = 120;
        int start = 0;
        int end;
        int length = msg.length();
        // The message is logged under TAG in 120-character chunks: 250 characters log as 0–120,
        // 120–240 and 240–250, while exactly 240 ends after two full chunks.
        for (; start < length; start = end) {
            end = start + maxLength;
            if (end <= length) {
                Log.v(TAG, msg.substring(start, end));
            } else {
                Log.v(TAG, msg.substring(start, length));
                break;
            }
        }
    }

    public static int character2ASCII(String character) {
        // The decimal char codes are concatenated: "AB" gives 6566; an empty string or a result
        // past int range, like "ABCDE" giving 6566676869, makes parseInt throw.
        char[] chars = character.toCharArray();
        StringBuilder code = new StringBuilder();
        for (char ch : chars) {
            code.append((int) ch);
        }
        return Integer.parseInt(code.toString());
    }


}
