/*
 * Lists documents, each row with a title, a save/read button and a share button, and picks the
 * name and URL for the language AppState reports. The rows themselves cannot be selected, because
 * areAllItemsEnabled and isEnabled both return false, so only the buttons react. The save button
 * depends on DownloadStore, which tells whether the URL is cached, and on AppState, which tells
 * whether the document is marked saved. Tapping the button either opens the cached PDF or marks
 * the document for offline use.
 */
package adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.data.AppState;
import app.ui.PopupDialogFragment;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileDocument;

import java.io.File;
import java.util.ArrayList;

import app.content.DownloadStore;

public class DocumentListAdapter extends BaseAdapter
{
    /**
     * Used for string lookups, for opening PDFs and for starting the share intent.
     */
    private Activity activity;
    private ArrayList<GalbevikMobileDocument> documents;
    private FragmentManager fragmentManager;
    private LayoutInflater inflater;

    public DocumentListAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<GalbevikMobileDocument> documentList)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.documents = documentList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public int getCount()
    {
        return documents.size();
    }

    @Override
    public Object getItem(int position)
    {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the anonymous click listeners below can capture it.
        final GalbevikMobileDocument document = (GalbevikMobileDocument) getItem(position);
        View v = convertView;

        if (v == null)
        {
            v = inflater.inflate(R.layout.list_item_document, parent, false);
        }

        TextView tv1 = (TextView) v.findViewById(R.id.titleTextView);
        String title;
        String url;

        if (AppState.getLanguage().equals("en"))
        {
            title = document.getNameEN();
            url = document.getUrlEN();
        } else
        {
            title = document.getNameTR();
            url = document.getUrlTR();
        }

        // Built on each bind so the share listener captures this row's URL. An English example is
        // "You can access PDF file from this url: " followed by the URL.
        final String shareText = (AppState.getLanguage().equals("en") ? "You can access PDF file from this url: " : "PDF dosyasına aşağıdaki URL adresinden ulaşabilirsiniz: ") + url;
        tv1.setText(title);

        Button saveButton = (Button) v.findViewById(R.id.saveButton);
        // url is assigned in two branches and so cannot be captured by the listener; this final
        // copy can.
        final String finalUrl = url;
        // The label follows three states. A cached URL shows "read". A URL that is not cached but
        // belongs to a saved document shows "downloading". Anything else shows "save".
        if (DownloadStore.getInstance().isCached(url))
        {
            saveButton.setText(activity.getString(R.string.read));
        } else
        {
            if (AppState.isDocumentSaved(document))
                saveButton.setText(activity.getString(R.string.downloading));
            else
                saveButton.setText(activity.getString(R.string.save));
        }

        // A new listener on each bind replaces the one left by the row's previous document, so a
        // recycled button acts on the current item.
        saveButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The cache is checked again at tap time instead of trusting the label, since
                    // a download may have finished after the row was bound.
                    if (DownloadStore.getInstance().isCached(finalUrl))
                    {
                        File file = AppState.downloadFile(finalUrl);
                        AppState.openPdf(activity, file);
                    } else
                    {
                        // This listener does not itself change the button label.
                        AppState.updateOfflineDocument(document, true);
                    }
                } catch (ActivityNotFoundException aex)
                {
                    // An ActivityNotFoundException is thrown when nothing on the device can handle
                    // the request to open the PDF. This popup, tagged "downloadPDF", asks the user
                    // to get a PDF reader.
                    PopupDialogFragment popupDialogFragment = new PopupDialogFragment(activity,
                            activity.getString(R.string.infotitle),
                            activity.getString(R.string.youmustdownloadadobepdfreader), true, "downloadPDF", null
                    );
                    popupDialogFragment.show(fragmentManager, "Information Fragment");

                    aex.printStackTrace();
                } catch (Exception e)
                {
                    // Other failures, for example from downloadFile, are only printed, and the tap
                    // shows nothing to the user.
                    e.printStackTrace();
                }
            }
        });

        Button shareButton = (Button) v.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_SEND with type text/plain lets the system offer any app that accepts
                // shared text.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                activity.startActivity(shareIntent);
            }
        });

        return v;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
}
