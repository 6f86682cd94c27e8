/*
 * Full-screen dialog that loads one web address inside the app, with close, back, forward and
 * reload buttons. The address travels in the fragment's arguments, which the framework keeps when
 * it recreates the dialog, so onCreate reads it the same way in both cases. Links load in the same
 * view through the inner client, which also shows the loading bar until a page finishes.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.R;

public class WebViewDialogFragment extends DialogFragment {

	private WebView webView;
	private ProgressBar loadingBar;
	private ImageView closeButton;
	private ImageView backButton, refreshButton, forwardButton;
	private String url;
	
	/** The framework's constructor, to restore the dialog; onCreate reads the address back from the arguments. */
	public WebViewDialogFragment() {
	}

	/**
	 * Puts the address into the arguments rather than a field, so it survives recreation of the
	 * fragment.
	 */
	public WebViewDialogFragment(String newurl) {
		Bundle arguments = new Bundle();
		arguments.putString("url", newurl);
		setArguments(arguments);
	}
	
  	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
        // requireArguments throws if no arguments were ever set.
        url = requireArguments().getString("url");
    }
  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		webView = view.findViewById(R.id.contentWebView);
		loadingBar = view.findViewById(R.id.loadingspinnerProgressBar);
		
		closeButton = view.findViewById(R.id.closeImageView);
		backButton = view.findViewById(R.id.previouspageImageView);
		refreshButton = view.findViewById(R.id.refreshpageImageView);
		forwardButton = view.findViewById(R.id.nextpageImageView);

		final View parent = (View) closeButton.getParent();
        // Posted so the close button's bounds are read after layout; touches up to 100 pixels
        // beyond each edge then reach it.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeButton.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , closeButton));
            }
        });

		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back and forward move through this view's own page history.
				webView.goBack();
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.goForward();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.reload();
			}
		});
		
		// Enable javascript and provide in app pages
		webView.getSettings().setJavaScriptEnabled(true);
		// Together with JavaScript, lets page scripts open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Set before loadUrl, so the first page already goes through this client and its progress
		// bar.
		webView.setWebViewClient(new ProgressWebViewClient(loadingBar));
	      
	    // Load Required Page
	    webView.loadUrl(url);
	    // Makes the view honour the page's viewport meta tag instead of laying out at the view's
	    // own width.
	    webView.getSettings().setUseWideViewPort(true);
	    
		return view;
	}
	
	 /**
	  * Keeps navigation inside the given view and hides the progress bar when a page finishes
	  * loading. The bar is made visible as soon as the client is built.
	  */
	 public class ProgressWebViewClient extends WebViewClient {

     private ProgressBar progressBar;

		 public ProgressWebViewClient(ProgressBar progressBar) {

		 	this.progressBar = progressBar;
       progressBar.setVisibility(View.VISIBLE);
		 }

     @Override
     public void onPageFinished(WebView view, String url) {
       super.onPageFinished(view, url);

       if (progressBar != null) {
         progressBar.setVisibility(View.GONE);
       }

     }

     @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true tells the WebView the app has handled it, so no
        // outside browser opens.
        view.loadUrl(url);

        return true;
    }
}

}
