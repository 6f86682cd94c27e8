/*
 * Shows the static page stored under "lostAndFound" as a list whose header image Picasso loads
 * into imageCallback. onCreateView registers the activity with AppState and looks up the page. It
 * starts the image load only when a page is found, and binds the page, null or not, to a
 * StaticPageAdapter. Each time the fragment resumes it also resets the network and airport
 * selection shared through AppState.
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

public class LostBaggageFragment extends BaseFragment {

    public GalbevikMobileStaticPage page;
    private TwitterCoverListView listView;

    /**
     * Held in a field since Picasso keeps only a weak reference to its Target; the two empty
     * callbacks mean a failed load leaves the header unchanged.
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
        View view = inflater.inflate(com.galbevik.mobile.R.layout.fragment_lost_baggage_tracing, container, false);
        AppState.setCurrentActivity(requireActivity());

        this.page = AppState.findStaticPage("lostAndFound");
        listView = (TwitterCoverListView) view.findViewById(com.galbevik.mobile.R.id. layout_listview);

        if (page != null) {
            final com.squareup.picasso.RequestCreator builder;
            // A picture URL is used only if it is longer than 4 characters after trimming and
            // AppState accepts it as an image file. With a Target, the placeholder is only handed
            // to onPrepareLoad, which ignores it.
            if (page.getPictureUrl().trim().length() > 4 && AppState.isImageFile(page.getPictureUrl())) {
                builder = com.squareup.picasso.Picasso.get().load(page.getPictureUrl()).placeholder(com.galbevik.mobile.R.drawable.header_lost_baggage);

            } else {
                builder = com.squareup.picasso.Picasso.get().load(com.galbevik.mobile.R.drawable.header_lost_baggage);
            }
            builder.into(imageCallback);
        }
        listView.setAdapter(new StaticPageAdapter(requireActivity(), page,false));

        return view;
   }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared network and airport selection held in AppState after super.onResume().
        AppState.selectedNetwork = null;
        AppState.selectedAirport = null;
    }
}
