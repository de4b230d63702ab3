// Stand-in for the Bmob SDK (its cloud back end is not available here), written from the app's calls.
package cn.bmob.v3.datatype;

/** A file kept by the upload service; only its address is read. */
public class BmobFile {
	private final String url;

	public BmobFile(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
