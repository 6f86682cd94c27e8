/*
 * Shows the contact details and service types of the airport held in AppState.selectedAirport and
 * turns them into actions. onCreateView fills the phone, fax, email and SITA labels, shows empty
 * text where a value is the literal string "null", and wires the taps: the phone label opens the
 * dialer, the two email labels open a mail chooser through sendEmail, and the map button opens
 * AppState.openMap at the airport. setListViewHeight sizes the service type list to fit all its
 * rows.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;

import adapter.ServiceTypeAdapter;
import app.data.AppState;

public class NetworkDetailFragment extends BaseFragment {

	private ListView serviceTypesList;
	private TextView phoneText,faxText,emailText, commercialEmailText,sitaText;
	private TextView showOnMapButton;
	
	
	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider per row,
	 * so all rows show at once. Each row is built through the adapter, reusing the previous row
	 * view, and measured at the list width with no height limit. For example, three 40 px rows
	 * with 1 px dividers give 3×40 + 3×1 = 123 px. A list without an adapter is left unchanged.
	 */
	public static void setListViewHeight(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }
	    int totalHeight = 0;
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View listItem = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
			
	        listItem = listAdapter.getView(i, listItem, listView);
	        	listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += listItem.getMeasuredHeight();
		   
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}	
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard once this fragment's view exists, using the view's window
        // token.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		GalbevikMobileApplication globalApplication = (GalbevikMobileApplication) requireActivity().getApplication();

		View rootView = inflater.inflate(R.layout.fragment_network_detail, container, false);
		phoneText = (TextView)rootView.findViewById(R.id.phoneTextView);
		faxText = (TextView)rootView.findViewById(R.id.faxTextView);
		emailText = (TextView)rootView.findViewById(R.id.operationalEmailTextView);
		sitaText= (TextView) rootView.findViewById(R.id.sitaTextView);
		serviceTypesList = (ListView)rootView.findViewById(R.id.serviceTypesListView);

		// selectedAirport must be set before this screen is created; each value equal to the text
		// "null" is shown as empty.
		String phone = AppState.selectedAirport.getPhone().equals("null") ? "" :  AppState.selectedAirport.getPhone();

		phoneText.setText(phone);
		faxText.setText(AppState.selectedAirport.getFax().equals("null") ? "" : AppState.selectedAirport.getFax());
		emailText.setText(AppState.selectedAirport.getEmail().equals("null") ? "" : AppState.selectedAirport.getEmail());
		sitaText.setText(AppState.selectedAirport.getSitaCode().equals("null") ? "" : AppState.selectedAirport.getSitaCode());

		showOnMapButton = rootView.findViewById(R.id.showOnMapButton);
		showOnMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The map label is the English name for "en" and the Turkish name otherwise.
				String name = AppState.getLanguage().equals("en") ? AppState.selectedAirport.getNameEN() : AppState.selectedAirport.getNameTR();

				// The map opens only when both coordinates are numbers; the text "null", an empty
				// text or any other text skips it.
				if (!AppState.selectedAirport.getLatitude().trim().equals("null")
						&& !AppState.selectedAirport.getLongitude().trim().equals("null")) {

					try {
						AppState.openMap(requireActivity(),Double.parseDouble(AppState.selectedAirport.getLatitude()), Double.parseDouble(AppState.selectedAirport.getLongitude()),name);
					} catch (NumberFormatException e) {
					}
				}
			}
		});


		commercialEmailText= rootView.findViewById(R.id.commercialEmailTextView);
		commercialEmailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Commercial mail always goes to one fixed address, while the operational email
				// label uses the airport's own address.
				sendEmail("office@company.example");
			}
		});
		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmail(AppState.selectedAirport.getEmail());
			}
		});
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.encode escapes characters such as spaces or '+' so the tel: URI keeps the
				// whole number; ACTION_DIAL only fills in the dialer and places no call.
				Uri number = Uri.parse(String.format("tel:%s", Uri.encode(AppState.selectedAirport.getPhone())));

				// Create the intent and set the data for the
				// intent as the phone number.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

				// A device without a dialer, such as a tablet, has no app for it; the tap then does nothing.
				try {
					requireActivity().startActivity(callIntent);
				} catch (ActivityNotFoundException ex) {
				}
			}
		});
		// The adapter and the height are set only when the airport has service types; otherwise
		// the list stays as inflated.
		if (AppState.selectedAirport.getGalbevikMobileServiceTypes() != null)
		{

			ServiceTypeAdapter adapter = new ServiceTypeAdapter(requireActivity(), AppState.selectedAirport.getGalbevikMobileServiceTypes() );
			serviceTypesList.setAdapter(adapter);
			setListViewHeight(serviceTypesList);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
/**
 * Opens a chooser for a mail to one recipient with a fixed subject. The message/rfc822 type limits
 * the choice to apps that handle email, and when no such app exists a short toast says so instead.
 */
protected void sendEmail(String address) {

	Intent i = new Intent(Intent.ACTION_SEND);
	i.setType("message/rfc822");
	i.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	i.putExtra(Intent.EXTRA_SUBJECT, "Skyway Transit");
	try {
		requireActivity().startActivity(Intent.createChooser(i, "Send mail..."));
	} catch (ActivityNotFoundException ex) {
		Toast.makeText(requireActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	}
}
}
