/*
 * A one-shot listener that completes a CellInfoCollector run when getAllCellInfo gave nothing. On
 * the first signal-strength update it stores the GSM signal value in the owner, builds records
 * through CellInfoCollector.collectFromCellLocation, and then unregisters itself through
 * stopListening.
 */
package cn.jiguang.cellinfo;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import cn.jiguang.log.Logger;

import org.json.JSONArray;

final class SignalStrengthListener extends PhoneStateListener {
   private static final String[] STRINGS;
   final CellInfoCollector owner;

   public SignalStrengthListener(CellInfoCollector owner) {
      this.owner = owner;
   }

   @Override
   public final void onSignalStrengthsChanged(SignalStrength strength) {
      super.onSignalStrengthsChanged(strength);
      // Must be written before collectFromCellLocation runs, because that method reads
      // owner.gsmSignalStrength as the serving cell's signal.
      this.owner.gsmSignalStrength = strength.getGsmSignalStrength();
      JSONArray found = new JSONArray();
      CellInfoCollector.collectFromCellLocation(this.owner, found);
      Logger.warn(STRINGS[1], STRINGS[0] + this.owner.gsmSignalStrength);
      // Unregistering after the first update stops later signal changes from re-running collection
      // and firing the callback again.
      this.owner.stopListening();
   }

   // Decodes the obfuscated string table.
   static {
      // Builds the two-entry table with the same per-character XOR scheme, using its own five
      // keys. The default branch stores the first literal in slot 0, and state 0 stores the second
      // in slot 1 and publishes the table.
      String[] table = new String[2];
      String encoded = ">\024\023@U0\000\020\001Jy\024\012\022C7\000\012\010\034y";
      int state = -1;
      String[] result = table;
      int index = 0;
      next:
      while (true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos;
         int scanning;
         if (length <= 1) {
            pos = 0;
            scanning = 0;
         } else {
            pos = 0;
            scanning = 1;
         }
         while (true) {
            if (scanning == 0) {
               int keyIndex = pos;
               char[] buffer = chars;
               while (true) {
                  char ch = buffer[pos];
                  int key;
                  // The key cycles with the character position modulo 5.
                  switch (keyIndex % 5) {
                  case 0:
                     key = 89;
                     break;
                  case 1:
                     key = 103;
                     break;
                  case 2:
                     key = 126;
                     break;
                  case 3:
                     key = 96;
                     break;
                  default:
                     key = 38;
                     break;
                  }
                  buffer[pos] = (char) (key ^ ch);
                  pos = keyIndex + 1;
                  if (length != 0) {
                     break;
                  }
                  buffer = chars;
                  keyIndex = pos;
                  pos = length;
               }
               scanning = 1;
               continue;
            }
            if (length <= pos) {
               String decoded = new String(chars).intern();
               switch (state) {
               case 0:
                  table[index] = decoded;
                  STRINGS = result;
                  break next;
               default:
                  table[index] = decoded;
                  encoded = "\012\016\031\016G54\012\022C7\000\012\010j0\024\012\005H<\025";
                  index = 1;
                  table = result;
                  state = 0;
                  continue next;
               }
            }
            scanning = 0;
         }
      }
   }
}
