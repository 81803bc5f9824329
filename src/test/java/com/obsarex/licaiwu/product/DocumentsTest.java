/*
 * Opens a product's documents screen from the detail page and checks its texts. It also checks
 * that the absent collateral section is hidden, and that a picture loads from the network and
 * opens large in a BannerDialog when tapped.
 */
package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ImageView;

import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.activity.product.ObtainDocumentsActivity;
import com.obsarex.licaiwu.view.BannerDialog;
import com.renbevex.licaiwu.R;

public class DocumentsTest extends ProductAreaTest {

	@Test
	public void documentsShowTextsAndPicturesThatOpenLarge() throws Exception {
		CommonProductDetailActivity detail = detail("1", 12);
		click(detail, R.id.detail_layout9);
		ObtainDocumentsActivity documents = next(detail, ObtainDocumentsActivity.class);
		assertEquals("借款方：示例商贸有限公司\n成立于2010年，主营日用百货批发。", text(documents, R.id.tv_project_intr));
		assertEquals("用于采购货物、补充流动资金。", text(documents, R.id.tv_operational_funds));
		// This product has no collateral text, so its whole section must be gone.
		assertEquals(View.GONE, documents.findViewById(R.id.ll_collateraltext_measures).getVisibility());

		ImageView picture = (ImageView) documents.findViewById(R.id.image_view1);
		// The picture starts as the noimage placeholder; the loop waits up to 200 times 50 ms, ten
		// seconds in all, and settles the looper each time so that a finished load is applied.
		for (int i = 0; i < 200 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.noimage; i++) {
			Thread.sleep(50);
			settle();
		}
		// A loaded bitmap was not made from a resource, so its resource id reads -1.
		assertEquals(-1, shadowOf(picture.getDrawable()).getCreatedFromResId());
		picture.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BannerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
