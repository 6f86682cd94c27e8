/*
 * Shows one announcement. The list view gets an AnnouncementDetailAdapter built from the
 * announcement passed to setAnnouncement() before the view is created. When that announcement has
 * a picture URL, Picasso loads it in the background, and the bitmap becomes the list's header
 * image.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevik.mobile.R;
import com.galbevik.mobile.components.TwitterCoverListView;
import com.galbevik.mobile.models.GalbevikMobileAnnouncement;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import adapter.AnnouncementDetailAdapter;
import app.data.AppState;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

public class AnnouncementDetailFragment extends BaseFragment implements TaskListener {

	public GalbevikMobileAnnouncement announcement;
	private TwitterCoverListView coverListView;
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
				
		View rootView = inflater.inflate(R.layout.fragment_announcement_detail,
				container, false);
		
		// Registers the hosting activity with AppState each time the view is built.
		AppState.setCurrentActivity(requireActivity());
		coverListView = (TwitterCoverListView) rootView.findViewById(R.id.layout_listview);
		
		if(announcement != null){
			// A trimmed URL of four characters or fewer counts as no picture: "http" is skipped,
			// and anything longer is handed to Picasso.
			if(announcement.getPictureUrl().trim().length() > 4){
				Picasso.get().load(announcement.getPictureUrl()).into(pictureCallback);
			}
		}
		else {
			AppState.getLanguage();
		}
		coverListView.setAdapter(new AnnouncementDetailAdapter(requireActivity(),announcement));
		
		return rootView;
		
	}
	/**
	 * Kept in a field so the callback stays reachable while Picasso loads, since Picasso holds
	 * targets only weakly. The failure and prepare callbacks leave the header unchanged.
	 */
	private Target pictureCallback = new Target() {
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			
		}
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (coverListView != null){
				coverListView.setHeaderImage(bitmap);
			}
		}
		
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
	};

	@Override
	public void onTaskFinished(ProgressRequestTask task, int result) {
	}

	public void setAnnouncement(GalbevikMobileAnnouncement announcement) {
		this.announcement = announcement;
	}
	
	
}
