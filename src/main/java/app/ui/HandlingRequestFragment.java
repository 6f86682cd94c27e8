/*
 * Collects a handling request in a long form, checks it and sends it as a background task.
 * onCreateView fills the form from the saved user, builds one date picker and two time pickers,
 * and wires each field's click handler. The send button copies all field texts into string fields,
 * which validateForm checks and submitRequest hands to HandlingRequestTask. When that task reports
 * code200, onTaskFinished saves the contact details as the user and empties the form. Country,
 * airport, arrival airport, flight type and seat capacity views are also held in static fields, so
 * the static updateAirportTexts and updateSeatCapacityField can change them;
 * AppState.selectedNetwork and selectedAirport carry the chosen location between the dialogs and
 * those methods.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.data.AppState;
import app.galbevik.service.HandlingRequestTask;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileNetwork;
import com.galbevik.mobile.models.GalbevikMobileUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment and TaskListener at once, so it can pass itself to the request task and get the outcome
 * in onTaskFinished.
 */
public class HandlingRequestFragment extends BaseFragment implements TaskListener {
    /**
     * Host activity, taken in onCreateView and used by the date picker's error toast and the
     * choose dialogs.
     */
    private Activity activity;
    /**
     * The string fields below are a snapshot of the form taken when send is pressed; validateForm,
     * submitRequest and onTaskFinished all read this snapshot, not the live views.
     */
    private String title;
    private String nameSurname;
    private String email;
    private String phone;
    private String callSign;
    private String operatorName;
    private String country;
    private String airport;
    private String departureDate;
    private String departureTime;
    private String arrivalTime;
    private String departureAirport;
    private String arrivalAirport;
    private String flightType;
    private String aircraftType;
    private String remark;
    private String seatCapacity;
    private String mtow;
    /**
     * Today in ddMMyyyy form, set once per view by storeCurrentDate; isDateValid compares picked
     * dates against it, so a form left open past midnight keeps the older day.
     */
    private String todayDate;


    /**
     * Reused for both the title list and the flight type list; each click reloads it from
     * resources before opening its dialog.
     */
    private String[] titleOptions;
    /**
     * Some views are static so that the static update methods can reach them. They refer to the
     * most recently built view of this fragment, until that view is destroyed.
     */
    private static TextView countryTextView;
    private static TextView airportTextView;
    private TextView titleTextView;
    private EditText nameSurnameEditText;
    private EditText emailEditText;
    private EditText phoneEditText;
    private EditText callSignEditText;
    private EditText operatorNameEditText;
    private TextView departureDateTextView;
    private TextView departureTimeTextView;
    private TextView arrivalTimeTextView;
    private EditText departureAirportEditText;
    private static TextView arrivalAirportTextView;
    private static TextView flightTypeTextView;
    private EditText aircraftTypeEditText;
    private static EditText seatCapacityEditText;
    private EditText mtowEditText;
    private EditText remarkEditText;

    /**
     * Each picker is built once per view with the current date or time as its start value; its
     * callback writes the formatted choice into the matching text view.
     */
    private DatePickerDialog datePicker;
    private TimePickerDialog departureTimePicker;
    private TimePickerDialog arrivalTimePicker;

    private TextView sendButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing the selected network before the form exists means the airport field does
        // nothing until a country is picked again.
        AppState.selectedNetwork = null;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        activity = requireActivity();
        View view = inflater.inflate(R.layout.fragment_handling_request, container, false);

        titleTextView = view.findViewById(R.id.selectTitleTextView);
        nameSurnameEditText = view.findViewById(R.id.nameSurnameEditText);
        emailEditText = view.findViewById(R.id.emailEditText);
        phoneEditText = view.findViewById(R.id.phoneEditText);
        operatorNameEditText = view.findViewById(R.id.operatorNameEditText);
        callSignEditText = view.findViewById(R.id.callSignEditText);
        // Must run before any date is picked, because isDateValid parses todayDate.
        storeCurrentDate();

