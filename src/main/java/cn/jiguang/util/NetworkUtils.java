/*
 * Maps an integer network type code to a readable name taken from a fixed table indexed by that
 * code.
 */
package cn.jiguang.util;

import android.content.Context;

public final class NetworkUtils {
   private static final String[] TYPE_NAMES = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT",
         "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP", "GSM", "TD_SCDMA", "IWLAN", "LTE_CA", "NR"};

   private NetworkUtils() {
   }

   public static String getNetworkTypeName(Context context, int networkType) {
      // Codes out of range, whether negative or past the end of the table, fall back to entry 0,
      // so 99 yields UNKNOWN.
      return networkType >= 0 && networkType < TYPE_NAMES.length ? TYPE_NAMES[networkType] : TYPE_NAMES[0];
   }
}
