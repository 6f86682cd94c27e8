/*
 * Displays the "services" static page as a list under a cover header image. onCreateView records
 * the host activity in AppState, looks the page up and binds a StaticPageAdapter to the cover list
 * view. When the page exists, Picasso loads either its picture or the bundled header drawable into
 * imageTarget, which hands the bitmap to the list view. onResume clears the network and airport
 * selections shared through AppState.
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
import com.galbevik.mobile.models.GalbevikMobileStaticPage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import adapter.StaticPageAdapter;
import app.data.AppState;

public class ServicesFragment extends BaseFragment {
    public GalbevikMobileStaticPage staticPage;
    private TwitterCoverListView coverListView;

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; a target held
     * nowhere else could be collected before the bitmap arrives, and the header would never be
     * set.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (coverListView != null) {
                coverListView.setHeaderImage(bitmap);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        AppState.setCurrentActivity(requireActivity());
        staticPage = AppState.findStaticPage("services");
        coverListView = view.findViewById(R.id.layout_listview);

        if (staticPage != null) {
            // Use the page picture as header when it is a usable image, otherwise the default header
            (staticPage.getPictureUrl().trim().length() > 4 && AppState.isImageFile(staticPage.getPictureUrl())
                    ? Picasso.get().load(staticPage.getPictureUrl()).placeholder(R.drawable.header_services)
                    : Picasso.get().load(R.drawable.header_services)).into(imageTarget);
        }
        // Runs whether or not the page was found, so the adapter can receive a null page, and in
        // that case no header image is requested.
        coverListView.setAdapter(new StaticPageAdapter(requireActivity(), staticPage, false));
        return view;
    }

    /**
     * Clears the network and airport selections after super.onResume().
     */
    @Override
    public void onResume() {
        super.onResume();
        AppState.selectedNetwork = null;
        AppState.selectedAirport = null;
    }
}
