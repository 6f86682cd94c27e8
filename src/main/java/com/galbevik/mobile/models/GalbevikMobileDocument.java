/*
 * Builds the list of documents from the bundled asset documents.json, reading its Documents array
 * and turning each entry into an object with English and Turkish names and URLs. Each object also
 * carries two download flags that start false and change only through their setters. Documents
 * order by English name after AppState.normalizeTurkish is applied to both sides, like the other
 * models.
 */
package com.galbevik.mobile.models;

import android.app.Activity;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.AppState;

@Keep
public class GalbevikMobileDocument implements Comparable {

    private String nameEN;
    private String nameTR;
    private String urlEN;
    private String urlTR;
    private boolean isDownloadedEN = false;
    private boolean isDownloadedTR = false;

    /**
     * Any IOException or JSONException is printed and swallowed, so the method returns the
     * documents added before the failure, possibly an empty list, and never null.
     */
    public static ArrayList<GalbevikMobileDocument> getGalbevikMobileDocument(Activity activity){
        ArrayList<GalbevikMobileDocument> allDocuments = new ArrayList<>();

        try {
            // Assets come from the application context, so the activity is used only to reach
            // them.
            AssetManager assetManager = activity.getApplicationContext().getAssets();
            InputStream is = assetManager.open("documents.json");
            // Decoding as UTF-8 keeps non-ASCII characters, such as Turkish letters in the names,
            // intact.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined with no separator; JSON needs
            // none between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            JSONObject jsonObject = new JSONObject(sb.toString());
            // getJSONArray throws JSONException when Documents is missing or not an array, which
            // ends the read with an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("Documents");
            // iterate through all documents
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString throws if any of the four keys is missing in an entry, which stops the
                // loop and keeps only the entries built before it.
                JSONObject documentJsonObject = jsonArray.getJSONObject(i);
                // convert JSONObject to Document
                String nameEN = documentJsonObject.getString("Name");
                String nameTR = documentJsonObject.getString("Nametr");

                String urlEN = documentJsonObject.getString("Url");
                String urlTR = documentJsonObject.getString("Urltr");

                // Both download flags stay false here from their field initializers.
                GalbevikMobileDocument document = new GalbevikMobileDocument();
                document.setUrlEN(urlEN);
                document.setUrlTR(urlTR);
                document.setNameEN(nameEN);
                document.setNameTR(nameTR);
                allDocuments.add(document);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allDocuments;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameTR() {
        return nameTR;
    }

    public String getUrlEN() {
        return urlEN;
    }

    public String getUrlTR() {
        return urlTR;
    }

    public boolean isDownloadedEN() {
        return isDownloadedEN;
    }

    public boolean isDownloadedTR() {
        return isDownloadedTR;
    }

    public void setDownloadedEN(boolean downloadedEN) {
        isDownloadedEN = downloadedEN;
    }

    public void setDownloadedTR(boolean downloadedTR) {
        isDownloadedTR = downloadedTR;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;
    }

    public void setUrlEN(String urlEN) {
        this.urlEN = urlEN;
    }

    public void setUrlTR(String urlTR) {
        this.urlTR = urlTR;
    }

    @Override
    public int compareTo(Object o) {
        // A null English name on the other document becomes the text "null" through
        // String.valueOf; a non-document argument throws ClassCastException.
        String compareField=String.valueOf(((GalbevikMobileDocument)o).getNameEN());
        return AppState.normalizeTurkish(this.nameEN).compareTo(AppState.normalizeTurkish(compareField));
    }
}
