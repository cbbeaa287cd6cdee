/*
 * Static wrapper that returns wall-clock time in milliseconds since the Unix epoch.
 */
package cn.jiguang.core.time;

public final class Clock {
   private Clock() {
   }

   public static long currentTime() {
      return System.currentTimeMillis();
   }
}
