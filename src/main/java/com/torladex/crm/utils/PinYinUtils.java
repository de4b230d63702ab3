/*
 * Turns a name into the single upper-case letter used for sorting and the letter index, with "#"
 * as the fallback.
 */
package com.torladex.crm.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 取名称的首字母，用于客户的shortLetter和字母索引
 */
public class PinYinUtils {

	/**
	 * 汉字取拼音首字母，英文字母取其本身，都转大写；其他字符或空名称返回"#"
	 */
	public static String getSortLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char first = name.charAt(0);
		// pinyin4j returns null for a non-Chinese character; for "北" the first reading "bei3"
		// gives 'b', which becomes "B".
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0) {
			first = pinyins[0].charAt(0);
		}
		first = Character.toUpperCase(first);
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return "#";
	}
}
