/*
 * Holds shared static settings for the API layer: the token and its expiry, the intent values
 * placed in request maps, and the server endpoint strings. Every field is a mutable static, so a
 * change made by any writer affects all requests built afterwards.
 */
package com.dralatro.Q.api;

import java.io.File;

/**
 * 常量
 */
public class ApiConstants {
    /**
     * Readable and writable from this package and subclasses. Each Params map copies the reference
     * that is current when the map is built, so a later change does not alter maps that already
     * exist.
     */
    protected static String accessToken = "";
    protected static long accessExpire = 0;

    public static String appDir = "babyplan";
    public static String personPath = "person";
    public static String forumPath = "forum";
    public static String indexPath = "index";

    public static String userUrl = "http://server.example/User/index.php";
    public static String uploadUrl = "http://server.example/up/index.php";
    public static String chatFileUrl = "http://server.example/chatfile/index.php";

    public static String userBaseUrl = "http://server.example/User" + File.separator;
    public static String uploadBaseUrl = "http://server.example/up" + File.separator;
    public static String chatFileBaseUrl = "http://server.example/chatfile" + File.separator;
    public static String serverHost = "203.0.113.10";
}
