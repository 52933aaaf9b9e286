package com.quaviro.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 基于 Android Log 的封装 SDK log 工具。 Log tag 可直接自定义，未指定时使用默认 Tag。
 * log 等级基于原生定义的等级（VERBOSE, DEBUG, INFO, WARN, ERROR）。 <br/>
 * 在 log 信息中，可以使用 String.format 的格式用来传参。例如：<br/>
 *
 * LogUtil.i("Testing: %d", 2);
 */
public class LogUtil {

    /**
     * Starts false and setEnable only ever writes false, so only calls with ignoreEnabled set to
     * true reach Log.
     */
    private static boolean enabled = false;
    public static String DEFAULT_TAG = "BingoSDK";

    /**
     * 设置是否显示日志。当前日志始终关闭，参数不生效。
     *
     * @param enable 是否显示日志（被忽略）
     */
    protected static void setEnable(boolean enable) {
        // The argument is ignored; logging stays off.
        LogUtil.enabled = false;
    }

    /**
     * 设置是否显示日志，并设置默认 tag
     *
     * @param enable 是否显示日志（被忽略）
     * @param defaultTag 默认 tag
     */
    protected static void setEnable(boolean enable, String defaultTag) {
        setEnable(enable);
        if(!TextUtils.isEmpty(defaultTag)) {
            // A null or empty tag keeps the current default.
            DEFAULT_TAG = defaultTag;
        }
    }

    /**
     * 获取默认 tag
     */
    public static String getDefaultTag() {
        return DEFAULT_TAG;
    }

    /**
     * Log at INFO log level.
     *
     * @param message log message
     * @param args arguments used in current message
     */
    public static void i(String message, Object... args) {
        log(Log.INFO, null, null, false, message, args);
    }

    /**
     * Log at INFO log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param args arguments used in current message
     */
    public static void i(String tag, String message, Object... args) {
        // A call with two Strings binds here rather than to i(String, Object...), so the first
        // String is taken as the tag, not as a message with one format argument.
        log(Log.INFO, tag, null, false, message, args);
    }

    /**
     * Log at INFO log level.
     *
     * @param message log message
     * @param ignoreEnabled whether to log even when logging is disabled
     */
    public static void i(String message, boolean ignoreEnabled) {
        // A boolean second argument selects this overload over the varargs one, so it is never
        // used as a format argument. The message is logged as is, even while logging is disabled.
        log(Log.INFO, null, null, ignoreEnabled, message);
    }

    /**
     * Log at INFO log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param ignoreEnabled whether to log even when logging is disabled
     */
    public static void i(String tag, String message, boolean ignoreEnabled) {
        log(Log.INFO, tag, null, ignoreEnabled, message);
    }

    /**
     * Log at DEBUG log level.
     *
     * @param message log message
     * @param args arguments used in current message
     */
    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, null, false, message, args);
    }

    /**
     * Log at DEBUG log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param args arguments used in current message
     */
    public static void d(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, null, false, message, args);
    }

    /**
     * Log at ERROR log level.
     *
     * @param message log message
     * @param args arguments used in current message
     */
    public static void e(String message, Object... args) {
        log(Log.ERROR, null, null, false, message, args);
    }


    /**
     * 记录错误信息，并在日志中包含异常堆栈
     *
     * @param tr 异常对象
     * @param message 日志信息
     * @param args 格式化参数
     */
    public static void e(Throwable tr, String message, Object... args) {
        log(Log.ERROR, null, tr, false, message, args);
    }

    /**
     * Log at ERROR log level.
     *
     * @param message log message
     * @param ignoreEnabled whether to log even when logging is disabled
     */
    public static void e(String message, boolean ignoreEnabled) {
        log(Log.ERROR, null, null, ignoreEnabled, message);
    }

    /**
     * Log at ERROR log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param ignoreEnabled whether to log even when logging is disabled
     */
    public static void e(String tag, String message, boolean ignoreEnabled) {
        log(Log.ERROR, tag, null, ignoreEnabled, message);
    }

    /**
     * 记录错误信息，并在日志中包含异常堆栈
     *
     * @param tag 应用程序生成的日志标签
     * @param message 日志信息
     * @param tr 异常对象
     */
    public static void e(String tag, String message, Throwable tr) {
        // An exact match beats the varargs overloads, so a trailing Throwable is logged as a stack
        // trace. The message is not formatted.
        log(Log.ERROR, tag, tr, false, message);
    }

    /**
     * Log at WARNING log level.
     *
     * @param message log message
     * @param args arguments used in current message
     */
    public static void w(String message, Object... args) {
        log(Log.WARN, null, null, false, message, args);
    }

    /**
     * Log at WARNING log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param args arguments used in current message
     */
    public static void w(String tag, String message, Object... args) {
        log(Log.WARN, tag, null, false, message, args);
    }

    /**
     * Log at VERBOSE log level.
     *
     * @param message log message
     * @param args arguments used in current message
     */
    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, null, false, message, args);
    }

    /**
     * Log at VERBOSE log level.
     *
     * @param tag application generated log tag
     * @param message log message
     * @param args arguments used in current message
     */
    public static void v(String tag, String message, Object... args) {
        log(Log.VERBOSE, tag, null, false, message, args);
    }

    private static void log(
            int logLevel, String tag, Throwable throwableObject, boolean ignoreEnabled, String message, Object... args) {

        // ignoreEnabled is the only way past this check while enabled is false.
        if (!enabled && !ignoreEnabled) {
            return;
        }

        // Only null falls back to the default; an empty tag is passed through unchanged.
        if (tag == null) {
            tag = DEFAULT_TAG;
        }

        // Formats before the stack trace is appended, so '%' characters in the trace are never
        // read as format specifiers.
        message = formatMessage(message, args);

        if (throwableObject != null) {
            message += "\n" + Log.getStackTraceString(throwableObject);
        }

        Log.println(logLevel, tag, message);
    }

    /**
     * 格式化日志消息，处理参数
     *
     * @param message 日志模板
     * @param args 格式化参数
     * @return 格式化后的日志字符串
     */
    private static String formatMessage(String message, Object... args) {
        // String.format would throw on a null pattern, so a null message logs as the text "null".
        if (message == null) {
            return "null";
        }

        // Without arguments the message is used verbatim, so a literal '%' is safe here.
        if (args == null || args.length == 0) {
            return message;
        }

        // Locale.US keeps number output independent of the device locale. A bad pattern or
        // mismatched arguments never throws to the caller; the raw message is logged with the
        // error text.
        try {
            // 使用固定的 Locale.US 进行格式化
            return String.format(Locale.US, message, args);
        } catch (Exception e) {
            return message + " (Log format error: " + e.getMessage() + ")";
        }
    }

    /**
     * Gated only by enabled, with no ignoreEnabled option. Output goes to standard error, not
     * through Log with a tag.
     */
    public static void printStackTrace(Throwable e) {
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Chosen when the argument's static type is Error; behaves like the Throwable overload.
     */
    public static void printStackTrace(Error e) {
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }

}
