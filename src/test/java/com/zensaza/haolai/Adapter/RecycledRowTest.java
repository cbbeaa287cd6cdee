/*
 * Binds one view holder first to a full item and then to a sparse one, for each of three adapters,
 * and checks that the second bind clears what the first set. Items are plain maps built from
 * key-value pairs, and the FrameLayout is only a parent to inflate rows into.
 */
package com.zensaza.haolai.Adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensaza.haolai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A row the list hands back for another item shows that item's values, not the last one's. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Keys and values must alternate and come in pairs: item("a", 1, "b", 2) gives {a=1, b=2}, and
     * no arguments give an empty map.
     */
    private static Map<String, Object> item(Object... keysAndValues) {
        Map<String, Object> item = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }

    @Test
    public void aContactWithoutValuesShowsAnEmptyRow() {
        ContactAdapter adapter = new ContactAdapter(context, Arrays.asList(item("relation", "父母", "name", "李四", "phone", "13970000032"), item()));
        ContactAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The three texts are joined so that one assertion proves the relation, name and phone
        // were all blanked by binding the empty item.
        assertEquals("", row.relation.getText().toString() + ((TextView) row.itemView.findViewById(R.id.name)).getText() + row.phone.getText());
    }

    @Test
    public void aRepaidLoanWithNoOverdueOrRenewalDaysShowsNoSecondLine() {
        List<Map<String, Object>> loans = Arrays.asList(
                item("intentType", 6, "amountDue", 500.0, "overday", 3, "renewalDay", "0"),
                item("intentType", 6, "amountDue", 500.0, "overday", 0, "renewalDay", "0"));
        NewLoanHistoryAdapter adapter = new NewLoanHistoryAdapter(context, loans);
        NewLoanHistoryAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // Both loans are repaid with renewalDay "0". The first has 3 overdue days and shows them;
        // the second has 0 and must leave the line empty rather than keep the 3.
        assertEquals("逾期天数：3天", row.t2.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", row.t2.getText().toString());
    }

    @Test
    public void aProductWithoutLabelsShowsNone() {
        ProductAdapter adapter = new ProductAdapter(context, R.layout.item_product,
                Arrays.asList(item("name", "极速贷", "label", Arrays.asList("秒到账")), item("name", "大额贷")));
        ProductAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // One label gives one child in the flow layout. The next item has no label key, so the
        // count must drop back to 0 instead of keeping the old child.
        assertEquals(1, row.flowLiner.getChildCount());
        adapter.onBindViewHolder(row, 1);
        assertEquals(0, row.flowLiner.getChildCount());
    }
}
