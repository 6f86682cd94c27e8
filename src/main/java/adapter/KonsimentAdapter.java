/*
 * Shows one row per consignment with three dimension texts and a piece count, reading each item
 * through getItem inside getView. A recycled convertView has every field rewritten, so values from
 * the previous row do not carry over. The list is held by reference, and its size sets the row
 * count.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileKonsiment;

import java.util.ArrayList;

public class KonsimentAdapter extends BaseAdapter {
    /**
     * Static, so each construction replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;
    ArrayList<GalbevikMobileKonsiment> konsimentos;

    public KonsimentAdapter(Context context, ArrayList<GalbevikMobileKonsiment> konsimentos) {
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
            view = inflater.inflate(R.layout.list_item_konsimento, parent, false);
        }

        final GalbevikMobileKonsiment konsiment = (GalbevikMobileKonsiment) getItem(position);

        if (konsiment != null) {
            TextView widthLabelTextView = ((TextView) view.findViewById(R.id.widthLabelTextView));
            TextView lengthLabelTextView = ((TextView) view.findViewById(R.id.lengthLabelTextView));

            TextView heightLabelTextView = ((TextView) view.findViewById(R.id.heightLabelTextView));
            TextView piecesTextView = ((TextView) view.findViewById(R.id.piecesTextView));


            // Width, length and height labels take kAnen, kAnby and kAnyk in that order; null
            // values become empty text, others are trimmed.
            widthLabelTextView.setText(konsiment.getkAnen() == null? "" : konsiment.getkAnen().trim());
            lengthLabelTextView.setText(konsiment.getkAnby() == null? "" : konsiment.getkAnby().trim());
            heightLabelTextView.setText(konsiment.getkAnyk() == null? "" : konsiment.getkAnyk().trim());
            // Concatenating with the empty literal makes the count text, so the CharSequence
            // overload of setText runs rather than one taking a resource id.
            piecesTextView.setText(konsiment.getkKade()+"");
        }

        return view;
    }
}
