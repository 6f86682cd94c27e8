/*
 * Gives schedule-hour rows the same delegation as the bus station adapter: each a_2 item supplies
 * its own view type and view, and the adapter hands it the shared inflater.
 */
package com.galbevik.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galbevik.mobile.b.a_2;
import com.galbevik.mobile.enums.BusStationRowType;

import java.util.List;

public class GalbevikMobileScheduleHourBusStationAdapter extends ArrayAdapter<a_2> {

    private LayoutInflater mInflater;

    public GalbevikMobileScheduleHourBusStationAdapter(Context context, List<a_2> scheduleHourBusStations) {
        // Layout id 0 is never inflated, because the overridden getView never reaches
        // ArrayAdapter's own inflation.
        super(context, 0 , scheduleHourBusStations);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return BusStationRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).a();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either null or a recycled view of this position's type, and is passed on
        // for reuse.
        return getItem(position).a(mInflater, convertView);
    }
}
