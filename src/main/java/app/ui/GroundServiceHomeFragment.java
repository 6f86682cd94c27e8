/*
 * Builds the ground services home screen: an image slider filled from AppState.getSliders, four
 * tiles that each open another fragment through AppState.openFragment, and an ad image filled by
 * an AdsRequest. onCreateView sets up the slider and tiles and starts the ad request last.
 * onTaskFinished receives the result and, on a 200 code with ads present, wires the ad click,
 * loads the image and shows it. onResume clears the shared network and airport selection, and
 * onStop halts the slider's auto cycle.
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

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAds;
import com.galbevik.mobile.models.GalbevikMobileSlider;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import adapter.ImageSliderAdapter;
import app.data.AppState;
import app.galbevik.service.AdsRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import java.util.ArrayList;

public class GroundServiceHomeFragment extends BaseFragment implements TaskListener
{
    private GalbevikMobileApplication app;
    private TextView servicesText,networkText,handlingText,baggageText;
    private ImageView adImage;
    private SliderView sliderView;
    /**
     * Static; set on every view, to 0 when getSliders returns null.
     */
    private static int sliderCount;
    private ArrayList<GalbevikMobileSlider> slides;

    private RelativeLayout servicesLayout,networkLayout,handlingLayout,baggageLayout;

    /**
     * Starts the ad request with this fragment as listener, so the ads arrive in onTaskFinished.
     * The return value is always false, and the caller ignores it.
     */
    private boolean loadAds()
    {
        AdsRequest adsRequest=new AdsRequest(requireActivity(), "GroundHandlingServices");
        adsRequest.setActivity(requireActivity());
        adsRequest.start(requireActivity(), this,false, "" ,"",false);

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_groundservice_home, container, false);

        // May be null; the adapter receives the value as it is.
        slides = AppState.getSliders();

        // Example: three slides give a count of 3 and the slider cycles, while one slide or a null
        // list gives 1 or 0 and the slider stays still.
        sliderCount = slides!=null ? slides.size() : 0;

        app=(GalbevikMobileApplication) requireActivity().getApplication();
        sliderView = v.findViewById(R.id.slider);
        //Ghost View Workaround
        FrameLayout ghostHack = v.findViewById(R.id.ghostViewWorkaroundFrameLayout);

        ImageSliderAdapter adapter=new ImageSliderAdapter(requireActivity(),getParentFragmentManager(),slides);
        sliderView.setSliderAdapter(adapter);

        // Fewer than two slides stop the auto cycle, two or more start it.
        if(sliderCount<2) sliderView.stopAutoCycle();
        else sliderView.startAutoCycle();

        adImage=v.findViewById(R.id.adImageView);

        servicesText=v.findViewById(R.id.servicesTextView);
        // Each tile label uses the application's shared typeface.
        servicesText.setTypeface(app.getTypeface());

        servicesLayout=v.findViewById(R.id.servicesRelativeLayout);
        servicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ServicesFragment newFragment=new ServicesFragment();
                // Every tile opens a new fragment instance, passing this fragment to
                // AppState.openFragment.
                AppState.openFragment(GroundServiceHomeFragment.this, newFragment);
            }
        });

        networkText=v.findViewById(R.id.networkTextView);
        networkText.setTypeface(app.getTypeface());

        networkLayout=v.findViewById(R.id.networkRelativeLayout);
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkFragment newFragment=new NetworkFragment();
                AppState.openFragment(GroundServiceHomeFragment.this,newFragment);
            }
        });

        handlingText=v.findViewById(R.id.handlingRequestTextView);
        handlingText.setTypeface(app.getTypeface());

        handlingLayout=v.findViewById(R.id.handlingRequestRelativeLayout);
        handlingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HandlingRequestFragment newFragment=new HandlingRequestFragment();
                AppState.openFragment(GroundServiceHomeFragment.this,newFragment);
            }
        });

        baggageText=v.findViewById(R.id.lostBaggageTracingTextView);
        baggageText.setTypeface(app.getTypeface());

        baggageLayout=v.findViewById(R.id.lostBaggageTracingRelativeLayout);
        baggageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LostBaggageFragment newFragment=new LostBaggageFragment();
                AppState.openFragment(GroundServiceHomeFragment.this,newFragment);
            }
        });

        // Started after adImage is bound, so the result handler can find the ad view.
        loadAds();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The network and airport choice in AppState, which CountryDialogFragment sets, is cleared
        // each time this screen resumes.
        AppState.selectedNetwork=null;
        AppState.selectedAirport=null;
    }

    @Override
    public void onTaskFinished(ProgressRequestTask task, int result)
    {
        // Only a 200 result with ads present changes the ad view; otherwise it keeps the
        // visibility the layout gives it.
        if(result==AppState.code200)
        {
            final GalbevikMobileAds ads=((AdsRequest)task).getAds();
			
			if(ads!=null)
			{
				if(adImage!= null)
				{
					adImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// Links of four characters or fewer are ignored, so an empty link or
							// one like "n/a" opens nothing.
							if(ads.getLink()!=null && ads.getLink().length()>4)
							{
								WebViewDialogFragment wf=new WebViewDialogFragment(ads.getLink());
								wf.show(getParentFragmentManager(),"WebView Fragment");
							}
						}
					});

					// The picture loads only for a URL longer than four characters, yet the view
					// is made visible either way.
					if(ads.getPictureUrl()!=null && ads.getPictureUrl().length()>4)
					{
						Picasso.get().load(ads.getPictureUrl()).into(adImage);
					}

					adImage.setVisibility(View.VISIBLE);
				}
			}
        }
    }

    @Override
    public void onStop() {
        // The slider is null if onCreateView never ran for this fragment.
        if(sliderView!=null)
        {
            // Runs before super.onStop, while the slider reference is still set.
            sliderView.stopAutoCycle();
        }
        super.onStop();
    }
}
