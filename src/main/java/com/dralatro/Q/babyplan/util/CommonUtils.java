/*
 * Static helpers used across the app for date display, naming cache files and checking strings.
 * Times passed to formatDateWithStyle, formatChineseDateTime and setDateLabels are seconds since
 * the epoch, and are multiplied by 1000 before formatting. parseTimestampSeconds turns a
 * "yyyy-MM-dd HH-mm" string back into seconds, and getCurrentDateString(false, null) produces
 * exactly that shape for today's midnight. setDateLabels chains these: it compares a time with
 * today's midnight and, for dates, splits the formatted Chinese date-time with extractMonth and
 * extractDay. Every formatter is created per call and uses the device's default time zone and
 * locale.
 */
package com.dralatro.Q.babyplan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {
    private static final ThreadLocal dateTimeFormats = new DateTimeFormatHolder();
    private static final ThreadLocal dateFormats = new DateFormatHolder();
    private static final ThreadLocal dotDateFormats = new DotDateFormatHolder();
    private static final Pattern emailPattern = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static String logTag="lqn-StringUtils";
    /**
     * Chooses how a time in seconds is shown across three labels and returns the chosen case: 1
     * future, 2 today, 3 yesterday, 4 earlier. With dateHint false, all three views are hidden and
     * 1 is returned without reading the time.
     */
    public static int setDateLabels(final long dateMillisGMT,
                                    final TextView relativeDate, final TextView day, final TextView month,
                                    boolean dateHint) {
        if (!dateHint) {
            month.setVisibility(View.GONE);
            day.setVisibility(View.GONE);
            relativeDate.setVisibility(View.GONE);
            return 1;
        } else {
            // get current date timestamp
            long currentDateMillisGMT = CommonUtils
                    .parseTimestampSeconds(CommonUtils.getCurrentDateString(
                            false, null));
            // Stays 1 when no branch matches, which happens only when the difference is exactly
            // 86400 seconds (local midnight tomorrow); that case falls through to the date
            // display.
            int datePositive = 1;
            // future date
            if (dateMillisGMT - currentDateMillisGMT > 24 * 3600) {
                // A time at 10:00 tomorrow is 122400 seconds after today's midnight, which is
                // beyond 86400, so it is shown as a date.
                datePositive = 1;
                // today
            } else if (dateMillisGMT - currentDateMillisGMT >= 0
                    && dateMillisGMT - currentDateMillisGMT < 24 * 3600) {
                // A time at 10:00 today is 36000 seconds past midnight, which lies inside [0,
                // 86400), so the today label is used.
                datePositive = 2;
            }
            // yesterday
            else if (dateMillisGMT - currentDateMillisGMT < 0
                    && dateMillisGMT - currentDateMillisGMT >= -24 * 3600) {
                // A time at 20:00 yesterday gives -14400, which lies within [-86400, 0).
                datePositive = 3;
                // earlier than yesterday
            } else if (dateMillisGMT - currentDateMillisGMT < -24 * 3600) {
                datePositive = 4;
            }
            // Cases 4 and 1 share the date view: the month and day labels are filled from the
            // Chinese-formatted date, and the relative label is hidden.
            switch (datePositive) {
                case 4:
                case 1:
                    // date
                    String chineseDate = CommonUtils
                            .formatChineseDateTime(dateMillisGMT);
                    String year = CommonUtils.extractYear(chineseDate);
                    String monthText = CommonUtils.extractMonth(chineseDate);
                    String dayText = CommonUtils.extractDay(chineseDate);
                    month.setText(monthText);
                    day.setText(dayText);
                    month.setVisibility(View.VISIBLE);
                    day.setVisibility(View.VISIBLE);
                    relativeDate.setVisibility(View.GONE);
                    break;
                case 2:
                    relativeDate.setText("今天");
                    month.setVisibility(View.GONE);
                    day.setVisibility(View.GONE);
                    relativeDate.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    relativeDate.setText("昨天");
                    month.setVisibility(View.GONE);
                    day.setVisibility(View.GONE);
                    relativeDate.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return datePositive;
        }
    }

    /**
     * Converts milliseconds to minutes:seconds, dropping the leftover milliseconds, so 65999 ms
     * gives 65 seconds and "01:05". Minutes are not folded into hours: 3600000 ms gives "60:00".
     * The ',' flag adds the locale's grouping separator once minutes reach 1000.
     */
    public static String formatDuration(int durationMs) {
        int totalSeconds = durationMs / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String minutesText = String.format("%1$,02d", minutes);
        String secondsText = String.format("%1$,02d", seconds);
        return minutesText + ":" + secondsText;
    }
    /**
     * Input is seconds since the epoch. The result has two-digit month, day and time fields plus
     * the year, month and day markers that the extract methods search for.
     */
    public static String formatChineseDateTime(long dateTimeGMT) {
        SimpleDateFormat chineseDateTime = new SimpleDateFormat(
                "yyyy年MM月dd日HH时mm分ss秒");
        Date date = new Date(dateTimeGMT * 1000);
        String dateTimeStr = chineseDateTime.format(date);
        return dateTimeStr;
    }
    /**
     * Formats seconds since the epoch with a numbered style from 1 to 7; any other style value
     * falls back to the same pattern as style 1. Style 3 backs isSameDay, and style 7 gives the
     * comma-separated fields that splitDateParts parses.
     */
    public static String formatDateWithStyle(long dateTimeUTC, int style) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (1 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        else if (2 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        else if (3 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd");
        else if (4 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        else if (5 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日");
        else if (6 == style)
            dateTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        else if (7 == style)
            dateTimeFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
        Date date = new Date(dateTimeUTC * 1000);
        return dateTimeFormat.format(date);
    }

    /**
     * Returns "@" plus the server name stored in preferences under "serverName" in Base64 form.
     * The default passed in is the encoded form of "babyplan", so decoding it yields that same
     * name. If the lookup or the decoding throws, "babyplan" is kept.
     */
    public static String getServerAtName(Context context){
        String serverName="babyplan";
        try {
            String encodedName = PrefUtils.getString(context, "serverName", Base64Utils.encode(serverName));
            serverName=Base64Utils.decode(encodedName);
        } catch (Exception e) {
            // keep the default server name
        }
        return  "@"+serverName;
    }

    public static String getUserIdentifier(Context context){
        String userId;
        String serverName="babyplan";
        try {
            String encodedName = PrefUtils.getString(context, "serverName", Base64Utils.encode(serverName));
            serverName=Base64Utils.decode(encodedName);
        } catch (Exception e) {
            // keep the default server name
        }
        userId = "@" + serverName + "/" + PrefUtils.getString(context, "account_resource", "rbphone");
        return userId;
    }

    /**
     * Uses the same server-name lookup, with "conference." placed between "@" and the server name.
     */
    public static String getConferenceAtName(Context context){
        String serverName="babyplan";
        try {
            String encodedName = PrefUtils.getString(context, "serverName", Base64Utils.encode(serverName));
            serverName=Base64Utils.decode(encodedName);
        } catch (Exception e) {
            // keep the default server name
        }
        return  "@conference."+serverName;
    }

    /**
     * Builds the cache path for an account's head image. The account is lower-cased before
     * hashing, so accounts differing only in case share one file. cachePath is prepended as is and
     * needs its own trailing separator; a null account throws.
     */
    public static String buildHeadImageName(String cachePath, String account) {
        String md5 = md5(account.toLowerCase() + ".Head");
        String folder = cachePath + md5 + ".png";
        return folder;
    }

    /**
     * With showTime false, the time part is the literal text "00-00", which parseTimestampSeconds
     * reads as hour 0, minute 0, i.e. local midnight today. With showTime true, a null timeFormat
     * gives dash-separated hours, minutes and seconds; otherwise timeFormat is appended after the
     * date.
     */
    public static String getCurrentDateString(boolean showTime, String timeFormat) {
        String dateFormat;
        if (showTime)
            if (timeFormat == null)
                dateFormat = "yyyy-MM-dd HH-mm-ss";
            else
                dateFormat = "yyyy-MM-dd " + timeFormat;
        else
            dateFormat = "yyyy-MM-dd 00-00";
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateFormat);
        return dateTimeFormat
                .format(new Date(System.currentTimeMillis()));
    }

    /**
     * Both inputs are seconds; they count as the same day when their yyyy.MM.dd forms match in the
     * default time zone.
     */
    public static boolean isSameDay(long dateTimeGMT1, long dateTimeGMT2) {
        String date1 = formatDateWithStyle(dateTimeGMT1, 3);
        String date2 = formatDateWithStyle(dateTimeGMT2, 3);
        if (date1.equals(date2))
            return true;
        else
            return false;
    }

    /**
     * Also treats the literal text "null" as empty; isTrueString and the file-name helpers rely on
     * this to return their defaults.
     */
    public static boolean isNullOrText(String value) {
        if (value == null || "".equals(value) || "null".equals(value))
            return true;
        else
            return false;
    }

    public static boolean isEmptyString(String value) {
        if (value == null || value.length() < 1)
            return true;
        return false;
    }

    /**
     * Splits a time in seconds into year, month (1-12), day, hour (0-23), minute and second via
     * style 7. If a field fails to parse, the error is logged and that field and all later ones
     * stay 0.
     */
    public static int[] splitDateParts(long time){
        String dateTimeStr = formatDateWithStyle(time, 7);
        int[] tmp = {0,0,0,0,0,0};
        try {
            String[] split = dateTimeStr.split(",");
            for(int i=0;i<split.length;i++){
                tmp[i] = Integer.valueOf(split[i]);
            }
        } catch (Exception e) {
            Log.e(logTag, "-----------showTitleDate error");
        }
        return tmp;
    }

    /**
     * The fields are plain ints, so month and day lose their leading zeros: a month of 03 is
     * written as 3.
     */
    public static String formatChineseDate(long time){
        int[] dateParts = splitDateParts(time);
        return ""+dateParts[0]+"年"+dateParts[1]+"月"+dateParts[2]+"日";
    }

    /**
     * Unlike buildHeadImageName, the account keeps its case, and "temp" is appended before
     * hashing.
     */
    public static String buildTempImageName(String cachePath, String account) {
        String md5 = md5(account + "temp");
        String folder = cachePath + md5 + ".png";
        return folder;
    }

    /**
     * The pattern needs at least one character after the first slash, so "a/b/c" becomes "a", but
     * "a/" is returned unchanged.
     */
    public static String stripAfterSlash(String value) {
        return value.replaceAll("/.+$", "");// 只截取到 “/” 字符前部分
    }

    /**
     * Cuts from the first "@" that has text after it, so "user@host/res" becomes "user".
     */
    public static String stripAfterAt(String value) {
        return value.replaceAll("@.+$", "");// 只截取到 “@” 字符前部分
    }

    /**
     * Returns everything after the first slash. When there is no slash, indexOf gives -1 and the
     * whole string is returned.
     */
    public static String substringAfterSlash(String value) {
        if (isEmptyString(value))
            return "";
        else {
            int index = value.indexOf('/');
            return value.substring(index + 1, value.length());// 截取到 “/”字符后部分,
        }
    }

    /**
     * Removes slash, colon, asterisk, question mark, angle brackets, pipe, double quote, newline,
     * tab and backspace characters.
     */
    public static String removeIllegalFileChars(String value) {
        String regEx = "[/\\:*?<>|\"\n\t\b]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.replaceAll("");
    }

    /**
     * Returns the lower-case hex MD5 of the string's bytes in the platform default charset, 32
     * characters long. Null or empty input, and a missing MD5 provider, return the input
     * unchanged.
     */
    public static String md5(String value) {
        String tag = value;
        try {
            if (!TextUtils.isEmpty(value)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(value.getBytes());
                byte[] digest = md.digest();
                StringBuffer sb = new StringBuffer();
                for (byte b : digest) {
                    int i = b & 0xff;
                    // Pads single-digit values so each byte takes two characters: 0x0a becomes
                    // "0a", not "a".
                    if (i < 0x10) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(i));
                }
                tag = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        return tag;
    }

    /**
     * Replaces the extension with the current milliseconds and ".jpg", so "photo.png" becomes
     * "photo", then the millis, then ".jpg". A name with no dot makes substring throw; null, empty
     * or "null" return "".
     */
    public static String buildTimestampJpgName(String oriFileName) {
        if (isNullOrText(oriFileName))
            return "";
        else {
            long timestamp = System.currentTimeMillis();
            String fileName = oriFileName.substring(0,
                    oriFileName.lastIndexOf("."));
            String toFileName = fileName + timestamp + ".jpg";
            return toFileName;
        }
    }

    /**
     * 验证手机号码是否正确
     */
    public static boolean isMobileNumber(final String aPhoneNumber) {
        // Matches eleven digits: 13x, 15x with any third digit except 4, or 18x, followed by eight
        // more digits.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(aPhoneNumber);
        return m.matches();
    }

    /**
     * Returns null for null or empty input; otherwise returns the UTF-8 percent-decoded text.
     */
    public static String urlDecode(String urlContent) {
        String decodeContent = null;
        if (urlContent != null && !urlContent.isEmpty()) {
            try {
                decodeContent = URLDecoder.decode(urlContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return decodeContent;
    }

    /**
     * parse the time string to seconds
     */
    public static long parseTimestampSeconds(String value) {
        // Returned when parsing fails, so callers get 0 instead of an exception.
        long timestamp = 0;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        try {
            // Parses in the default time zone, then converts milliseconds to whole seconds.
            timestamp = dateTimeFormat.parse(value)
                    .getTime();
            timestamp = timestamp / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Returns the text before the year marker plus the marker. If the input is null, or the marker
     * is missing or at index 0 or 1, "2014" is used.
     */
    public static String extractYear(String chineseDate) {
        String year = "2014";
        if (chineseDate == null) {
            return year + "年";
        }
        int yearIndex = chineseDate.indexOf("年");
        if (yearIndex > 1)
            year = chineseDate.substring(0, yearIndex);
        return year + "年";
    }

    /**
     * Takes the text between the year and month markers, and Integer.valueOf drops its leading
     * zero, so "03" gives 3 plus the marker. Null input returns "01" with the marker, and markers
     * that are missing or too early give 1. Non-numeric text between the markers throws
     * NumberFormatException.
     */
    public static String extractMonth(String chineseDate) {
        String month = "01";
        if (chineseDate == null) {
            return month + "月";
        }
        int yearIndex = chineseDate.indexOf("年");
        int monthIndex = chineseDate.indexOf("月");
        if (yearIndex > 1 && monthIndex > 3)
            month = chineseDate.substring(yearIndex + 1, monthIndex);
        return Integer.valueOf(month) + "月";
    }

    /**
     * Unlike extractMonth, this keeps leading zeros and adds no marker. For a
     * formatChineseDateTime string the month marker is at index 7, so "05" is returned as is. Null
     * input, or markers not found, give "01".
     */
    public static String extractDay(String chineseDate) {
        String day = "01";
        if (chineseDate == null) {
            return day + "";
        }
        int monthIndex = chineseDate.indexOf("月");
        int dayIndex = chineseDate.indexOf("日");
        if (monthIndex > 1 && dayIndex > 3)
            day = chineseDate.substring(monthIndex + 1, dayIndex);
        return day + "";
    }

    /**
     * convert audio/.../546-template.mp3 -> 546-template.img
     */
    public static String toImageName(String oriTemplateName) {
        // Null, empty or "null" gives "default.img". A name without any slash, or without any dot,
        // is returned unchanged with its original extension.
        if (isNullOrText(oriTemplateName))
            return "default.img";
        int nameBeginPosi = oriTemplateName.lastIndexOf("/");
        if (nameBeginPosi == -1)
            return oriTemplateName;
        int nameEndPosi = oriTemplateName.lastIndexOf(".");
        if (nameEndPosi == -1)
            return oriTemplateName;
        String fileName = oriTemplateName.substring(nameBeginPosi + 1,
                nameEndPosi);
        String imageName = fileName + ".img";
        return imageName;
    }

    /**
     * convert audio/.../546-xxx.amr -> 546-xxx.amr
     */
    public static String getAudioFileName(String oriAudioName) {
        // Keeps only the part after the last slash; without a slash, the input is returned as is.
        if (isNullOrText(oriAudioName))
            return "default.mp3";
        int nameBeginPosi = oriAudioName.lastIndexOf("/");
        if (nameBeginPosi == -1)
            return oriAudioName;
        String fileName = oriAudioName.substring(nameBeginPosi + 1);
        return fileName;
    }

    /**
     * convert audio/.../546-xxx.img -> 546-xxx.img
     */
    public static String getImageFileName(String oriFileName) {
        if (isNullOrText(oriFileName))
            return "default.img";
        int nameBeginPosi = oriFileName.lastIndexOf("/");
        if (nameBeginPosi == -1)
            return oriFileName;
        String fileName = oriFileName.substring(nameBeginPosi + 1);
        return fileName;
    }

    /**
     * Only the exact lower-case "true" counts; "True" and "TRUE" return false.
     */
    public static boolean isTrueString(String value) {
        if (isNullOrText(value))
            return false;
        if (value.equals("true")) {
            return true;
        } else
            return false;
    }

}
