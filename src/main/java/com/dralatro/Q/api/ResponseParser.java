/*
 * Turns a failed request into user-facing text drawn from the given context's strings.
 */
package com.dralatro.Q.api;

import android.content.Context;

import com.a.a.b.r;
import com.dralatro.Q.babyplan.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 网络错误信息解析
 */
class ResponseParser {

    /**
     * 把请求错误转为可显示的文字：有HTTP应答时带上状态码，超时和连接失败各有提示。
     */
    static String parseError(r error, Context context) {
        if (error.a != null) {
            return context.getString(R.string.Unknow_error) + " (" + error.a.a + ")";
        }
        // The timeout test must come before the IOException test, because SocketTimeoutException
        // is an IOException and would otherwise get the not-connected text.
        if (error.getCause() instanceof SocketTimeoutException) {
            return context.getString(R.string.timeout_try_again);
        }
        if (error.getCause() instanceof IOException) {
            return context.getString(R.string.network_not_connected);
        }
        return error.getMessage() != null ? error.getMessage() : context.getString(R.string.Unknow_error);
    }
}
