/*
 * Feeds a ListView with one row per consignment in the supplied list, showing its trimmed number
 * and part text plus a localized search label. The list is held by reference, so rows show
 * whatever it contains when the ListView next asks for views. getView reads each item through
 * getItem and rewrites every field of a recycled row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileKonsiment;

import java.util.ArrayList;

public class ArakonsimentAdapter extends BaseAdapter {
    /**
     * Static, so each construction replaces the inflater used by every instance of this adapter.
     */
    private static LayoutInflater inflater = null;
    ArrayList<GalbevikMobileKonsiment> konsimentos;

    public ArakonsimentAdapter(Context context, ArrayList<GalbevikMobileKonsiment> konsimentos) {
        this.konsimentos = konsimentos;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return konsimentos.size();
    }

    @Override
    public Object getItem(int position) {
        return konsimentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent without attaching, so the layout's own parameters apply;
            // a recycled convertView skips this and is overwritten below.
            view = inflater.inflate(R.layout.list_item_arakonsimento, parent, false);
        }

        final GalbevikMobileKonsiment konsiment = (GalbevikMobileKonsiment) getItem(position);

        if (konsiment != null) {
            TextView arakonsimentNo = ((TextView) view.findViewById(R.id.arakonsimentoNoTextView));
            TextView arakonsimentPart = ((TextView) view.findViewById(R.id.arakonsimentoPartTextView));

            TextView arakonsimentSearch = ((TextView) view.findViewById(R.id.arakonsimentoSearchTextView));


            // Null fields become empty text instead of failing on trim.
            arakonsimentNo.setText(konsiment.getArakNo() == null? "" : konsiment.getArakNo().trim());
            arakonsimentPart.setText(konsiment.getKPart() == null? "" : konsiment.getKPart().trim());

            // Any language code other than "en" gets the Turkish label.
            arakonsimentSearch.setText(AppState.getLanguage().equals("en") ? "Search" : "Arama");
        }

        return view;
    }
}
