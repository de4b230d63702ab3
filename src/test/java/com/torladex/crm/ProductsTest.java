/*
 * Exercises the product list. The add screen checks the name and the price, then a product is
 * saved, its price edited and the product deleted. Sixteen stored products are then paged and
 * searched by column.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torladex.crm.ui.AddProductActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends RecordsBase {

	@Test
	public void addEditAndDelete() {
		open(R.id.tv_product, R.id.lv_product);
		AddProductActivity add = add(AddProductActivity.class);
		type(add, R.id.et_model, "HP-1");
		// A model alone is not enough: without a name the save shows a toast and the screen stays
		// open.
		click(add, R.id.btn_add);
		assertEquals("產品名稱不能為空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.et_productname, "打印机");
		// A lone "." is refused as a price, with its own toast.
		type(add, R.id.et_price, ".");
		click(add, R.id.btn_add);
		assertEquals("價格只能是數字", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.et_price, "1999");
		close(add, R.id.btn_add);
		assertEquals(asList("打印机"), rows(R.id.tv_item_name));
		assertEquals(asList("HP-1"), rows(R.id.tv_item_model));
		// The price is shown as a double, so 1999 reads 1999.0.
		assertEquals(asList("单价：1999.0"), rows(R.id.tv_item_price));

		AddProductActivity edit = edit(0, AddProductActivity.class);
		assertEquals("打印机", text(edit, R.id.et_productname));
		type(edit, R.id.et_price, "1899");
		close(edit, R.id.btn_add);
		assertEquals(asList("单价：1899.0"), rows(R.id.tv_item_price));
		close(edit(0, AddProductActivity.class), R.id.btn_delete);
		assertEquals(Collections.emptyList(), rows(R.id.tv_item_name));
	}

	@Test
	public void listPagesAndSearchesByColumns() {
		for (int i = 1; i <= 16; i++) {
			// Prices run from 100 to 1600 in steps of 100, so each search bound below picks one
			// product: 1550 lies between P15 and P16, and 100 is P01's own price.
			product(String.format("P%02d", i), "M" + i, 100 * i);
		}
		open(R.id.tv_product, R.id.lv_product);
		// A page holds 15 rows; pulling up brings the sixteenth.
		assertEquals(15, rows(R.id.tv_item_name).size());
		pullUp();
		assertEquals(16, rows(R.id.tv_item_name).size());

		// this list and its search set no order: single matches only
		search("产品名称", "包含", "16");
		assertEquals(asList("P16"), rows(R.id.tv_item_name));
		pullUp();
		assertEquals(asList("P16"), rows(R.id.tv_item_name));
		search("型号", "等于", "M5");
		assertEquals(asList("P05"), rows(R.id.tv_item_name));
		search("价格", "大于", "1550");
		assertEquals(asList("P16"), rows(R.id.tv_item_name));
		search("价格", "小于", "100");
		assertEquals(asList("P01"), rows(R.id.tv_item_name));

		// Deleting the top row of the last search removes P01.
		delete(0);
		assertEquals(15, rows(R.id.tv_item_name).size());
		assertFalse(rows(R.id.tv_item_name).contains("P01"));
	}
}
