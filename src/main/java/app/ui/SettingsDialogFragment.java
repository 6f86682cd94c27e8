/*
 * Builds a full-screen, title-less dialog whose controls read and write the language stored in
 * AppState and launch outside intents. onCreate sets the full-screen style before the dialog
 * exists. onCreateView configures the dialog window, enlarges the close button's touch area,
 * preselects the radio for the current language and then wires each listener. Picking a language
 * clears AppState.currentStructure, stores the new code, refreshes CategorizeActivity texts and
 * closes the dialog. The terms and delete-user entries open further dialog fragments through the
 * parent fragment manager.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.CategorizeActivity;
import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;

import app.data.AppState;

/**
 * Full-screen settings dialog offering language choice, store rating, sharing, terms of service
 * and deleting the stored user. Closing and language changes both call dismiss().
 */
public class SettingsDialogFragment extends DialogFragment {
    private RelativeLayout turkishLayout, englishLayout;
    private RadioButton turkishRadio, englishRadio;
    private TextView rateUsText, shareUsText, termsText, deleteUserText;
    /**
     * Cached in onCreateView so the click listeners can start intents and show toasts later.
     */
    private Activity activity;
    private ImageView closeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before DialogFragment builds the dialog, which happens after
        // onCreate, so the full-screen style takes effect here.
        setStyle(STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final GalbevikMobileApplication app = (GalbevikMobileApplication) requireActivity().getApplication();
        activity = requireActivity();
        View view = inflater.inflate(R.layout.fragment_dialog_settings, container, false);

        // requestFeature must come before the dialog's content is set; DialogFragment attaches the
        // returned view to the dialog only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        turkishLayout = view.findViewById(R.id.turkishLanguageRelativeLayout);
        turkishRadio = view.findViewById(R.id.turkishRadiobutton);
        englishLayout = view.findViewById(R.id.englishLanguageRelativeLayout);
        englishRadio = view.findViewById(R.id.englishRadiobutton);
        rateUsText = view.findViewById(R.id.rateUsTextView);
        shareUsText = view.findViewById(R.id.shareUsTextView);
        closeImage = view.findViewById(R.id.closeImageView);
        termsText = view.findViewById(R.id.termofservicesTextView);
        deleteUserText = view.findViewById(R.id.deleteUserTextView);
        // Posting to the parent waits until after layout; before that, getHitRect would return an
        // empty rectangle and the enlarged area would be wrong.
        final View parent = (View) closeImage.getParent();
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImage.getHitRect(rect);

                // Values are raw pixels in the parent's coordinates: a 48x48 icon at
                // (10,10)-(58,58) grows to (-90,-90)-(158,158), and touches outside the parent
                // never reach it.
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area

                // A view holds a single TouchDelegate, so this replaces any delegate already set
                // on the parent.
                parent.setTouchDelegate( new TouchDelegate( rect , closeImage));
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Checked before the change listeners below are attached, so preselecting neither changes
        // the language nor dismisses the dialog; any code other than "en" selects Turkish.
        if (AppState.getLanguage().equals("en")) {
            turkishRadio.setChecked(false);
            englishRadio.setChecked(true);
        }
        else {
            turkishRadio.setChecked(true);
            englishRadio.setChecked(false);
        }

        // These views are wired only when the layout provides them; a missing view is skipped
        // instead of failing.
        if(rateUsText != null){
            rateUsText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Without an app that handles market: links, startActivity throws, and the
                    // user sees an error toast instead.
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
                    // Here only "tr" gets the Turkish text and any other code gets English,
                    // whereas the radio preselection treats every code but "en" as Turkish.
                    if (AppState.getLanguage().equals("tr")) {
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Skyport Android " + "\n\n\n" + "Uygulamayı indirmek için tıklayınız.\n" + "<a href=\"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\">" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "</a>"));
                    }
                    else {
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Skyport Android " + "\n\n\n" + "Please click the link to install app. \n" + "<a href=\"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\">" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "</a>"));
                    }
                    // The chooser asks the user to pick a target app on each share.
                    activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.shareUs)));
                }
            });
        }

        if (termsText != null) {
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pageUrl;
                    // The English asset is used for "en" and the Turkish asset for any other code.
                    if (AppState.getLanguage().equals("en")) {
                        pageUrl = "file:///android_asset/termofserviceEN.html";
                    } else {
                        pageUrl = "file:///android_asset/termofserviceTR.html";
                    }
                    WebViewDialogFragment frag = new WebViewDialogFragment(pageUrl);
                    // Shown through the parent fragment manager, so the terms page opens as its
                    // own dialog above this one.
                    frag.show(getParentFragmentManager(), "WebView Fragment");
                }
            });
        }

        // Acts only when the radio becomes checked. The other radio is unchecked by hand, and its
        // listener then receives false and does nothing. Re-checking this radio changes no state,
        // so the listener is not called a second time.
        turkishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    englishRadio.setChecked(false);
                    turkishRadio.setChecked(true);
                    AppState.currentStructure = null;
                    AppState.setLanguage("tr");
                    // updateTexts() runs after setLanguage(), so it sees the new code; dismiss()
                    // then closes the dialog.
                    CategorizeActivity.updateTexts();
                    dismiss();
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
                    CategorizeActivity.updateTexts();
                    dismiss();
                }
            }
        });

        // Tapping a row checks its radio, which fires the change listener above. Tapping the row
        // of the language already checked changes nothing, so the dialog stays open.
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

        // The delete entry is offered only while a stored user exists; the confirmation popup
        // receives the "deleteCache" tag and this text view.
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


}
