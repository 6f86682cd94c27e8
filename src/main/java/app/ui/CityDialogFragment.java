/*
 * Full-screen dialog for picking a city from a list the caller passes in, with a search field that
 * narrows it by name. Tapping a city stores its ID and IATA code in AppState, writes its name in
 * the app language into the target text view and closes the dialog. Each keystroke swaps in a new
 * adapter over the matching cities. The click handler reads the tapped item from whichever adapter
 * is current.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileCity;

import adapter.CityListAdapter;
import app.data.AppState;

import java.util.ArrayList;

public class CityDialogFragment extends DialogFragment {
	
	private ListView cityList;
	private EditText searchField;
	private ImageView closeButton;

	/**
	 * Set only by the two-argument constructor. It is null after the framework recreates the
	 * dialog, which onCreate then closes.
	 */
	private ArrayList<GalbevikMobileCity> cities;
	private GalbevikMobileApplication application;
	private TextView targetView;
	
	/** The framework's constructor, to restore the dialog; the list and target then are gone, and onCreate closes it. */
	public CityDialogFragment() {
	}

	public CityDialogFragment(TextView target, ArrayList<GalbevikMobileCity> list) {
		cities = list;
		targetView = target;
	}

	/**
	 * A city matches when its name in the app language contains the typed text, both passed
	 * through AppState.normalizeTurkish so letter forms compare alike. The matches go into a new
	 * adapter. Nothing happens while the full list is null.
	 */
	protected void filterCities(CharSequence s) {

		ArrayList<GalbevikMobileCity> tmpCities = new ArrayList<GalbevikMobileCity>();

		if (cities != null) {
			for (int j = 0; j < cities.size(); j++) {

				String text = "";
				if (AppState.getLanguage().equals("en")) {
					text = cities.get(j).getNameEN();
				} else {
					text = cities.get(j).getNameTR();
				}

				if (AppState.normalizeTurkish(text).contains(AppState.normalizeTurkish(s.toString()))) {
					tmpCities.add(cities.get(j));
				}

			}

			if (cityList != null) {
				cityList.setAdapter(new CityListAdapter(cityList, requireActivity(), application, tmpCities));
			}
		}
	}

	@Override
  	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the framework builds the dialog, for it to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
        if (cities == null)
            dismiss();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        application = (GalbevikMobileApplication) requireActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_country_dialog, container, false);
        
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Stretches the window over the whole screen, slides it in with the given animation, and
        // keeps the keyboard hidden when the window opens.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                
        searchField = (EditText) view.findViewById(R.id.searchCountryStationEditText);
        cityList = (ListView) view.findViewById(R.id.countryListView);
        closeButton = (ImageView) view.findViewById(R.id.closeImageView);

        final View parent = (View) closeButton.getParent();
        // Posted so the hit rectangle is read after layout, when the button has real bounds. The
        // parent then forwards touches up to 100 pixels beyond each edge to the close button. A
        // view holds one touch delegate, so this replaces any the parent had.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeButton.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , closeButton));
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
				
			}
		});
        
        searchField.setHint(getString(R.string.search_city));
        searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterCities(s);
			}
		});

        // The list and its click handler are set up only when both the view and the data exist.
        if( cityList != null && cities != null){
        	cityList.setAdapter(new CityListAdapter(cityList, requireActivity(), application, cities));
        	 cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 	            @Override
 	            public void onItemClick(AdapterView<?> parent, View view,
 	                    int position, long id) {

 	                // Read from the list's current adapter, so after filtering the position refers
 	                // to the filtered cities.
 	                GalbevikMobileCity cityItem = (GalbevikMobileCity) cityList.getItemAtPosition(position);
 	                // These AppState fields are shared with other screens; they are written before
 	                // the target text changes and the dialog closes.
 	                AppState.currentIndex = cityItem.getCityID();
 	                AppState.currentSearch = cityItem.getIataCode();
 	                String selectedCity = "";
 	                if(AppState.getLanguage().equals("en")){
 	                	selectedCity = cityItem.getNameEN();
 	                }
 	                else{
 	                	selectedCity = cityItem.getNameTR();
 	                }
 	                if (targetView != null) {
 	                	targetView.setText(selectedCity);
 	                }
 	                dismiss();
 	            }
 	          });
        }
        return view;	
    }
}