        // Prefill comes from a saved user, such as the one onTaskFinished saves after a successful
        // request.
        if (AppState.loadUser() != null) {

            String newTitle = "Bay";
            // The saved title is mapped to the form's language: with en, a stored Mr. or Bay shows
            // as Mr. and any other value, including an empty one, as Mrs.; otherwise the same test
            // gives Bay or Bayan. For example, a user saved as Bayan with language en sees Mrs.
            if (AppState.getLanguage().equals("en")) {
                if (AppState.loadUser().getTitle().equals("Mr.") || AppState.loadUser().getTitle().equals("Bay"))
                    newTitle = "Mr.";
                else
                    newTitle = "Mrs.";
            } else {
                if (AppState.loadUser().getTitle().equals("Mr.") || AppState.loadUser().getTitle().equals("Bay"))
                    newTitle = "Bay";
                else
                    newTitle = "Bayan";
            }
            titleTextView.setText(newTitle);
            nameSurnameEditText.setText(AppState.loadUser().getUserName());
            emailEditText.setText(AppState.loadUser().getEmail());
            phoneEditText.setText(AppState.loadUser().getPhone());

        }

        // One Calendar read supplies the start date of the date picker and the start hour, minute
        // and second of both time pickers.
        Calendar c = Calendar.getInstance();
        datePicker = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the plus one; month and day are then
                        // padded to two digits.
                        String m = Integer.toString(monthOfYear + 1);
                        if (m.length() == 1) {
                            m = "0" + m;
                        }
                        String d = Integer.toString(dayOfMonth);
                        if (d.length() == 1) {
                            d = "0" + d;
                        }
                        // Worked example: 5 March 2024 arrives as dayOfMonth 5, monthOfYear 2,
                        // year 2024, giving 05032024 for the check and 05/03/24 for display.
                        String dayy = "" + d + m + year;

