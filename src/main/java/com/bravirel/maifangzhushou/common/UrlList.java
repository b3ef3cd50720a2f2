/*
 * Path constants that each begin with "/mfb/" and carry no host. Callers must join them to a base
 * address.
 */
package com.bravirel.maifangzhushou.common;

public class UrlList {
	public static final String GLOBALCONFIG = "/mfb/globalConfig";
	public static final String BANNER = "/mfb/banner";
	public static final String CITYLIST = "/mfb/cityList";
	public static final String NEWS = "/mfb/news";
	public static final String PRODUCTREC = "/mfb/productRec";
}
