/*
 * Shows one slider item's detail as a one-row list: its HTML description in a WebView and its name
 * as the title. Wrapping is decided by the literal "<html>" tag, and the wrapper adds a doctype
 * plus a viewport meta fixing scale at 1.0 with user scaling off. getItem returns the slider for
 * any position, and the WebView settings are reapplied on every getView.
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

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileSlider;

public class SliderDescriptionAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private GalbevikMobileSlider slider;


    public SliderDescriptionAdapter(Context context, GalbevikMobileSlider slider) {
        this.slider = slider;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed at one row; a null slider still yields a row with only the WebView settings
        // applied.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return slider;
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
        descriptionWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setUseWideViewPort(true);
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setSupportZoom(true);

        if (slider != null) {

            // Example: "<b>Offer</b>" lacks "<html>" and goes into the generated body; a
            // description already holding "<html>" loads unchanged.
            String data = !slider.getDescription().contains("<html>") ? "<!DOCTYPE html><html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                    "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no'>" +
                    "<title>Shuttle Portal</title></head><body> " + slider.getDescription() + " </body></html>" : slider.getDescription();

            // Unlike loadData, the content is not URL-decoded, so '#' and '%' in the HTML stay as written.
            descriptionWebView.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "utf-8", null);
            ((TextView) view.findViewById(R.id.titleTextView)).setText(slider.getName());
        }

        return view;
    }
}
