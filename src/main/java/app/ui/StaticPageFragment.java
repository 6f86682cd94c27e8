/*
 * Shows one static page from AppState, chosen by a key that defaults to
 * "personal-data-protection". It works like the about-us page: a Picasso header goes into a Target
 * that sets the list's cover image, a StaticPageAdapter draws the page, and each resume clears the
 * shared network and airport selections.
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

public class StaticPageFragment extends BaseFragment {

    public GalbevikMobileStaticPage staticPage;
    private TwitterCoverListView coverListView;
    /**
     * Read once, in onCreateView, so it must be changed through setPageKey before the view is
     * created.
     */
    private String pageKey = "personal-data-protection";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_aboutus, container, false);

        AppState.setCurrentActivity(requireActivity());

        // null when no page has this key. The header is then skipped and the adapter is given
        // null.
        staticPage = AppState.findStaticPage(pageKey);

        coverListView = v.findViewById(R.id.layout_listview);

        if(staticPage!=null) {
            // Same rule as the about-us page: the URL is used only if its trimmed length is over 4
            // and AppState accepts it as an image file.
            if (staticPage.getPictureUrl().trim().length() > 4 && AppState.isImageFile(staticPage.getPictureUrl())) {
                Picasso.get().load(staticPage.getPictureUrl()).placeholder(R.drawable.header_about_us).into(headerCallback);

            } else {
                // The fallback here is the network header, while a URL load uses the about-us
                // header as its placeholder.
                Picasso.get().load(R.drawable.header_network).into(headerCallback);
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
     * Held in a field because Picasso keeps only a weak reference to its targets.
     */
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

    /**
     * Has no effect on a view already built; it applies the next time onCreateView runs.
     */
    public void setPageKey(String pageKey){
        this.pageKey = pageKey;
    }
}
