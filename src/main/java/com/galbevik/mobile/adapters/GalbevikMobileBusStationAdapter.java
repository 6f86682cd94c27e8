/*
 * Lets each a_2 row choose its own view type and build its own view through its a methods; the
 * adapter only supplies the inflater and declares one type per BusStationRowType constant.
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

public class GalbevikMobileBusStationAdapter extends ArrayAdapter<a_2> {

    private LayoutInflater mInflater;

    public GalbevikMobileBusStationAdapter(Context context, List<a_2> busRoutes) {
        super(context, 0, busRoutes);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // There are two constants, so each row's a() must return 0 or 1 for Android's view
        // recycling to work.
        return BusStationRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).a();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).a(mInflater, convertView);
    }
}