                        if (isDateValid(dayy)) {
                            // The display keeps only the last two year digits; within the picker's
                            // 2015 to 2030 range that is always two digits, such as 2024 giving
                            // 24.
                            String date = d + "/" + m + "/" + Math.abs(year) % 100;
                            if (departureDateTextView != null) {
                                departureDateTextView.setText(date);
                            }
                        } else {
                            // A past date only shows an error toast and leaves the field as it
                            // was.
                            AppState.showErrorToast(activity,getString(R.string.invalid_date),true);
                        }
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );

        datePicker.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));

        // The final false turns 24-hour mode off in the dialog, yet the text below is built from
        // hourOfDay, which runs 0 to 23.
        departureTimePicker = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view1, int hourOfDay, int minute, int second) {
                        // Hour and minute are padded like the date parts, so 9:07 shows as 09:07;
                        // the seconds value is not used.
                        String h = Integer.toString(hourOfDay);
                        if (h.length() == 1) {
                            h = "0" + h;
                        }
                        String m = Integer.toString(minute);
                        if (m.length() == 1) {
                            m = "0" + m;
                        }
                        String time = h + ":" + m;
                        if (departureTimeTextView != null) {
                            departureTimeTextView.setText(time);
                        }
                    }
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND),
                false
        );
        departureTimePicker.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));

        arrivalTimePicker = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view1, int hourOfDay, int minute, int second) {
                        // Same formatting as the departure time, written to the arrival time view
                        // instead.
                        String h = Integer.toString(hourOfDay);
                        if (h.length() == 1) {
                            h = "0" + h;
                        }
                        String m = Integer.toString(minute);
                        if (m.length() == 1) {
                            m = "0" + m;
                        }
                        String time = h + ":" + m;
                        if (arrivalTimeTextView != null) {
                            arrivalTimeTextView.setText(time);
                        }
                    }
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND),
                false
        );
        arrivalTimePicker.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));


        // These assignments replace any static views left by an earlier form instance, so the
        // static update methods now act on this view.
        countryTextView = view.findViewById(R.id.airportToOperateCountryTextView);
        airportTextView = view.findViewById(R.id.airportToOperateAirportTextView);
        departureDateTextView = view.findViewById(R.id.flightScheduleDepartureDateTextView);
        departureTimeTextView = view.findViewById(R.id.flightScheduleDepartureTimeTextView);
        arrivalTimeTextView = view.findViewById(R.id.flightScheduleArrivalTimeTextView);
        departureAirportEditText = view.findViewById(R.id.departureAirportEditText);
        arrivalAirportTextView = view.findViewById(R.id.arrivalAirportTextView);
        flightTypeTextView = view.findViewById(R.id.flightTypeTextView);
        aircraftTypeEditText = view.findViewById(R.id.aircraftTypeEditText);
        seatCapacityEditText = view.findViewById(R.id.seatCapacityEditText);
        mtowEditText = view.findViewById(R.id.mtowEditText);
        remarkEditText = view.findViewById(R.id.remarkEditText);
        sendButton = view.findViewById(R.id.sendButton);


        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // titleOptions is refreshed here so that it holds the title list, not the flight
                // type list left by an earlier click.
                titleOptions = getResources().getStringArray(R.array.titlelist);
                ChooseDialogFragment chooseDialogFragment = new ChooseDialogFragment(activity, titleTextView, getString(R.string.select_gender), titleOptions, "selectTitle");
                chooseDialogFragment.show(getParentFragmentManager(), "ChooseFragment");
            }
        });

        departureDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.vibrate(true);
                // The year range is set on each click before the dialog is shown; the isAdded
                // check stops a second copy being shown when the field is tapped twice quickly.
                datePicker.setYearRange(2015, 2030);
                if (!datePicker.isAdded()) {
                    datePicker.show(getParentFragmentManager(), "datepicker");
                }
            }
        });
        departureTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departureTimePicker.vibrate(true);
                if (!departureTimePicker.isAdded()) {
                    departureTimePicker.show(getParentFragmentManager(), "etdpicker");
                }
            }
        });
        arrivalTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrivalTimePicker.vibrate(true);
                if (!arrivalTimePicker.isAdded()) {
                    arrivalTimePicker.show(getParentFragmentManager(), "etapicker");
                }
            }
        });
        flightTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog class as for the title, but with the flight type list and the
                // selectFlightType tag.
                titleOptions = getResources().getStringArray(R.array.flightTypelist);
                ChooseDialogFragment chooseDialogFragment = new ChooseDialogFragment(activity, flightTypeTextView, getString(R.string.select_flight_type), titleOptions, "selectFlightType");
                chooseDialogFragment.show(getParentFragmentManager(), "ChooseFragment");
            }
        });

        countryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog lists the networks currently held by AppState.
                ArrayList<GalbevikMobileNetwork> networks = AppState.getNetworks();
                CountryDialogFragment countryDialogFragment = new CountryDialogFragment(networks, true);
                countryDialogFragment.show(getParentFragmentManager(), "Country Dialog Fragment");
            }
        });
        airportTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen network the tap does nothing, since the airport list comes from
                // that network.
                if (AppState.selectedNetwork != null) {
                    AirportDialogFragment airportDialogFragment = new AirportDialogFragment(AppState.selectedNetwork.getAirports(), true);
                    airportDialogFragment.show(getParentFragmentManager(), "Country Dialog Fragment");
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Every field is read at the moment of sending, overwriting the previous snapshot
                // even when validation then fails.
                title = titleTextView.getText().toString();
                nameSurname = nameSurnameEditText.getText().toString();
                email = emailEditText.getText().toString();
                phone = phoneEditText.getText().toString();
                operatorName = operatorNameEditText.getText().toString();
                callSign = callSignEditText.getText().toString();
                country = countryTextView.getText().toString();
                airport = airportTextView.getText().toString();
                departureDate = departureDateTextView.getText().toString();
                departureTime = departureTimeTextView.getText().toString();
                arrivalTime = arrivalTimeTextView.getText().toString();
                departureAirport = departureAirportEditText.getText().toString();
                arrivalAirport = arrivalAirportTextView.getText().toString();
                flightType = flightTypeTextView.getText().toString();
                aircraftType = aircraftTypeEditText.getText().toString();
                seatCapacity = seatCapacityEditText.getText().toString();
                mtow = mtowEditText.getText().toString();
                remark = remarkEditText.getText().toString();


                // Failed validation keeps the inline errors set by validateForm and adds a popup;
                // nothing is sent.
                if (validateForm()) {
                    submitRequest();
                } else
                    new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.pleasefillallrequiredfields), false, "", null).
                            show(getParentFragmentManager(), "Information Fragment");


            }
        });


        return view;
    }

    // Returns false when the given ddMMyyyy date lies before today.
    protected boolean isDateValid(String date) {

        // Both dates are parsed with the same pattern and SimpleDateFormat's default lenient
        // parsing, so they compare as the start of each day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");

        try {
            Date currentDate = sdf.parse(todayDate);
            Date enteredDate = sdf.parse(date);
            // Only a strictly earlier date fails; today itself passes because equal dates are not
            // after each other. Example: today 10032024 against 09032024 gives false, and against
            // 10032024 gives true.
            if (currentDate.after(enteredDate))
                return false;
            else
                return true;

        } catch (ParseException e) {
            // If either string cannot be parsed, the stack trace is printed and the method falls
            // through to true.
            e.printStackTrace();
        }
        return true;
    }

    protected boolean validateForm() {

        // Every check runs even after one fails, so all missing fields get their error mark in one
        // pass, and fields that are now filled have their old mark cleared.
        boolean correct = true;

        if (title.equals("")) {
            correct = false;
            titleTextView.setError(getString(R.string.dontleavetitlefield));
        } else
            titleTextView.setError(null);

        if (nameSurname.equals("")) {
            correct = false;
            nameSurnameEditText.setError(getString(R.string.dontleaveblanknamesurnamefield));
        } else
            nameSurnameEditText.setError(null);

        if (country.equals("")) {
            correct = false;
            countryTextView.setError(getString(R.string.dontleaveblankcountryfield));
        } else
            countryTextView.setError(null);

        if (operatorName.equals("")) {
            correct = false;
            operatorNameEditText.setError(getString(R.string.dontleaveblankoperatorNamefield));
        } else
            operatorNameEditText.setError(null);

        if (airport.equals("")) {
            correct = false;
            airportTextView.setError(getString(R.string.dontleaveblankairportfield));
        } else
            airportTextView.setError(null);

        if (flightType.equals("")) {
            correct = false;
            flightTypeTextView.setError(getString(R.string.dontleaveblankflighttypefield));
        } else
            flightTypeTextView.setError(null);

        // Email must be present and pass AppState.isValidEmail; phone, call sign, departure date
        // and times, departure airport, aircraft type and remark are not checked here.
        if (email.equals("")
                || !AppState.isValidEmail(email)) {
            correct = false;
            emailEditText.setError(getString(R.string.pleaseentervalidemailaddress));
        } else
            emailEditText.setError(null);

        // Seat capacity counts only when the live flight type text is exactly Passenger or Yolcu;
        // for any other type its error mark is left as it was.
        if (flightTypeTextView.getText().toString().equals("Passenger") || flightTypeTextView.getText().toString().equals("Yolcu")) {
            if (seatCapacity.equals("")) {
                correct = false;
                seatCapacityEditText.setError(getString(R.string.dontleaveblankseatcapacityfield));
            } else
                seatCapacityEditText.setError(null);
        }


        if (mtow.equals("")) {
            correct = false;
            mtowEditText.setError(getString(R.string.dontleaveblankmtowfield));
        } else
            mtowEditText.setError(null);

        // True only if no check above set correct to false.
        return correct;
    }

    private void clearFields() {
        // The null checks let this run after onDestroyView has released the static views.
        if (titleTextView != null) titleTextView.setText("");
        if (nameSurnameEditText != null) nameSurnameEditText.setText("");
        if (emailEditText != null) emailEditText.setText("");
        if (phoneEditText != null) phoneEditText.setText("");
        if (operatorNameEditText != null) operatorNameEditText.setText("");
        if (callSignEditText != null) callSignEditText.setText("");
        if (countryTextView != null) countryTextView.setText("");
        if (airportTextView != null) airportTextView.setText("");
        if (departureDateTextView != null) departureDateTextView.setText("");
        if (departureTimeTextView != null) departureTimeTextView.setText("");
        if (arrivalTimeTextView != null) arrivalTimeTextView.setText("");
        if (departureAirportEditText != null) departureAirportEditText.setText("");
        if (arrivalAirportTextView != null) arrivalAirportTextView.setText("");
        if (flightTypeTextView != null) flightTypeTextView.setText("");
        if (aircraftTypeEditText != null) aircraftTypeEditText.setText("");
        if (seatCapacityEditText != null) seatCapacityEditText.setText("");
        if (mtowEditText != null) mtowEditText.setText("");
        if (remarkEditText != null) remarkEditText.setText("");

    }

    // Seat capacity is only required and editable for passenger flights.
    public static void updateSeatCapacityField() {
        // Tests the same two flight type texts as validateForm, so the required icon and enabled
        // state match the seat capacity rule.
        if ((flightTypeTextView.getText().toString().equals("Passenger") || flightTypeTextView.getText().toString().equals("Yolcu"))) {
            if (seatCapacityEditText != null) {
                seatCapacityEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.required_icon, 0);
                seatCapacityEditText.setEnabled(true);
            }
        } else {
            if (seatCapacityEditText != null) {
                // For other flight types any typed capacity is erased and the field is disabled,
                // so the snapshot taken on send carries an empty seat capacity.
                seatCapacityEditText.setText("");
                seatCapacityEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                seatCapacityEditText.setEnabled(false);
            }
        }
    }

    private void storeCurrentDate() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
        // Uses the device's default locale and time zone, like the parsing in isDateValid.
        todayDate = df.format(c);
    }

    private void submitRequest() {
        // The argument order must match HandlingRequestTask's constructor; all values are snapshot
        // strings, including optional ones that may be empty.
        HandlingRequestTask task = new HandlingRequestTask(requireActivity(), title, nameSurname, email, phone, operatorName, callSign, country, airport ,
                departureDate, departureTime, arrivalTime, departureAirport, arrivalAirport,
                flightType, aircraftType, seatCapacity, mtow, remark);
        task.setActivity(requireActivity());
        task.setXmlWrapped(false);
        // Progress text follows the language setting: en gives the English text, and any other
        // value gives the other one.
        String progressText = AppState.getLanguage().equals("en") ? "sending..." : "gönderiliyor...";
        // This fragment is handed over as the TaskListener, so the outcome returns to
        // onTaskFinished.
        task.start(requireActivity(), this, true, progressText, "", false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Let go of the static views with this view, unless a newer form has already taken them.
        if (countryTextView == getView().findViewById(R.id.airportToOperateCountryTextView)) {
            countryTextView = null;
            airportTextView = null;
            arrivalAirportTextView = null;
            flightTypeTextView = null;
            seatCapacityEditText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onTaskFinished(ProgressRequestTask task, int responseCode) {

        // Only a code200 response saves the user and clears the form; any other code leaves the
        // form filled, and this method shows no message for it.
        if (responseCode == AppState.code200) {
            // The saved user is rebuilt from the sent title, name, email and phone, so the next
            // form opens with them prefilled.
            GalbevikMobileUser user = new GalbevikMobileUser();
            user.setEmail(email);
            user.setTitle(title);
            user.setPhone(phone);
            user.setUserName(nameSurname);
            AppState.saveUser(user);
            clearFields();
            new PopupDialogFragment(requireActivity(), getString(R.string.infotitle), getString(R.string.your_mail_sent), false, "", null).
                    show(getParentFragmentManager(), "Information Fragment");
        }
    }

    /**
     * Shows the current AppState selection in the static country, airport and arrival airport
     * views, acting on whichever form last built its view.
     */
    public static void updateAirportTexts() {

        // All three are emptied first, so a missing network or airport selection leaves the fields
        // blank rather than showing an old name.
        if (countryTextView != null) countryTextView.setText("");
        if (airportTextView != null) airportTextView.setText("");
        if (arrivalAirportTextView != null) arrivalAirportTextView.setText("");


        if (countryTextView != null && AppState.selectedNetwork != null) {
            // This is the network's display name in the current language.
            String networkName = AppState.getLanguage().equals("en") ? AppState.selectedNetwork.getNameEN() : AppState.selectedNetwork.getNameTR();

            countryTextView.setText(networkName);
        }

        if (airportTextView != null && AppState.selectedAirport != null) {
            // Airport names follow the same language rule, and the chosen airport also becomes the
            // arrival airport.
            String airportName = AppState.getLanguage().equals("en") ? AppState.selectedAirport.getNameEN() : AppState.selectedAirport.getNameTR();

            airportTextView.setText(airportName);
            // arrivalAirportTextView has no null check of its own here; onDestroyView releases it
            // together with airportTextView, whose check guards this block.
            arrivalAirportTextView.setText(airportName);
        }
    }







}
