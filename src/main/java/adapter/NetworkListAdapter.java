/*
 * Binds networks to rows built from the list_item_country layout. Of that layout, only the second
 * text view is filled, with the network name for the current language. The network list is kept by
 * reference and read on every call.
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
import com.galbevik.mobile.models.GalbevikMobileNetwork;

import java.util.ArrayList;

public class NetworkListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<GalbevikMobileNetwork> networks;

    public NetworkListAdapter(ListView mainListView, Activity activity, GalbevikMobileApplication galbevikMobileApplication, ArrayList<GalbevikMobileNetwork> networks)
    {
        this.networks = networks;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return networks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalbevikMobileNetwork network = (GalbevikMobileNetwork) getItem(position);
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.list_item_country, parent, false);

        TextView nameTextView = (TextView) v.findViewById(R.id.list_content2);
        // "en" selects getNameEN and any other value selects getNameTR. The name is set on every
        // bind, so a recycled row never keeps the previous network's name.
        nameTextView.setText(AppState.getLanguage().equals("en") ? network.getNameEN() : network.getNameTR());

        return v;
    }
}
