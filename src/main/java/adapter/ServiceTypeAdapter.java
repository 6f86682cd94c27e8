/*
 * Lists service types with a localized name and an icon found by resource name among the app's
 * drawables. The constructor's context is kept to resolve those names at bind time, while the
 * inflater is shared statically across instances. Each row is recycled, and both views are set for
 * every non-null item.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileServiceType;

import java.util.ArrayList;

public class ServiceTypeAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<GalbevikMobileServiceType> serviceTypes;
    Context context;

    public ServiceTypeAdapter(Context context, ArrayList<GalbevikMobileServiceType> serviceTypes) {
        this.context = context;
        this.serviceTypes = serviceTypes;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTypes.get(position);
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
            view = inflater.inflate(R.layout.list_item_service_type, parent, false);
        }

        final GalbevikMobileServiceType serviceType = (GalbevikMobileServiceType) getItem(position);

        if (serviceType != null) {

            TextView name = ((TextView) view.findViewById(R.id.nameTextView));
            name.setText(AppState.getLanguage().equals("en") ? serviceType.getNameEN() : serviceType.getNameTR());

            ImageView iconImageView = ((ImageView) view.findViewById(R.id.iconImageView));
            final String iconName = serviceType.getIcon();
            // getIdentifier looks up a drawable named by the item's icon string in this package
            // and returns 0 when none exists; the lookup repeats on every bind.
            iconImageView.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        }

        return view;
    }
}
