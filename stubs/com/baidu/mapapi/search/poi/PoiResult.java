// Stand-in for the Baidu map SDK's POI search: a plain stand-in written from the app's calls (its one caller is unused).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
