/*
 * Presents a single service route as a one-row list: an HTML description in a WebView and a
 * "departure - arrival" title, both in English or Turkish by app language. getCount is fixed at 1,
 * and getItem returns the route for any position. Each getView reapplies the WebView settings and
 * reloads the content, even on a recycled view.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

public class ServiceRouteAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    GalbevikMobileServiceRoute route;


    public ServiceRouteAdapter(Context context, GalbevikMobileServiceRoute route) {
        this.route=route;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row whatever the route; with a null route the row gets only the WebView settings.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return route;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "SetJavaScriptEnabled"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.static_page, null);
        }

        WebView descriptionWebView = (WebView) view.findViewById(R.id.descriptionWebView);
        descriptionWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setUseWideViewPort(true);
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setSupportZoom(true);

        if (route != null) {

            String description = AppState.getLanguage().equals("en") ? route.getDescriptionEN() : route.getDescriptionTR();

            // Only descriptions lacking the substring "html" are wrapped in a minimal page; any
            // text containing it passes unchanged. Example: "<p>Bus 3</p>" becomes a full document
            // with that paragraph as the body.
            String data = !description.contains("html") ? "<html><head>" +
                    "<title>Shuttle Portal</title></head><body> " + description + " </body></html>" : description;

            // A null base URL with an explicit UTF-8 type loads the string as given, keeping
            // Turkish characters intact.
            descriptionWebView.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "utf-8", null);

            TextView titleTextView = ((TextView) view.findViewById(R.id.titleTextView));

            String arrivalBusServicePointName = AppState.getLanguage().equals("en") ? route.getArrivalBusServicePointNameEN() : route.getArrivalBusServicePointNameTR();
            String departureBusServicePointName = AppState.getLanguage().equals("en") ? route.getDepartureBusServicePointNameEN() : route.getDepartureBusServicePointNameTR();

            // Example: departure "A" and arrival "B" show as "A - B".
            titleTextView.setText(departureBusServicePointName + " - " + arrivalBusServicePointName);
        }

        return view;
    }
}
