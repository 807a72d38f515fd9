package com.baidu.mapapi.map;

/** Stand-in for Baidu's Marker: an icon at a position. */
public class Marker extends Overlay {
}
