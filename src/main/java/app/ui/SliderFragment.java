/*
 * Shows a slider's details in a full-screen dialog that slides up, listing them through a
 * SliderDescriptionAdapter on a TwitterCoverListView with a close icon. The slider comes only
 * through the constructor. onCreate applies the full-screen style and dismisses the dialog when no
 * slider is present. onCreateView sizes the window, binds the adapter and widens the close icon's
 * touch area.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import adapter.SliderDescriptionAdapter;

import com.galbevik.mobile.components.TwitterCoverListView;
import com.galbevik.mobile.models.GalbevikMobileSlider;

/**
 * A simple {@link androidx.fragment.app.DialogFragment} subclass.
 */
public class SliderFragment extends androidx.fragment.app.DialogFragment {

    private ImageView closeButton;
    private TwitterCoverListView listView;
    private GalbevikMobileSlider slider;


    /** The framework's constructor, to restore the dialog; the slider then is gone, and onCreate closes it. */
    public SliderFragment() {
    }

    @SuppressLint("ValidFragment")
    public SliderFragment(GalbevikMobileSlider slider) {
        super();
        this.slider = slider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it sits in onCreate rather than
        // onCreateView.
        setStyle(STYLE_NORMAL, com.galbevik.mobile.R.style.FULLSCREEN_DIALOG);
        if (this.slider == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.galbevik.mobile.R.layout.fragment_internal, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window is stretched to fill the screen in both directions and given the slide-up
        // animation style for entering and leaving.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = com.galbevik.mobile.R.style.SlideUpDialogAnimation;

        this.closeButton = (ImageView) view.findViewById(com.galbevik.mobile.R.id.closeImageView);
        this.listView = (TwitterCoverListView) view.findViewById(com.galbevik.mobile.R.id.layout_listview);


        listView.setAdapter(new SliderDescriptionAdapter(requireActivity(), this.slider));


        final View parent = (View) this.closeButton.getParent();
        // Posted so getHitRect reads bounds after layout; each side then moves out by 100 px,
        // letting the parent pass nearby touches to the close icon.
        parent.post( new Runnable() {
            public void run() {
                final Rect r = new Rect();
                closeButton.getHitRect(r);
                r.top -= 100;
                r.left -= 100;
                r.bottom += 100;
                r.right += 100;
                parent.setTouchDelegate( new TouchDelegate( r , closeButton));
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

}
