/*
 * Shows the details of the route chosen in AppState. The from and to names come from the selected
 * bus point and route point, in English or Turkish. The route text is cleaned and rendered as
 * HTML. A call-centre row opens the dialer with a fixed number. The email row is shown and
 * tappable only when the route's address contains "@".
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

import app.data.AppState;

public class RouteDetailFragment extends BaseFragment {

    private TextView toText, fromText, emailText, callCenterText, routeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GalbevikMobileApplication app = (GalbevikMobileApplication) requireActivity().getApplication();
        View v = inflater.inflate(R.layout.fragment_route_detail, container,
                false);

        fromText = v.findViewById(R.id.fromTextView);
        toText = v.findViewById(R.id.toTextView);
        callCenterText = v.findViewById(R.id.callCenterPhoneTextView);
        emailText = v.findViewById(R.id.operationalRepresentativeEpostaTextView);
        routeText = v.findViewById(R.id.routeTextView);

        // AppState must already hold a selected route, bus point and route point, because all
        // three are used with no null check.
        GalbevikMobileServiceRoute route = AppState.findSelectedRoute();

        // Any language other than exactly "en" takes the Turkish names and texts.
        boolean en = AppState.getLanguage().equals("en");

        fromText.setText(en?AppState.selectedBusPoint.getNameEN(): AppState.selectedBusPoint.getNameTR());
        toText.setText(en? AppState.selectedRoutePoint.getNameEN(): AppState.selectedRoutePoint.getNameTR());
        if(AppState.isValidEmail(route.getEmail())) {
            emailText.setText(route.getEmail());
        } else {
            emailText.setText("");
        }
        // Trims the text, removes every "Example Transit", "null" and "NULL", and trims again. For
        // example, "  Stop A null " becomes "Stop A".
        String routeString = (en? route.getShuttleRouteEN() : route.getShuttleRouteTR()).trim().replaceAll("Example Transit", "").replaceAll("null","").replaceAll("NULL", "").trim();
        // Rendered as HTML so that markup in the route text, such as line breaks, shows as
        // formatting.
        routeText.setText(Html.fromHtml(routeString.trim()));

        callCenterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes the spaces so the tel: URI is well formed. ACTION_DIAL only
                // fills in the dialer and needs no call permission.
                Uri number = Uri.parse(String.format("tel:%s", Uri.encode("000 000 0 000")));
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, number);
                // A device without a dialer, such as a tablet, has no app for it; the tap then does nothing.
                try {
                    startActivity(dialIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        // This test decides in the end: without "@" the row is hidden, whatever text the
        // isValidEmail branch set.
        if (route.getEmail() != null && route.getEmail().contains("@")) {
            emailText.setText(route.getEmail());
            emailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{route.getEmail()});

                    try {
                        startActivity(Intent.createChooser(emailIntent, requireActivity().getString(R.string.sendemail)));
                    } catch (ActivityNotFoundException ex) {
                        // Shown when no app can take the send intent.
                        Toast.makeText(requireActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            emailText.setVisibility(View.VISIBLE);
        } else {
            emailText.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
