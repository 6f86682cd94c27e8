/*
 * Builds the home screen: an image slider fed from AppState's slider list, four tiles that each
 * open another fragment through AppState.openFragment, and an advertisement image filled in later.
 * onCreateView sets up the slider and tiles, then starts an AdsRequest with this fragment as
 * listener. onTaskFinished reads the ad from that request and wires the image's click and picture.
 * Slider auto-cycling depends on the slide count and is stopped in onStop.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppState;
import app.galbevik.service.AdsRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import adapter.ImageSliderAdapter;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAds;
import com.galbevik.mobile.models.GalbevikMobileSlider;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Implements TaskListener so the ad request can report back to it.
 */
public class HomeFragment extends BaseFragment implements TaskListener {


    private SliderView sliderView;
    /**
     * The slide count is static and is set on every view, to 0 when getSliders returns no list.
     */
    private static int sliderCount ;
    private GalbevikMobileApplication application;
    private ArrayList<GalbevikMobileSlider> sliders;
    private TextView nearestStationTextView;
    private RelativeLayout nearestStationLayout;
    private TextView scheduleHourTextView;
    private RelativeLayout scheduleHourLayout;
    private TextView servicePathTextView;
    private RelativeLayout servicePathLayout;
    private TextView serviceTariffTextView;
    private RelativeLayout serviceTariffLayout;
    private android.widget.ImageView adImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);


        // The list may be null; the adapter receives it as is, and the count below treats null as
        // no slides.
        sliders = AppState.getSliders();

        sliderCount = sliders!=null ? sliders.size() : 0;

        application = (GalbevikMobileApplication) requireActivity().

                getApplication();


        sliderView = view.findViewById(R.id.slider);
        FrameLayout ghostFrameLayout = (FrameLayout) view.findViewById(R.id.ghostViewWorkaroundFrameLayout);
        ImageSliderAdapter adapter = new ImageSliderAdapter(requireActivity(),getParentFragmentManager(),sliders);
        sliderView.setSliderAdapter(adapter);

        // With one slide or none there is nothing to cycle through, so cycling runs only from two
        // slides up; for example, 3 slides start it and 1 stops it.
        if(sliderCount<2)sliderView.stopAutoCycle();
        else sliderView.startAutoCycle();

        adImageView = (ImageView)view.findViewById(R.id.adImageView);

        nearestStationTextView = (TextView)view.findViewById(R.id.nearestStationTextView);
        // Each tile label gets the typeface held by the application object.
        nearestStationTextView.setTypeface(application.getTypeface());
        nearestStationLayout = (RelativeLayout)view.findViewById(R.id.nearestStationRelativeLayout);
        nearestStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tile follows the same pattern: a new fragment opened through AppState with
                // this fragment as the origin.
                NearestStationFragment newFragment = new NearestStationFragment();
                AppState.openFragment(HomeFragment.this, newFragment);

            }
        });

        scheduleHourTextView = (TextView)view.findViewById(R.id.scheduleHourTextView);
        scheduleHourTextView.setTypeface(application.getTypeface());
        scheduleHourLayout = (RelativeLayout)view.findViewById(R.id.scheduleHourRelativeLayout);
        scheduleHourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleHourFragment newFragment = new ScheduleHourFragment();
                AppState.openFragment(HomeFragment.this, newFragment);
            }
        });

        servicePathTextView = (TextView)view.findViewById(R.id.servicePathTextView);
        servicePathTextView.setTypeface(application.getTypeface());
        servicePathLayout = (RelativeLayout)view.findViewById(R.id.servicePathRelativeLayout);
        servicePathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServicePathFragment newFragment = new ServicePathFragment();
                AppState.openFragment(HomeFragment.this, newFragment);
            }
        });

        serviceTariffTextView = (TextView)view.findViewById(R.id.serviceTariffTextView);
        serviceTariffTextView.setTypeface(application.getTypeface());
        serviceTariffLayout = (RelativeLayout)view.findViewById(R.id.serviceTariffRelativeLayout);
        serviceTariffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceTariffFragment newFragment = new ServiceTariffFragment();
                AppState.openFragment(HomeFragment.this, newFragment);
            }
        });

        // The ad request runs while the view is returned; its result reaches onTaskFinished, which
        // checks that adImageView is set before touching it.
        loadAds();

        return view;
    }

    private boolean loadAds()  {

        AdsRequest task = new AdsRequest(requireActivity(),"BusServices" );
        task.setActivity(requireActivity());

        // This fragment is passed as the listener, and the request is identified by the
        // BusServices string given to AdsRequest.
        task.start(requireActivity(), this,false, "", "", false);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskFinished(ProgressRequestTask task, int responseCode) {
        if (responseCode == AppState.code200) {


            // The cast holds because this fragment starts no task other than AdsRequest.
            final GalbevikMobileAds ads = ((AdsRequest)task).getAds();
            if(ads!=null)
            {
                if(adImageView!=null)
                {
                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read at click time; a null link or one of four
                            // characters or fewer makes the click do nothing.
                            if (ads.getLink() != null && ads.getLink().length() > 4) {
                                WebViewDialogFragment dialogFragment = new WebViewDialogFragment(ads.getLink());
                                dialogFragment.show(getParentFragmentManager(), "WebView Fragment");
                            }
                        }
                    });
                    // Picasso loads the picture in the background and puts it into the view; a
                    // null or short URL skips the load, yet the view is still made visible below.
                    if (ads.getPictureUrl() != null && ads.getPictureUrl().length() > 4) {
                        Picasso.get().load(ads.getPictureUrl()).into(adImageView);
                    }
                    adImageView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override
    public void onStop() {
        // Cycling is halted when the fragment stops; nothing in this fragment restarts it until
        // onCreateView runs again.
        if(sliderView!=null)sliderView.stopAutoCycle();
        super.onStop();
    }
}
