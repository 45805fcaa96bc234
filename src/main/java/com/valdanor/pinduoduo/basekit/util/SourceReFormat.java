/*
 * Turns prices given in hundredths (1999 means 19.99) and sales counts into display strings. Every
 * price method other than formatPrice goes through formatPriceAb with a divisor of 100, which
 * delegates to formatPrice's string arithmetic; the sign and space therefore come from the boolean
 * arguments. DecimalFormat formatting applies only to other divisors, as in normalReFormatSales
 * with 10000. The Spannable variants first build the text, then find the sign or the dot in it and
 * apply an absolute size. The String overloads parse with Integer.parseInt and return null on any
 * parse failure.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SourceReFormat {

    /**
     * Currency sign that formatPrice places first. The Spannable variants find it with indexOf to
     * size it.
     */
    public final static String rmb = "\u00a5";

    /**
     * Shared by regularReFormatPrice(long) and regularFormatPrice, and created by whichever of
     * them runs first.
     */
    private static DecimalFormat priceFormat;

    private static final int INT_VALUE_1 = 1;
    private static final int INT_VALUE_2 = 2;
    private static final char CHAR_VALUE_0 = '0';

    /**
     * Works on the decimal digits of price as text rather than dividing, so no rounding happens.
     * The prefix is the sign, a space, both, or neither, as requested.
     */
    public static String formatPrice(long price, boolean hasSmallSign, boolean hasSpace) {
        StringBuilder pre = new StringBuilder();
        if (hasSmallSign) {
            pre.append(rmb);
        }
        if (hasSpace) {
            pre.append(" ");
        }
        String symbol = pre.toString();
        String priceStr = String.valueOf(price);
        StringBuilder priceBuilder = new StringBuilder(priceStr);

        // Zero gets only the prefix and 0, with no decimals.
        if (price == 0) {
            priceBuilder.setLength(0);
            priceBuilder.append(symbol).append("0");
            return priceBuilder.toString();
        }

        int len = priceStr.length();
        if (len < INT_VALUE_1) {
            return "error";
        }
        // A single digit is hundredths only, so 5 gives 0.05. This early return skips the zero
        // trimming below, which a nonzero single digit never needs.
        if (len == INT_VALUE_1) {
            priceBuilder.insert(0, "0.0");
            priceBuilder.insert(0, symbol);

            return priceBuilder.toString();
        }
        // Two digits get a leading 0, so 50 gives 0.50. Longer strings get the dot before the last
        // two digits, so 1999 gives 19.99.
        if (len == INT_VALUE_2) {
            priceBuilder.insert(0, "0.");
        } else {
            priceBuilder.insert(priceStr.length() - 2, ".");
        }
        priceBuilder.insert(0, symbol);
        String ret = priceBuilder.toString();

        len = ret.length();
        int shortenLen = 0;
        // One trailing zero is dropped, so 0.50 becomes 0.5. When both decimals are zero,
        // shortenLen reaches 3, so 1.00 becomes 1.
        if (CHAR_VALUE_0 == ret.charAt(len - 1)) {
            shortenLen++;
            // both decimals are zero: drop them together with the dot
            if (CHAR_VALUE_0 == ret.charAt(len - 2)) {
                shortenLen += 2;
            }
        }
        return ret.substring(0, len - shortenLen);
    }

    /**
     * People-count text, followed by the dot separator and the abbreviated sales text, but only
     * when the sales count is nonzero.
     */
    public static String formatGroupSales(long peopleCount, long salesCount) {
        String result;
        result = StringUtil.getString(R.string.app_base_ui_adapter_people_count, peopleCount);
        if (salesCount != 0) {
            result += dot;
            result += StringUtil.getString(R.string.app_base_ui_original_price_push, normalReFormatSales(salesCount));
        }
        return result;
    }

    /**
     * Empty string for zero; otherwise only the abbreviated sales text.
     */
    public static String formatGroupSales(long r) {
        return r == 0 ?
                "" : StringUtil.getString(R.string.app_base_ui_original_price_push, normalReFormatSales(r));
    }

    /**
     * The sign is always requested, so formatPrice puts it at index 0. The span from 0 to rmbPos +
     * 1 therefore sets only the sign, at size dp converted to pixels.
     */
    @Deprecated
    public static SpannableString formatPriceWithRMBSign(long price, long size, boolean hasSpace) {
        StringBuilder pre = new StringBuilder();
        pre.append(rmb);
        if (hasSpace) {
            pre.append(" 0.##");
        } else {
            pre.append("0.##");
        }
        DecimalFormat decimalFormat = new DecimalFormat(pre.toString());
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String currencyStr = formatPriceAb(price, decimalFormat, 100, true, hasSpace);

        int rmbPos = currencyStr.indexOf(rmb);
        SpannableString ss = new SpannableString(currencyStr);
        if (rmbPos != -1) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenUtil.dip2px((float) size));
            ss.setSpan(ass, 0, rmbPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Deprecated
    public static SpannableString formatPriceWithRMBSign(long price) {
        // Defaults to a 10dp sign followed by a space.
        return formatPriceWithRMBSign(price, 10);
    }

    @Deprecated
    public static SpannableString formatPriceWithRMBSign(long price, long size) {
        return formatPriceWithRMBSign(price, size, true);
    }

    @Deprecated
    public static SpannableString formatPriceWithRMBSign(String strPrice) {
        // A null, non-numeric or out-of-int-range string makes parseInt throw, and null is
        // returned instead of a span.
        try {
            int price = Integer.parseInt(strPrice);
            return formatPriceWithRMBSign(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static SpannableString formatPriceWithSmallSign(long price) {
        DecimalFormat decimalFormat = new DecimalFormat("\u00a5 0.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String currencyStr = formatPriceAb(price, decimalFormat, 100, true, true);

        int rmbPos = currencyStr.indexOf(rmb);
        SpannableString ss = new SpannableString(currencyStr);
        if (rmbPos != -1) {
            // Here the span covers only the sign character, at a fixed 11dp.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenUtil.dip2px((float) 11.0f));
            ss.setSpan(ass, rmbPos, rmbPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Deprecated
    public static SpannableString regularReFormatPrice(long price, long size) {
        DecimalFormat decimalFormat = new DecimalFormat("\u00a50.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // No space goes between sign and digits. The span sizes the sign at index 0.
        String currencyStr = formatPriceAb(price, decimalFormat, 100, true, false);

        int rmbPos = currencyStr.indexOf(rmb);
        SpannableString ss = new SpannableString(currencyStr);
        if (rmbPos != -1) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenUtil.dip2px((float) size));
            ss.setSpan(ass, 0, rmbPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static String regularReFormatPrice(long price) {
        if (priceFormat == null) {
            priceFormat = new DecimalFormat("0.##");
            priceFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        // No sign and no space: 1999 gives 19.99, and 100 gives 1.
        return formatPriceAb(price, priceFormat, 100, false, false);
    }

    public static String regularFormatPrice(long price) {
        if (priceFormat == null) {
            priceFormat = new DecimalFormat("0.##");
            priceFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        return formatPriceAb(price, priceFormat, 100, false, false);
    }

    @Deprecated
    public static String normalReFormatPrice(long price, boolean hasSmallSign) {
        StringBuilder pre = new StringBuilder();
        if (hasSmallSign) {
            pre.append(rmb);
        }
        // The space is appended whether or not the sign is, so without the sign the result starts
        // with a space; for example, 1999 gives " 19.99".
        pre.append(" 0.##");
        DecimalFormat decimalFormat = new DecimalFormat(pre.toString());
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return formatPriceAb(price, decimalFormat, 100, hasSmallSign, true);
    }

    public static String normalReFormatPrice(long price) {
        return normalReFormatPrice(price, true);
    }

    public static String normalReFormatSales(long sales) {
        // Counts below 10000 are shown in full. Negative counts match no branch and give an empty
        // string.
        if (0 <= sales && sales < 10000) {
            return String.valueOf(sales);
        } else if (10000 <= sales && sales < 100000) {
            // The count is divided by 10000, rounded down and shown with one decimal: 12345 gives
            // 1.2345, formatted as 1.2, followed by the unit string.
            DecimalFormat format = new DecimalFormat("0.#");
            format.setRoundingMode(RoundingMode.FLOOR);
            return formatPriceAb(sales, format, 10000, false, false) + StringUtil.getString(R.string.app_base_ui_time_units_wan);
        } else if (100000 <= sales) {
            // Integer division drops the remainder: 123456 gives 12 followed by the unit string.
            return String.valueOf(sales/10000) + StringUtil.getString(R.string.app_base_ui_time_units_wan);
        }
        return "";
    }

    public static String formatPriceAb(long price, DecimalFormat dft, long xVal, boolean hasSmallSign, boolean needBlankSpace) {
        // Only a divisor other than 100 uses dft: the value is divided to 10 decimal places,
        // rounded down, then formatted. A divisor of 0 makes BigDecimal.divide throw
        // ArithmeticException. A divisor of 100 delegates to formatPrice.
        if (xVal != 100) {
            return dft.format(BigDecimal.valueOf(price).divide(BigDecimal.valueOf(xVal), 10, RoundingMode.FLOOR));
        }
        return formatPrice(price, hasSmallSign, needBlankSpace);
    }

    public static String normalReFormatPrice(String strPrice) {
        return normalReFormatPrice(strPrice, true);
    }

    public static String normalReFormatSales(String strSales) {

        try {
            // A parse failure returns null, not an empty string.
            int sales = Integer.parseInt(strSales);
            return normalReFormatSales(sales);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String normalReFormatPrice(String strPrice, boolean hasSmallSign) {
        try {
            int price = Integer.parseInt(strPrice);
            return normalReFormatPrice(price, hasSmallSign);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static SpannableString spannableReFormatPrice(long price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String currencyStr = formatPriceAb(price, decimalFormat, 100, false, false);

        // Everything after the dot is set to 12dp, so 19.99 sizes the 99. A whole amount such as 1
        // has no dot and gets no span.
        int dotPos = currencyStr.indexOf(".");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenUtil.dip2px((float) 12.0));
        SpannableString ss = new SpannableString(currencyStr);
        if (dotPos != -1) {
            ss.setSpan(ass, dotPos + 1, currencyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Deprecated
    public static SpannableString spannableReFormatPrice(String price) {
        try {
            int res = Integer.parseInt(price);

            return spannableReFormatPrice(res);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A bullet with a space on each side, placed between the people and sales text in
     * formatGroupSales.
     */
    public static final String dot = " " + "\u2022" + " ";


}
