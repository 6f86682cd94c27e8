/*
 * Supplies city rows to a list view from a list kept by reference, reusing a recycled row when the
 * ListView offers one. Each row shows the IATA and ICAO codes joined by " / " in the first text
 * view and the city name, in the language AppState reports, in the second.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileCity;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter
{
    private ArrayList<GalbevikMobileCity> cities;
    private LayoutInflater inflater;

    public CityListAdapter(ListView mainListView, Activity activity, GalbevikMobileApplication galbevikMobileApplication, ArrayList<GalbevikMobileCity> cities)
    {
        this.cities = cities;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return cities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalbevikMobileCity city = (GalbevikMobileCity) getItem(position);
        View v = convertView;
        // Inflating against the parent with false keeps its layout parameters while leaving
        // attachment to the ListView.
        if (v == null)
            v = inflater.inflate(R.layout.list_item_city, parent, false);

        TextView tv1 = (TextView) v.findViewById(R.id.list_content1);

        // The codes line is hidden if either code prints as "null" and is made visible again
        // otherwise, so a recycled row that was GONE shows codes for the next city.
        if (city.getIataCode().toString().equals("null") || city.getIcaoCode().toString().equals("null"))
        {
            tv1.setVisibility(View.GONE);
        } else
        {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(city.getIataCode() + " / " + city.getIcaoCode());
        }

        TextView tv2 = (TextView) v.findViewById(R.id.list_content2);
        // Only "en" selects getNameEN; every other language value shows getNameTR.
        tv2.setText(AppState.getLanguage().equals("en") ? city.getNameEN() : city.getNameTR());

        return v;
    }
}
