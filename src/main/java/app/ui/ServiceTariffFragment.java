/*
 * Shows the trip duration and fare between a departure and an arrival bus station chosen through
 * BusStationFragment. The choices live in AppState's static selection fields, so they survive the
 * round trip to the picker and fill the two text views when this view is rebuilt. Pressing the
 * check button runs showPrice(), which looks up the matching route and shows its fare text.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

import app.data.AppState;

public class ServiceTariffFragment extends BaseFragment {

	private TextView checkPriceButton;
	private TextView priceTextView;
	private TextView fromTextView;
	private TextView toTextView;
	private LinearLayout totalPriceLayout;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		final GalbevikMobileApplication appState = (GalbevikMobileApplication) requireActivity().getApplication();
		View rootView = inflater.inflate(R.layout.fragment_service_tariff,
				container, false);
	
		checkPriceButton = (TextView) rootView.findViewById(R.id.checkTicketPriceButton);
		toTextView = (TextView) rootView.findViewById(R.id.buyticketToTextView);
		fromTextView = (TextView) rootView.findViewById(R.id.buyticketFromTextView);
		totalPriceLayout = (LinearLayout)rootView.findViewById(R.id.totalPriceLinearLayout);
		priceTextView = (TextView) rootView.findViewById(R.id.calculatePriceTextView);
		
		fromTextView.setOnClickListener(new View.OnClickListener() {		    		
			public void onClick(View arg0) {
				// A new departure invalidates both choices, so both are cleared before the picker
				// opens.
				AppState.selectedBusPoint = null;
				AppState.selectedRoutePoint = null;
				
				BusStationFragment selectFragment = new BusStationFragment();
	    		selectFragment.setSelectedStation(null, true);
	    		AppState.openFragment(ServiceTariffFragment.this, selectFragment);
			}
		});
		if(AppState.selectedBusPoint != null){
			fromTextView.setText(AppState.getLanguage().equals("en") ? AppState.selectedBusPoint.getNameEN() : AppState.selectedBusPoint.getNameTR());
		}
		toTextView.setOnClickListener(new View.OnClickListener() {		    		
			public void onClick(View arg0) {
				
				// The arrival is cleared even when no departure is set, and in that case no picker
				// opens.
				AppState.selectedRoutePoint = null;
				
				if(AppState.selectedBusPoint != null){
					BusStationFragment selectFragment = new BusStationFragment();
		    		selectFragment.setSelectedStation(AppState.selectedBusPoint, false);
		    		AppState.openFragment(ServiceTariffFragment.this, selectFragment);
				}		      		
			}
		});
		if (AppState.selectedRoutePoint != null){
			toTextView.setText(AppState.getLanguage().equals("en") ? AppState.selectedRoutePoint.getNameEN() : AppState.selectedRoutePoint.getNameTR());
		}
		
		checkPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
			}
		});
		// The result area starts hidden on every view creation and appears only after a successful
		// check.
		priceTextView.setText("");
		totalPriceLayout.setVisibility(View.GONE);
		
		return rootView;
		
	}

	
	
	protected void showPrice() {
		if (AppState.selectedBusPoint == null || AppState.selectedRoutePoint == null) {
    		PopupDialogFragment newFragment = new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.youmustselectarrivalanddeparturebusstation),
				false,
				"", null);
    		newFragment.show(getParentFragmentManager(), "Information Fragment");
    	} else {
    		// Both stations are present here, and the route comes from
    		// AppState.findSelectedRoute() for the current selection.
    		GalbevikMobileServiceRoute serviceRoute = AppState.findSelectedRoute();
    		
    		String temp = AppState.getLanguage().equals("en") ? serviceRoute.getTripDurationAndFareEN() : serviceRoute.getTripDurationAndFareTR();
    		// Strips the literal texts and placeholder nulls, so "  Sample Shuttle 45 min null "
    		// becomes "45 min". The patterns contain no regex metacharacters, so replaceAll
    		// matches them literally.
    		temp = temp.trim().replaceAll("Sample Shuttle", "").replaceAll("null", "").replaceAll("NULL", "").trim();
    		
    		// The cleaned text is parsed as HTML, so tags in the fare text are rendered rather
    		// than shown.
    		priceTextView.setText(Html.fromHtml(temp.trim()));
    		totalPriceLayout.setVisibility(View.VISIBLE);
    	}
	}
}
