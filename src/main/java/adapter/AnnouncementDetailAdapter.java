/*
 * Shows a single announcement as a one-row list with its title and a WebView holding its
 * description. getCount is fixed at 1, and getItem returns the same announcement for any position.
 * getView completes a plain HTML fragment into a full page with a device-width viewport before
 * loading it. When the announcement is null, it returns the row with the title and page left
 * unset.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAnnouncement;

public class AnnouncementDetailAdapter extends BaseAdapter
{
    /**
     * Static, so one inflater is shared by every instance and each constructor call overwrites it.
     */
    private static LayoutInflater inflater = null;
    GalbevikMobileAnnouncement announcement;

    public AnnouncementDetailAdapter(Context c, GalbevikMobileAnnouncement article)
    {
        this.announcement = article;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return announcement;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (v == null)
            v = inflater.inflate(R.layout.announcement_detail_static_page, null);

        WebView descriptionWebView = (WebView) v.findViewById(R.id.descriptionWebView);
        // The web view settings are applied on every bind, so a recycled view gets the same white
        // background and zoom setup.
        descriptionWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setUseWideViewPort(true);
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setSupportZoom(true);

        String linkDescription;

        if (announcement != null)
        {
            // Only text containing the exact lowercase "<html>" counts as a full page. Anything
            // else, such as "<p>Hi</p>", becomes the fixed head plus "<body> <p>Hi</p>
            // </body></html>".
            if (!announcement.getDescription().contains("<html>"))
            {
                String htmlCode = "<!DOCTYPE html><html xmlns='http://www.w3.org/1999/xhtml'><head><meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no'><title>Example App</title></head><body> ";
                linkDescription = htmlCode + this.announcement.getDescription() + " </body></html>";
            }
            else
            {
                linkDescription = this.announcement.getDescription();
            }

            // With a null base URL, relative links in the description have nothing to resolve
            // against. The content is declared as UTF-8 HTML.
            descriptionWebView.loadDataWithBaseURL(null, linkDescription, "text/html; charset=UTF-8", "utf-8", null);

            ((TextView) v.findViewById(R.id.titleTextView)).setText(announcement.getName());
        }

        return v;
    }
}
