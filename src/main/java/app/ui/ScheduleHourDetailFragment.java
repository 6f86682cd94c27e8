/*
 * Shows the timetable of one service route in a list with a calendar cover header. The route comes
 * from setRoute before the view is built. onCreateView draws the list at once and starts a
 * TimetableRequest with this fragment as its listener. It also points MainActivity's shared
 * refresh image at the same request. When a request finishes with code 200, the route is read
 * again from AppState and the list is rebuilt if the fragment is on screen.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevik.mobile.MainActivity;
import com.galbevik.mobile.R;
import com.galbevik.mobile.components.TwitterCoverListView;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import adapter.ServiceRouteAdapter;
import app.data.AppState;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;
import app.galbevik.service.TimetableRequest;

public class ScheduleHourDetailFragment extends BaseFragment implements TaskListener {

    private TwitterCoverListView coverListView;
    private SmoothProgressBar progressBar;
    public GalbevikMobileServiceRoute route;


    /**
     * Shows the progress bar, then starts the request. onTaskFinished hides the bar whatever the
     * response code.
     */
    private void refreshRoute() {
        {

            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            TimetableRequest request = new TimetableRequest(requireActivity());
            request.setActivity(requireActivity());
            request.start(requireActivity(), this, false, "", "", false);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_schedule_hour_detail, container, false);

        AppState.setCurrentActivity(requireActivity());
        // Makes the shared refresh image visible for this screen. The listener is bound below.
        MainActivity.setRefreshVisible(true);

        progressBar = v.findViewById(R.id.smoothProgressBar);

        coverListView = v.findViewById(R.id.layout_listview);

        // The header image is loaded only when a route was set before the view was created.
        if (route != null) {
            Picasso.get().load(R.drawable.header_calendar_wallpaper).into(headerCallback);
        } else {
            AppState.getLanguage();
        }

        // Draws whatever route is set now, possibly null, until the request returns.
        coverListView.setAdapter(new ServiceRouteAdapter(requireActivity(), route));

        refreshRoute();

        // Replaces any earlier listener on the shared image, so a refresh always reaches the
        // fragment whose view was built last.
        MainActivity.refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRoute();
            }
        });

        return v;
    }


    private com.squareup.picasso.Target headerCallback = new com.squareup.picasso.Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (coverListView != null) {
                coverListView.setHeaderImage(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onTaskFinished(ProgressRequestTask task, int responseCode) {

        // Only code 200 updates the route. Any other code keeps the current list and just hides
        // the bar.
        if (responseCode == AppState.code200) {
            route = AppState.findSelectedRoute();
            // The list is rebuilt only when the view exists and isAdded(), isVisible() and getUserVisibleHint() all hold.
            if (coverListView != null && isAdded() && isVisible() && getUserVisibleHint()) {
                coverListView.setAdapter(new ServiceRouteAdapter(requireActivity(), route));
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before onCreateView for the header and first list to use this route. A
     * successful refresh later replaces it with AppState's selected route.
     */
    public void setRoute(GalbevikMobileServiceRoute currentRoute) {
        this.route = currentRoute;
    }
}
