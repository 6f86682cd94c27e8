/*
 * Collects storage-fee inputs, checks them and sends an ArdiyeCalculateRequest, whose outcome
 * comes back through onTaskFinished. The inputs are the kNo and arakNo fields, station, weight,
 * date, time and email. onCreateView wires up the pickers, the station dialog and the kNo
 * formatter, then pre-fills date and time with the current moment. checkAndSubmit hides any
 * earlier result and shows a popup for blank or bad input; otherwise it calls
 * submitStorageRequest, which starts the request with this fragment as listener. onTaskFinished
 * shows the result inline on code 200 and a popup for the other known codes.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import app.data.AppState;
import app.galbevik.service.ArdiyeCalculateRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

public class StorageRentFragment extends BaseFragment implements TaskListener {

    //UI Elements
    private TextView checkButton;
    private EditText kNoEditText;
    private EditText arakNoEditText;
    private EditText weightEditText;
    private TextView stationTextView;
    /**
     * Holds the date as year-month-day with two-digit month and day; the text is sent as it
     * stands.
     */
    private TextView dateEditText;
    /**
     * Holds the time as hours:minutes:00 in 24-hour form.
     */
    private TextView timeEditText;
    private EditText emailEditText;
    private LinearLayout totalPriceLayout;
    private TextView calculatePriceTextView;
    private ScrollView mainScrollView;

    public TextView shortDescriptionTextView;


    /**
     * Both pickers are created once per view and reused on every tap.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;


    public StorageRentFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        GalbevikMobileApplication app = ((GalbevikMobileApplication) requireActivity().getApplication());

        View mainView = inflater.inflate(R.layout.fragment_storage_rent, container, false);

        checkButton = (TextView) mainView.findViewById(R.id.checkArdiyeButton);

        mainScrollView = (ScrollView) mainView.findViewById(R.id.mainScrollView);

        kNoEditText = (EditText) mainView.findViewById(R.id.kNoEditText);
        arakNoEditText = (EditText) mainView.findViewById(R.id.arakNoEditText);
        stationTextView = (TextView) mainView.findViewById(R.id.stationEditText);
        weightEditText = (EditText) mainView.findViewById(R.id.agirlikEditText);
        dateEditText = (TextView) mainView.findViewById(R.id.tarihEditText);
        emailEditText = (EditText) mainView.findViewById(R.id.emailEditText);
        timeEditText = (TextView) mainView.findViewById(R.id.saatEditText);

        totalPriceLayout = (LinearLayout) mainView.findViewById(R.id.totalPriceLinearLayout);
        calculatePriceTextView = (TextView) mainView.findViewById(R.id.calculatePriceTextView);
        shortDescriptionTextView = (TextView) mainView.findViewById(R.id.ardiyeShortDescriptionTextView);

        Calendar calendar = Calendar.getInstance();

        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, hence the +1. Single digits get a leading zero, e.g.
                // month index 2 and day 7 give year-03-07.
                String monthString = Integer.toString(monthOfYear + 1);
                if (monthString.length() == 1)
                    monthString = "0" + monthString;

                String dayString = Integer.toString(dayOfMonth);
                if (dayString.length() == 1)
                    dayString = "0" + dayString;

                if(dateEditText != null) {
                    dateEditText.setText(year + "-" + monthString + "-" + dayString);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));


        dateEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The year range is reset on each tap, limiting picks to 2015 through 2030.
                datePickerDialog.vibrate(true);
                //MIN_YEAR_MAX_YEAR_SELECTION
                datePickerDialog.setYearRange(2015, 2030);

                // Showing an instance that is already added would throw, so a second fast tap does
                // nothing.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getParentFragmentManager(), "datepicker");
                }
            }
        });

        timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                // The hour arrives as 0-23 even though the last newInstance argument picks a
                // 12-hour clock face. The picker's seconds are dropped and :00 is written, e.g. 9
                // and 5 give 09:05:00.
                String hourString = Integer.toString(hourOfDay);
                if (hourString.length() == 1)
                    hourString = "0" + hourString;

                String minuteString = Integer.toString(minute);
                if (minuteString.length() == 1)
                    minuteString = "0" + minuteString;


                if(timeEditText != null) {
                    timeEditText.setText(hourString + ":" + minuteString + ":00");
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);

        timePickerDialog.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));
        timeEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePickerDialog.vibrate(true);
                if (!timePickerDialog.isAdded())
                    timePickerDialog.show(getParentFragmentManager(), "timepicker");
            }
        });

        stationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no AppState.antrepoCities loaded the tap does nothing; otherwise the dialog
                // is handed the station field itself.
                if(AppState.antrepoCities != null) {
                    new CityDialogFragment(stationTextView,
                            AppState.antrepoCities).show(getParentFragmentManager(), "Country Dialog Fragment");
                }

            }
        });

        // Insert a dash after the first three characters
        kNoEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if(kNoEditText != null) {

                    // The setText below fires this watcher again; the contains check stops that
                    // second pass. setSelection then moves the cursor to the end, since setText
                    // resets it. Example: 12345 becomes 123-45. A dash the user types anywhere
                    // blocks the insertion.
                    if ((kNoEditText.getText().toString().length() > 3) &&
                            (!kNoEditText.getText().toString().contains("-"))) {

                        String text_entered_in_edit = kNoEditText.getText().toString();
                        String new_text = text_entered_in_edit.substring(0, 3) + "-" +
                                text_entered_in_edit.substring(3, text_entered_in_edit.length());

                        kNoEditText.setText(new_text);

                        kNoEditText.setSelection(kNoEditText.getText().length());

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Send key submits and returning true consumes it; any other action falls
                // back to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    checkAndSubmit();
                    handled = true;
                }
                return handled;
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkAndSubmit();
            }
        });

        // Runs last, so both fields exist. The pickers still open at the time captured above, not
        // at the filled-in text.
        fillCurrentDateTime();


        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskFinished(ProgressRequestTask task, int code) {

        DialogFragment infoFragment;

        // Only these codes get a response; any other code is ignored with no popup.
        if (code == AppState.code400) {
            infoFragment = new PopupDialogFragment(requireActivity(),
                    getString(R.string.errortitle),
                    getString(R.string.couldntmatchanydata), false, "", null);
        } else if(code == AppState.code200){
            // Scrolls toward the bottom so the revealed price comes into view.
            mainScrollView.scrollTo(0, mainScrollView.getBottom());

            // The cast holds because the only task started with this fragment as listener is an
            // ArdiyeCalculateRequest.
            ArdiyeCalculateRequest calculateRequest = (ArdiyeCalculateRequest)task;
            calculatePriceTextView.setText(calculateRequest.getResult());
            if(shortDescriptionTextView != null){
                shortDescriptionTextView.setVisibility(View.VISIBLE);
            }
            if(totalPriceLayout != null){
                totalPriceLayout.setVisibility(View.VISIBLE);
            }
            // Returns early because code 200 shows its result inline instead of in a popup.
            return;
        } else if(code == AppState.code600){
            infoFragment = new PopupDialogFragment(requireActivity(),
                    getString(R.string.infotitle),
                    getString(R.string.kNoArakNoNok), false, "", null);
        } else if(code == AppState.code800){
            infoFragment = new PopupDialogFragment(requireActivity(),
                    getString(R.string.infotitle),
                    getString(R.string.fatOk), false, "", null);
        } else if(code == AppState.code700){
            infoFragment = new PopupDialogFragment(requireActivity(),
                    getString(R.string.infotitle),
                    getString(R.string.oprtBaglan), false, "", null);
        } else if(code == AppState.code900){
            infoFragment = new PopupDialogFragment(requireActivity(),
                    getString(R.string.infotitle),
                    getString(R.string.dusCek), false, "", null);
        } else{
            return;
        }
        infoFragment.show(getParentFragmentManager(), "Information Fragment");
    }


    protected void checkAndSubmit(){
        String kNoString = kNoEditText.getText().toString();
        String arakNoString = arakNoEditText.getText().toString();
        String station = stationTextView.getText().toString();
        String weightString = weightEditText.getText().toString();
        String dateString = dateEditText.getText().toString();
        String timeString = timeEditText.getText().toString();
        String emailString = emailEditText.getText().toString();
        DialogFragment infoDialogFragment;

        // Hides the previous result before checking, so an old price never stays beside new
        // inputs. INVISIBLE keeps the layout's space, while GONE on the description removes it.
        if(totalPriceLayout != null){
            totalPriceLayout.setVisibility(View.INVISIBLE);
        }
        if(shortDescriptionTextView != null){
            shortDescriptionTextView.setVisibility(View.GONE);
        }


        // matches("") is true only for an empty string, so spaces count as filled. The arakNo
        // field is not among the required ones but is still sent.
        if (kNoEditText.getText().toString().matches("") || weightEditText.getText().toString().matches("") ||
                stationTextView.getText().toString().matches("") || dateEditText.getText().toString().matches("") ||
                timeEditText.getText().toString().matches("") || emailEditText.getText().toString().matches("")){
            infoDialogFragment = new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.dontleaveblankkNoArakNoAgirlik), false, "", null);
        } else if (!AppState.isValidEmail(emailEditText.getText().toString())) {
            infoDialogFragment = new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.pleaseentervalidemailaddress), false, "", null);
        } else{
            // Values were read before the visibility change and are passed exactly as typed,
            // without trimming.
            submitStorageRequest(kNoString, arakNoString, station, weightString, dateString, timeString, emailString);
            return;
        }
        infoDialogFragment.show(getParentFragmentManager(), "Information Fragment");

    }

    private void submitStorageRequest(String kNo, String arakNo, String station, String agirlik, String tarih,
                                      String saat, String email){

        String loadingString;

        ArdiyeCalculateRequest calculateRequest = new ArdiyeCalculateRequest(requireActivity(), kNo, arakNo, station, agirlik, tarih, saat, email);
        calculateRequest.setActivity(requireActivity());
        calculateRequest.setXmlWrapped(true);

        // The loading text is English only when the app language is exactly "en"; every other
        // language gets the Turkish text.
        if(AppState.getLanguage().equals("en")){
            loadingString = "checking...";
        }else{
            loadingString = "kontrol ediliyor...";
        }
        // Passing this registers the fragment as listener, so onTaskFinished receives the result
        // code.
        calculateRequest.start(requireActivity(), this, true, loadingString, "", false);
    }

    /**
     * Fills date and time with the current moment in the same formats the pickers write, so the
     * form can be sent without opening them.
     */
    private void fillCurrentDateTime(){

        String monthString;
        String dayString;

        Calendar c = Calendar.getInstance();
        // Changes the default locale for the whole process to the resources' configuration locale,
        // which affects later locale-dependent formatting anywhere in the app.
        Locale.setDefault(getResources().getConfiguration().locale);


        int year            = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; e.g. index 0 gives month 01.
        int intMonth  		= c.get(Calendar.MONTH) + 1;
        if(Integer.toString(intMonth).length() == 1){
            monthString = "0" + Integer.toString(intMonth);
        }else{
            monthString = Integer.toString(intMonth);
        }

        int day				= c.get(Calendar.DAY_OF_MONTH);
        if(Integer.toString(day).length() == 1){
            dayString = "0" + Integer.toString(day);
        }else{
            dayString = Integer.toString(day);
        }

        dateEditText.setText(year + "-" + monthString + "-" + dayString);

        String hourString   = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        if(hourString.length() == 1)
            hourString = "0" + hourString;

        String minuteString = Integer.toString(c.get(Calendar.MINUTE));
        if(minuteString.length() == 1)
            minuteString = "0" + minuteString;

        // As with the pickers, seconds are always written as 00 whatever the clock shows.
        if(timeEditText != null) {
            timeEditText.setText(hourString + ":" + minuteString + ":" + "00");
        }
    }
}
