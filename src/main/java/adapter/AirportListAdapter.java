/*
 * Supplies airport rows to a list view from a list kept by reference, so changes to that list show
 * on the next call to getCount or getView. Each row shows the IATA and ICAO codes joined by " / "
 * in one text view and the airport name, in the language AppState reports, in the other.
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
import com.galbevik.mobile.models.GalbevikMobileAirport;

import java.util.ArrayList;

public class AirportListAdapter extends BaseAdapter
{
    private ArrayList<GalbevikMobileAirport> airports;
    private LayoutInflater inflater;

    public AirportListAdapter(ListView mainListView, Activity activity, GalbevikMobileApplication galbevikMobileApplication, ArrayList<GalbevikMobileAirport> airports)
    {
        this.airports = airports;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return airports.size();
    }

    @Override
    public Object getItem(int position)
    {
        return airports.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalbevikMobileAirport airport = (GalbevikMobileAirport) getItem(position);
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.list_item_airport, parent, false);

        TextView tv1 = (TextView) v.findViewById(R.id.list_content1);

        // The codes line is hidden when either code prints as the text "null". It is set back to
        // VISIBLE otherwise, because a recycled row may still be GONE from an earlier airport.
        if (airport.getIataCode().toString().equals("null") || airport.getIcaoCode().toString().equals("null"))
        {
            tv1.setVisibility(View.GONE);
        } else
        {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(airport.getIataCode() + " / " + airport.getIcaoCode());
        }

        TextView tv2 = (TextView) v.findViewById(R.id.list_content2);
        // Only the exact value "en" selects getNameEN; any other language value falls back to
        // getNameTR.
        tv2.setText(AppState.getLanguage().equals("en") ? airport.getNameEN() : airport.getNameTR());

        return v;
    }
}
