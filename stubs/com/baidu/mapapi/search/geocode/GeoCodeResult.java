package com.baidu.mapapi.search.geocode;

/** Stand-in for Baidu's GeoCodeResult (address to point; the app asks for none). */
public class GeoCodeResult {
}
