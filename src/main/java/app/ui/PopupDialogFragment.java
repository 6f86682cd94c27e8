/*
 * Shows a small dialog with a title and message that works either as a plain notice with a close
 * button or, in confirm mode, as a yes/no question whose yes button runs the named action. The
 * constructor stores the activity, texts, mode, action and a view, and onCreate closes the dialog
 * when no activity was given. onCreateView binds the texts, widens the close button's touch area
 * and wires the buttons by mode. Two actions are handled: "downloadPDF" opens the store page of a
 * PDF reader, and "deleteCache" clears the stored user and hides cacheView.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.data.AppState;

/**
 * A simple {@link androidx.fragment.app.DialogFragment} subclass.
 */
public class PopupDialogFragment extends androidx.fragment.app.DialogFragment {


    private TextView yesButton;
    private TextView noButton;
    private TextView closeButton;
    private Activity activity;
    private String title,message,action;
    private boolean confirmMode;
    private TextView cacheView;

    /** The framework's constructor, to restore the dialog; its activity and texts then are gone, and onCreate closes it. */
    public PopupDialogFragment() {
    }

    /**
     * Used to open the dialog; every argument is kept only in fields, so none of them survive if
     * the framework recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public PopupDialogFragment(Activity activity, String title, String message, boolean confirmMode, String action,TextView cacheView) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmMode = confirmMode;
        this.action = action;
        this.cacheView = cacheView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.activity == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.galbevik.mobile.R.layout.popup_dialog_validator, container, false);
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.titleView = (TextView) view.findViewById(com.galbevik.mobile.R.id.informationTitleTextView);
        this.descriptionView = (TextView) view.findViewById(com.galbevik.mobile.R.id.informationDescriptionTextView);
        this.noButton = (TextView) view.findViewById(com.galbevik.mobile.R.id.informationNoButton);
        this.yesButton = (TextView) view.findViewById(com.galbevik.mobile.R.id.informationYesButton);
        this.closeButton = (TextView) view.findViewById(com.galbevik.mobile.R.id.informationCloseButton);

        this.titleView.setText(this.title);
        this.descriptionView.setText(this.message);

        final View parent = (View) this.closeButton.getParent();
        // Posted so the hit rectangle is read after layout, when the button has real bounds; it
        // then grows 100 px per side, so a 40x40 button catches touches over 240x240 within its
        // parent.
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

        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // In confirm mode action must be non-null, since it is compared with equals before either
        // branch runs.
        if(confirmMode) {
            this.closeButton.setVisibility(View.GONE);
            this.noButton.setVisibility(View.VISIBLE);
            this.yesButton.setVisibility(View.VISIBLE);


            if (action.equals("downloadPDF")) {
                // A touch listener rather than a click: ACTION_DOWN must return true so the button
                // receives the later ACTION_UP, where the dialog is dismissed and the store opens;
                // other events return false.
                this.yesButton.setOnTouchListener( new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            dismiss();
                            try {
                                // The market: scheme is tried first; if no app handles it,
                                // ActivityNotFoundException leads to the same package's Play Store
                                // web page instead.
                                activity.startActivity(new Intent(
                                        Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=com.adobe.reader")));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
                            }
                            return true;
                        } else {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                return true;
                            }
                        }
                             return false;
                    }
                });



            } else {
                if (action.equals("deleteCache")) {

                    this.yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user is cleared before the cache entry is hidden, then dismiss()
                            // runs. cacheView must be non-null for this action.
                            AppState.clearUser(activity);
                            cacheView.setVisibility(View.GONE);
                            dismiss();
                        }
                    });
                }
            }
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
            this.noButton.setVisibility(View.GONE);
            this.yesButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Declared after use but set in onCreateView like the other views; they show the title and
     * message texts.
     */
    private TextView descriptionView;
    private TextView titleView;
}
