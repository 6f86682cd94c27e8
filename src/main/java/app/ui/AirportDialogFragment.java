/*
 * Presents a full-screen, searchable list of airports for the user to pick one. The caller passes
 * the list and a mode; a restored instance has neither and closes itself in onCreate. Typing in
 * the search field rebuilds the list adapter from a filtered copy. Tapping a row stores the
 * airport in AppState.selectedAirport, tells either the network screen or the handling-request
 * screen to refresh, and then dismisses the dialog.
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
import com.galbevik.mobile.models.GalbevikMobileAirport;

import java.util.ArrayList;

import adapter.AirportListAdapter;
import app.data.AppState;

public class AirportDialogFragment extends DialogFragment {

    private EditText searchEditText;
    private ListView airportListView;
    private ImageView closeImageView;

    /**
     * The full, unfiltered list. Each filter pass builds a new list from it, so this one is only
     * read.
     */
    private ArrayList<GalbevikMobileAirport> airports;
    private GalbevikMobileApplication application;

    /**
     * false makes a pick refresh NetworkFragment's labels; true makes it refresh
     * HandlingRequestFragment's airport texts.
     */
    private boolean isArrivalMode;

    /** The framework's constructor, to restore the dialog; the list and mode then are gone, and onCreate closes it. */
    public AirportDialogFragment() {
    }

    public AirportDialogFragment(ArrayList<GalbevikMobileAirport> airports, boolean isArrivalMode) {
        this.airports = airports;
        this.isArrivalMode = isArrivalMode;
    }

    /**
     * Keeps an airport when its name or its IATA code contains the filter, with all three strings
     * passed through AppState.normalizeTurkish. The English name is used when the language is
     * exactly "en" and the Turkish name otherwise. An empty filter matches every airport, because
     * contains("") is true. With a null list, nothing changes.
     */
    protected void filterAirports(CharSequence filter) {
        ArrayList<GalbevikMobileAirport> filteredAirports = new ArrayList<>();
        if(airports!=null) {
            for(int i=0; i < airports.size(); i++) {
                if(AppState.normalizeTurkish(AppState.getLanguage().equals("en")?airports.get(i).getNameEN() : airports.get(i).getNameTR()).contains(AppState.normalizeTurkish(filter.toString())) || AppState.normalizeTurkish(airports.get(i).getIataCode()).contains(AppState.normalizeTurkish(filter.toString()))) {
                    filteredAirports.add(airports.get(i));
                }
            }
            // Each call installs a new adapter over the filtered copy instead of changing the old
            // one.
            if(airportListView != null) {
                airportListView.setAdapter(new AirportListAdapter(airportListView, requireActivity(), application, filteredAirports));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen look comes from the theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
        if (airports == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored so that both the initial adapter and the filtered adapters get the application
        // object.
        application = (GalbevikMobileApplication) requireActivity().getApplication();
        View v = inflater.inflate(R.layout.fragment_airport_dialog, container, false);
        // Drops the title bar and stretches the window to the full screen in both directions.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchEditText = v.findViewById(R.id.searchAirportStationEditText);
        airportListView = v.findViewById(R.id.airportListView);
        closeImageView = v.findViewById(R.id.closeImageView);

        // Posted so it runs after layout. Before layout getHitRect gives an empty rectangle. The
        // hit area then grows by 100 pixels on each side, so a 48×48 icon answers touches across
        // 248×248. A parent holds only one TouchDelegate.
        final View parent = (View) closeImageView.getParent();
        parent.post(new Runnable() {
            @Override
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
                AirportDialogFragment.this.dismiss();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke, using the field's whole current text.
                filterAirports(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(airportListView!=null) {
            // The first adapter shows the whole list before anything is typed.
            airportListView.setAdapter(new AirportListAdapter(airportListView, requireActivity(), application, airports));
            airportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the row from the adapter the list has now, so a tap in a filtered list
                    // gets the filtered airport.
                    AppState.selectedAirport = (GalbevikMobileAirport) airportListView.getItemAtPosition(position);
                    if(!isArrivalMode){
                        NetworkFragment.updateLabels();
                    } else {
                        HandlingRequestFragment.updateAirportTexts();
                    }
                    // Dismisses only after the other screen has read the new selection.
                    AirportDialogFragment.this.dismiss();
                }
            });
        }

        return v;
    }

}
