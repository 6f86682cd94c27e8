/*
 * Shows the details of the consignment held in AppState.selectedConsignment. onCreateView fills
 * the header fields from that consignment, picks a status sentence and the import or export
 * labels, and then works on the consignment's sub-rows. It groups them by getArakNo and takes the
 * group at selectedPosition. filterByArakNo collects that group's rows, and mergeKonsiments folds
 * them into one record for the summary fields. The group's rows fill the pieces list, and the
 * distinct groups fill a second list whose taps open a new instance on the tapped group.
 * fitListViewHeight sizes both lists to the height of all their rows, and formatDate turns
 * dash-separated dates into dotted day-first text.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.data.AppState;
import adapter.ArakonsimentAdapter;
import adapter.KonsimentAdapter;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileKonsiment;

import java.util.ArrayList;

public class AirwayBillDetailFragment extends BaseFragment {

	/**
	 * Section containers and the lines under their labels; onCreateView hides or shows them
	 * together depending on whether the consignment has sub-rows.
	 */
	private LinearLayout mainLayout,arakatmanFormLayout,totalDataFormLayout,piecesLayout;
	private TextView totalPiecesText,totalWeightText,departureDateText,consigneeText,notificationDateText,customDeclarationNoText,weightKgText, volumeM3Text, volumeKgText,
	houseAirwayBillNoText, houseAirwayBillPartText, incomingPiecesText, entryDateText, entryTimeText, airlineText, airwayBillNumberText, partText,numberOfPiecesText,weightText,
	ordinoDateText, natureOfGoodsText, situationText;
	private TextView ordinoChargeText,arrivalDepartureNoticeNoText,warehouseText,flightNumberText,totalChargeText,stationText, departureStationText;
	private ListView araKonsimentListView, pieceListView;
	private View arakatmanHeaderlineView,totalDataHeaderlineView,piecesLineView;
	private RadioButton importRadioButton,exportRadioButton;
	/**
	 * Label views whose text is swapped between arrival and departure wording by the import/export
	 * choice.
	 */
	private TextView departureStationLabelText,departureDateLabelText,stationLabelText,araKatmanLabelTextView ,totalDataLabelTextView, araKatmanPiecesLabelTextView;
	/**
	 * The group this instance shows, so a screen on the back stack keeps its own. Callers set it
	 * just before opening a new instance, and onCreateView reads it as an index into the distinct
	 * getArakNo list.
	 */
	public int selectedPosition = 0;
	
	/**
	 * Folds one group's rows into a new record. ArakNo, kKade, kTkade and Tkkade come only from
	 * the first row, and only when ArakNo is non-null and the counts are non-zero. tKagrl, KPart,
	 * Volhcm and Volagr take the last non-null, non-empty value in the list, so a later row
	 * overrides an earlier one. For example, rows with tKagrl "10", "" and "12" give "12". For an
	 * empty list none of the setters are called.
	 */
	private GalbevikMobileKonsiment mergeKonsiments(ArrayList<GalbevikMobileKonsiment> konsiments)
	{
		GalbevikMobileKonsiment returnObject = new GalbevikMobileKonsiment();
		for (int i =0;i<konsiments.size();i++)
		{
			GalbevikMobileKonsiment object = konsiments.get(i);
			if (object.gettKagrl() != null && !object.gettKagrl().equals(""))
				returnObject.settKagrl(object.gettKagrl());
			
			if (object.getArakNo() != null && i == 0)
				returnObject.setArakNo(object.getArakNo());
		
			if (object.getKPart() != null && !object.getKPart().equals(""))
				returnObject.setKPart(object.getKPart());
		
			if (object.getkKade() != 0 && i == 0)
				returnObject.setkKade(object.getkKade());
		
			if (object.getkTkade() != 0 && i == 0)
				returnObject.setkTkade(object.getkTkade());
		
			if (object.getVolhcm() != null && !object.getVolhcm().equals(""))
				returnObject.setVolhcm(object.getVolhcm());
		
			if (object.getVolagr() != null && !object.getVolagr().equals(""))
				returnObject.setVolagr(object.getVolagr());
		
			if (object.getTkkade() != 0 && i == 0)
				returnObject.setTkkade(object.getTkkade());
		
			// Entry date and time come from the first row, like the group's number and counts. In
			// an empty list they stay unset and the caller keeps the consignment's own values.
			if (i == 0)
			{
				returnObject.setkAmbgt(object.getkAmbgt());
				returnObject.setkAmbgr(object.getkAmbgr());
			}
		
		}
		return returnObject;
	}
	/**
	 * Returns the rows whose getArakNo equals arakNo once both are trimmed, keeping list order, so
	 * " H1" matches "H1 ". The same row objects are placed in the new list.
	 */
	private ArrayList<GalbevikMobileKonsiment> filterByArakNo(ArrayList<GalbevikMobileKonsiment> konsiments,String arakNo)
	{
		ArrayList<GalbevikMobileKonsiment> arr = new ArrayList<GalbevikMobileKonsiment>();
			for (int i =0;i<konsiments.size();i++)
			{
				if (konsiments.get(i).getArakNo().trim().equals(arakNo.trim()))
					arr.add(konsiments.get(i));
			}
		return arr;
	}
	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider height per
	 * row. For example, three rows of 40 px with 1 px dividers give 123 px. Rows are measured with
	 * an unspecified height, and the list is left unchanged when it has no adapter. It must run
	 * after setAdapter, because it reads the rows through the adapter.
	 */
	public static void fitListViewHeight(ListView list) {
	  ListAdapter adapter = list.getAdapter();


	    if (adapter == null)
	    {
	        return;
		}
	  View item = null;
	  int totalHeight = 0;
	  int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    for (int i = 0; i < adapter.getCount(); i++) 
	    {
	
	        // The view returned for the previous row is passed back as the convert view, so the
	        // adapter may reuse one view to measure every row.
	        item = adapter.getView(i, item, list);
	        if (i == 0)
	        {
	        	item.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec,ViewGroup.LayoutParams.FILL_PARENT));
	        }
	        item.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
        	int h = item.getMeasuredHeight();
	        totalHeight += h;
	    }
	    
	    ViewGroup.LayoutParams p = list.getLayoutParams();
	    // The divider count equals the row count, which is one more than the number of gaps
	    // between rows.
	    p.height =  totalHeight + (list.getDividerHeight() * (adapter.getCount()));
	    list.setLayoutParams(p);
	    list.requestLayout();
		}
	    @Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);
			// Hide the soft keyboard
			InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			// getView is non-null here, since onCreateView has already returned the inflated
			// layout, and its window token is what the input manager needs to close the keyboard.
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
    
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	
    	View view = inflater.inflate(R.layout.fragment_airway_bill_inquiry_detail, container, false);
    	mainLayout    						= 	(LinearLayout)		view.findViewById(R.id.araKatmanMainLinearLayout);
    	araKatmanLabelTextView				=   (TextView)          view.findViewById(R.id.arakatmanLabelTextView);
    	arakatmanHeaderlineView				= 	 					view.findViewById(R.id.arakatmanHeaderlineView);
        arakatmanFormLayout 				= 	(LinearLayout)		view.findViewById(R.id.araKatmanFormLinearLayout);
        totalDataLabelTextView  			= 	(TextView)          view.findViewById(R.id.totalDataLabelTextView);
    	totalDataHeaderlineView 			= 	 					view.findViewById(R.id.totalDataHeaderlineView);
        totalDataFormLayout 				= 	(LinearLayout)		view.findViewById(R.id.totalDataFormLinearLayout);
     	araKatmanPiecesLabelTextView		=   (TextView)          view.findViewById(R.id.araKatmanPiecesLabelTextView);
    	piecesLineView 						= 	 					view.findViewById(R.id.araKatmanPieceslineView);
        piecesLayout 						= 	(LinearLayout)		view.findViewById(R.id.araKatmanPiecesLinearLayout);
        
     	entryDateText  						= 	(TextView)          view.findViewById(R.id.araKatmanGirisTarihiTextView);
    	entryTimeText 						= 	(TextView)          view.findViewById(R.id.araKatmanGirisSaatiTextView);
        airlineText 						= 	(TextView)          view.findViewById(R.id.airlineTextView);
        airwayBillNumberText 					= 	(TextView)          view.findViewById(R.id.airwayBillNumberTextView);
        partText					= 	(TextView)          view.findViewById(R.id.partTextView);
        numberOfPiecesText						= 	(TextView)          view.findViewById(R.id.numberOfPiecesTextView);
        weightText 							= 	(TextView)          view.findViewById(R.id.weightTextView);
        totalPiecesText  			= 	(TextView)          view.findViewById(R.id.totalNumberOfPiecesTextView);
    	totalWeightText 		= 	(TextView)          view.findViewById(R.id.totalWeightTextView);
        departureDateText 			= 	(TextView)          view.findViewById(R.id.departureDateTextView);
        consigneeText			= 	(TextView)          view.findViewById(R.id.consigneeTextView);
    	ordinoDateText  					= 	(TextView)          view.findViewById(R.id.ordinoDateTextView);
    	notificationDateText 					= 	(TextView)          view.findViewById(R.id.notificationDateOfConsigneeTextView);
        customDeclarationNoText  					= 	(TextView)          view.findViewById(R.id.customDeclarationFormNoTextView);
        arrivalDepartureNoticeNoText 					= 	(TextView)          view.findViewById(R.id.varisCikisBildirimNoTextView);
        warehouseText  					= 	(TextView)          view.findViewById(R.id.warehouseTextView);
        flightNumberText 					= 	(TextView)          view.findViewById(R.id.flightNumberTextView);
        totalChargeText 					= 	(TextView)          view.findViewById(R.id.totalChargeTextView);
        ordinoChargeText 					= 	(TextView)          view.findViewById(R.id.ordinoChargeTextView);
        stationText 				= 	(TextView)          view.findViewById(R.id.stationTextView);
        departureStationText  					= 	(TextView)          view.findViewById(R.id.departureStationTextView);
        natureOfGoodsText 					= 	(TextView)          view.findViewById(R.id.natureOfGoodsTextView);
        situationText 					= 	(TextView)          view.findViewById(R.id.situationTextView);
        
        importRadioButton 				= 	(RadioButton)          view.findViewById(R.id.importsRadiobutton);
        exportRadioButton 				= 	(RadioButton)          view.findViewById(R.id.exportRadiobutton);
        houseAirwayBillNoText 					= 	(TextView)          view.findViewById(R.id.houseAirwayBillNoDataTextView);
        houseAirwayBillPartText 					= 	(TextView)          view.findViewById(R.id.houseAirwayBillPartDataTextView);
    	incomingPiecesText 					= 	(TextView)          view.findViewById(R.id.incomingPiecesTextView);
        weightKgText 					= 	(TextView)          view.findViewById(R.id.weightKgTextView);
        volumeM3Text 					= 	(TextView)          view.findViewById(R.id.volumeM3TextView);
        volumeKgText 						= 	(TextView)          view.findViewById(R.id.volumeKgTextView);

        araKonsimentListView						= 	(ListView)         	view.findViewById(R.id.araKonsimentosListView);
        pieceListView 						= 	(ListView)          view.findViewById(R.id.piecesListView);
        
        departureStationLabelText				= 	(TextView)          view.findViewById(R.id.departureStationLabelTextView);
    	departureDateLabelText					= 	(TextView)          view.findViewById(R.id.departureDateLabelTextView);
        stationLabelText						= 	(TextView)          view.findViewById(R.id.stationLabelTextView);

		// Without a selected consignment the layout is returned with the views bound but nothing
		// filled in.
		if (AppState.selectedConsignment != null)
		{
			// With no sub-rows, every group section, including its labels, lines, forms, pieces
			// and the main layout, is hidden together; otherwise all of them are shown.
			if (AppState.selectedConsignment.getSubGalbevikMobileKonsiments().size() == 0)
			{
				araKatmanLabelTextView						.setVisibility(view.GONE);
				arakatmanHeaderlineView						.setVisibility(view.GONE);
				arakatmanFormLayout							.setVisibility(view.GONE);
				totalDataLabelTextView						.setVisibility(view.GONE);
				totalDataHeaderlineView						.setVisibility(view.GONE);
				totalDataFormLayout							.setVisibility(view.GONE);
				araKatmanPiecesLabelTextView				.setVisibility(view.GONE);
				piecesLineView								.setVisibility(view.GONE);
				piecesLayout								.setVisibility(view.GONE);
				mainLayout									.setVisibility(view.GONE);
			}
			else
			{
				araKatmanLabelTextView						.setVisibility(view.VISIBLE);
				arakatmanHeaderlineView						.setVisibility(view.VISIBLE);
				arakatmanFormLayout							.setVisibility(view.VISIBLE);
				totalDataLabelTextView						.setVisibility(view.VISIBLE);
				totalDataHeaderlineView						.setVisibility(view.VISIBLE);
				totalDataFormLayout							.setVisibility(view.VISIBLE);
				araKatmanPiecesLabelTextView				.setVisibility(view.VISIBLE);
				piecesLineView								.setVisibility(view.VISIBLE);
				piecesLayout								.setVisibility(view.VISIBLE);
				mainLayout									.setVisibility(view.VISIBLE);
			}
			// Entry date and time start from the consignment's own values and are overwritten
			// further down by the selected group's merged values when those are non-null.
			entryDateText  						.setText(formatDate(AppState.selectedConsignment.getkAmbgt().trim()));
	    	entryTimeText 						.setText(AppState.selectedConsignment.getkAmbgr().trim());
	        airlineText 						.setText(AppState.selectedConsignment.getHavayoluT().trim());
	        airwayBillNumberText 				.setText(AppState.selectedConsignment.getKNO().trim());
	        partText							.setText(AppState.selectedConsignment.getKPart().trim());
	        numberOfPiecesText					.setText(AppState.selectedConsignment.getkKade()+"");
	        weightText 							.setText(AppState.selectedConsignment.getkAgrl()+"");
	        totalPiecesText  					.setText(AppState.selectedConsignment.getkTkade()+"");
	    	totalWeightText 					.setText(AppState.selectedConsignment.getkTagrl().trim());
	        departureDateText 					.setText(AppState.selectedConsignment.getkTarih().trim());
	        consigneeText			.setText(AppState.selectedConsignment.getkIlgili().trim());
	    	// The value "0000-00-00" means no date and is shown blank; any other value goes
	    	// through formatDate.
	    	ordinoDateText  					.setText(AppState.selectedConsignment.getkOrtr().trim().equals("0000-00-00") ? "":  formatDate(AppState.selectedConsignment.getkOrtr().trim()));
	    	notificationDateText 					.setText(AppState.selectedConsignment.getkIhtr().trim().equals("0000-00-00") ? "":  formatDate(AppState.selectedConsignment.getkIhtr().trim()));
	        customDeclarationNoText  					.setText(AppState.selectedConsignment.getkOzetb().trim());
	        arrivalDepartureNoticeNoText 					.setText(AppState.selectedConsignment.getkOzetbYeni().trim());
	        warehouseText  						.setText(AppState.selectedConsignment.getkAmbar().trim());
	        flightNumberText 							.setText(AppState.selectedConsignment.getUcusNo().trim());
	        totalChargeText 						.setText(AppState.selectedConsignment.getkNavbed()+"");
	        // The ordino charge is shown with a TRY suffix, while the total charge is shown as the
	        // bare number.
	        ordinoChargeText 						.setText(AppState.selectedConsignment.getkTutar()+" TRY");
	        stationText 										.setText(AppState.selectedConsignment.getIstasyonT().trim());
	        departureStationText  											.setText(AppState.selectedConsignment.getMeydanT().trim());
	        natureOfGoodsText 			.setText(AppState.selectedConsignment.getCinsT().trim());
	        
	        // The status text is chosen in this order. A row type of "Z" gets the in-hold message.
	        // Otherwise the airline codes AFR and KLM get a fixed contact message. Otherwise
	        // kDurum "1" to "4" picks one of four messages, and any other kDurum leaves the text
	        // as the layout set it. Each message is English when the language is "en" and Turkish
	        // otherwise.
	        if (AppState.selectedConsignment.getRowType().trim().equals("Z"))
	        {
	        	situationText.setText(AppState.getLanguage().equals("en") ? "Your Cargo in the hold":"Kargonuz Ambarda");
	        }
	        else
	        {
		        if (AppState.selectedConsignment.getHavayoluNo().trim().equals("AFR") || AppState.selectedConsignment.getHavayoluNo().trim().equals("KLM"))
		        {
		        	situationText.setText(AppState.getLanguage().equals("en") ? "You can follow the ordinance from the 05550000000-0000":
						"Ordinonuzu 05550000000-0000'dan takip edebilirsiniz");
		        	
		        }
		        else
		        {
			    	if (AppState.selectedConsignment.getkDurum().trim().equals("1"))
					{
		    			situationText.setText(AppState.getLanguage().equals("en") ? "Operations continue to be shipped":"Sevk edilmek üzere işlemleri devam etmektedir");
					}
					else 	if (AppState.selectedConsignment.getkDurum().trim().equals("2"))
					{
		    			situationText.setText(AppState.getLanguage().equals("en") ? "Shipping has been sent":"Kargo Gönderilmiştir");
					}
					else 	if (AppState.selectedConsignment.getkDurum().trim().equals("3"))
					{
		    			situationText.setText(AppState.getLanguage().equals("en") ? "Operations continue to be delivered":"Teslim edilmek üzere işlemleri devam etmektedir");
					}
					else 	if (AppState.selectedConsignment.getkDurum().trim().equals("4"))
					{
		    			situationText.setText(AppState.getLanguage().equals("en") ? "You can get the your ordinance":"Ordinonuzu alabilirsiniz");
					}
		        }
	        }
	        
	        
	        // For rows that are not of type "Z", a kArde of "1" checks import and swaps the
	        // station and date labels to the arrival wording. Any other kArde checks export,
	        // clears the consignee and uses the departure wording. Rows of type "Z" leave the
	        // radio buttons and labels as laid out.
	        if (!AppState.selectedConsignment.getRowType().trim().equals("Z"))
	        {
	        	if (AppState.selectedConsignment.getkArde().equals("1"))
	        	{
	        		importRadioButton.setChecked(true);
	        		exportRadioButton.setChecked(false);
	        		stationLabelText.setText(getString(R.string.departure_station));
	        		
	        		departureStationLabelText.setText(getString(R.string.arrival_station));
	        		departureDateLabelText.setText(getString(R.string.arrival_date));
	        	}
	        	else
	        	{
	        		importRadioButton.setChecked(false);
	        		exportRadioButton.setChecked(true);
	        		consigneeText.setText("");
	        		stationLabelText.setText(getString(R.string.arrival_station));
	        		departureStationLabelText.setText(getString(R.string.departure_station));
	        		departureDateLabelText.setText(getString(R.string.departure_date));
	        	}
	        }
	     
	     // Keeps the first row of each distinct getArakNo in first-seen order, so groups A, B, A,
	     // C give A, B, C. This comparison is exact and untrimmed, while filterByArakNo trims
	     // before comparing.
	     ArrayList<GalbevikMobileKonsiment> arakatmanList = new ArrayList<GalbevikMobileKonsiment>();
	     for (int i =0;i<AppState.selectedConsignment.getSubGalbevikMobileKonsiments().size();i++)
	     {	
	    	 GalbevikMobileKonsiment konsiment = AppState.selectedConsignment.getSubGalbevikMobileKonsiments().get(i);
		     
		     if (arakatmanList.size() != 0)
		     {
		    	 boolean send = false;
				 for (int t =0;t<arakatmanList.size();t++)
				 {
					 if (arakatmanList.get(t).getArakNo().equals(konsiment.getArakNo()))
						 send = true;
				 }
				 if (send) continue;
		     }
	    	 arakatmanList.add(konsiment);
	     }
	     // selectedPosition must be a valid index into arakatmanList. It is 0 from the inquiry
	     // screen or a tapped position in the group list.
	     if (AppState.selectedConsignment.getSubGalbevikMobileKonsiments().size() > 0)
	     {
		     ArrayList<GalbevikMobileKonsiment> filteredList = filterByArakNo(AppState.selectedConsignment.getSubGalbevikMobileKonsiments(),arakatmanList.get(selectedPosition).getArakNo());
		     GalbevikMobileKonsiment konsiment = mergeKonsiments(filteredList);
		     
		     // The null checks keep the consignment's own entry date and time when the merged
		     // record has none, for example when the first row lacks them.
		     if (konsiment.getkAmbgt() != null)
		     entryDateText  						.setText(formatDate(konsiment.getkAmbgt().trim()));
		     if (konsiment.getkAmbgr() != null)
		      entryTimeText 						.setText(konsiment.getkAmbgr().trim()); 
		      houseAirwayBillNoText               .setText(konsiment.getArakNo().trim());
		      houseAirwayBillPartText             .setText(konsiment.getKPart().trim());
		      // Shown as kTkade/Tkkade of the merged record, both taken from the group's first
		      // row, for example 3/5.
		      incomingPiecesText                  .setText(konsiment.getkTkade()+"/"+konsiment.getTkkade());
		      weightKgText                        .setText(konsiment.gettKagrl() != null ? konsiment.gettKagrl().trim():""); 
		      volumeM3Text                        .setText(konsiment.getVolhcm() != null ? konsiment.getVolhcm().trim():"");  
		      volumeKgText                        .setText(konsiment.getVolagr() != null ? konsiment.getVolagr().trim():"");  
		      
		      //Fill pieces list
		      KonsimentAdapter itemsAdapter =   new KonsimentAdapter(requireActivity(), filteredList);   
			  pieceListView.setAdapter(itemsAdapter);	       
			  
			  fitListViewHeight(pieceListView);	
		      
		      ArakonsimentAdapter arakonsimentAdapter =   new ArakonsimentAdapter(requireActivity(), arakatmanList);   
		      araKonsimentListView.setAdapter(arakonsimentAdapter);	 
		      // A tap opens a new instance instead of refilling this one. The tapped position
		      // becomes that instance's selectedPosition before it builds its view.
		      araKonsimentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	    		 // Stacks a new screen through AppState.openFragment, so the back action returns
	    		 // to the group shown before.
	    		 @Override
	    		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	    		 {
	    			 AirwayBillDetailFragment ticketDetailFragment = new AirwayBillDetailFragment();
	    			 ticketDetailFragment.selectedPosition = position;
		    		 AppState.openFragment(AirwayBillDetailFragment.this, ticketDetailFragment);
	    		 }
	    		 
	         });
		     // Sized after its adapter and click listener are set, just as the pieces list was
		     // sized after its adapter.
		     fitListViewHeight(araKonsimentListView);
	     }
		}
    	return view;
    }

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	/**
	 * Splits on "-" and joins the third, second and first parts with dots, so a yyyy-mm-dd value
	 * becomes dd.mm.yyyy. Input without a dash gives an empty string, and input with a dash is
	 * expected to have at least three parts.
	 */
	public String formatDate(String date)
	{
		String formatedDate = "";
		if (date.contains("-"))
		{
			String [] dates = date.split("-");
			formatedDate = dates[2]+"."+dates[1]+"."+dates[0];
		}
		return formatedDate;
		
	}
}
