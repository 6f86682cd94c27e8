/*
 * Callback that receives the finished task and its result code on the UI thread.
 */
package app.galbevik.service;

public interface TaskListener {

	public void onTaskFinished(ProgressRequestTask task, int requestState);
	
}
