/*
 * Settings screen hosted as a fragment, offering language choice, store rating, sharing, terms and
 * deletion of the stored user. onCreateView binds the views, preselects the radio for the language
 * in AppState and then wires the listeners. Picking a language clears AppState.currentStructure,
 * stores the new code and recreates the host activity, which rebuilds this screen. onResume
 * applies the stored locale to the activity and clears the shared network and airport selections.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;

import app.data.AppState;

public class SettingsFragment extends BaseFragment {
    private RadioButton turkishRadio, englishRadio;
    private RelativeLayout turkishLayout, englishLayout;
    private TextView termsText, rateUsText, shareUsText, deleteUserText;
    /**
     * Set in onCreateView and read later by the listeners and by onResume.
     */
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GalbevikMobileApplication app = (GalbevikMobileApplication) requireActivity().getApplication();
        activity = requireActivity();
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        turkishLayout = view.findViewById(R.id.turkishLanguageRelativeLayout);
        turkishRadio = view.findViewById(R.id.turkishRadiobutton);
        englishLayout = view.findViewById(R.id.englishLanguageRelativeLayout);
        englishRadio = view.findViewById(R.id.englishRadiobutton);
        rateUsText = view.findViewById(R.id.rateUsTextView);
        shareUsText = view.findViewById(R.id.shareUsTextView);
        termsText = view.findViewById(R.id.termofservicesTextView);
        deleteUserText = view.findViewById(R.id.deleteUserTextView);

        // Runs before the change listeners exist. If it ran after them, it would recreate the
        // activity, and the new fragment would do the same again in a loop. Any code but "en"
        // selects Turkish.
        if (AppState.getLanguage().equals("en")) {
            turkishRadio.setChecked(false);
            englishRadio.setChecked(true);
        }
        else {
            turkishRadio.setChecked(true);
            englishRadio.setChecked(false);
        }

        // Each optional text view gets its listener only when the layout contains it.
        if(rateUsText != null){
            rateUsText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A device with no market app throws here, and the catch turns that into an
                    // error toast.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppState.showErrorToast(activity, activity.getString(R.string.couldntlaunchmarket), true);
                    }
                }
            });
        }

        if(shareUsText != null){
            shareUsText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.appversion));
                    // Follows the same rule as the preselection: "en" gets the English text and
                    // any other code gets the Turkish text.
                    if (AppState.getLanguage().equals("en")) {
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Skyport Android " + "\n\n\n" + "Please click the link to install app. \n" + "<a href=\"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\">" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "</a>"));
                    }
                    else {
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Skyport Android " + "\n\n\n" + "Uygulamayı indirmek için tıklayınız.\n" + "<a href=\"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\">" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "</a>"));
                    }
                    activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.shareUs)));
                }
            });
        }

        if (termsText != null) {
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pageUrl;
                    // The English terms page is used only for "en" and the Turkish one otherwise;
                    // both come from the app's assets.
                    if (AppState.getLanguage().equals("en")) {
                        pageUrl = "file:///android_asset/termofserviceEN.html";
                    } else {
                        pageUrl = "file:///android_asset/termofserviceTR.html";
                    }
                    WebViewDialogFragment frag = new WebViewDialogFragment(pageUrl);
                    frag.show(getParentFragmentManager(), "WebView Fragment");
                }
            });
        }

        // Row taps check the radio and so trigger the change listeners below; a row whose radio is
        // already checked causes no change.
        turkishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turkishRadio.setChecked(true);
            }
        });

        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                englishRadio.setChecked(true);
            }
        });

        // Reacts only to becoming checked; unchecking the other radio fires that radio's listener
        // with false, which it ignores.
        turkishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    englishRadio.setChecked(false);
                    turkishRadio.setChecked(true);
                    AppState.currentStructure = null;
                    AppState.setLanguage("tr");
                    // recreate() rebuilds the activity and its fragments, so texts are loaded
                    // again after the new code is stored; activity is assigned in onCreateView
                    // before this listener exists.
                    if (activity != null) {
                        activity.recreate();
                    }
                }
            }
        });

        englishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    englishRadio.setChecked(true);
                    turkishRadio.setChecked(false);
                    AppState.currentStructure = null;
                    AppState.setLanguage("en");
                    if (activity != null) {
                        activity.recreate();
                    }
                }
            }
        });

        // Deletion is offered only when loadUser() returns a user; the popup receives the
        // "deleteCache" tag and this text view.
        if (AppState.loadUser() != null) {
            deleteUserText.setVisibility(View.VISIBLE);
            deleteUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupDialogFragment infoFragment = new PopupDialogFragment(activity, getString(R.string.infotitle), getString(R.string.areyousuretodeletelocalcache), true, "deleteCache", deleteUserText);
                    infoFragment.show(getParentFragmentManager(), "Information Fragment");
                }
            });
        }
        else {
            deleteUserText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is assigned in onCreateView, which runs before onResume, so the stored locale
        // is applied to the host each time this screen resumes.
        AppState.applyLocale(activity);
        AppState.selectedNetwork = null;
        AppState.selectedAirport = null;
    }
}
