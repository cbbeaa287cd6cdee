/*
 * Static pass-throughs to android.util.Log at the verbose, debug, info, warn and error levels;
 * each one forwards the tag, message and optional throwable unchanged and does no filtering of its
 * own.
 */
package cn.jiguang.log;

import android.util.Log;

public final class Logger {
   private Logger() {
   }

   public static void verbose(String tag, String message) {
      Log.v(tag, message);
   }

   public static void debug(String tag, String message) {
      Log.d(tag, message);
   }

   public static void debug(String tag, String message, Throwable throwable) {
      Log.d(tag, message, throwable);
   }

   /**
    * The info level has only the overload that takes a throwable.
    */
   public static void info(String tag, String message, Throwable throwable) {
      Log.i(tag, message, throwable);
   }

   public static void warn(String tag, String message) {
      Log.w(tag, message);
   }

   public static void error(String tag, String message) {
      Log.e(tag, message);
   }
}
