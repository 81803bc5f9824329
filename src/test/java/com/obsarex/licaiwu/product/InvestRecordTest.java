package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obsarex.licaiwu.activity.product.BiaodefensanActivity;
import com.obsarex.licaiwu.activity.product.InvestRecordActivity;
import com.renbevex.licaiwu.R;

public class InvestRecordTest extends ProductAreaTest {

	@Test
	public void recordsShowMaskedAccountsTenAPage() {
		InvestRecordActivity records = start(InvestRecordActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) records.findViewById(R.id.product_trade_list);
		assertEquals(10, adapter(list).getCount());
		View newest = row(list, 0);
		assertEquals("131****2222", text(newest, R.id.nickname));
		assertEquals("5,000.00", text(newest, R.id.moneynum));
		assertTrue(text(newest, R.id.trade_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		settle();
		assertEquals(12, adapter(list).getCount());
		footer.performClick();
		assertEquals("没有更多了", lastToast());

		start(InvestRecordActivity.class, new Intent().putExtra("id", "2"));
		assertEquals("暂还没有人加入，赶紧去投资吧", lastToast());
	}

	@Test
	public void biaodefensanListsAProductsRecords() {
		BiaodefensanActivity records = start(BiaodefensanActivity.class, new Intent().putExtra("id", "3"));
		ListView list = (ListView) records.findViewById(R.id.product_trade_list);
		assertEquals(2, adapter(list).getCount());
		assertEquals("186****6789", text(row(list, 0), R.id.nickname));
	}
}
