/*
 * Shows a customer feedback form, prefills it from the saved user, and sends it through
 * CustomerSatisfactionTask. onCreateView binds the views and prefills title, name, email and
 * phone. It also wires each choice field to a ChooseDialogFragment or CityDialogFragment, with the
 * topic and location lists depending on the service type text. The send handler copies every field
 * into the string fields, validateForm checks them, and submitFeedback starts the task with this
 * fragment as listener. onTaskFinished saves the sender's details and clears the form on a 200
 * result.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileCity;
import com.galbevik.mobile.models.GalbevikMobileUser;

import app.data.AppState;
import app.galbevik.service.CustomerSatisfactionTask;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import java.util.ArrayList;

public class CustomerSatisfactionFragment extends BaseFragment implements TaskListener {

    /**
     * These two are static, so the static clearSelections below can reach them. They hold the
     * views of whichever instance assigned them last, until that view is destroyed.
     */
    private static TextView topicView,locationView;
    /**
     * Views of the current layout, bound in onCreateView; clearFields checks each for null before
     * writing.
     */
    private TextView titleView,feedbackView,serviceTypeView,sendButton;
    private EditText nameView,emailView,phoneView,companyView,commentsView;
    private Activity activity;
    /**
     * Shared by every chooser. Each click reloads it before opening a dialog, except the topic
     * click when the service type matches none of the three known names, which reuses the array
     * loaded last.
     */
    private String[] options;
    /**
     * A snapshot of the form taken by the send handler; validateForm, submitFeedback and
     * onTaskFinished all read these copies instead of the views.
     */
    private String title,name,email,phone,company,customerFeedback,serviceType,serviceLocation,serviceTopic,comments;
    private ScrollView scrollView;
    /**
     * Empties every field after a successful send, including the two static views, and resets
     * AppState.currentIndex together with the location.
     */
    private void clearFields()
    {
        if(titleView!=null) titleView.setText("");
        if(nameView!=null) nameView.setText("");
        if(emailView!=null) emailView.setText("");
        if(phoneView!=null) phoneView.setText("");
        if(companyView!=null) companyView.setText("");
        if(feedbackView!=null) feedbackView.setText("");
        if(serviceTypeView!=null) serviceTypeView.setText("");
        if(locationView!=null) locationView.setText("");
        AppState.currentIndex = 0;
        if(topicView!=null) topicView.setText("");
        if(commentsView!=null) commentsView.setText("");
    }

    /**
     * Callable without an instance. Only the topic and location (text and chosen city ID) are reset.
     */
    public static void clearSelections()
    {
        if(topicView!=null) topicView.setText("");
        if(locationView!=null) locationView.setText("");
        AppState.currentIndex = 0;
    }

    /**
     * Sends the snapshot fields, so it must follow the send handler's copy step. The result comes
     * back through onTaskFinished because this fragment is passed as the listener. The progress
     * text is English only when the language is exactly "en".
     */
    private void submitFeedback()
    {
        CustomerSatisfactionTask task=new CustomerSatisfactionTask(requireActivity(),title,name,email,phone,company,customerFeedback,serviceType,serviceLocation,serviceTopic,comments);
        task.setActivity(requireActivity());
        task.setXmlWrapped(false);
        task.start(requireActivity(),this,true,AppState.getLanguage().equals("en")?"sending...":"gönderiliyor...", "", false);
    }

    /**
     * Checks title, name, email and comments; phone, company, feedback, service type, location and
     * topic are not checked. Every check runs even after one fails, so all problems are marked at
     * once, and setError(null) clears a mark left from an earlier attempt. Example: title "Mr.",
     * name "", a valid email and comment "ok" mark only the name field and return false. The
     * string fields must already hold the snapshot, as they are null before the first send click.
     */
    protected boolean validateForm()
    {

        boolean ret=true;

        if (title.equals("")) {
            titleView.setError(getString(R.string.dontleavetitlefield));
            ret = false;
        }
        else
            titleView.setError(null);

        if (name.equals("")) {
            nameView.setError(getString(R.string.dontleaveblanknamesurnamefield));
            ret = false;
        }
        else
            nameView.setError(null);

        // A blank email gets the empty-field message. Only a non-blank one goes to
        // AppState.isValidEmail, which decides between clearing the error and showing the
        // invalid-address message.
        if (email.equals(""))
        {
            emailView.setError(getString(R.string.dontleaveemailfield));
            ret = false;
        }
        else{
            if(AppState.isValidEmail(email))
                emailView.setError(null);
            else
            {
                emailView.setError(getString(R.string.pleaseentervalidemailaddress));
                ret = false;
            }
        }

        if (comments.equals("")) {
            commentsView.setError(getString(R.string.dontleaveblankcommentfield));
            ret = false;
        }
        else
            commentsView.setError(null);

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the click handlers, which pass it to the dialogs they create.
        activity=requireActivity();

        View v= inflater.inflate(R.layout.fragment_customer_satisfication, container, false);

        titleView=v.findViewById(R.id.selectTitleTextView);
        nameView=v.findViewById(R.id.nameSurnameEditText);
        emailView=v.findViewById(R.id.emailEditText);
        phoneView=v.findViewById(R.id.phoneEditText);
        companyView=v.findViewById(R.id.companyNameEditText);
        feedbackView=v.findViewById(R.id.customerFeedbackTextView);
        serviceTypeView=v.findViewById(R.id.serviceTypeTextView);
        // Assigning the static field here makes this instance's view the one that clearSelections
        // resets.
        locationView=v.findViewById(R.id.serviceLocationTextView);
        // Each new form starts with the shared index reset, as clearFields and clearSelections
        // also do.
        AppState.currentIndex = 0;
        topicView=v.findViewById(R.id.serviceTopicTextView);
        commentsView=v.findViewById(R.id.commentsEditText);
        sendButton=v.findViewById(R.id.sendButton);

        scrollView=v.findViewById(R.id.contentScrollView);

        scrollView.scrollTo(0,scrollView.getBottom());

        // The saved title may be in either language. "Mr." or "Bay" becomes the male title of the
        // current language, and any other value becomes the female one. Example: a saved "Bay"
        // with language "en" shows "Mr.", and a saved "Mrs." in Turkish shows "Bayan".
        if(AppState.loadUser()!=null)
        {
            // This local shadows the title field, which stays untouched until the send click.
            String title = "";
            if(AppState.getLanguage().equals("en") )
            {
                if (AppState.loadUser().getTitle().equals("Mr.") || AppState.loadUser().getTitle().equals("Bay"))
                    title="Mr.";
                else
                    title="Mrs.";
            }
            else
            {
                if (AppState.loadUser().getTitle().equals("Mr.") || AppState.loadUser().getTitle().equals("Bay"))
                    title="Bay";
                else
                    title="Bayan";
            }

            titleView.setText(title);
            nameView.setText(AppState.loadUser().getUserName());
            emailView.setText(AppState.loadUser().getEmail());
            phoneView.setText(AppState.loadUser().getPhone());
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                options =getResources().getStringArray(R.array.titlelist);
                // Each chooser gets the view it belongs to and its own key string.
                ChooseDialogFragment fl=new ChooseDialogFragment(activity,titleView,getString(R.string.select_gender),options,"selectTitle");
                fl.show(getParentFragmentManager(), "ChooseFragment");
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                options =getResources().getStringArray(R.array.customerFeedbacklist);
                ChooseDialogFragment fl=new ChooseDialogFragment(activity,feedbackView,getString(R.string.customer_feedback),options,"selectCustomerFeedback");
                fl.show(getParentFragmentManager(), "ChooseFragment");
            }
        });

        serviceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                options =getResources().getStringArray(R.array.serviceTypeList);
                ChooseDialogFragment fl=new ChooseDialogFragment(activity,serviceTypeView,getString(R.string.service_type_data),options,"selectServiceType");
                fl.show(getParentFragmentManager(), "ChooseFragment");
            }
        });

        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The topic list depends on the service type, matched by its English or Turkish
                // name. With no service type chosen, an error popup asks for it first.
                if(!serviceTypeView.getText().toString().equals(""))
                {
                    if(serviceTypeView.getText().toString().equals("Airport Shuttle Services") || serviceTypeView.getText().toString().equals("Otobüs Hizmetleri"))
                    {
                        options = getResources().getStringArray(R.array.airportShuttlelist);
                    }
                    else if(serviceTypeView.getText().toString().equals("Ground Handling Services") || serviceTypeView.getText().toString().equals("Yer Hizmetleri"))
                    {
                        options = getResources().getStringArray(R.array.groundHandlinglist);
                    }
                    else if(serviceTypeView.getText().toString().equals("Warehouse Services") || serviceTypeView.getText().toString().equals("Antrepo Hizmetleri"))
                    {
                        options = getResources().getStringArray(R.array.antrepoList);
                    }

                    ChooseDialogFragment fl=new ChooseDialogFragment(activity,topicView,getString(R.string.service_topic),options,"selectServiceTopic");
                    fl.show(getParentFragmentManager(), "ChooseFragment");
                }
                else
                {
                    PopupDialogFragment fl=new PopupDialogFragment(activity, getString(R.string.errortitle), getString(R.string.please_select_servicetype_firstly),false,"",null);
                    fl.show(getParentFragmentManager(), "Information Fragment");
                }
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(!serviceTypeView.getText().toString().equals(""))
                {
                    // Starts empty, so a service type matching none of the three names opens the
                    // city dialog with no cities.
                    ArrayList<GalbevikMobileCity> cities=new ArrayList<>();

                    if(serviceTypeView.getText().toString().equals("Airport Shuttle Services") || serviceTypeView.getText().toString().equals("Otobüs Hizmetleri"))
                    {
                        cities=AppState.busCities;
                    }
                    else if(serviceTypeView.getText().toString().equals("Ground Handling Services") || serviceTypeView.getText().toString().equals("Yer Hizmetleri"))
                    {
                        cities=AppState.groundCities;
                    }
                    else if(serviceTypeView.getText().toString().equals("Warehouse Services") || serviceTypeView.getText().toString().equals("Antrepo Hizmetleri"))
                    {
                        cities=AppState.antrepoCities;
                    }

                    // The static locationView is passed, the same view that clearSelections later
                    // resets.
                    CityDialogFragment fc=new CityDialogFragment(locationView, cities);
                    fc.show(getParentFragmentManager(), "Country Dialog Fragment");
                }
                else
                {
                    PopupDialogFragment fl=new PopupDialogFragment(activity, getString(R.string.errortitle), getString(R.string.please_select_servicetype_firstly),false,"",null);
                    fl.show(getParentFragmentManager(), "Information Fragment");
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is read into the string fields before validation, so the check and
                // the later send use the same values.
                title=titleView.getText().toString();
                name=nameView.getText().toString();
                email=emailView.getText().toString();
                phone=phoneView.getText().toString();
                company=companyView.getText().toString();
                customerFeedback=feedbackView.getText().toString();
                serviceType=serviceTypeView.getText().toString();
                serviceLocation=locationView.getText().toString();
                serviceTopic=topicView.getText().toString();
                comments=commentsView.getText().toString();

                // On failure the fields keep their error marks, and a popup adds a general
                // message.
                if(validateForm()) submitFeedback();
                else {
                    PopupDialogFragment fl=new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.pleasefillallrequiredfields),false,"",null);
                    fl.show(getParentFragmentManager(), "Information Fragment");
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Let go of the static views with this view, unless a newer form has already taken them.
        if (topicView == getView().findViewById(R.id.serviceTopicTextView)) {
            topicView = null;
            locationView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared network and airport selection when this fragment goes through onResume.
        AppState.selectedNetwork=null;
        AppState.selectedAirport=null;
    }

    /**
     * Only a 200 result is handled; for any other code the form keeps its contents. On success,
     * title, name, email and phone from the snapshot go to AppState.saveUser as a new user object,
     * while company and the other fields are not stored.
     */
    @Override
    public void onTaskFinished(ProgressRequestTask task, int result)
    {
        if(result==AppState.code200)
        {
            GalbevikMobileUser user = new GalbevikMobileUser();
            user.setEmail(email);
            user.setTitle(title);
            user.setPhone(phone);
            user.setUserName(name);

            AppState.saveUser(user);
            // The form is cleared before the popup is shown, so it is already empty when the
            // confirmation appears.
            clearFields();
            PopupDialogFragment pf=new PopupDialogFragment(requireActivity(),getString(R.string.infotitle),getString(R.string.your_feedback_sent),false,"",null);
            pf.show(getParentFragmentManager(),"Information Fragment");
        }
    }
}
