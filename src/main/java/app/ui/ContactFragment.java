/*
 * Contact screen whose four text views each open another app: a chooser for composing mail, the
 * phone dialer for two numbers, and a map centred on a fixed point. Each time the screen comes to
 * the front, it also clears the network and airport selections held in AppState.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevik.mobile.R;

import app.data.AppState;

public class ContactFragment extends BaseFragment {

	private TextView addressView, phoneView, emailView, callCenterView;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Kept for the click handlers, which use it for strings and toasts after this method
		// returns.
		activity = requireActivity();

		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		
		// Initialize elements
		addressView = view.findViewById(R.id.contactAddressTextView);
		phoneView = view.findViewById(R.id.contactPhoneTextView);
		emailView = view.findViewById(R.id.contactMailTextView);
		callCenterView = view.findViewById(R.id.contactCallCenterTextView);

		// Configure email link
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // This MIME type limits the chooser to apps that handle mail; with none installed,
                // a short toast says so.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                try {
					startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.sendemail)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
            }
        });

        callCenterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is URI-encoded so its spaces become escapes inside the tel: URI.
				// ACTION_DIAL only fills in the dialer and needs no call permission.
				String uri = String.format("tel:%s", Uri.encode("0000 000 0 000"));
			    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			    // A device without a dialer, such as a tablet, has no app for it; the tap then does nothing.
			    try {
			        startActivity(intent);
			    } catch (ActivityNotFoundException ex) {
			    }
			}
		});

		addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
                // The geo URI centres on the point, its q parameter places a pin at the same
                // coordinates, and z sets the zoom level.
                intent.setData(Uri.parse("geo:"+41.104623+","+28.986522 + "?q=" + Uri.encode("" + 41.104623 + "," + 28.986522) + "&z=16"));

                // Checked up front instead of caught: with no app for map links the tap does
                // nothing.
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
			}
		});		
				
		// Add click event to telephone number in order to open phone call app
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String uri = String.format("tel:%s", Uri.encode("+00 000 0000000"));
			    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			    try {
			        startActivity(intent);
			    } catch (ActivityNotFoundException ex) {
			    }
            }

        });
				
		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs each time the screen returns to the front, not only on first creation.
		AppState.selectedNetwork = null;
		AppState.selectedAirport = null;
	}
}
