package com.galbevik.mobile.enums;

/*

A station row of a route may be a simple ListItem or a Header ListItem

 */

public enum BusStationRowType {

    /**
     * Adding a constant raises the view type count of both station adapters.
     */
    busStationRowTypeListItem,
    busStationRowTypeHeaderItem;
}
