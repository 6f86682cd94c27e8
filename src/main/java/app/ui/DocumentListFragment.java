/*
 * Lists the documents of the app's main structure, and lets other code ask for the list to be
 * redrawn from any thread.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileDocument;

import adapter.DocumentListAdapter;
import app.data.AppState;

import java.util.ArrayList;

/**
 * Shows the documents of AppState.getMainStructure().
 */
public class DocumentListFragment extends BaseFragment {

	private ArrayList<GalbevikMobileDocument> documents;
	/**
	 * Static so the static refresh method can reach the list of the most recently built view.
	 */
	private static ListView documentList;
    private FragmentManager fragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_warehousetariff, container, false);
		AppState.setCurrentActivity(requireActivity());
		fragmentManager = getParentFragmentManager();
				
		documentList = view.findViewById(R.id.documentListView);
		documents = AppState.getMainStructure().getGalbevikMobileDocuments();
		documentList.setAdapter(new DocumentListAdapter(requireActivity(), fragmentManager, documents));
						
		return view;
	}
	
	/**
	 * Posts notifyDataSetChanged to the UI thread of the activity saved in AppState, which
	 * onCreateView sets. Does nothing if no activity is saved or no view has been built.
	 */
	public static void refreshDocumentList() {
		Activity activity = AppState.currentActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (documentList != null) {
						((DocumentListAdapter)documentList.getAdapter()).notifyDataSetChanged();
					}
				}
			});
		}
	}
}
