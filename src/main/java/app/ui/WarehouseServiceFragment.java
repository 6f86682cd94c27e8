/*
 * Home screen for cargo and warehouse services: an image slider at the top, four rows that open
 * detail fragments, and an ad image filled in asynchronously. onCreateView feeds AppState's
 * sliders to the slider, decides on auto-cycling from their count, wires the rows through
 * AppState.openFragment and starts the ad request. The request reports back to onTaskFinished,
 * which shows the ad. onStop halts slider cycling.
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

import java.util.ArrayList;

import adapter.ImageSliderAdapter;
import app.data.AppState;
import app.galbevik.service.AdsRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

public class WarehouseServiceFragment extends BaseFragment implements TaskListener {
    private SliderView sliderView;
    private RelativeLayout locationsLayout, warehouseTariffLayout, airwayBillLayout, storageRentLayout;
    private TextView locationsText, warehouseTariffText, airwayBillText, storageRentText;
    /**
     * Because it is static, every instance shares one count, and that count reflects the most
     * recently created view.
     */
    private static int sliderCount;
    private GalbevikMobileApplication app;
    private ArrayList<GalbevikMobileSlider> sliders;
    private ImageView adImageView;

    /**
     * Starts an asynchronous AdsRequest for the "CargoAndWarehouseServices" key with this fragment
     * as the listener. It returns false in every case, and the ad arrives through onTaskFinished.
     */
    private boolean loadAds()
    {
        boolean adsExist = false;
        AdsRequest adsReq = new AdsRequest(requireActivity(), "CargoAndWarehouseServices");
        adsReq.setActivity(requireActivity());
        adsReq.start(requireActivity(), this, false, "", "", false);
        return adsExist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_antreposervice_home, container, false);
        // May be null; the adapter below receives the list unchanged.
        sliders = AppState.getSliders();
        // sliderCount is static; it is set on every view, to 0 when getSliders() returns null.
        sliderCount = sliders != null ? sliders.size() : 0;
        app = (GalbevikMobileApplication)requireActivity().getApplication();
        sliderView = (SliderView) view.findViewById(R.id.slider);
        FrameLayout ghostView = (FrameLayout) view.findViewById(R.id.ghostViewWorkaroundFrameLayout);
        ImageSliderAdapter adapter = new ImageSliderAdapter(requireActivity(), getParentFragmentManager(), sliders);
        sliderView.setSliderAdapter(adapter);
        // Fewer than two slides take the stopAutoCycle() branch, the same call onStop() makes; two or
        // more take startAutoCycle().
        if (sliderCount < 2) {
            sliderView.stopAutoCycle();
        }
        else {
            sliderView.startAutoCycle();
        }

        // Keeps the state set by the layout until an ad arrives; onTaskFinished makes it visible.
        adImageView = view.findViewById(R.id.adImageView);

        this.locationsText = (TextView) view.findViewById(R.id.locationsTextView);
        locationsText.setTypeface(app.getTypeface());
        locationsLayout = view.findViewById(R.id.locationsRelativeLayout);
        // Each row opens its detail screen through AppState.openFragment, passing this fragment
        // along with the new one.
        locationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationsFragment list = new LocationsFragment();
                AppState.openFragment(WarehouseServiceFragment.this, list);
            }
        });

        this.warehouseTariffText = (TextView) view.findViewById(R.id.warehouseTariffTextView);
        warehouseTariffText.setTypeface(app.getTypeface());
        warehouseTariffLayout = view.findViewById(R.id.warehouseTariffRelativeLayout);
        warehouseTariffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentListFragment list = new DocumentListFragment();
                AppState.openFragment(WarehouseServiceFragment.this, list);
            }
        });

        this.airwayBillText = (TextView) view.findViewById(R.id.airwayBillInquiryTextView);
        airwayBillText.setTypeface(app.getTypeface());
        airwayBillLayout = view.findViewById(R.id.airwayBillInquiryRelativeLayout);
        airwayBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AirwayBillInquiryFragment pickup = new AirwayBillInquiryFragment();
                AppState.openFragment(WarehouseServiceFragment.this, pickup);
            }
        });

        this.storageRentText = (TextView) view.findViewById(R.id.storageRentTextView);
        storageRentText.setTypeface(app.getTypeface());
        storageRentLayout = view.findViewById(R.id.storageRentRelativeLayout);
        storageRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageRentFragment storageRent = new StorageRentFragment();
                AppState.openFragment(WarehouseServiceFragment.this, storageRent);
            }
        });

        // Called after adImageView is assigned, so the callback finds the view.
        loadAds();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskFinished(ProgressRequestTask task, int responseCode) {
        // Any response other than code200 leaves the ad view untouched.
        if(responseCode == AppState.code200) {
            final GalbevikMobileAds ads = ((AdsRequest)task).getAds();
            if (ads != null) {
                if (adImageView != null) {
                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A link of four characters or fewer, for example "abcd", counts as
                            // absent, and the tap does nothing.
                            if (ads.getLink() != null && ads.getLink().length() > 4) {
                                WebViewDialogFragment adFragment = new WebViewDialogFragment(ads.getLink());
                                adFragment.show(getParentFragmentManager(), "WebView Fragment");
                            }
                        }
                    });

                    // The same length rule applies to the picture; the view is still made visible
                    // when no picture is loaded.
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
        // Guarded because sliderView is assigned only in onCreateView; cycling starts again only
        // when onCreateView runs.
        if (sliderView != null) {
            sliderView.stopAutoCycle();
        }
        super.onStop();
    }
}
