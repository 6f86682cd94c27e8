/*
 * Keeps offline copies of documents in the app's external files directory, downloaded over HTTP by
 * a background worker thread. One instance is created when the class loads, and its constructor
 * starts the worker, which sleeps on lock until notifyWorker is called. A pass does work only
 * after setContext has been called and while external storage is mounted. It downloads missing
 * files for the current language, then deletes files that no document names. isCached and
 * getCachedFile both require the file to be readable, which downloadFile withholds while it is
 * writing.
 */
package app.content;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.models.GalbevikMobileDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.data.AppState;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadStore implements Runnable {

    private static DownloadStore instance;

    static {
        instance = new DownloadStore();
    }

    private Object lock = new Object();
    private Thread thread;
    private Context context = null;

    /**
     * Starts the worker thread at once, so each instance runs its own loop. That loop blocks on
     * lock before doing any work.
     */
    public DownloadStore() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Sends a GET and streams the body into the file 2048 bytes at a time, but only for status 200
     * with an entity. Exceptions are swallowed, so the outcome shows only in the file afterwards,
     * which is how run checks it through isCached.
     */
    private void downloadFile(String url, File file) {
        // Marked unreadable first so that the canRead tests in isCached and getCachedFile don't
        // report a file that is still being written.
        file.setReadable(false);
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                byte[] bytes = new byte[2048];
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    try {
                        inputStream = response.getEntity().getContent();
                        fileOutputStream = new FileOutputStream(file);
                        while (true) {
                            int read = inputStream.read(bytes);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bytes, 0, read);
                        }
                    } catch (Exception e) {
                        // drop the partial download
                        file.delete();
                    }
                } catch (Throwable error) {
                    // Reached only for throwables the inner catch doesn't take. The streams are
                    // closed and the throwable rethrown; an Exception rethrown here is then
                    // swallowed by the outer catch.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    throw error;
                }
                // On the normal path both streams are closed. An IOException from closing the
                // output stream goes to the outer catch and is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
        }
        // Runs after success or failure alike, unless an Error escapes, making any file that
        // exists visible to the readability checks again.
        file.setReadable(true);

        AppState.refreshCache();
    }

    /**
     * Maps a URL to a file by its name alone and returns null before setContext. Two URLs with the
     * same last segment share one file.
     */
    private File getCacheFile(String url) {
        if (this.context == null) {
            return null;
        }
        return new File(this.context.getExternalFilesDir(null), getFileName(url));
    }

    public static DownloadStore getInstance() {
        return instance;
    }

    /**
     * Takes the text after the last '/', cutting at '?' only if it comes after that slash. For
     * example, "a/b/doc.pdf?v=2" gives "doc.pdf"; with no '/', the index is -1, so the name starts
     * at index 0.
     */
    private String getFileName(String url) {
        String fileName;
        int lastIndexOf = url.lastIndexOf("/");
        int queryIndex = url.lastIndexOf("?");
        if (queryIndex > lastIndexOf) {
            fileName = url.substring(lastIndexOf + 1, queryIndex);
        } else {
            fileName = url.substring(lastIndexOf + 1);
        }
        return fileName;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public File getCachedFile(String url) {
        // Throws a RuntimeException when called on the main looper's thread. Otherwise it returns
        // the file only if it exists and is readable, and null if not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Bunu ayri thread'ten cagiracaktin kanka? Olmuyor boyle...");
        }
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists() && cacheFile.canRead()) {
            return cacheFile;
        }
        return null;
    }

    /**
     * Null-tolerant check: false before setContext, or when the file is missing or still
     * unreadable because a download is in progress.
     */
    public boolean isCached(String url) {
        File cacheFile = getCacheFile(url);
        return cacheFile != null && cacheFile.exists() && cacheFile.canRead();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init(GalbevikMobileApplication galbevikMobileApplication) {

    }

    /**
     * Wakes the worker only if it is blocked in lock.wait(), which happens just at the top of a
     * pass whose shouldWait is true.
     */
    public void notifyWorker() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    @Override
    public void run() {
        // Starts true so the first pass waits for notifyWorker. A pass that completes a download
        // sets it false so the loop goes round again at once.
        boolean shouldWait = true;
        while (true) {
            if (shouldWait) {
                synchronized (this.lock) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // With no context or no mounted storage the pass does nothing, and the loop repeats
            // with shouldWait unchanged.
            if (this.context != null && isExternalStorageMounted()) {
                // The document list is reread from the default shared preferences on every pass,
                // so changes take effect on the next pass.
                ArrayList<GalbevikMobileDocument> loadOfflineDocs = AppState.loadOfflineDocs(PreferenceManager.getDefaultSharedPreferences(this.context));
                Iterator<GalbevikMobileDocument> iterator = loadOfflineDocs.iterator();
                shouldWait = true;
                // download at most one missing document per pass, then go round again without waiting;
                // a download that failed is passed over until the next notifyWorker
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    GalbevikMobileDocument document = iterator.next();
                    // The language is checked for each document: "en" picks getUrlEN, and any
                    // other value picks getUrlTR.
                    String url = AppState.getLanguage().equals("en") ? document.getUrlEN() : document.getUrlTR();
                    File cacheFile = getCacheFile(url);
                    if (!cacheFile.exists() || !cacheFile.canRead()) {
                        downloadFile(url, cacheFile);
                        if (isCached(url)) {
                            shouldWait = false;
                            break;
                        }
                    }
                }
                // Collects, as keys, the file names the current documents use for the current
                // language; the values stay null.
                HashMap hashMap = new HashMap();
                Iterator<GalbevikMobileDocument> documentIterator = loadOfflineDocs.iterator();
                while (documentIterator.hasNext()) {
                    // Only one branch of the conditional runs, so each iteration calls next()
                    // exactly once.
                    hashMap.put(getFileName(AppState.getLanguage().equals("en") ? documentIterator.next().getUrlEN() : documentIterator.next().getUrlTR()), null);
                }
                // remove cached files that no longer belong to a document
                if (this.context != null && this.context.getExternalFilesDir(null) != null && this.context.getExternalFilesDir(null).listFiles() != null) {
                    File[] listFiles = this.context.getExternalFilesDir(null).listFiles();
                    if (listFiles != null) {
                        for (int i = 0; i < listFiles.length; i++) {
                            // Deletes every file in the directory whose name is not a key,
                            // including copies made earlier for the other language unless the
                            // names coincide.
                            if (!hashMap.containsKey(listFiles[i].getName())) {
                                listFiles[i].delete();
                            }
                        }
                    }
                } else {
                    // Without the directory or its listing the clean-up is skipped until a later pass.
                    continue;
                }
            }
        }
    }
}
