package com.ixvinix.pt.util;

/**
 * Thin wrapper over android.util.Log. d and v are no-ops, so debug and verbose messages never
 * reach logcat, though callers still build their message strings. e, i and most w overloads prefix
 * the message with the tag and a dot. For example, tag "JSWebView" and msg "x" log "JSWebView.x".
 */
public class Log {

  /**
   * Ignores a DEBUG log message; debug logging is disabled.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   */
  public static void d(String tag, String msg) {
  }

  /**
   * Ignores a DEBUG log message; debug logging is disabled.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   * @param tr
   *          An exception to log.
   */
  public static void d(String tag, String msg, Throwable tr) {
  }

  /**
   * Send an ERROR log message.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   */
  public static void e(String tag, String msg) {
    android.util.Log.e(tag, tag + "." + msg);
  }

  /**
   * Send an ERROR log message.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   * @param tr
   *          An exception to log
   */
  public static void e(String tag, String msg, Throwable tr) {
    android.util.Log.e(tag, tag + "." + msg, tr);
  }

  /**
   * Send an INFO log message.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   */
  public static void i(String tag, String msg) {
    android.util.Log.i(tag, tag + "." + msg);
  }

  /**
   * Send an INFO log message.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   * @param tr
   *          An exception to log
   */
  public static void i(String tag, String msg, Throwable tr) {
    android.util.Log.i(tag, tag + "." + msg, tr);
  }

  /**
   * Ignores a VERBOSE log message; verbose logging is disabled.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   */
  public static void v(String tag, String msg) {
  }

  /**
   * Ignores a VERBOSE log message; verbose logging is disabled.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   * @param tr
   *          An exception to log
   */
  public static void v(String tag, String msg, Throwable tr) {
  }

  /**
   * Send a WARN log message.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   */
  public static void w(String tag, String msg) {
    android.util.Log.w(tag, tag + "." + msg);
  }

  /**
   * Send a WARN log message and log the exception.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param msg
   *          The message you would like logged.
   * @param tr
   *          An exception to log
   */
  public static void w(String tag, String msg, Throwable tr) {
    // This overload passes msg unchanged, without the tag prefix.
    android.util.Log.w(tag, msg, tr);
  }

  /**
   * Send a WARN log message and log the exception.
   * 
   * @param tag
   *          Used to identify the source of a log message.
   * @param tr
   *          An exception to log
   */
  public static void w(String tag, Throwable tr) {
    // Logs only the throwable, with no message text.
    android.util.Log.w(tag, tr);
  }

}
