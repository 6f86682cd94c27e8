/*
 * Takes an airway bill number, inserts a dash after its first three characters as the user types,
 * validates the number and sends a KonsimentRequest. The keyboard's send action and the check
 * button both call submitBillNumber. submitBillNumber clears AppState.selectedConsignment and then
 * either shows an error dialog or calls startBillCheck. Because the fragment is the request's
 * TaskListener, onTaskFinished receives the response code and either reports that no data matched
 * or opens AirwayBillDetailFragment.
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
import android.widget.TextView;

import app.data.AppState;
import app.galbevik.service.KonsimentRequest;
import app.galbevik.service.TaskListener;
import app.galbevik.service.ProgressRequestTask;

import com.galbevik.mobile.R;

public class AirwayBillInquiryFragment extends BaseFragment implements TaskListener{

	private TextView checkPriceButton;
	private EditText airwayBillNumberInputEditText;
	
	/**
	 * Runs the request with a progress message in the current language, and passes this fragment
	 * so that onTaskFinished receives the result.
	 */
	private void startBillCheck(String siparisNo)
	{
		 KonsimentRequest request = new KonsimentRequest(requireActivity(),siparisNo);
		 request.setActivity(requireActivity());
		 request.setXmlWrapped(true);
		 request.start(requireActivity(), this, true, AppState.getLanguage().equals("en") ? "checking..." : "kontrol ediliyor...", "", false);
	}
    	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View view = inflater.inflate(R.layout.fragment_airway_bill_inquiry, container, false);
    	checkPriceButton = (TextView)view.findViewById(R.id.checkTicketPriceButton);
    	airwayBillNumberInputEditText = (EditText)view.findViewById(R.id.airwayBillInquiryNumberEditText);
    	

    	airwayBillNumberInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener () {
			 @Override   
			 public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {     
			 boolean handled = false;     
			 // Only the send action is consumed; other actions return false so the editor keeps
			 // its default handling.
			 if (actionId == EditorInfo.IME_ACTION_SEND) 
			 {         
			 	submitBillNumber();
				 handled = true;     
			}
			 return handled; 
			} 
			});
    	
    	airwayBillNumberInputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Once the text is longer than three characters and has no dash, a dash is
				// inserted after the third character, so "12345678901" becomes "123-45678901".
				// setText runs this watcher again, and the dash it just added stops it from
				// repeating. The cursor is then moved back to the end of the text.
				if (airwayBillNumberInputEditText != null)
				{
					if (airwayBillNumberInputEditText.getText().toString().length() > 3)
					{
						if (!airwayBillNumberInputEditText.getText().toString().contains("-"))
						{
							String billNoWithCode = airwayBillNumberInputEditText.getText().toString();
							billNoWithCode = billNoWithCode.substring(0, 3) + "-" + billNoWithCode.substring(3, billNoWithCode.length());
							airwayBillNumberInputEditText.setText(billNoWithCode);
							airwayBillNumberInputEditText.setSelection(airwayBillNumberInputEditText.getText().length());
						}
					}
				}
				
			}
		});
    	
    	checkPriceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				submitBillNumber();
			}
		});
    	return view;
    }
	
	
	
	@Override
    public void onResume() {
        super.onResume();
    }
	
	protected void submitBillNumber() 
	{
		String siparisNo = airwayBillNumberInputEditText.getText().toString();
		// Cleared before validation, so the detail screen, which reads this field, cannot show an
		// earlier consignment.
		AppState.selectedConsignment = null;
		// Exactly 12 characters are accepted, such as three digits, a dash and eight digits; empty
		// input fails the same check.
		if (airwayBillNumberInputEditText.getText().toString().matches("") || airwayBillNumberInputEditText.getText().toString().length() != 12)
		{		        	
			 PopupDialogFragment popupDialogFragment = new PopupDialogFragment(requireActivity(),getString(R.string.errortitle)
					 ,getString(R.string.dontleaveblankstationandbillnumber), false,"",null);
			 popupDialogFragment.show(getParentFragmentManager(), "Information Fragment");
		}
		else
		{
			startBillCheck(siparisNo);
		}
		
	}

	@Override
	public void onTaskFinished(ProgressRequestTask task, int responseCode) 
	{
		// Response codes other than code400 and code200 produce neither a dialog nor a new screen.
		if (responseCode == AppState.code400)
		{
			PopupDialogFragment popupDialogFragment = new PopupDialogFragment(requireActivity(),getString(R.string.errortitle)
					 ,getString(R.string.couldntmatchanydata), false,"",null);
			 popupDialogFragment.show(getParentFragmentManager(), "Information Fragment");
		}
		else if (responseCode == AppState.code200)
		{

			AirwayBillDetailFragment ticketDetailFragment = new AirwayBillDetailFragment();
			// The first group is shown first.
			ticketDetailFragment.selectedPosition = 0;
			AppState.openFragment(this, ticketDetailFragment);
		}
		
	}

}
