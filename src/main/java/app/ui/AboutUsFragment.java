/*
 * Shows the about-us static page from AppState in a list with a cover header. onCreateView looks
 * the page up under "aboutus", loads a header image with Picasso into a Target that passes the
 * bitmap to the list, and sets a StaticPageAdapter over the page. Each resume clears the shared
 * network and airport selections.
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

import adapter.StaticPageAdapter;
import app.data.AppState;

public class AboutUsFragment extends BaseFragment {

    /**
     * Set in onCreateView. When AppState has no page for the key it stays null, no header is
     * loaded, and the adapter is given null.
     */
    public GalbevikMobileStaticPage staticPage;
    private TwitterCoverListView coverListView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_aboutus, container, false);

        AppState.setCurrentActivity(requireActivity());

        staticPage = AppState.findStaticPage("aboutus");

        coverListView = v.findViewById(R.id.layout_listview);

        if(staticPage!=null) {
            // The picture URL is used only when its trimmed length is over 4 and
            // AppState.isImageFile accepts it. A 4-character value fails the first test, and any
            // failure loads the bundled header instead.
            if (staticPage.getPictureUrl().trim().length() > 4 && AppState.isImageFile(staticPage.getPictureUrl())) {
                Picasso.get().load(staticPage.getPictureUrl()).placeholder(R.drawable.header_about_us).into(headerCallback);

            } else {
                Picasso.get().load(R.drawable.header_about_us).into(headerCallback);
            }
        }

        coverListView.setAdapter(new StaticPageAdapter(requireActivity(), staticPage, false));

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        AppState.selectedNetwork = null;
        AppState.selectedAirport = null;
    }

    /**
     * Kept in a field because Picasso holds targets only by weak reference, so a local Target
     * could be collected before its bitmap arrives.
     */
    private com.squareup.picasso.Target headerCallback = new com.squareup.picasso.Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (coverListView != null) {
                coverListView.setHeaderImage(bitmap);
            }
        }

        // On a failed load the list keeps whatever header it already had.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
