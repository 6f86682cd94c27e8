/*
 * Shows the static page stored under the key "locations" as a list with a header image.
 * onCreateView registers the activity with AppState, looks the page up, and binds it to a
 * StaticPageAdapter on the TwitterCoverListView. When a page is found, it also starts a Picasso
 * load whose bitmap imageCallback puts into the list's header. The page's picture URL is used only
 * when it passes the length and image-file checks; otherwise the bundled header drawable is
 * loaded.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.StaticPageAdapter;
import app.data.AppState;

import com.galbevik.mobile.components.TwitterCoverListView;
import com.galbevik.mobile.models.GalbevikMobileStaticPage;

public class LocationsFragment extends BaseFragment {

    public GalbevikMobileStaticPage page;
    private TwitterCoverListView listView;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local target could be
     * collected before the bitmap arrives.
     */
    private com.squareup.picasso.Target imageCallback = new com.squareup.picasso.Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if(listView != null)
                listView.setHeaderImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.galbevik.mobile.R.layout. fragment_locations, container, false);

        AppState.setCurrentActivity(requireActivity());
        page = AppState.findStaticPage("locations");

        listView = (TwitterCoverListView) view.findViewById(com.galbevik.mobile.R.id. layout_listview);


        if (page != null) {
            final com.squareup.picasso.RequestCreator builder;
            // Example: a URL of " .jpg" trims to 4 characters and falls back to the bundled
            // drawable, while "a.png" has 5 and goes on to the image-file check.
            if (page.getPictureUrl().trim().length() > 4 && AppState.isImageFile(page.getPictureUrl())) {
                builder = com.squareup.picasso.Picasso.get().load(page.getPictureUrl()).placeholder(com.galbevik.mobile.R.drawable.header_location);
            } else {
                builder = com.squareup.picasso.Picasso.get().load(com.galbevik.mobile.R.drawable.header_location);
            }
            builder.into(imageCallback);
        }

        listView.setAdapter(new StaticPageAdapter(requireActivity(), page,false));



        return view;
    }



}
