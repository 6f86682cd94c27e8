/*
 * Renders a static content page as a single list row: its HTML description in a WebView with a
 * WebChromeClient attached, and its title above. getCount is fixed at 1 and getItem returns the
 * page for any position. Each getView reapplies the WebView settings and reloads the content, even
 * on a recycled view.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileStaticPage;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class StaticPageAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    /**
     * May be null; getView then returns the row with only the WebView settings applied.
     */
    GalbevikMobileStaticPage staticPage;


    public StaticPageAdapter(Context context, GalbevikMobileStaticPage staticPage, boolean isLanguageEnglish) {
        this.staticPage=staticPage;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return staticPage;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "SetJavaScriptEnabled"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.static_page, null);
        }

        WebView descriptionWebView = (WebView) view.findViewById(R.id.descriptionWebView);
        SmoothProgressBar progress = (SmoothProgressBar) view.findViewById(R.id.smoothProgressBar);
        descriptionWebView.setBackgroundColor(Color.parseColor("#ffffff"));

        descriptionWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        descriptionWebView.getSettings().setUseWideViewPort(true);
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setSupportZoom(true);

        if (staticPage != null) {

            // Descriptions without the literal "<html>" are wrapped in a page with a doctype and a
            // fixed-scale viewport meta; others load unchanged.
            String data = !staticPage.getDescription().contains("<html>") ? "<!DOCTYPE html><html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                    "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no'>" +
                    "<title>Shuttle Portal</title></head><body> " + staticPage.getDescription() + " </body></html>" : staticPage.getDescription();

            // Set before loading so the client is in place for the first load; a new client is
            // created on every bind.
            descriptionWebView.setWebChromeClient(new WebChromeClient());
            // The null base URL and explicit UTF-8 type load the string as given.
            descriptionWebView.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "utf-8", null);
            ((TextView) view.findViewById(R.id.titleTextView)).setText(staticPage.getTitle());

        }

        return view;
    }
}
