/*
 * Binds announcements to rows showing a title, a formatted date, a short description and an
 * optional picture, with all text in the application typeface from AppState. Row ids come from
 * each announcement's own ID rather than its position. Rows are recycled, so every field,
 * including the picture's visibility, is set on each bind to replace what the previous item left.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAnnouncement;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter
{
    List<GalbevikMobileAnnouncement> announcements;
    private LayoutInflater inflater;

    public AnnouncementListAdapter(Activity activity, List<GalbevikMobileAnnouncement> announcements)
    {
        this.announcements = announcements;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return announcements.size();
    }

    @Override
    public Object getItem(int position)
    {
        return announcements.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is taken from the data, so it stays with the item if the list is reordered.
        return announcements.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalbevikMobileAnnouncement anouncement = (GalbevikMobileAnnouncement) getItem(position);

        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.list_item_announcement, parent, false);

        TextView tv1 = (TextView) v.findViewById(R.id.titleTextView);
        tv1.setText(anouncement.getName());
        tv1.setTypeface(AppState.getApplication().getTypeface());

        TextView dateTextView = (TextView) v.findViewById(R.id.dateTextView);
        if (anouncement.getDate() != null)
        {
            // AppState.formatDate decides the shown text, and only non-null dates reach it.
            String dateS = AppState.formatDate(anouncement.getDate());
            dateTextView.setText(dateS);
        } else
        {
            // A recycled row may still show the date of another announcement.
            dateTextView.setText("");
        }
        dateTextView.setTypeface(AppState.getApplication().getTypeface());

        TextView tv2 = (TextView) v.findViewById(R.id.shortDescriptionTextView);
        tv2.setText(anouncement.getShortDescription());
        tv2.setTypeface(AppState.getApplication().getTypeface());

        ImageView pictureImageView = (ImageView) v.findViewById(R.id.announcementImageView);

        // A URL counts as present only if it is longer than four characters after trimming. For
        // example, "  " or "null" hide the picture, while any real address shows it.
        if (anouncement.getPictureUrl().trim().length() > 4)
        {
            pictureImageView.setVisibility(View.VISIBLE);
            // Visibility is set before the load so the view is shown while Picasso fetches the
            // image. Picasso scales the bitmap to 217 by 217 pixels before placing it.
            Picasso.get().load(anouncement.getPictureUrl()).resize(217, 217).into(pictureImageView);
        } else
        {
            pictureImageView.setVisibility(View.GONE);
        }

        return v;
    }
}
