/*
 * Supplies pages to an auto image slider, one per slider model, loading each picture from its URL
 * with Picasso and a default image while loading or on failure. Tapping a page opens a dialog
 * fragment through the given FragmentManager: a web view dialog for external content, otherwise a
 * fragment built from the slider model. The constructor's list replaces the empty default, and its
 * size sets the page count.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileSlider;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.ui.SliderFragment;
import app.ui.WebViewDialogFragment;

public class ImageSliderAdapter extends
        SliderViewAdapter<ImageSliderAdapter.SliderViewHolder> {
    /**
     * The constructor overwrites this initializer, so the caller's list is what the slider reads.
     */
    private List<GalbevikMobileSlider> sliders = new ArrayList<>();
    private FragmentManager fragmentManager;


    public ImageSliderAdapter(Context context, FragmentManager fragmentManager, ArrayList<GalbevikMobileSlider> sliders) {
        this.fragmentManager = fragmentManager;
        this.sliders=sliders;
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {


        // Set item views based on your views and data model
        final GalbevikMobileSlider slider = sliders.get(position);
        Picasso.get().load(slider.getPictureUrl())
                .placeholder(R.drawable.homepage_slider_default_image)
                .error(R.drawable.homepage_slider_default_image)
                .into(viewHolder.image);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(sliders!=null){
                  // Re-read at click time by the captured position, so the tap opens whatever item
                  // sits at that index then.
                  final GalbevikMobileSlider slider = sliders.get(position);

                  DialogFragment newFragment = null;
                  String fragmentTag = "";
                  if(slider.getIsExternalContent()){
                      // External items whose link has five characters or fewer are ignored, so the
                      // tap does nothing.
                      if(slider.getLink().length()<=5) return;
                      newFragment = new WebViewDialogFragment(slider.getLink());
                      fragmentTag = "WebView Fragment";
                  }
                  else{
                      newFragment = new SliderFragment(slider) ;
                      fragmentTag = "Internal Fragment";
                  }

                  // The tag only labels the fragment in the manager; both dialog kinds use the
                  // same show call.
                  newFragment.show(fragmentManager, fragmentTag);
              }
            }
        });
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the root layout parameters from the XML are dropped.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(inflate);
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        /**
         * Kept so onBindViewHolder can attach the click listener to the whole page.
         */
        View itemView;
        ImageView image;

        public SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            ImageView itemVew = itemView.findViewById(R.id.iv_gif_container);
            TextView textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
