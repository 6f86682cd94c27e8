/*
 * Lists announcements under a parallax hero image, with a title that sticks to the top.
 * onCreateView shows whatever AppState has cached at once, then starts an AnnouncementsRequest
 * with this fragment as listener. On a success code, onTaskFinished reloads the cache and swaps in
 * a new adapter. Tapping a row opens an AnnouncementDetailFragment for that announcement through
 * AppState.openFragment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAnnouncement;

import adapter.AnnouncementListAdapter;
import app.data.AppState;
import app.galbevik.service.AnnouncementsRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListFragment extends BaseFragment implements TaskListener {

	private ListView announcementsList;
	private List<GalbevikMobileAnnouncement> announcements;
	private AnnouncementListAdapter adapter;
	private TextView stickyTitle;
	private View stickyPlaceholder;
	private View heroImage;
	private Activity activity;
	private GalbevikMobileApplication app;
	private View headerView;
	private TaskListener listener;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		app = (GalbevikMobileApplication) requireActivity().getApplication();
		activity = requireActivity();
		listener = this;
		
		View rootView = inflater.inflate(R.layout.fragment_announcement,
				container, false);
		
		announcementsList = (ListView) rootView.findViewById(R.id.announcementsListView);
		stickyTitle = (TextView) rootView.findViewById(R.id.stickyView);
		heroImage = (ImageView) rootView.findViewById(R.id.heroImageView);
		
		LayoutInflater inflaterItem = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header row carries a placeholder whose position tells the scroll listener where the
		// sticky title belongs. It is added before setAdapter(), which older ListView versions
		// require for header views.
		headerView = inflaterItem.inflate(R.layout.list_header, null);
		stickyPlaceholder = headerView.findViewById(R.id.stickyViewPlaceholder);
		announcementsList.addHeaderView(headerView);
		
		stickyTitle.setText(getString(R.string.announcements));
		stickyTitle.setTypeface(app.getTypeface());
		
		announcements = AppState.loadAnnouncements();
		// A null cache still gets an empty list, so the adapter always has a list to show until
		// the request returns.
		if(announcements == null){
			announcements = new ArrayList<GalbevikMobileAnnouncement>();
		}
		adapter = new AnnouncementListAdapter(requireActivity(), announcements);
		announcementsList.setAdapter(adapter);
		announcementsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the header row is on screen, its top goes negative as it scrolls off, so
				// the title follows the placeholder and the hero moves at half speed. With the
				// placeholder at 300 and the header scrolled up 120 px, topY is -120, the title
				// sits at 180 and the hero at -60. At 350 px the title clamps to 0.
				if(announcementsList.getFirstVisiblePosition() == 0){
					View firstChild = announcementsList.getChildAt(0);
					int topY = 0;
					if(firstChild != null){
						topY = firstChild.getTop();
					}
					int heroTopY = stickyPlaceholder.getTop();
					stickyTitle.setY(Math.max(0, heroTopY + topY));
					heroImage.setY(topY * 0.5f);
				} 
				else {
					// Once the header has scrolled away, the title stays pinned at the top and the
					// hero is reset.
					stickyTitle.setY(Math.max(0, 0));
					heroImage.setY(0f);
				}
			}
		});
		announcementsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 is the header row, so only real rows open a detail.
				// getItemAtPosition() counts the header too, so the position is passed as is.
				if (position > 0){					
					GalbevikMobileAnnouncement selectedAnnouncement = (GalbevikMobileAnnouncement) announcementsList.getItemAtPosition(position);
					
					AnnouncementDetailFragment currentFragment = new AnnouncementDetailFragment();
					currentFragment.setAnnouncement(selectedAnnouncement);
					
					AppState.openFragment(AnnouncementListFragment.this, currentFragment);
				}
			}
		});
		
		requestAnnouncements();
		
		return rootView;
	}
	
	private boolean requestAnnouncements() {
		// The request runs in the background, and its result arrives later in onTaskFinished()
		// through the listener set in onCreateView. The return value is always false.
		AnnouncementsRequest request = new AnnouncementsRequest(activity);
		request.setActivity(activity);
		request.start(activity, listener, false, "", "", false);
		return false;
	}

	@Override
	public void onTaskFinished(ProgressRequestTask task, int result) {
		if(result == AppState.code200){
			announcements = AppState.loadAnnouncements();
			// The list is rebuilt from the reloaded cache only if the list view exists and isAdded(),
			// isVisible() and getUserVisibleHint() all hold; otherwise the next view creation reloads it.
			if(announcementsList != null && isAdded() && isVisible() && getUserVisibleHint()){
				// If the reload yields null, the adapter already on screen is kept.
				if(announcements != null){
					adapter = new AnnouncementListAdapter(requireActivity(), announcements);
					announcementsList.setAdapter(adapter);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after super.onResume() so AppState is told about the activity held by this fragment.
		AppState.setCurrentActivity(activity);
	}
}
