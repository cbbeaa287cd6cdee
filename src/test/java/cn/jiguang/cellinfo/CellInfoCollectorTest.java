/*
 * Robolectric tests of CellInfoCollector against a shadowed TelephonyManager set to operator 46001
 * on an LTE network. Each test builds a collector with a callback that counts calls, runs
 * collectCells and then checks getCells. Listed cells are reported with duplicates dropped.
 * Without a cell location there is one callback and null cells. With an empty cell list,
 * collection waits for the first signal-strength update, which reads the GSM location once.
 */
package cn.jiguang.cellinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
// Clock's time comes from Robolectric's paused clock, so cells built a millisecond apart stay equal.
@Config(instrumentedPackages = "cn.jiguang.core.time")
public class CellInfoCollectorTest {
   private Context context;
   private ShadowTelephonyManager telephony;
   /**
    * Counts onCellInfoReady calls; JUnit makes a fresh instance for each test, so the count starts
    * at zero.
    */
   private int calls;
   private final Callback callback = new Callback() {
      @Override
      public void onCellInfoReady() {
         calls++;
      }
   };

   @Before
   public void setUp() {
      context = RuntimeEnvironment.getApplication();
      telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
      // The asserted codes 460 and 1 come from this operator string: its first three digits and
      // the remainder.
      telephony.setNetworkOperator("46001");
      telephony.setNetworkOperatorName("China Unicom");
      telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
   }

   /**
    * Builds a legacy GSM location with the given area code and cell id.
    */
   private static GsmCellLocation location(int lac, int cid) {
      GsmCellLocation location = new GsmCellLocation();
      location.setLacAndCid(lac, cid);
      return location;
   }

   /**
    * A listed GSM cell with a fixed -70 signal, so only lac and cid differ between cells.
    */
   private static CellInfo gsm(int lac, int cid) {
      return CellInfoGsmBuilder.newBuilder()
            .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(lac).setCid(cid).build())
            .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-70).build())
            .build();
   }

   @Test
   public void listedCellsAreReportedOnceEachWithTheOperatorCodes() throws Exception {
      telephony.setCellLocation(location(100, 200));
      CellInfo lte = CellInfoLteBuilder.newBuilder()
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(123456).setTac(300).build())
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build())
            .build();
      // Four listed cells: the LTE one, one GSM cell given twice, and a GSM cell with cid 70000.
      telephony.setAllCellInfo(Arrays.asList(lte, gsm(10, 20), gsm(10, 20), gsm(10, 70000)));

      CellInfoCollector collector = new CellInfoCollector(context, callback);
      collector.collectCells();

      // The callback fires once for the whole batch, not once per cell.
      assertEquals(1, calls);
      JSONArray cells = collector.getCells();
      // Two cells are reported: the LTE cell and one copy of the repeated GSM cell; the cid 70000
      // cell is not among them.
      assertEquals(2, cells.length());
      JSONObject first = cells.getJSONObject(0);
      assertEquals(460, first.getInt("mobile_country_code"));
      // Network code 01 is read as the integer 1.
      assertEquals(1, first.getInt("mobile_network_code"));
      assertEquals(123456, first.getInt("cell_id"));
      assertEquals(300, first.getInt("location_area_code"));
      assertEquals("lte", first.getString("radio_type"));
      assertEquals("China Unicom", first.getString("carrier"));
      // The results keep the listed order, with the LTE cell first.
      assertEquals(20, cells.getJSONObject(1).getInt("cell_id"));
   }

   @Test
   public void withoutCellLocationItCallsBackWithNoCells() {
      // No location and no listed cells have been set for this test.
      CellInfoCollector collector = new CellInfoCollector(context, callback);
      collector.collectCells();

      assertEquals(1, calls);
      // The callback still fires once, and the cells stay null.
      assertNull(collector.getCells());
   }

   @Test
   public void withoutListedCellsTheFirstSignalUpdateCollectsFromTheLocationAndStopsListening() throws Exception {
      telephony.setCellLocation(location(100, 200));
      telephony.setAllCellInfo(Collections.<CellInfo>emptyList());

      CellInfoCollector collector = new CellInfoCollector(context, callback);
      collector.collectCells();
      // With an empty list, collectCells does not call back yet.
      assertEquals(0, calls);
      SignalStrength strength = SignalStrengthBuilder.newBuilder()
            .setCellSignalStrengths(new ArrayList<CellSignalStrength>()).build();

      // The shadow passes the update to registered listeners at once, so the count can be checked
      // straight away.
      telephony.setSignalStrength(strength);
      assertEquals(1, calls);
      // The cell id and area code come from the location 100/200 set above.
      assertEquals(200, collector.getCells().getJSONObject(0).getInt("cell_id"));
      assertEquals(100, collector.getCells().getJSONObject(0).getInt("location_area_code"));

      // A second update leaves the count at 1, which shows the collector stopped listening after
      // the first.
      telephony.setSignalStrength(strength);
      assertEquals(1, calls);
   }
}
