/*
 * Checks that the legacy and B list utilities sort warning rows in place, with levels first and
 * status-only rows after them.
 */
package com.jalnolio.util;

import static org.junit.Assert.assertEquals;

import com.jalnolio.b.util.BListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The warning lists' order: levels first, then reached / not reached; every row once, rows of no level last. */
public class ListUtilTest {
	/**
	 * The sort methods change the list passed in, and the asserts compare that same list, so a
	 * resizable ArrayList copy is used.
	 */
	private static List<String> rows(String... rows) {
		return new ArrayList<>(Arrays.asList(rows));
	}

	@Test
	public void warnLevelsSortEveryRowOnce() {
		List<String> legacy = rows("1,甲,未達警戒", "2,乙,資料異常", "3,丙,已達一級警戒", "4,丁,二級警戒");
		// Sorting on column 2 with "," puts "已達一級警戒" before "二級警戒", and "資料異常" after "未達警戒".
		ListUtil.sort_list_by_warn_level(legacy, 2, ",");
		assertEquals(rows("3,丙,已達一級警戒", "4,丁,二級警戒", "1,甲,未達警戒", "2,乙,資料異常"), legacy);

		List<String> b = rows("1;甲;未達警戒", "2;乙;資料異常", "3;丙;已達一級警戒");
		BListUtil.sort_list_by_warn_level(b, 2, ";");
		assertEquals(rows("3;丙;已達一級警戒", "1;甲;未達警戒", "2;乙;資料異常"), b);
	}

	@Test
	public void reservoirsWithAnotherStatusStayLast() {
		List<String> legacy = rows("1,甲,暫無資料", "2,乙,未洩洪", "3,丙,洩洪中");
		// Called without a column or separator; "洩洪中" comes first and "暫無資料" last.
		ListUtil.sort_warn_res_list_back(legacy);
		assertEquals(rows("3,丙,洩洪中", "2,乙,未洩洪", "1,甲,暫無資料"), legacy);

		List<String> b = rows("1,甲,暫無資料", "2,乙,預計洩洪");
		BListUtil.sort_warn_res_list_back(b);
		assertEquals(rows("2,乙,預計洩洪", "1,甲,暫無資料"), b);
	}
}
