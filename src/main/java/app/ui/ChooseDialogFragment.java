/*
 * Modal dialog that shows a fixed list of strings, writes the tapped one into a target TextView
 * and closes. The selection type string decides which other screen, if any, is told of the change.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.R;

public class ChooseDialogFragment extends DialogFragment {

	private ListView optionsList;
	private String[] options;
	private String selectionType;
	private String title;
	private TextView targetView;
	private TextView titleView;
	private Activity activity;

	/** The framework's constructor, to restore the dialog; the options and target then are gone, and onCreate closes it. */
	public ChooseDialogFragment() {
	}

	public ChooseDialogFragment(Activity act, TextView target, String text, String[] optionList, String type) {
		activity = act;
		targetView = target;
		title = text;
		options = optionList;
		selectionType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The options live only in fields, so a dialog the framework recreates has none and closes
		// at once.
		if (options == null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.display_choose_window, container, false);

		// Drops the window's title bar; the title is shown by the layout's own text view instead.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		titleView = (TextView) view.findViewById(R.id.informationTitleTextView);
		titleView.setText(title);

		optionsList = (ListView) view.findViewById(R.id.optionsListView);

		// The activity given to the constructor supplies the context for the adapter's rows.
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item_1, options);
		optionsList.setAdapter(listAdapter);

		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String option = (String) optionsList.getItemAtPosition(position);
				if (targetView != null) {
					targetView.setText(option);
				}
				// The target is updated before these static hooks run. Any other type only sets
				// the text and closes.
				if (selectionType.equals("selectServiceType")) {
					CustomerSatisfactionFragment.clearSelections();
				}
				if (selectionType.equals("selectFlightType")) {
					HandlingRequestFragment.updateSeatCapacityField();
				}
				dismiss();
			}
		});

		return view;
	}

}
