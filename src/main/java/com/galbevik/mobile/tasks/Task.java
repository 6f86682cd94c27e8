/*
 * Base for background jobs that end in one int status code. start stores the activity, the
 * taskObserver and the dialog options, then launches the task. onPreExecute may show a custom
 * progress dialog, doInBackground calls the subclass's perform off the UI thread, and
 * onPostExecute dismisses the dialog and passes this task and the code to taskObserver's a. After
 * cancellation, onCancelled passes TASK_RESULT_CANCELLED instead.
 */
package com.galbevik.mobile.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.galbevik.mobile.R;

import java.net.HttpURLConnection;

public abstract class Task extends AsyncTask<Void, Void, Integer> {

    /**
     * perform may return an HTTP status such as 200, 201 or 404, or one of the 9xxx values, which
     * no HTTP status uses.
     */
    public static final int TASK_RESULT_SUCCEED = HttpURLConnection.HTTP_OK;
    public static final int TASK_RESULT_CREATED = HttpURLConnection.HTTP_CREATED;
    public static final int TASK_RESULT_NOT_FOUND = HttpURLConnection.HTTP_NOT_FOUND;
    public static final int TASK_RESULT_CANCELLED = 9999;
    public static final int TASK_RESULT_FAILED = 9001;
    public static final int TASK_RESULT_TIMEOUT = 9003;
    public static final int TASK_RESULT_CONNECTION_PROBLEM = 9004;

    private Activity context = null;
    private boolean showProgressDialog = false;
    public ProgressDialog progressDialog = null;
    public String progressDialogMessage = "";
    public String progressDialogDetailMessage = "";
    private p taskObserver;
    private boolean isCancelable = false;

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the observer
     * receives 9999 rather than a result.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (taskObserver != null) {
            taskObserver.a(this, TASK_RESULT_CANCELLED);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Skips perform entirely when cancellation came before the worker thread began.
        if (isCancelled()) {
            return TASK_RESULT_CANCELLED;
        }
        return perform();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        if (showProgressDialog && progressDialog != null) {
            // Dismissed, not hidden, so its window goes; a destroyed activity has already removed it.
            if (!context.isDestroyed()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (taskObserver != null) {
            taskObserver.a(this, result);
        }
    }

    /**
     * perform runs on a pool thread and its return becomes the result code; cancel is the
     * subclass's own hook, called by the dialog's cancel listener, and is separate from
     * AsyncTask.cancel(boolean).
     */
    public abstract int perform();
    public abstract void cancel();

    /* PROTECTED */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isCancelled()) {
            return;
        }
        // The isFinishing check keeps a dialog from being attached to an activity that is closing.
        if (showProgressDialog && !context.isFinishing()) {
            progressDialog = new ProgressDialog(context);
            if (isCancelable) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
            }
            else {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // ProgressDialog builds its default layout when first shown, so the custom layout is
            // set after show() to replace it, and the text views are looked up only then.
            progressDialog.show();
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView tv = (TextView) progressDialog.findViewById(R.id.customprogressbarTextView);
            TextView dv = (TextView) progressDialog.findViewById(R.id.customprogressbarDetailTextView);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            tv.setText(progressDialogMessage);
            // The detail line appears only for messages longer than one character: "" or "x" hides
            // it, "ok" shows it.
            if (progressDialogDetailMessage.length() > 1) {
                dv.setVisibility(View.VISIBLE);
                dv.setText(progressDialogDetailMessage);
            } else {
                dv.setVisibility(View.GONE);
            }
        }
    }

    /* PUBLIC */
    public void start(Activity context, p taskObserver, boolean showProgressDialog, String progressDialogMessage, String progressDialogDetailMessage, boolean isCancelable) {
        this.context = context;
        this.taskObserver = taskObserver;
        this.showProgressDialog = showProgressDialog;
        progressDialog = null;
        this.progressDialogMessage = progressDialogMessage;
        this.progressDialogDetailMessage = progressDialogDetailMessage;
        this.isCancelable = isCancelable;
        // From Honeycomb on, plain execute runs tasks one after another on a serial executor; the
        // thread pool lets tasks run in parallel, as execute already did before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[]{});
        } else {
            execute(new Void[]{});
        }
    }
}
