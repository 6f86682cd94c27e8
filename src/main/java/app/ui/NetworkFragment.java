/*
 * Lets the user pick a country network and an airport, then opens NetworkDetailFragment for the
 * selected airport. The two picker labels are static, so updateLabels can refresh them from
 * AppState.selectedNetwork and AppState.selectedAirport without an instance. The detail screen
 * opens only when both labels show a name. A hero image comes from the "network" static page when
 * it has a usable picture URL.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileNetwork;
import com.galbevik.mobile.models.GalbevikMobileStaticPage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.data.AppState;

import java.util.ArrayList;

public class NetworkFragment extends BaseFragment   {

	/**
	 * Static so updateLabels can be called without an instance. It always targets the views of the
	 * most recently created layout, until that layout is destroyed.
	 */
	private  static TextView countryText, airportText;
	private TextView checkDataButton;
	private ImageView heroImage;
	public GalbevikMobileStaticPage staticPage;



	/**
	 * Clears both labels first, so a label whose selection is null ends up empty instead of
	 * keeping an old name, then fills each one from the current selection, in English for "en" and
	 * Turkish otherwise.
	 */
	public static void updateLabels()
	{
		if (countryText != null ) countryText.setText("");
		if (airportText != null ) airportText.setText("");

		if (countryText != null && AppState.selectedNetwork != null) {
			countryText.setText(AppState.getLanguage().equals("en") ? AppState.selectedNetwork.getNameEN(): AppState.selectedNetwork.getNameTR());
		}
		if (airportText != null && AppState.selectedAirport != null) {
			airportText.setText(AppState.getLanguage().equals("en") ? AppState.selectedAirport.getNameEN(): AppState.selectedAirport.getNameTR());
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GalbevikMobileApplication globalApplication = (GalbevikMobileApplication)requireActivity().getApplication();
		requireActivity();
		View rootView = inflater.inflate(R.layout.fragment_network, container, false);
		countryText = (TextView)rootView.findViewById(R.id.selectCountryTextView);
		heroImage  = (ImageView)rootView.findViewById(R.id.heroImageView);

		//set hero image
		staticPage = AppState.findStaticPage("network");


		// With no static page, the image view keeps its layout image. The picture URL is used only
		// when its trimmed text is longer than four characters and AppState.isImageFile accepts
		// it, with the bundled header as placeholder; otherwise the bundled header loads directly.
		if (staticPage != null) {
			RequestCreator r;
			if ((staticPage.getPictureUrl().trim().length()>4) && AppState.isImageFile(staticPage.getPictureUrl()))
				r = Picasso.get().load(staticPage.getPictureUrl()).placeholder(R.drawable.header_network);
			else
				r = Picasso.get().load(R.drawable.header_network);

			r.into(heroImage);
		}
		countryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<GalbevikMobileNetwork> networks = AppState.getNetworks();
				// The country dialog receives every network from AppState.
				new CountryDialogFragment(networks,false).show(getParentFragmentManager(), "Country Dialog Fragment");
			}
		});
		
		// gittiği havaliman
		
		airportText = (TextView) rootView.findViewById(R.id.selectAirportTextView);
		airportText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An airport can be chosen only after a network; without one, the tap does
				// nothing.
				if (AppState.selectedNetwork != null)
					new AirportDialogFragment(AppState.selectedNetwork.getAirports(),false).show(getParentFragmentManager(), "Country Dialog Fragment");
			}
		});
		// gittiği havaliman
		
		checkDataButton = (TextView)rootView.findViewById(R.id.checkDataButton);
		checkDataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheckDataClicked();
			}
		});
		
		// Runs after both static labels point at this layout, so they show the current selection
		// at once.
		updateLabels();

		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Let go of the static labels with this view, unless a newer network screen has already taken them.
		if (countryText == getView().findViewById(R.id.selectCountryTextView)) {
			countryText = null;
			airportText = null;
		}
		super.onDestroyView();
	}
	
	
	protected void onCheckDataClicked()
	{
		// matches("") is true only for empty text, so an empty label left by updateLabels means
		// nothing is selected and the error popup is shown; otherwise the detail screen opens for
		// AppState.selectedAirport.
		if (countryText.getText().toString().matches("") || airportText.getText().toString().matches(""))
		{
			PopupDialogFragment popupDialog = new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.dontleaveblankcountryandairport), false,"", null);
			popupDialog.show(getParentFragmentManager(), "Information Fragment");
			return;
		}
		else
		{
			AppState.openFragment( this,new NetworkDetailFragment());
		}
	}
}
