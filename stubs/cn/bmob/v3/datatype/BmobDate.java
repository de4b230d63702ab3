// Stand-in for the Bmob SDK (its cloud back end is not available here), written from the app's calls.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A date column, kept as "yyyy-MM-dd HH:mm:ss" text. */
public class BmobDate implements Serializable {
	private final String date;

	private BmobDate(String date) {
		this.date = date;
	}

	/** Reads text with the pattern; null when there is no text or it does not parse. */
	public static BmobDate createBmobDate(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
			in.setLenient(false);
			return new BmobDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(in.parse(text)));
		} catch (ParseException e) {
			return null;
		}
	}

	public String getDate() {
		return date;
	}
}
