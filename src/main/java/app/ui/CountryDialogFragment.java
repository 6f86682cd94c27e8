/*
 * Shows a full-screen dialog listing networks, lets the user narrow the list by typing, and stores
 * the tapped network in AppState. The list and a mode flag come through the constructor.
 * onCreateView builds the views, an enlarged touch area for the close icon, a search watcher that
 * calls filterNetworks on every change, and the item click handler. A tap sets
 * AppState.selectedNetwork and selectedAirport, refreshes NetworkFragment or
 * HandlingRequestFragment depending on the mode, and dismisses the dialog.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileNetwork;

import adapter.NetworkListAdapter;
import app.data.AppState;

import java.util.ArrayList;

public class CountryDialogFragment extends DialogFragment {
    private ArrayList<GalbevikMobileNetwork> networks;
    private ListView countryListView;
    private EditText searchEditText;
    private ImageView closeImageView;
    /**
     * False refreshes NetworkFragment after a pick; true refreshes HandlingRequestFragment.
     */
    private boolean forHandlingRequest;

    /**
     * Keeps each network whose name in the current language, run through normalizeTurkish,
     * contains the normalized search text, and shows the result through a fresh adapter. English
     * names are used only when the language is exactly "en", and Turkish names otherwise. With no
     * network list nothing changes, and the list keeps its previous adapter.
     */
    protected void filterNetworks(CharSequence filter)
    {
        // This local list shadows the field, so the full list in this.networks stays intact and
        // each keystroke filters from all networks, not from the previous result.
        ArrayList<GalbevikMobileNetwork> networks=new ArrayList<GalbevikMobileNetwork>();

        if(this.networks!=null)
        {
            String title;
            for (int i=0; i<this.networks.size(); i++)
            {
                if(AppState.getLanguage().equals("en"))
                    title=this.networks.get(i).getNameEN();
                else
                    title=this.networks.get(i).getNameTR();

                title= AppState.normalizeTurkish(title);
                // The name and the filter go through the same normalization before the substring
                // test.
                if (title.contains(AppState.normalizeTurkish(filter.toString())))
                    networks.add(this.networks.get(i));
            }

            // In this file the only caller is the search watcher set up in onCreateView, so app
            // has already been assigned here.
            if(countryListView!=null)
                countryListView.setAdapter(new NetworkListAdapter(countryListView,requireActivity(),app,networks));
        }
    }

    private GalbevikMobileApplication app=null;
    /** The framework's constructor, to restore the dialog; the list and mode then are gone, and onCreate closes it. */
    public CountryDialogFragment()
    {
    }

    public CountryDialogFragment(ArrayList<GalbevikMobileNetwork> networks, boolean forHandlingRequest)
    {
        this.networks = networks;
        this.forHandlingRequest=forHandlingRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
        if (networks == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app=(GalbevikMobileApplication) requireActivity().getApplication();

        View v=inflater.inflate(R.layout.fragment_country_dialog,container,false);

        //Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //Setting the animations to dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        // The keyboard stays hidden when the dialog opens, even though it holds a search field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //components initialize
        searchEditText=v.findViewById(R.id.searchCountryStationEditText);
        countryListView=v.findViewById(R.id.countryListView);
        closeImageView=v.findViewById(R.id.closeImageView);

        // The hit rectangle is read in a posted runnable because the icon has no laid-out bounds
        // until layout has run. Example: a hit rect of (10,10)-(50,50) grows by 100 on each side
        // to (-90,-90)-(150,150), and touches anywhere in it reach the close icon. A view holds
        // one TouchDelegate, so this replaces any earlier one on the parent.
        final View parent = (View) closeImageView.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
            }
        });


        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // onTextChanged passes the whole current text, so each call filters from scratch.
                filterNetworks(cs);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        if(countryListView!=null)
        {
            countryListView.setAdapter(new NetworkListAdapter(countryListView,requireActivity(),app,networks));

            countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // The item comes from the adapter in place now, so after filtering the
                    // position maps into the filtered list.
                    AppState.selectedNetwork=(GalbevikMobileNetwork) countryListView.getItemAtPosition(i);

                    // A network with exactly one airport selects it straight away. With any other
                    // count the airport choice is cleared, so no airport from an earlier network
                    // stays selected.
                    if(AppState.selectedNetwork.getAirports().size()==1)
                    {
                        AppState.selectedAirport=AppState.selectedNetwork.getAirports().get(0);
                    }
                    else
                    {
                        AppState.selectedAirport=null;
                    }

                    if(forHandlingRequest==false)
                        NetworkFragment.updateLabels();
                    else
                        HandlingRequestFragment.updateAirportTexts();

                    dismiss();
                }
            });
        }
        return v;
    }
}
