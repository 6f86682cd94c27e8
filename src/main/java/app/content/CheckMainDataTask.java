/*
 * A Runnable that loads asset data into AppState only when none is saved yet, logging numbered
 * progress markers as it goes.
 */
package app.content;

import android.util.Log;

import app.data.AppState;

public class CheckMainDataTask implements Runnable {

    @Override
    public void run() {
        Log.e("CheckMainData", "1");
        if (!AppState.hasSavedData()) {
            Log.e("CheckMainData", "2");
            AppState.loadAssetData();
            Log.e("CheckMainData", "3");
            // The data is marked saved only after loading returns, so a load that throws is
            // retried on the next run.
            AppState.markDataSaved();
            Log.e("CheckMainData", "4");

        } else {
            Log.e("CheckMainData", "data var");

        }
    }

}
