// Stand-in for the AMap route service: the type of bus route results. The stand-in runs no bus searches;
// the type exists for RouteSearch.OnRouteSearchListener.
package com.amap.api.services.route;

public class BusRouteResult {
}
