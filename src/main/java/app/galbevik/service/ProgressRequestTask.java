/*
 * Runs a request off the UI thread as an AsyncTask, optionally with a progress dialog, and reports
 * an int result to a TaskListener. start stores the settings and launches the task. onPreExecute
 * shows the dialog, doInBackground calls the subclass's runRequest, and onPostExecute dismisses
 * the dialog and notifies the listener. A cancelled task gets onCancelled instead of
 * onPostExecute, and the listener receives 9999.
 */
package app.galbevik.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.galbevik.mobile.R;

public abstract class ProgressRequestTask extends AsyncTask<Void, Void, Integer> {
	
	private TaskListener listener;
	private Activity activity = null;
	private boolean showProgress = false;
	private boolean cancelable = false;

	public ProgressDialog progressDialog = null;
	public String message = "";
	public String detailMessage = "";
	
	public abstract int runRequest();

	@Override
	protected Integer doInBackground(Void... params) {		
		// 9999 marks a task cancelled before runRequest starts.
		int returnValue = 9999;
		
		if (isCancelled()) {
			return returnValue;
		}
		
		returnValue = runRequest();
		
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	
		if (isCancelled()) {
			return;
		}
		
		if (showProgress && progressDialog != null) {
			// Dismissed, not hidden, so its window goes; a destroyed activity has already removed it.
			if (!activity.isDestroyed()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

		if (listener != null) {
			listener.onTaskFinished(this, result);
		}
	}

	/**
	 * Like any AsyncTask, it must be called on the UI thread and only once per instance. From
	 * HONEYCOMB on, the thread pool executor lets several tasks run in parallel instead of one
	 * after another.
	 */
	public void start(Activity activity, TaskListener listener, boolean showProgress, String message, String detailMessage, boolean cancelable) {
		
		this.activity = activity;
		this.listener = listener;
		this.showProgress = showProgress;
		this.progressDialog = null;
		this.message = message;
		this.detailMessage = detailMessage;
		this.cancelable = cancelable;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		// Reports 9999 whether the cancel came from code or from the dialog's cancel listener.
		if (listener != null) {
			listener.onTaskFinished(this, 9999);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isCancelled()) {
			return;
		}

		// If the activity is finishing, no dialog is created and progressDialog stays null, so
		// onPostExecute skips dismissal.
		if (showProgress && !this.activity.isFinishing()) {
			this.progressDialog = new ProgressDialog(this.activity);
			
			if (this.cancelable) {
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) also interrupts the background thread; the listener is told
						// through onCancelled.
						ProgressRequestTask.this.cancel(true);
					}
				});				
			} else {
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			
			this.progressDialog.show();
			// The custom layout replaces the dialog's default content after show(), so both text
			// views are looked up in it.
			this.progressDialog.setContentView(R.layout.custom_progress_dialog);
			TextView textView = (TextView)this.progressDialog.findViewById(R.id.customprogressbarTextView);
			TextView detailTextView = (TextView)this.progressDialog.findViewById(R.id.customprogressbarDetailTextView);
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			textView.setText(this.message);
			
			// Detail text shows only when it is longer than one character: "" or "x" hides it.
			if (this.detailMessage.length() > 1) {
				detailTextView.setVisibility(View.VISIBLE);
				detailTextView.setText(this.detailMessage);
			} else {
				detailTextView.setVisibility(View.GONE);
			}
			
		}
	
	}
	
}
