// Stand-in for the AMap search SDK: the detail of one place. The stand-in runs no detail searches; the type
// exists for PoiSearch.OnPoiSearchListener.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
