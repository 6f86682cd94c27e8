/*
 * Lets the user choose a departure and an arrival station, each in BusStationFragment, and then
 * opens ScheduleHourDetailFragment for the route that AppState.findSelectedRoute returns. The
 * choices are held in AppState.selectedBusPoint and AppState.selectedRoutePoint. The two texts are
 * filled from those fields each time the view is built, with names in English when the language is
 * "en" and Turkish otherwise. The arrival picker opens only after a departure is chosen, and the
 * search needs both choices.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

public class ScheduleHourFragment extends BaseFragment {

	private TextView checkScheduleButton;
	private TextView toText;
	private TextView fromText;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		 GalbevikMobileApplication application = (GalbevikMobileApplication)requireActivity().getApplication();
    	View view = inflater.inflate(R.layout.fragment_schedule_hour, container, false);
    	checkScheduleButton = (TextView)view.findViewById(R.id.checkScheduleHoursButton);
    	toText= (TextView)view.findViewById(R.id.buyticketToTextView);
    	fromText= (TextView)view.findViewById(R.id.buyticketFromTextView);
    	
    	fromText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// A new departure clears both choices, because the arrival picker is opened with
				// the departure point and an earlier arrival may not fit the new departure.
				AppState.selectedBusPoint = null;
				AppState.selectedRoutePoint = null;
				 BusStationFragment busStationFragment = new BusStationFragment();
				 busStationFragment.setSelectedStation(null, true);
				 AppState.openFragment(ScheduleHourFragment.this, busStationFragment);
			}
		});
    	
    	 if (AppState.selectedBusPoint != null)
			{
				fromText.setText(AppState.getLanguage().equals("en") ? AppState.selectedBusPoint.getNameEN(): AppState.selectedBusPoint.getNameTR());
			}
    	
		 toText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				 // The arrival choice is cleared on every tap, but the picker opens only when a
				 // departure exists, so a tap with no departure just clears it.
				 AppState.selectedRoutePoint = null;
				 if (AppState.selectedBusPoint != null)
				 {
						 BusStationFragment busStationFragment = new BusStationFragment();
						 busStationFragment.setSelectedStation(AppState.selectedBusPoint, false);
						 AppState.openFragment(ScheduleHourFragment.this, busStationFragment);
				 }
			}
		});
		 if (AppState.selectedRoutePoint != null)
		 {
			 toText.setText(AppState.getLanguage().equals("en") ? AppState.selectedRoutePoint.getNameEN(): AppState.selectedRoutePoint.getNameTR());
		 }
    	
    	checkScheduleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				searchSchedule();
			}
		});
    	return view;
    }
	protected void searchSchedule() 
	{
		// Both stations must be chosen; otherwise an error dialog is shown and no route lookup
		// happens.
		if (AppState.selectedBusPoint == null || AppState.selectedRoutePoint == null) 
		{
			 PopupDialogFragment popupDialogFragment = new PopupDialogFragment(requireActivity(),getString(R.string.errortitle)
					 ,getString(R.string.youmustselectarrivalanddeparturebusstation), false,"",null);
			 popupDialogFragment.show(getParentFragmentManager(), "Information Fragment");
		}
		else
		{
			GalbevikMobileServiceRoute route = AppState.findSelectedRoute();
			 ScheduleHourDetailFragment ticketDetailFragment = new ScheduleHourDetailFragment();
			 ticketDetailFragment.setRoute(route);
			 AppState.openFragment(this, ticketDetailFragment);
		}
		
	}

}
