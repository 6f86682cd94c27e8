/*
 * Keeps the app's process-wide state in static fields and persists it to the default
 * SharedPreferences as Gson JSON. Content JSON, either passed in or read from the bundled
 * allData.json by loadAssetData, goes through parseAllData. It becomes six structures (bus, ground
 * and antrepo, each in English and Turkish), held in three lists with English at index 0 and
 * Turkish at index 1. The lists are saved and then served through getMainStructure as
 * currentStructure for the current serviceType and language. setServiceType and parseCityPoints
 * clear currentStructure, so the next getMainStructure call rebuilds it from the stored lists. The
 * preference helpers create the cached preferences field lazily from the current activity, so
 * setCurrentActivity has to run before them.
 */
package app.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.galbevik.mobile.AntrepoActivity;
import com.galbevik.mobile.GroundServiceActivity;
import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.MainActivity;
import com.galbevik.mobile.R;
import com.galbevik.mobile.enums.ServiceType;
import com.galbevik.mobile.models.GalbevikMobileAirport;
import com.galbevik.mobile.models.GalbevikMobileAnnouncement;
import com.galbevik.mobile.models.GalbevikMobileAnswer;
import com.galbevik.mobile.models.GalbevikMobileBusServicePoint;
import com.galbevik.mobile.models.GalbevikMobileBusStopPoint;
import com.galbevik.mobile.models.GalbevikMobileCity;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;
import com.galbevik.mobile.models.GalbevikMobileDocument;
import com.galbevik.mobile.models.GalbevikMobileKonsiment;
import com.galbevik.mobile.models.GalbevikMobileMainStructure;
import com.galbevik.mobile.models.GalbevikMobileNetwork;
import com.galbevik.mobile.models.GalbevikMobilePoll;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;
import com.galbevik.mobile.models.GalbevikMobileServiceType;
import com.galbevik.mobile.models.GalbevikMobileSlider;
import com.galbevik.mobile.models.GalbevikMobileStaticPage;
import com.galbevik.mobile.models.GalbevikMobileUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.content.DownloadStore;
import com.google.gson.reflect.TypeToken;
import app.ui.BaseFragment;
import app.ui.DocumentListFragment;

/**
 * Every member is static, so a value set by one screen is seen by all other callers in the process
 * until it is overwritten.
 */
public class AppState {

	public static GalbevikMobileAirport selectedAirport;
	public static GalbevikMobileNetwork selectedNetwork;
	/**
	 * Matched by isImageFile against the lowercased text after the last dot with endsWith, so
	 * "JPG" and "jpeg" both count.
	 */
	private static final String[] imageExtensions = { "jpg", "png", "gif", "jpeg" };
	/**
	 * Written by the worker thread started in downloadFile and read after join returns; it holds
	 * the result of the most recent download.
	 */
	public static File downloadedFile;
	/**
	 * Chooses which of the three structure lists getMainStructure reads and which activity's
	 * drawer icon openFragment updates; change it through setServiceType so currentStructure is
	 * cleared at the same time.
	 */
	public static ServiceType serviceType = ServiceType.serviceTypeBus;//indicates which service type is current.

	/**
	 * One Gson instance serializes every cached list, poll and user that this class writes to
	 * preferences and reads back.
	 */
	private static Gson gson = new Gson();

	public static GalbevikMobileApplication application;
	/**
	 * Context source for preferences, resources, assets and system services; most helpers
	 * dereference it directly, while getLanguage and the picture URL choice in the parsers check
	 * it for null first.
	 */
	public static Activity currentActivity;

	public static String lastStartName = "";
	public static String lastEndName = "";
	/**
	 * findSelectedRoute compares against this field and selectedRoutePoint, so both must be set
	 * before it is called.
	 */
	public static GalbevikMobileBusServicePoint selectedBusPoint = null;
	public static GalbevikMobileBusServicePoint selectedRoutePoint = null;
	/**
	 * Held in memory only; setDeviceToken and getDeviceToken touch it and nothing here writes it
	 * to preferences.
	 */
	private static String deviceToken = "";
	/**
	 * Filled on first use from the current activity's base context; later calls reuse it no matter
	 * which activity is current at that time.
	 */
	private static SharedPreferences preferences = null;
	public static GalbevikMobileKonsiment selectedConsignment = null;

	/**
	 * JSON list of documents kept for offline reading, written by updateOfflineDocument and read
	 * by loadOfflineDocs.
	 */
	public static String offlineDocsKey = "UDKEY_CACHED_HAVASMOBILE_OFFLINE_DOCS_DATA_V1";
	/**
	 * Polls the user has already saved, written by savePoll; kept apart from appPollDataKey, which
	 * stores the polls list written by savePolls.
	 */
	public static String pollDataKey = "UDKEY_CACHED_HAVASMOBILE_POLL_DATA";
	/**
	 * Serialized GalbevikMobileUser written by saveUser, read by loadUser and removed by
	 * clearUser.
	 */
	public static String userKey = "UDKEY_CACHED_GALBEVIK_USER";

	/**
	 * Only stored by setLoaded and returned by isLoaded; nothing in this class sets it.
	 */
	public static boolean loaded = false;
	public static int currentIndex = 0;
	public static String currentSearch = "";
	public static int timeoutMillis = 10000;

	/**
	 * Base addresses of the content, form and SOAP services; each request class appends its path.
	 */
	public static String contentServiceUrl = "https://cms.example";
	public static String formServiceUrl = "https://service.example";
	public static String soapServiceUrl = "https://soap.example";

	/**
	 * The next three keys each hold a two-entry JSON list of structures for one service type, in
	 * the English-then-Turkish order produced by parseAllData.
	 */
	public static String busAppDataKey = "UDKEY_CACHED_HAVASMOBILE_SERVICE_BUS_APP_DATA";
	public static String groundAppDataKey = "UDKEY_CACHED_HAVASMOBILE_SERVICE_GROUND_APP_DATA";
	public static String antrepoAppDataKey = "UDKEY_CACHED_HAVASMOBILE_SERVICE_ANTREPO_APP_DATA";
	/**
	 * Used as a prefix; saveAnnouncements and loadAnnouncements append "_" plus the language code,
	 * so English announcements live under this key followed by "_en".
	 */
	public static String announcementDataKey = "UDKEY_CACHED_HAVASMOBILE_ANNOUNCEMENT_DATA";
	public static String appPollDataKey = "UDKEY_CACHED_HAVASMOBILE_APP_POLL_DATA";
	public static String initialViewKey = "UDKEY_INITIALVIEW_KEY";
	/**
	 * Boolean flag set by markDataSaved and read by hasSavedData; it defaults to false when never
	 * written.
	 */
	public static String savedDataKey = "UDKEY_CACHED_HAVASMOBILE_SERVICE_SAVED_DATA";

	public static int code200 = 200;
	public static int code300 = 300;
	public static int code400 = 400;
	public static int code500 = 500;
	public static int code600 = 600;
	public static int code700 = 700;
	public static int code800 = 800;
	public static int code900 = 900;

	/**
	 * Filled by getMainStructure from the city list of the structure matching the current
	 * language, for all three service types at once.
	 */
	public static ArrayList<GalbevikMobileCity> busCities = null;
	public static ArrayList<GalbevikMobileCity> groundCities = null;
	public static ArrayList<GalbevikMobileCity> antrepoCities = null;
	/**
	 * Structure for the current service type and language; null means the next getMainStructure
	 * call has to choose it again. parseAllData sets it directly, and setServiceType and
	 * parseCityPoints clear it.
	 */
	public static GalbevikMobileMainStructure currentStructure = null;
	/**
	 * These three lists hold the English structure at index 0 and the Turkish one at index 1; they
	 * stay null until loaded from preferences or rebuilt by parseAllData.
	 */
	public static ArrayList<GalbevikMobileMainStructure> busStructures = null;
	public static ArrayList<GalbevikMobileMainStructure> groundStructures = null;
	public static ArrayList<GalbevikMobileMainStructure> antrepoStructures = null;

	/**
	 * Stores the language the user picked explicitly; getLanguage prefers it over the device
	 * locale.
	 */
	private static String selectedLanguageKey = "UDKEY_SELECTED_LANGUAGE";

	public static boolean isLoaded() {
		return AppState.loaded;
	}

	/**
	 * Scans the list linearly and keeps overwriting the result, so with repeated IDs the last
	 * match wins; returns an empty string when no point has the ID. The lat flag picks the
	 * latitude string, otherwise the longitude string.
	 */
	public static String getPointCoordinate(
			ArrayList<GalbevikMobileBusServicePoint> points, int id, boolean lat) {
		String coordinate = "";
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).getID() == id) {
				GalbevikMobileBusServicePoint point = points.get(i);
				coordinate = lat ? point.getLatitude() : point.getLongitude();
			}
		}
		return coordinate;
	}

	public static String formatDistance(double d) {
		// Locale.US forces a dot as the decimal separator whatever the device locale is, and %.1f
		// rounds to one place: 3.46 becomes "3.5 km".
		return String.format(Locale.US, "%.1f", d) + " km";
	}

	public static String getMonthName(int month) {
		// getMonths is zero-based (0 is January), so indexes 1 to 12 are read directly and 11
		// gives December. 13 is clamped to 12, and anything else, including 0, falls back to index
		// 0. formatDate passes the zero-based Calendar.MONTH value. Names come from the default
		// locale, which applyLocale sets.
		if (month == 13) {
			month = 12;
		}
		if (month > 0 && month < 13) {
			return new DateFormatSymbols().getMonths()[month];
		}
		return new DateFormatSymbols().getMonths()[0];
	}

	/**
	 * Retrieve the user profile information.
	 *
	 * @return GalbevikMobileUser that is saved on device
	 */
	public static GalbevikMobileUser loadUser() {
		// Returns null when no user has been stored under userKey; otherwise the JSON written by
		// saveUser is turned back into a GalbevikMobileUser.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(AppState
					.getCurrentActivity().getBaseContext());
		}
		GalbevikMobileUser user = null;
		String serialized = preferences.getString(userKey, null);
		if (serialized != null) {
			// The anonymous TypeToken subclass captures the target type so Gson knows what to
			// build.
			user = gson.fromJson(serialized, new TypeToken<GalbevikMobileUser>() {
			}.getType());
		}

		return user;
	}

	/*
	 * Retrieve the network list needed at FragmentMenu.
	 */
	public static ArrayList<GalbevikMobileNetwork> getNetworks() {
		// If no structure can be chosen, the bundled asset is parsed again and the lookup retried.
		// parseAllData attaches networks only to the two ground structures.
		GalbevikMobileMainStructure mobileMainStructure = AppState
				.getMainStructure();
		if (mobileMainStructure == null) {
			loadAssetData();
			mobileMainStructure = AppState.getMainStructure();
		}
		return mobileMainStructure.getGalbevikMobileNetworks();
	}

	/**
	 * dpToPx.
	 *
	 * @param i_dp float
	 * @return integer
	 */
	public static int dpToPx(final float i_dp) {
		// applyDimension multiplies the dp value by the display density of the current activity
		// and the cast truncates the result: 10 dp at density 2.0 gives 20 px, and 10.3 dp at 1.5
		// gives 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				i_dp, AppState.getCurrentActivity().getResources()
						.getDisplayMetrics());
	}

	/**
	 * If there are previously saved polls, load that.
	 *
	 * @return saved polls
	 */
	public static ArrayList<GalbevikMobilePoll> loadSavedPolls() {
		// Returns null when nothing has been saved under pollDataKey; otherwise it returns the
		// list that savePoll wrote, which isPollSaved and findActivePoll use to skip polls already
		// handled.
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}

		ArrayList<GalbevikMobilePoll> polls = null;

		String serializedPolls = preferences.getString(
				AppState.pollDataKey, null);
		if (serializedPolls != null) {
			Type resultType = new TypeToken<List<GalbevikMobilePoll>>() {
			}.getType();
			polls = gson.fromJson(serializedPolls,
					resultType);
		}

		return polls;

	}

	/*
	 * Finds the selected route of the selected bus service point.
	 */
	public static GalbevikMobileServiceRoute findSelectedRoute() {
		// Walks every city point and each of its bus service points, and inside the one whose ID
		// equals selectedBusPoint it looks for the route with selectedRoutePoint's ID. It returns
		// the last such match, or null when none is found. The city points come from the current
		// main structure, so the result depends on serviceType and language.
		ArrayList<GalbevikMobileCityPoint> cityPoints = getCityPoints();
		GalbevikMobileServiceRoute route = null;
		for (int i = 0; i < cityPoints.size(); i++) {
			for (int j = 0; j < cityPoints.get(i)
					.getGalbevikMobileBusServicePoints().size(); j++) {
				if (cityPoints.get(i).getGalbevikMobileBusServicePoints().get(j)
						.getID() == AppState.selectedBusPoint.getID()) {
					for (int k = 0; k < cityPoints.get(i)
							.getGalbevikMobileBusServicePoints().get(j)
							.getServiceRoutes().size(); k++) {
						if (cityPoints.get(i)
								.getGalbevikMobileBusServicePoints().get(j)
								.getServiceRoutes().get(k).getID() == AppState.selectedRoutePoint.getID()) {
							route = cityPoints.get(i)
									.getGalbevikMobileBusServicePoints().get(j)
									.getServiceRoutes().get(k);
						}
					}
				}
			}
		}
		return route;
	}

	public static int getScreenWidth() {
		// Reads the pixel width of the current activity's default display; it needs
		// currentActivity to be set.
		Display display = getCurrentActivity().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static GalbevikMobileStaticPage findStaticPage(String subject) {
		// Compares the slug (filled from the FileName field by parseStaticPage) with exact,
		// case-sensitive equals. The last matching page wins, and the result is null when there
		// are no pages or no match.
		ArrayList<GalbevikMobileStaticPage> staticPages = getStaticPages();
		GalbevikMobileStaticPage page = null;
		if (staticPages != null) {
			for (int i = 0; i < staticPages.size(); i++) {
				if (staticPages.get(i).getSlug().equals(subject)) {
					page = staticPages.get(i);
				}
			}
		}

		return page;
	}

	private static ArrayList<GalbevikMobileStaticPage> getStaticPages() {
		// Falls back to parsing the bundled asset when no structure can be chosen, the same way
		// getNetworks and getSliders do.
		GalbevikMobileMainStructure mobileMainStructure = getMainStructure();
		if (mobileMainStructure == null) {
			loadAssetData();
			mobileMainStructure = AppState.getMainStructure();
		}

		return mobileMainStructure.getGalbevikMobileStaticPages();
	}

	/**
	 * This currently returns the survey containing the contents which user has
	 * not saved or answered yet.
	 *
	 * @param i_polls
	 *            Surveys
	 * @return survey consists of contents which are not saved or answered
	 *         yet and which are appropriate for current service type.
	 */
	public static GalbevikMobilePoll findActivePoll(
			ArrayList<GalbevikMobilePoll> i_polls) {
		// A poll qualifies when its service type matches (or is 0), its language code equals
		// getLanguage, its start and end times enclose now, and it is not in the saved list.
		// Scanning keeps the last qualifying poll in list order. A null list gives null.
		// isPollSaved reloads the saved list from preferences for each poll checked.
		GalbevikMobilePoll activePoll = null;
		if (i_polls != null) {
			for (int i = 0; i < i_polls.size(); i++) {
				boolean isActive = isPollActive(i_polls.get(i));
				boolean matchesType = matchesServiceType(i_polls.get(i));
				boolean isSaved = isPollSaved(i_polls.get(i));
				if (matchesType
						&& i_polls.get(i).getLanguageCode()
								.equals(getLanguage())) {
					if (isActive && !isSaved) {
						activePoll = i_polls.get(i);
					}
				}
			}
		}

		return activePoll;
	}

	public static GalbevikMobileMainStructure getMainStructure() {

		// Runs only when nothing is chosen yet. The list for the current type is loaded from
		// preferences if needed, and then entry 1 (Turkish) or entry 0 (English) becomes current.
		if (currentStructure == null) {
			Log.e("currentGalbevik", "null");
			if (ServiceType.serviceTypeBus == serviceType) {
				Log.e("serviceTypeBus", "true");
				if (busStructures == null) {
					Log.e("mainStructureServiceBus", "null");
					// loadBusData returns null when nothing was ever stored, and that null is what
					// leads to the asset fallback below.
					busStructures = loadBusData();
				}
				if (!getLanguage().equals("en")) {
					if (busStructures == null) {
						// loadAssetData runs parseAllData, which reassigns busStructures and saves
						// it, so the get below reads the freshly parsed list.
						loadAssetData();
					}
					currentStructure = busStructures.get(1);
				} else {
					if (busStructures == null) {
						loadAssetData();
					}
					currentStructure = busStructures.get(0);
				}

			} else if (ServiceType.serviceTypeGround == serviceType) {
				if (groundStructures == null) {
					groundStructures = loadGroundData();
				}
				if (!getLanguage().equals("en")) {
					if (groundStructures == null) {
						// Same fallback as for bus: parsing the asset assigns groundStructures
						// before the get.
						loadAssetData();
					}
					currentStructure = groundStructures.get(1);
				} else {
					if (groundStructures == null) {
						loadAssetData();
					}
					currentStructure = groundStructures.get(0);
				}
			} else if (ServiceType.serviceTypeAntrepo == serviceType) {
				if (antrepoStructures == null) {
					antrepoStructures = loadAntrepoData();
				}
				if (!getLanguage().equals("en")) {
					if (antrepoStructures == null) {
						// Same fallback as for bus: parsing the asset assigns antrepoStructures
						// before the get.
						loadAssetData();
					}
					currentStructure = antrepoStructures.get(1);
				} else {
					if (antrepoStructures == null) {
						loadAssetData();
					}
					currentStructure = antrepoStructures.get(0);
				}

			}

			// The other two lists are loaded too, so the city lists of all three service types can
			// be refreshed together below.
			if (busStructures == null) {
				busStructures = loadBusData();
			}
			if (groundStructures == null) {
				groundStructures = loadGroundData();
			}
			if (antrepoStructures == null) {
				antrepoStructures = loadAntrepoData();
			}

			// The size checks keep a short or empty stored list from raising an index error; a
			// list with one entry still supplies English cities but never Turkish ones.
			if (getLanguage().equals("en")) {
				if (busStructures != null && busStructures.size() >= 1) {
					busCities = busStructures.get(0).getGalbevikMobileCities();
				}
				if (groundStructures != null && groundStructures.size() >= 1) {
					groundCities = groundStructures.get(0)
							.getGalbevikMobileCities();
				}
				if (antrepoStructures != null && antrepoStructures.size() >= 1) {
					antrepoCities = antrepoStructures.get(0).getGalbevikMobileCities();
				}

			} else {
				if (busStructures != null && busStructures.size() >= 2) {
					busCities = busStructures.get(1).getGalbevikMobileCities();
				}
				if (groundStructures != null && groundStructures.size() >= 2) {
					groundCities = groundStructures.get(1)
							.getGalbevikMobileCities();
				}
				if (antrepoStructures != null && antrepoStructures.size() >= 2) {
					antrepoCities = antrepoStructures.get(1).getGalbevikMobileCities();
				}
			}
		}
		// Still null here only when serviceType matched none of the three branches, or when the
		// chosen list held a null entry.
		if (null == currentStructure) {
			Log.e("mobileMainStructure", "null");
		}
		return currentStructure;
	}

	public static ArrayList<GalbevikMobileSlider> getSliders() {
		// Same fallback pattern as getNetworks: with no structure the asset is reparsed and the
		// lookup repeated.
		GalbevikMobileMainStructure mobileMainStructure = getMainStructure();
		Log.e("appdata", mobileMainStructure == null ? "null" : "null degil");
		if (mobileMainStructure == null) {
			loadAssetData();
			mobileMainStructure = AppState.getMainStructure();
		}
		return mobileMainStructure.getGalbevikMobileSliders();
	}

	public static ArrayList<GalbevikMobileCityPoint> getCityPoints() {
		// City points are set only on the bus structures, by parseAllData and parseCityPoints;
		// findSelectedRoute depends on this list.
		GalbevikMobileMainStructure mobileMainStructure = getMainStructure();
		if (mobileMainStructure == null) {
			loadAssetData();
			mobileMainStructure = AppState.getMainStructure();
		}
		return mobileMainStructure.getGalbevikMobileCityPoints();
	}

	/**
	 * Loads the documents saved for offline use.
	 */
	public static ArrayList<GalbevikMobileDocument> loadOfflineDocs(
			SharedPreferences preferences) {
		// Takes the preferences instance from the caller instead of creating it. Returns null when
		// no offline documents have been stored yet.
		ArrayList<GalbevikMobileDocument> offlineDocs = null;
		String serializedOfflineDocs = preferences.getString(offlineDocsKey,
				null);
		if (serializedOfflineDocs != null) {
			Type resultType = new TypeToken<List<GalbevikMobileDocument>>() {
			}.getType();
			offlineDocs = gson.fromJson(serializedOfflineDocs,
					resultType);
		}
		return offlineDocs;
	}

	public static boolean hasSavedData() {
		// Any exception, for example one caused by a missing current activity, is logged and the
		// method reports false.
		boolean hasSavedData = false;
		try {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			hasSavedData = preferences.getBoolean(savedDataKey, false);
			Log.e("hasSavedData", hasSavedData + "");
		} catch (Exception e) {
			Log.e("hasSavedData error", e.getMessage());
		}
		return hasSavedData;
	}

	/**
	 * hideKeyboard.
	 * 
	 * @param i_callingActivity
	 *            Activity
	 * @param i_editTextView
	 *            View
	 */
	public static void hideKeyboard(Activity i_callingActivity,
									View i_editTextView) {

		// The window token of the given view identifies which window's soft keyboard to close; the
		// flag value 0 requests no extra behavior.
		InputMethodManager imm = (InputMethodManager) i_callingActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(i_editTextView.getWindowToken(), 0);

	}

	/**
	 * is Gps Enabled.
	 * 
	 */
	public static boolean isGpsEnabled() {
		// Checks the GPS provider only; a location available from other providers does not make
		// this true.
		LocationManager locationManager = (LocationManager) currentActivity
				.getSystemService(Context.LOCATION_SERVICE);

		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * isImageFile.
	 * 
	 * @param path
	 *            String
	 * @return if give path is an image, returns true, else false
	 */
	public static boolean isImageFile(String path) {
		// The extension is the text after the last dot, or the whole path when there is no dot,
		// because lastIndexOf returns -1 and -1 + 1 = 0. For example "photo.JPG" gives "jpg",
		// which matches; "archive" gives "archive", which does not; "x.xjpeg" matches because
		// endsWith is used.
		if (path != null) {
			String extension = path.substring(path.lastIndexOf(".") +

					1);
			for (String imageExtension : imageExtensions) {
				if (extension.toLowerCase().endsWith(imageExtension)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * isPollActive.
	 *
	 * @param mobilePoll
	 *            GalbevikMobilePoll
	 * @return if the poll is active or not
	 */
	private static boolean isPollActive(GalbevikMobilePoll mobilePoll) {
		// Start and end are stored as digit strings by parsePolls, parsed as milliseconds and
		// reduced to whole seconds. The window is exclusive: with start "1000000" and end
		// "5000000" the poll is active between 1000 s and 5000 s, but not at exactly 1000 s or
		// 5000 s.
		Long startDate = Long.parseLong(mobilePoll.getStartDate().toString()) /
				1000;
		Long endDate = Long.parseLong(mobilePoll.getEndDate().toString()) /
				1000;
		return startDate.compareTo(System.currentTimeMillis() /
				1000) < 0 && endDate.compareTo(System.currentTimeMillis() /
				1000) > 0;

	}

	public static boolean isValidEmail(String email) {
		// An empty address is rejected before the pattern is compiled.
		if (email.length() == 0) {
			return false;
		}
		Pattern pattern = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * isTablet.
	 * 
	 * @param activity
	 *            Activity
	 * @return returns a bool indicating whether activity's device is a tablet
	 */
	public static boolean isTablet(Activity activity) {
		// The value comes from a boolean resource, so the answer depends on which resource
		// qualifier the device resolves.
		return activity.getResources().getBoolean(R.bool.isTablet);

	}

	public static void openPdf(Activity i_activity, File i_pdfFile) {

		// The file is exposed through the FileProvider authority packageName + ".provider", and
		// the read-permission flag lets the chosen viewer open that content URI. Exceptions are
		// printed and rethrown, so the caller must handle, for example, ActivityNotFoundException
		// when no PDF viewer is installed.
		try {

			Intent intentUrl = new Intent(Intent.ACTION_VIEW);
			intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri pdfUri = FileProvider
					.getUriForFile(i_activity, i_activity.getApplicationContext()
							.getPackageName()
							+ ".provider", i_pdfFile);
			intentUrl.setDataAndType(pdfUri, "application/pdf");

			i_activity.startActivity(intentUrl);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();

			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * openFragment.
	 * 
	 * Opens the given fragment i.e. replaces the content frame with the the
	 * fragment which is passed as parameter. This method both do show the any
	 * given fragment and also manage the back stack of them.
	 * 
	 * @param rootFragment
	 *            Root Fragment
	 * @param fragmentToOpen
	 *            Base Fragment to Open
	 */
	public static void openFragment(Fragment rootFragment,
			BaseFragment fragmentToOpen) {

		// The drawer icon of the activity that matches the current service type is updated first;
		// the three calls are static, so the activity need not be the one showing.
		if (serviceType.equals(ServiceType.serviceTypeBus)) {
			MainActivity.updateDrawerIcon(true);
		} else if (serviceType.equals(ServiceType.serviceTypeGround)) {
			GroundServiceActivity.updateDrawerIcon(true);
		} else if (serviceType.equals(ServiceType.serviceTypeAntrepo)) {
			AntrepoActivity.updateDrawerIcon(true);
		}

		// Uses the fragment manager that owns rootFragment, so rootFragment must be attached when
		// this runs.
		FragmentTransaction transaction = rootFragment.getParentFragmentManager().beginTransaction();

		// The four animations are, in order, enter, exit, pop-enter and pop-exit, so going back
		// plays the right-side pair.
		transaction.setCustomAnimations(R.anim.trans_left_in,
				R.anim.trans_left_out, R.anim.trans_right_in,
				R.anim.trans_right_out);

		// The fragment's class name is its tag, so it can later be found by tag; addToBackStack
		// makes Back undo this replace. commit is applied asynchronously.
		transaction.replace(R.id.contentFrameLayout,
				fragmentToOpen, fragmentToOpen.getClass().getName());
		transaction.addToBackStack(null);
		transaction.commit();

	}

	public static void parseAllData(JSONObject dataJson) {
		// Six empty structures are prepared first, three service types times English and Turkish.
		// Nothing in the class fields is touched until all sections parse, so a JSONException
		// leaves the previous lists and currentStructure as they were. Missing top-level arrays
		// abort the whole parse. Field errors inside parseSlider and parseStaticPage are caught
		// there, and the item is kept partly filled.
		GalbevikMobileMainStructure bus_trMobileMainStructure = new GalbevikMobileMainStructure();
		bus_trMobileMainStructure.setLanguageCode("tr");
		bus_trMobileMainStructure.setServiceType(ServiceType.serviceTypeBus);
		GalbevikMobileMainStructure bus_enMobileMainStructure = new GalbevikMobileMainStructure();
		bus_enMobileMainStructure.setLanguageCode("en");
		bus_enMobileMainStructure.setServiceType(ServiceType.serviceTypeBus);

		GalbevikMobileMainStructure trMobileMainStructureGround = new GalbevikMobileMainStructure();
		trMobileMainStructureGround.setLanguageCode("tr");
		trMobileMainStructureGround
				.setServiceType(ServiceType.serviceTypeGround);
		GalbevikMobileMainStructure enMobileMainStructureGround = new GalbevikMobileMainStructure();
		enMobileMainStructureGround.setLanguageCode("en");
		enMobileMainStructureGround
				.setServiceType(ServiceType.serviceTypeGround);

		GalbevikMobileMainStructure trMobileMainStructureAntrepo = new GalbevikMobileMainStructure();
		trMobileMainStructureAntrepo.setLanguageCode("tr");
		trMobileMainStructureAntrepo
				.setServiceType(ServiceType.serviceTypeAntrepo);
		GalbevikMobileMainStructure enMobileMainStructureAntrepo = new GalbevikMobileMainStructure();
		enMobileMainStructureAntrepo.setLanguageCode("en");
		enMobileMainStructureAntrepo
				.setServiceType(ServiceType.serviceTypeAntrepo);
		try {

			JSONArray sliders = dataJson.getJSONArray("Sliders");

			ArrayList<GalbevikMobileSlider> bus_trMobileSliders = new ArrayList<GalbevikMobileSlider>();
			ArrayList<GalbevikMobileSlider> bus_enMobileSliders = new ArrayList<GalbevikMobileSlider>();
			ArrayList<GalbevikMobileSlider> ground_trMobileSliders = new ArrayList<GalbevikMobileSlider>();
			ArrayList<GalbevikMobileSlider> ground_enMobileSliders = new ArrayList<GalbevikMobileSlider>();
			ArrayList<GalbevikMobileSlider> antrepo_trMobileSliders = new ArrayList<GalbevikMobileSlider>();
			ArrayList<GalbevikMobileSlider> antrepo_enMobileSliders = new ArrayList<GalbevikMobileSlider>();

			for (int i = 0; i < sliders.length(); i++) {
				JSONObject sliderObj = sliders.getJSONObject(i);

				// Sliders are routed by ServiceId and LanguageCode; any pair outside the three
				// services and "en"/"tr" is dropped without notice.
				String languageCode = sliderObj.getString("LanguageCode");
				int serviceId = sliderObj.getInt("ServiceId");

				GalbevikMobileSlider mobileSlider = parseSlider(sliderObj);
				if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("en")) {
					bus_enMobileSliders.add(mobileSlider);
				} else if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("tr")) {
					bus_trMobileSliders.add(mobileSlider);
				} else if (serviceId == ServiceType.serviceTypeGround.value
						&& languageCode.equals("en")) {
					ground_enMobileSliders.add(mobileSlider);
				} else if (serviceId == ServiceType.serviceTypeGround.value
						&& languageCode.equals("tr")) {
					ground_trMobileSliders.add(mobileSlider);
				} else if (serviceId == ServiceType.serviceTypeAntrepo.value
						&& languageCode.equals("en")) {
					antrepo_enMobileSliders.add(mobileSlider);
				} else if (serviceId == ServiceType.serviceTypeAntrepo.value
						&& languageCode.equals("tr")) {
					antrepo_trMobileSliders.add(mobileSlider);
				}
			}

			bus_trMobileMainStructure.setGalbevikMobileSliders(bus_trMobileSliders);
			bus_enMobileMainStructure.setGalbevikMobileSliders(bus_enMobileSliders);
			trMobileMainStructureGround
					.setGalbevikMobileSliders(ground_trMobileSliders);
			enMobileMainStructureGround
					.setGalbevikMobileSliders(ground_enMobileSliders);
			trMobileMainStructureAntrepo
					.setGalbevikMobileSliders(antrepo_trMobileSliders);
			enMobileMainStructureAntrepo
					.setGalbevikMobileSliders(antrepo_enMobileSliders);

			ArrayList<GalbevikMobileStaticPage> staticPages = new ArrayList<GalbevikMobileStaticPage>();
			// Static pages are split into the six groups with the same ServiceId and LanguageCode
			// rules as sliders.
			JSONArray statics = dataJson.getJSONArray("StaticPages");

			ArrayList<GalbevikMobileStaticPage> bus_trStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			ArrayList<GalbevikMobileStaticPage> bus_enStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			ArrayList<GalbevikMobileStaticPage> ground_trStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			ArrayList<GalbevikMobileStaticPage> ground_enStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			ArrayList<GalbevikMobileStaticPage> antrepo_trStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			ArrayList<GalbevikMobileStaticPage> antrepo_enStaticPages = new ArrayList<GalbevikMobileStaticPage>();
			for (int i = 0; i < statics.length(); i++) {
				JSONObject staticpageObj = statics.getJSONObject(i);

				String languageCode = staticpageObj.getString("LanguageCode");
				int serviceId = staticpageObj.getInt("ServiceId");

				GalbevikMobileStaticPage mobileStaticPage = parseStaticPage(staticpageObj);
				if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("en")) {
					bus_enStaticPages.add(mobileStaticPage);
				} else if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("tr")) {
					bus_trStaticPages.add(mobileStaticPage);
				} else if (serviceId == ServiceType.serviceTypeGround.value
						&& languageCode.equals("en")) {
					ground_enStaticPages.add(mobileStaticPage);
				} else if (serviceId == ServiceType.serviceTypeGround.value
						&& languageCode.equals("tr")) {
					ground_trStaticPages.add(mobileStaticPage);
				} else if (serviceId == ServiceType.serviceTypeAntrepo.value
						&& languageCode.equals("en")) {
					antrepo_enStaticPages.add(mobileStaticPage);
				} else if (serviceId == ServiceType.serviceTypeAntrepo.value
						&& languageCode.equals("tr")) {
					antrepo_trStaticPages.add(mobileStaticPage);
				}

			}

			bus_trMobileMainStructure
					.setGalbevikMobileStaticPages(bus_trStaticPages);
			bus_enMobileMainStructure
					.setGalbevikMobileStaticPages(bus_enStaticPages);
			trMobileMainStructureGround
					.setGalbevikMobileStaticPages(ground_trStaticPages);
			enMobileMainStructureGround
					.setGalbevikMobileStaticPages(ground_enStaticPages);
			trMobileMainStructureAntrepo
					.setGalbevikMobileStaticPages(antrepo_trStaticPages);
			enMobileMainStructureAntrepo
					.setGalbevikMobileStaticPages(antrepo_enStaticPages);

			ArrayList<GalbevikMobileCityPoint> mobileCityPoints = new ArrayList<GalbevikMobileCityPoint>();
			// City points are built once and the same list is shared by both bus structures;
			// ground and antrepo structures receive none.
			JSONArray cityPoints = dataJson.getJSONArray("CityPoints");

			for (int i = 0; i < cityPoints.length(); i++) {
				JSONObject cityPointObj = cityPoints.getJSONObject(i);

				GalbevikMobileCityPoint mobileCityPoint = new GalbevikMobileCityPoint();
				mobileCityPoint.setID(cityPointObj.getInt("CityPointId"));
				mobileCityPoint.setNameEN(cityPointObj.getString("NameEN"));
				mobileCityPoint.setNameTR(cityPointObj.getString("NameTR"));

				// Each city point first collects all of its service points; later only those that
				// depart at least one route are kept.
				ArrayList<GalbevikMobileBusServicePoint> mobileBusServicePoints = new ArrayList<GalbevikMobileBusServicePoint>();

				JSONArray servicePoints = cityPointObj
						.getJSONArray("BusServicePoints");

				for (int j = 0; j < servicePoints.length(); j++) {
					JSONObject servicePointObj = servicePoints.getJSONObject(j);

					GalbevikMobileBusServicePoint mobileBusServicePoint = new GalbevikMobileBusServicePoint();
					mobileBusServicePoint.setID(servicePointObj
							.getInt("BusServicePointId"));
					mobileBusServicePoint.setNameEN(servicePointObj
							.getString("NameEN"));
					mobileBusServicePoint.setNameTR(servicePointObj
							.getString("NameTR"));
					mobileBusServicePoint.setDescriptionEN(servicePointObj
							.getString("DescriptionEN"));
					mobileBusServicePoint.setDescriptionTR(servicePointObj
							.getString("DescriptionTR"));

					mobileBusServicePoint.setLatitude(servicePointObj
							.getString("Latitude"));
					mobileBusServicePoint.setLongitude(servicePointObj
							.getString("Longitude"));

					mobileBusServicePoint.setIsAirport(servicePointObj
							.getBoolean("IsAirport"));

					mobileBusServicePoint.setIsActiveStation(servicePointObj
							.getBoolean("IsStation"));

					mobileBusServicePoints.add(mobileBusServicePoint);
				}

				ArrayList<GalbevikMobileServiceRoute> mobileServiceRoutes = new ArrayList<GalbevikMobileServiceRoute>();

				JSONArray serviceRoutes = cityPointObj
						.getJSONArray("BusServiceRoutes");

				// Departure and arrival names are resolved against this city point's own service
				// points; an ID not found there gives an empty name.
				for (int j = 0; j < serviceRoutes.length(); j++) {
					JSONObject serviceRouteObj = serviceRoutes.getJSONObject(j);

					GalbevikMobileServiceRoute mobileServiceRoute = new GalbevikMobileServiceRoute();
					mobileServiceRoute.setID(serviceRouteObj
							.getInt("BusServiceRouteId"));
					mobileServiceRoute
							.setDepartureBusServicePointId(serviceRouteObj
									.getInt("DepartureBusServicePointId"));
					mobileServiceRoute.setArrivalBusServicePointId(serviceRouteObj
							.getInt("ArrivalBusServicePointId"));
					mobileServiceRoute.setDescriptionEN(serviceRouteObj
							.getString("DescriptionEN"));
					mobileServiceRoute.setDescriptionTR(serviceRouteObj
							.getString("DescriptionTR"));

					mobileServiceRoute
							.setDepartureBusServicePointNameEN(findPointName(
									mobileBusServicePoints,
									mobileServiceRoute
											.getDepartureBusServicePointId(),
									"EN"));
					mobileServiceRoute.setArrivalBusServicePointNameEN(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getArrivalBusServicePointId(), "EN"));
					mobileServiceRoute.setDepartureBusServicePointNameTR(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getDepartureBusServicePointId(), "TR"));
					mobileServiceRoute.setArrivalBusServicePointNameTR(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getArrivalBusServicePointId(), "TR"));

					ArrayList<GalbevikMobileBusStopPoint> mobileStopPoints = new ArrayList<GalbevikMobileBusStopPoint>();

					// Stop points keep their JSON order; they are not sorted.
					JSONArray stopPoints = serviceRouteObj
							.getJSONArray("BusStopPoints");
					for (int k = 0; k < stopPoints.length(); k++) {
						JSONObject stopPointObj = stopPoints.getJSONObject(k);

						String nameTR = stopPointObj.getString("NameTR");
						String nameEN = stopPointObj.getString("NameEN");
						String latitude = stopPointObj.getString("Latitude");
						String longitude = stopPointObj.getString("Longitude");
						GalbevikMobileBusStopPoint mobileStopPoint = new GalbevikMobileBusStopPoint(
								nameTR, nameEN, latitude, longitude);
						mobileStopPoints.add(mobileStopPoint);
					}

					mobileServiceRoute.setBusStopPoints(mobileStopPoints);

					// The detail object is required; if it is missing, getJSONObject throws and
					// the whole parse stops.
					JSONObject serviceRouteDetail = serviceRouteObj
							.getJSONObject("BusServiceRouteDetail");
					mobileServiceRoute
							.setTripDurationAndFareEN(serviceRouteDetail
									.getString("TripDurationAndFareEN"));
					mobileServiceRoute
							.setTripDurationAndFareTR(serviceRouteDetail
									.getString("TripDurationAndFareTR"));

					mobileServiceRoute
							.setOperationalRepresentative(serviceRouteDetail
									.getString("OperationalRepresentative"));
					mobileServiceRoute.setMobilePhone(serviceRouteDetail
							.getString("MobilePhone"));

					mobileServiceRoute
							.setShuttleCompany(serviceRouteDetail
									.getString("ShuttleCompany"));
					mobileServiceRoute
							.setShuttleCompanyPhone(serviceRouteDetail
									.getString("ShuttleCompanyPhone"));
					mobileServiceRoute.setOfficePhone(serviceRouteDetail
							.getString("OfficePhone"));
					mobileServiceRoute.setAirportName(serviceRouteDetail
							.getString("Name"));
					mobileServiceRoute.setShuttleRouteEN(serviceRouteDetail
							.getString("ShuttleRouteEN"));
					mobileServiceRoute.setShuttleRouteTR(serviceRouteDetail
							.getString("ShuttleRouteTR"));
					mobileServiceRoute.setFax(serviceRouteDetail.getString("Fax"));
					mobileServiceRoute.setEmail(serviceRouteDetail.getString("Email"));
					mobileServiceRoutes.add(mobileServiceRoute);
				}

				// Routes are regrouped under their departure point. For routes R1 from point 5, R2
				// from 7 and R3 from 5, the list becomes P5 with R1 and R3 and P7 with R2 before
				// sorting. Points that depart no route are left out, and routes whose departure ID
				// is not among this city point's points are logged and skipped.
				ArrayList<GalbevikMobileBusServicePoint> ultimateBusServicePoints = new ArrayList<GalbevikMobileBusServicePoint>();
				for (int j = 0; j < mobileServiceRoutes.size(); j++) {
					GalbevikMobileServiceRoute actual = mobileServiceRoutes.get(j);
					GalbevikMobileBusServicePoint servicePoint = findPointById(
							mobileBusServicePoints,
							actual.getDepartureBusServicePointId());
					if (servicePoint != null) {
						int index = indexOfPoint(ultimateBusServicePoints,
								servicePoint.getID());
						ArrayList<GalbevikMobileServiceRoute> newRoutes = new ArrayList<GalbevikMobileServiceRoute>();
						if (index == -1) {
							newRoutes.add(actual);
							servicePoint.setServiceRoutes(newRoutes);
							ultimateBusServicePoints.add(servicePoint);
						} else {
							// findPointById returns the same object that was added earlier, so
							// this appends to that point's existing route list and stores the same
							// point again.
							newRoutes = ultimateBusServicePoints.get(index)
									.getServiceRoutes();
							newRoutes.add(actual);
							servicePoint.setServiceRoutes(newRoutes);
							ultimateBusServicePoints.set(index, servicePoint);
						}
					} else {
						Log.e("busServicePointId()",
								actual.getDepartureBusServicePointId() + "");

						Log.e("problem", "false");
					}

				}

				// Sorting relies on the natural ordering defined by the model classes; city points
				// are sorted the same way below.
				java.util.Collections.sort(ultimateBusServicePoints);

				mobileCityPoint
						.setGalbevikMobileBusServicePoints(ultimateBusServicePoints);
				mobileCityPoints.add(mobileCityPoint);
			}
			java.util.Collections.sort(mobileCityPoints);

			bus_trMobileMainStructure.setGalbevikMobileCityPoints(mobileCityPoints);
			bus_enMobileMainStructure.setGalbevikMobileCityPoints(mobileCityPoints);

			ArrayList<GalbevikMobileNetwork> mobileAirportNetworks = new ArrayList<GalbevikMobileNetwork>();
			// Networks, each with its sorted airports and their service types, are shared by both
			// ground structures only.
			JSONArray networks = dataJson.getJSONArray("Networks");

			for (int i = 0; i < networks.length(); i++) {
				JSONObject networkObj = networks.getJSONObject(i);
				GalbevikMobileNetwork mobileAirportNetwork = new GalbevikMobileNetwork();
				mobileAirportNetwork.setNetworkId(networkObj.getInt("NetworkId"));
				mobileAirportNetwork.setNameEN(networkObj.getString("NameEN"));
				mobileAirportNetwork.setNameTR(networkObj.getString("NameTR"));

				JSONArray airports = networkObj.getJSONArray("Airports");
				ArrayList<GalbevikMobileAirport> airportsList = new ArrayList<GalbevikMobileAirport>();
				for (int j = 0; j < airports.length(); j++) {
					JSONObject airportObj = airports.getJSONObject(j);
					GalbevikMobileAirport airport = new GalbevikMobileAirport();
					airport.setAirportId(airportObj.getInt("AirportId"));
					airport.setNameEN(airportObj.getString("NameEN"));
					airport.setNameTR(airportObj.getString("NameTR"));
					airport.setLatitude(airportObj.getString("Latitude"));
					airport.setLongitude(airportObj.getString("Longitude"));
					airport.setPhone(airportObj.getString("Phone"));
					airport.setFax(airportObj.getString("Fax"));
					airport.setEmail(airportObj.getString("Email"));
					airport.setIataCode(airportObj.getString("IATA"));
					airport.setIcaoCode(airportObj.getString("ICAOCode"));
					airport.setSitaCode(airportObj.getString("Sita"));

					JSONArray serviceTypes = airportObj.getJSONArray("Services");
					ArrayList<GalbevikMobileServiceType> serviceTypeList = new ArrayList<GalbevikMobileServiceType>();
					for (int k = 0; k < serviceTypes.length(); k++) {
						JSONObject serviceTypeObj = serviceTypes
								.getJSONObject(k);
						GalbevikMobileServiceType mobileServiceType = new GalbevikMobileServiceType();
						mobileServiceType.setNameEN(serviceTypeObj
								.getString("NameEN"));
						mobileServiceType.setNameTR(serviceTypeObj
								.getString("NameTR"));
						mobileServiceType.setIcon(serviceTypeObj
								.getString("Link"));
						serviceTypeList.add(mobileServiceType);
					}
					airport.setGalbevikMobileServiceTypes(serviceTypeList);

					airportsList.add(airport);
				}
				java.util.Collections.sort(airportsList);
				mobileAirportNetwork.setAirports(airportsList);

				mobileAirportNetworks.add(mobileAirportNetwork);
			}
			java.util.Collections.sort(mobileAirportNetworks);

			trMobileMainStructureGround
					.setGalbevikMobileNetworks(mobileAirportNetworks);
			enMobileMainStructureGround
					.setGalbevikMobileNetworks(mobileAirportNetworks);

			ArrayList<GalbevikMobileCity> bus_trheroCities = new ArrayList<GalbevikMobileCity>();

			ArrayList<GalbevikMobileCity> bus_enheroCities = new ArrayList<GalbevikMobileCity>();
			ArrayList<GalbevikMobileCity> ground_trheroCities = new ArrayList<GalbevikMobileCity>();
			ArrayList<GalbevikMobileCity> ground_enheroCities = new ArrayList<GalbevikMobileCity>();
			ArrayList<GalbevikMobileCity> antrepo_trheroCities = new ArrayList<GalbevikMobileCity>();
			ArrayList<GalbevikMobileCity> antrepo_enheroCities = new ArrayList<GalbevikMobileCity>();

			// Each city is added to both language lists of its service type as the same object.
			// Unknown type IDs are skipped, and both lists end up with the same sorted content.
			JSONArray serviceTypesArray = dataJson.getJSONArray("ServiceTypes");
			for (int i = 0; i < serviceTypesArray.length(); i++) {
				JSONObject serviceTypeObj = serviceTypesArray.getJSONObject(i);
				int serviceTypeId = serviceTypeObj.getInt("ServiceTypeId");
				JSONArray cities = serviceTypeObj.getJSONArray("Cities");
				for (int j = 0; j < cities.length(); j++) {
					JSONObject cityObj = cities.getJSONObject(j);
					GalbevikMobileCity city = new GalbevikMobileCity();
					city.setCityID(cityObj.getInt("CityId"));
					city.setNameEN(cityObj.getString("NameEN"));
					city.setNameTR(cityObj.getString("NameTR"));
					city.setIataCode(cityObj.getString("IATA"));
					city.setIcaoCode(cityObj.getString("ICAOCode"));
					if (serviceTypeId == ServiceType.serviceTypeBus.value) {
						bus_trheroCities.add(city);
						bus_enheroCities.add(city);
					} else if (serviceTypeId == ServiceType.serviceTypeGround.value) {
						ground_enheroCities.add(city);
						ground_trheroCities.add(city);
					} else if (serviceTypeId == ServiceType.serviceTypeAntrepo.value) {
						antrepo_enheroCities.add(city);
						antrepo_trheroCities.add(city);
					}
				}
			}
			java.util.Collections.sort(bus_trheroCities);
			java.util.Collections.sort(bus_enheroCities);
			java.util.Collections.sort(ground_enheroCities);
			java.util.Collections.sort(ground_trheroCities);
			java.util.Collections.sort(antrepo_enheroCities);
			java.util.Collections.sort(antrepo_trheroCities);
			bus_trMobileMainStructure.setGalbevikMobileCities(bus_trheroCities);

			bus_enMobileMainStructure.setGalbevikMobileCities(bus_enheroCities);
			trMobileMainStructureGround.setGalbevikMobileCities(ground_trheroCities);
			enMobileMainStructureGround.setGalbevikMobileCities(ground_enheroCities);
			trMobileMainStructureAntrepo.setGalbevikMobileCities(antrepo_trheroCities);
			enMobileMainStructureAntrepo.setGalbevikMobileCities(antrepo_enheroCities);

			ArrayList<GalbevikMobileDocument> docList = new ArrayList<GalbevikMobileDocument>();
			JSONArray docsArray = dataJson.getJSONArray("Documents");
			for (int i = 0; i < docsArray.length(); i++) {
				GalbevikMobileDocument doc = new GalbevikMobileDocument();
				JSONObject docObj = docsArray.getJSONObject(i);
				// The value is not kept, but the call still throws, and so aborts the whole parse,
				// when the field is missing or not numeric.
				docObj.getInt("DocumentId");
				String name = docObj.getString("Name");
				String nametr = docObj.getString("Nametr");
				String url = docObj.getString("Url");
				String urltr = docObj.getString("Urltr");
				doc.setNameEN(name);
				doc.setNameTR(nametr);
				doc.setUrlEN(url);
				doc.setUrlTR(urltr);
				docList.add(doc);
			}
			// The sorted document list is shared by both antrepo structures.
			java.util.Collections.sort(docList);
			trMobileMainStructureAntrepo.setGalbevikMobileDocuments(docList);
			enMobileMainStructureAntrepo.setGalbevikMobileDocuments(docList);
			// Each list is replaced by the structures parsed here, always with English at index 0
			// and Turkish at index 1. getMainStructure and parseCityPoints pick entries by these
			// indexes.
			busStructures = new ArrayList<GalbevikMobileMainStructure>();
			busStructures.add(bus_enMobileMainStructure);
			busStructures.add(bus_trMobileMainStructure);
			groundStructures = new ArrayList<GalbevikMobileMainStructure>();
			groundStructures.add(enMobileMainStructureGround);
			groundStructures.add(trMobileMainStructureGround);
			antrepoStructures = new ArrayList<GalbevikMobileMainStructure>();
			antrepoStructures.add(enMobileMainStructureAntrepo);
			antrepoStructures.add(trMobileMainStructureAntrepo);
			// getLanguage only returns "en" or "tr", so the final null branch is reached only
			// when serviceType matches none of the three types.
			if (serviceType == ServiceType.serviceTypeBus
					&& getLanguage().equals("en")) {
				currentStructure = bus_enMobileMainStructure;
			} else if (serviceType == ServiceType.serviceTypeBus
					&& getLanguage().equals("tr")) {
				currentStructure = bus_trMobileMainStructure;
			} else if (serviceType == ServiceType.serviceTypeGround
					&& getLanguage().equals("en")) {
				currentStructure = enMobileMainStructureGround;
			} else if (serviceType == ServiceType.serviceTypeGround
					&& getLanguage().equals("tr")) {
				currentStructure = trMobileMainStructureGround;
			} else if (serviceType == ServiceType.serviceTypeAntrepo
					&& getLanguage().equals("en")) {
				currentStructure = enMobileMainStructureAntrepo;
			} else if (serviceType == ServiceType.serviceTypeAntrepo
					&& getLanguage().equals("tr")) {
				currentStructure = trMobileMainStructureAntrepo;
			} else {
				currentStructure = null;
			}
			// Each save method catches its own exceptions, so a failed write does not undo the
			// in-memory lists assigned above.
			Log.e("saveAllBusData", "before");
			saveBusData(busStructures);
			Log.e("saveAllBusData", "after");
			Log.e("saveAllGroundData", "before");
			saveGroundData(groundStructures);
			Log.e("saveAllGroundData", "after");
			Log.e("saveAllAntrepoData", "before");
			saveAntrepoData(antrepoStructures);
			Log.e("saveAllAntrepoData", "after");

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Field errors are caught here, so the fields set before the failing one remain and the partly
	 * filled object is still returned.
	 */
	private static GalbevikMobileAnnouncement parseAnnouncement(JSONObject infoJson) {

		GalbevikMobileAnnouncement mobileAnnouncement = new GalbevikMobileAnnouncement();

		try {
			mobileAnnouncement.setID(infoJson.getInt("ContentId"));
			mobileAnnouncement.setOrder(infoJson.getInt("Order"));
			mobileAnnouncement.setVersionNumber(infoJson
					.getInt("VersionNumber"));
			mobileAnnouncement.setName(infoJson.getString("Name"));
			mobileAnnouncement.setShortDescription(infoJson
					.getString("ShortDescription"));
			mobileAnnouncement.setDescription(infoJson.getString("Description"));
			mobileAnnouncement.setIsExternalContent(infoJson
					.getBoolean("IsExternalContent"));
			mobileAnnouncement.setLink(infoJson.getString("Link"));
			// Everything but digits and dots is stripped from the date, for example "a1b2.3"
			// becomes "12.3", so formatDate can later parse the result as a number.
			mobileAnnouncement.setDate(infoJson.getString("AnnouncementDate")
					.replaceAll("[^\\d.]", ""));
			// The tablet image URL is used only when a current activity exists and the resource
			// reports a tablet; otherwise the phone xhdpi URL is used.
			mobileAnnouncement
					.setPictureUrl(currentActivity != null
							&& isTablet(currentActivity) ? infoJson
							.getString("AndroidTabletImageUrl") : infoJson
							.getString("AndroidPhoneXhdpi"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mobileAnnouncement;
	}

	/**
	 * Polls are identified by poll ID; a poll already in the saved list is not written again.
	 * Otherwise it is appended and the whole list is rewritten under pollDataKey, with a fresh
	 * list started when nothing was saved before.
	 */
	public static void savePoll(GalbevikMobilePoll mobilePoll) {
		ArrayList<GalbevikMobilePoll> polls = loadSavedPolls();
		boolean isSaved = false;
		if (polls != null) {
			for (int i = 0; i < polls.size(); i++) {
				if (polls.get(i).getPollID() == mobilePoll.getPollID()) {
					isSaved = true;
				}
			}
		}
		if (!isSaved) {
			if (polls == null) {
				polls = new ArrayList<GalbevikMobilePoll>();
			}
			polls.add(mobilePoll);
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = AppState.preferences.edit();
			editor.putString(AppState.pollDataKey, gson.toJson(polls));
			editor.commit();
		}

	}

	public static void parseAnnouncements(JSONObject infosResult) {
		// Only bus-service announcements in "en" or "tr" are kept. Both lists are saved only after
		// the loop completes, so any exception, caught below, leaves the stored announcements
		// unchanged.
		try {

			ArrayList<GalbevikMobileAnnouncement> mobileAnnouncements = new ArrayList<GalbevikMobileAnnouncement>();
			JSONArray announcements = infosResult
					.getJSONArray("Announcements");

			ArrayList<GalbevikMobileAnnouncement> mobileAnnouncements_tr = new ArrayList<GalbevikMobileAnnouncement>();

			ArrayList<GalbevikMobileAnnouncement> mobileAnnouncements_en = new ArrayList<GalbevikMobileAnnouncement>();

			for (int i = 0; i < announcements.length(); i++) {
				JSONObject announcementObj = announcements.getJSONObject(i);

				String languageCode = announcementObj
						.getString("LanguageCode");
				int serviceId = announcementObj.getInt("ServiceId");

				GalbevikMobileAnnouncement mobileAnnouncement = parseAnnouncement(announcementObj);
				if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("en")) {
					mobileAnnouncements_en.add(mobileAnnouncement);
				} else if (serviceId == ServiceType.serviceTypeBus.value
						&& languageCode.equals("tr")) {
					mobileAnnouncements_tr.add(mobileAnnouncement);
				}

			}

			saveAnnouncements("en", mobileAnnouncements_en);
			saveAnnouncements("tr", mobileAnnouncements_tr);

		} catch (Exception e) {
			Log.e("exception", e.getMessage());
		}
	}

	/**
	 * Haversine great-circle distance on a sphere with radius 6371 km. From (0,0) to (0,1): dlon
	 * is about 0.017453 rad, a is about 7.615e-5, and c is about 0.017453, giving roughly 111.19
	 * km.
	 */
	public static double distanceKm(LatLng mark1, LatLng mark2) {

		double lat1 = mark1.latitude;
		double lat2 = mark2.latitude;
		double lon1 = mark1.longitude;
		double lon2 = mark2.longitude;

		int r = 6371;
		double dlat = Math.toRadians(lat2 - lat1);
		double dlon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2)
				* Math.sin(dlon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		return r * c;

	}

	public static ArrayList<GalbevikMobilePoll> parsePolls(JSONObject infosResult) {
		// On a JSONException the polls completed so far are returned, because each poll is added
		// only after all of its fields and options have been read.
		ArrayList<GalbevikMobilePoll> mobilePolls = new ArrayList<GalbevikMobilePoll>();
		try {
			JSONArray polls = infosResult.getJSONArray("Polls");
			for (int i = 0; i < polls.length(); i++) {
				JSONObject pollObj = polls.getJSONObject(i);

				GalbevikMobilePoll mobilePoll = new GalbevikMobilePoll();

				mobilePoll.setPollID(pollObj.getInt("PollId"));
				mobilePoll.setQuestion(pollObj.getString("Name"));
				// A ServiceId of 0 is treated by matchesServiceType as applying to every service
				// type.
				mobilePoll.setServiceType(pollObj.getInt("ServiceId"));
				mobilePoll.setLanguageCode(pollObj.getString("LanguageCode"));
				// Non-digit, non-dot characters are stripped so isPollActive can parse the start
				// and end as numbers.
				mobilePoll.setStartDate(pollObj.getString("StartDate")
						.replaceAll("[^\\d.]", ""));
				mobilePoll.setEndDate(pollObj.getString("EndDate")
						.replaceAll("[^\\d.]", ""));

				JSONArray answers = pollObj.getJSONArray("PollOptions");
				ArrayList<GalbevikMobileAnswer> mobileAnswers = new ArrayList<GalbevikMobileAnswer>();
				for (int j = 0; j < answers.length(); j++) {
					JSONObject answerObj = answers.getJSONObject(j);
					GalbevikMobileAnswer mobileAnswer = new GalbevikMobileAnswer();
					mobileAnswer.setAnswerID(answerObj.getInt("PollOptionId"));
					mobileAnswer.setName(answerObj.getString("Name"));
					mobileAnswers.add(mobileAnswer);
				}

				mobilePoll.setGalbevikMobileAnswers(mobileAnswers);
				mobilePolls.add(mobilePoll);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
			e.printStackTrace();
		}
		return mobilePolls;
	}

	/**
	 * openMap.
	 * 
	 * Opens a map application showing the given point with the given title.
	 * 
	 * @param initialActivity
	 *            Activity
	 * @param latitude
	 *            double
	 * @param longitude
	 *            double
	 * @param title
	 *            String
	 */
	public static void openMap(Activity initialActivity, double latitude,
			double longitude, String title) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The geo:0,0?q=lat,lon(label) form asks the map app to place a labeled pin at the
		// coordinates; %s prints the doubles through their toString, so 41.0, 29.0 and "Stop" give
		// geo:0,0?q=41.0,29.0(Stop).
		intent.setData(Uri.parse(String.format("geo:0,0?q=%s,%s(%s)", latitude,
				longitude, title)));
		initialActivity.startActivity(intent);

	}

	/**
	 * Parsed the same way as parseAnnouncement: the date is reduced to digits and dots, the
	 * picture URL depends on the tablet check, and field errors leave a partly filled slider.
	 */
	private static GalbevikMobileSlider parseSlider(JSONObject infoJson) {
		GalbevikMobileSlider mobileSlider = new GalbevikMobileSlider();
		try {
			mobileSlider.setID(infoJson.getInt("ContentId"));
			mobileSlider.setOrder(infoJson.getInt("Order"));
			mobileSlider.setVersionNumber(infoJson.getInt("VersionNumber"));
			mobileSlider.setName(infoJson.getString("Name"));
			mobileSlider.setShortDescription(infoJson
					.getString("ShortDescription"));
			mobileSlider.setDescription(infoJson.getString("Description"));
			mobileSlider.setIsExternalContent(infoJson
					.getBoolean("IsExternalContent"));
			mobileSlider.setLink(infoJson.getString("Link"));
			mobileSlider.setDate(infoJson.getString("AnnouncementDate")
					.replaceAll("[^\\d.]", ""));
			mobileSlider
					.setPictureUrl(currentActivity != null
							&& isTablet(currentActivity) ? infoJson
							.getString("AndroidTabletImageUrl") : infoJson
							.getString("AndroidPhoneXhdpi"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mobileSlider;
	}

	// "en" or "tr"
	public static void setLanguage(String lang) {

		// The choice is saved first so getLanguage reflects it at once; then the current
		// activity's resource configuration gets the new locale. The JVM default locale is not
		// changed here, while applyLocale does change it.
		saveLanguage(lang);

		Locale locale = new Locale(lang.toLowerCase());
		Resources resources = AppState.getCurrentActivity().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();
		conf.locale = locale;
		resources.updateConfiguration(conf, dm);
	}

	/**
	 * FileName becomes the slug that findStaticPage matches against.
	 */
	private static GalbevikMobileStaticPage parseStaticPage(JSONObject infoJson) {
		GalbevikMobileStaticPage mobileStaticPage = new GalbevikMobileStaticPage();
		try {
			mobileStaticPage.setStaticPageID(infoJson.getInt("StaticPageId"));
			mobileStaticPage.setTitle(infoJson.getString("Title"));
			mobileStaticPage.setSubtitle(infoJson.getString("SubTitle"));
			mobileStaticPage.setDescription(infoJson.getString("Description"));
			mobileStaticPage.setSlug(infoJson.getString("FileName"));
			mobileStaticPage
					.setPictureUrl(currentActivity != null
							&& isTablet(currentActivity) ? infoJson
							.getString("AndroidTabletImageUrl") : infoJson
							.getString("AndroidPhoneXhdpi"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mobileStaticPage;
	}

	/**
	 * This is used to check whether user saved the given contant or not
	 * 
	 * @param i_poll
	 *            Content instance
	 * @return returns true if saved, otherwise false
	 */
	public static boolean isPollSaved(GalbevikMobilePoll i_poll) {
		// Reloads the saved polls from preferences on every call and matches by poll ID; a null
		// poll or an empty store gives false.
		ArrayList<GalbevikMobilePoll> allPolls = loadSavedPolls();
		boolean isSaved = false;
		if (allPolls != null && i_poll != null) {
			for (int i = 0; i < allPolls.size(); i++) {
				if (allPolls.get(i).getPollID() == i_poll.getPollID()) {
					isSaved = true;
				}
			}
		}
		return isSaved;
	}

	public static void applyLocale(Activity activity) {
		// Sets both the resource configuration and the JVM default locale to getLanguage's result.
		// After this, DateFormatSymbols month names and getLanguage's device-locale fallback
		// follow the app language.
		Configuration conf = activity.getBaseContext().getResources()
				.getConfiguration();
		Locale locale = new Locale(getLanguage());
		Locale.setDefault(locale);
		conf.locale = locale;
		activity.getBaseContext()
				.getResources()
				.updateConfiguration(
						conf,
						activity.getBaseContext().getResources()
								.getDisplayMetrics());
	}

	public static boolean matchesServiceType(GalbevikMobilePoll i_poll) {
		// A poll matches when its service type equals the current one or is 0, the value that
		// applies to all services; a null poll never matches.
		return i_poll != null
				&& (i_poll.getServiceType() == AppState.serviceType.value || i_poll
						.getServiceType() == 0);
	}

	public static void refreshCache() {
		DocumentListFragment.refreshDocumentList();
	}

	/**
	 * This is used to check whether user saved the given docs or not
	 * 
	 * @param mobileDoc
	 *            document instance
	 * @return returns true if saved, otherwise false
	 */
	public static boolean isDocumentSaved(GalbevikMobileDocument mobileDoc) {
		// Saved means a stored document has the same URL for the current language, compared
		// case-insensitively: the English URL when getLanguage is "en", otherwise the Turkish one.
		// A null document, or a document with no URL in that language, is never saved.
		boolean isSaved = false;
		if (mobileDoc != null) {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			List<GalbevikMobileDocument> allDocs = AppState
					.loadOfflineDocs(preferences);
			if (allDocs != null) {
				for (int i = 0; i < allDocs.size(); i++) {
					if (getLanguage().equals("en")) {
						if (mobileDoc.getUrlEN() != null
								&& allDocs.get(i).getUrlEN()
										.equalsIgnoreCase(mobileDoc.getUrlEN())) {
							isSaved = true;
						}
					} else {
						if (mobileDoc.getUrlTR() != null
								&& allDocs.get(i).getUrlTR()
										.equalsIgnoreCase(mobileDoc.getUrlTR())) {
							isSaved = true;
						}
					}
				}
			}
		}
		return isSaved;
	}

	/**
	 * Saves the given docs to library or removes the given docs in library
	 *
	 * @param mobileDoc
	 *            Document
	 * @param isSave
	 *            boolean
	 */
	public static void updateOfflineDocument(final GalbevikMobileDocument mobileDoc,
			boolean isSave) {
		// Saving adds the document unless its URL for the current language is already stored.
		// Removing drops matching entries. In both cases the whole list is rewritten, the document
		// list screen is refreshed, and the download worker is notified so it can act on the
		// change.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(AppState
					.getCurrentActivity().getBaseContext());
		}
		List<GalbevikMobileDocument> allDocs = AppState
				.loadOfflineDocs(preferences);

		if (isSave) {
			if (allDocs == null || allDocs.size() == 0) {
				allDocs = new ArrayList<GalbevikMobileDocument>();
				allDocs.add(mobileDoc);

			} else {
				// isAlreadySaved starts true and is set false on a URL match, so true here means
				// no stored entry matched and the document is appended.
				boolean isAlreadySaved = true;
				for (int i = 0; i < allDocs.size(); i++) {

					if (getLanguage().equals("en")) {
						if (allDocs.get(i).getUrlEN()
								.equalsIgnoreCase(mobileDoc.getUrlEN())) {
							isAlreadySaved = false;
						}
					} else {
						if (allDocs.get(i).getUrlTR()
								.equalsIgnoreCase(mobileDoc.getUrlTR())) {
							isAlreadySaved = false;
						}
					}
				}

				if (isAlreadySaved) {
					allDocs.add(mobileDoc);
				}

			}
		} else {
			for (int i = 0; i < allDocs.size(); i++) {
				if (getLanguage().equals("en")) {
					if ((allDocs.get(i).getUrlEN()
							.equalsIgnoreCase(mobileDoc.getUrlEN()))) {
						allDocs.remove(i);
					}
				} else {
					if ((allDocs.get(i).getUrlTR()
							.equalsIgnoreCase(mobileDoc.getUrlTR()))) {
						allDocs.remove(i);
					}
				}

			}
		}

		// Writes the list even when nothing changed, so the refresh and worker notification below
		// always follow a call.
		Editor editor = preferences.edit();
		editor.putString(AppState.offlineDocsKey, gson.toJson(allDocs));
		editor.commit();

		AppState.refreshCache();

		DownloadStore.getInstance().notifyWorker();

	}

	public static String normalizeTurkish(String text) {
		text = text.replaceAll("\u0130", "I");
		text = text.replaceAll("\u00c7", "C");
		text = text.toLowerCase();
		text = text.replaceAll("\u0131", "i");
		text = text.replaceAll("\u011f", "g");
		text = text.replaceAll("\u015f", "s");
		text = text.replaceAll("\u00f6", "o");
		text = text.replaceAll("\u00fc", "u");
		text = text.replaceAll("\u00e7", "c");

		return text;
	}

	/**
	 * The lookup runs on a separate thread, but join makes the caller wait for it, so this call
	 * blocks until the file is available. If the wait is interrupted, it returns whatever
	 * downloadedFile already holds.
	 */
	public static File downloadFile(final String url) {
		try {
			Thread download = new Thread() {

				@Override
				public void run() {
					downloadedFile = DownloadStore.getInstance().getCachedFile(
							url);
				}
			};
			download.start();
			download.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return downloadedFile;

	}

	public static void loadAssetData() {
		BufferedReader reader;
		StringBuilder buf = new StringBuilder();

		try {
			// Needs currentActivity for asset access. Lines are joined without separators, which
			// JSON tolerates because line breaks are only whitespace between tokens. Read and
			// parse errors are printed and otherwise ignored.
			InputStream json = currentActivity.getApplicationContext()
					.getAssets().open("allData.json");
			reader = new BufferedReader(new InputStreamReader(json, "UTF-8"));

			String str;

			while ((str = reader.readLine()) != null) {
				buf.append(str);
			}
			reader.close();
			long t = System.currentTimeMillis();

			parseAllData(new JSONObject(buf.toString()));
			Log.e("totalTime",
					"" + (System.currentTimeMillis() - t));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions are swallowed without logging, so a failed write leaves no trace.
	 */
	public static void saveAntrepoData(ArrayList<GalbevikMobileMainStructure> appData) {
		try {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = preferences.edit();
			editor.putString(antrepoAppDataKey, gson.toJson(appData));
			editor.commit();
		} catch (Exception e) {

		}
	}
	/**
	 * Clears the user, should be called on logout.
	 */
	public static void clearUser(Activity activity) {

		// The stored user is removed only when one exists; otherwise nothing is written.
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(AppState
							.getCurrentActivity().getBaseContext());
		}
		Editor editor = preferences.edit();
		String serialized = preferences.getString(AppState.userKey,
				null);
		if (serialized != null) {
			editor.remove(AppState.userKey);
			editor.commit();
		}
	}

	/**
	 * Stores the bus list under busAppDataKey; loadBusData and parseCityPoints read it back in the
	 * same two-entry order.
	 */
	public static void saveBusData(ArrayList<GalbevikMobileMainStructure> appData) {
		try {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = preferences.edit();
			editor.putString(busAppDataKey, gson.toJson(appData));
			editor.commit();
		} catch (Exception e) {
			Log.e("saveAllBusData", e.getMessage());
		}
	}

	/**
	 * Inflates the custom toast layout; the title reads "Error" or "Hata" by language and is
	 * hidden entirely when title is false. The toast lasts the long duration.
	 */
	public static void showErrorToast(Activity activity, String message,
			boolean title) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater
				.inflate(R.layout.custom_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.custommessageTextView);
		text.setText(message);
		TextView titleTextView = (TextView) layout.findViewById(R.id.custommessagetitleTextView);
		titleTextView
				.setText(AppState.getLanguage().equals("en") ? "Error"
						: "Hata");
		if (!title) {
			titleTextView.setVisibility(View.GONE);
		}
		Toast toast = new Toast(activity);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void saveGroundData(ArrayList<GalbevikMobileMainStructure> appData) {
		try {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = preferences.edit();
			editor.putString(groundAppDataKey, gson.toJson(appData));
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the polls list under appPollDataKey, apart from the user's saved polls under
	 * pollDataKey.
	 */
	public static void savePolls(ArrayList<GalbevikMobilePoll> polls) {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		Editor editor = preferences.edit();
		editor.putString(appPollDataKey, gson.toJson(polls));
		editor.commit();
	}

	/**
	 * Gson returns null for a null string, so the empty list created first is replaced by null
	 * when nothing is stored; getMainStructure treats that null as a signal to load the asset.
	 */
	public static ArrayList<GalbevikMobileMainStructure> loadAntrepoData() {
		ArrayList<GalbevikMobileMainStructure> list = new ArrayList<GalbevikMobileMainStructure>();

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		String serialized = preferences.getString(antrepoAppDataKey,
				null);
		list = gson.fromJson(serialized,
				new TypeToken<ArrayList<GalbevikMobileMainStructure>>() {
				}.getType());
		return list;
	}

	/**
	 * Overwrites any previously stored user with the new JSON.
	 */
	public static void saveUser(GalbevikMobileUser user) {

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(AppState
							.getCurrentActivity().getBaseContext());
		}
		Editor editor = preferences.edit();
		String serialized = preferences.getString(AppState.userKey,
				null);
		editor.putString(AppState.userKey, gson.toJson(user));
		editor.commit();
	}

	/**
	 * Like loadAntrepoData, returns null when nothing is stored under busAppDataKey.
	 */
	public static ArrayList<GalbevikMobileMainStructure> loadBusData() {
		ArrayList<GalbevikMobileMainStructure> list = new ArrayList<GalbevikMobileMainStructure>();

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		String serialized = preferences.getString(busAppDataKey,
				null);
		list = gson.fromJson(serialized,
				new TypeToken<ArrayList<GalbevikMobileMainStructure>>() {
				}.getType());
		return list;
	}

	/**
	 * The key gets the language suffix, so the English list ends up under announcementDataKey +
	 * "_en"; errors are swallowed.
	 */
	public static void saveAnnouncements(String lang,
			ArrayList<GalbevikMobileAnnouncement> list) {
		try {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = preferences.edit();
			editor.putString(announcementDataKey + "_" + lang, gson.toJson(list));
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null when nothing is stored under groundAppDataKey, as the other loaders do.
	 */
	public static ArrayList<GalbevikMobileMainStructure> loadGroundData() {
		ArrayList<GalbevikMobileMainStructure> list = new ArrayList<GalbevikMobileMainStructure>();

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		String serialized = preferences.getString(groundAppDataKey,
				null);
		list = gson.fromJson(serialized,
				new TypeToken<ArrayList<GalbevikMobileMainStructure>>() {
				}.getType());
		return list;
	}

	/**
	 * Stores the raw code; getLanguage later reduces any stored value other than "en" to "tr".
	 */
	public static void saveLanguage(String lang) {
		if (AppState.preferences == null) {
			AppState.preferences = PreferenceManager
					.getDefaultSharedPreferences(AppState
							.getCurrentActivity().getBaseContext());
		}
		Editor editor = AppState.preferences.edit();
		editor.putString(AppState.selectedLanguageKey, lang);
		editor.commit();
	}

	/**
	 * Returns null when savePolls has never run, as Gson gives null for a missing string.
	 */
	public static ArrayList<GalbevikMobilePoll> loadPolls() {
		ArrayList<GalbevikMobilePoll> list = new ArrayList<GalbevikMobilePoll>();

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		String serialized = preferences.getString(appPollDataKey,
				null);
		list = gson.fromJson(serialized,
				new TypeToken<ArrayList<GalbevikMobilePoll>>() {
				}.getType());
		return list;
	}

	public static void setDeviceToken(String deviceToken) {
		AppState.deviceToken = deviceToken;
	}

	/**
	 * Reads the list for the current language only, as written by parseAnnouncements, and returns
	 * null when that language has none.
	 */
	public static ArrayList<GalbevikMobileAnnouncement> loadAnnouncements() {
		ArrayList<GalbevikMobileAnnouncement> list = new ArrayList<GalbevikMobileAnnouncement>();

		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}
		String serialized = preferences.getString(announcementDataKey
				+ "_" + AppState.getLanguage(), null);
		list = gson.fromJson(serialized,
				new TypeToken<ArrayList<GalbevikMobileAnnouncement>>() {
				}.getType());
		return list;
	}

	/**
	 * Sets the current activity.
	 *
	 * @param activityToUse
	 *            Active activity
	 */
	public static void setCurrentActivity(Activity activityToUse) {
		currentActivity = activityToUse;
	}

	/**
	 * Gets the language. But if the language was selected by user, language
	 * selected by user has higher priority
	 * 
	 * @return "en" if the language is english, otherwise "tr"
	 */
	public static String getLanguage() {
		// get from preferences
		String lang = "tr";
		// Without a current activity the answer is "tr". A stored choice wins next. Otherwise the
		// device default locale decides: a stored "de" gives "tr", and no stored value on an en_US
		// device gives "en".
		if (null == currentActivity) {
			return lang;
		}
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(currentActivity
							.getBaseContext());
		}

		String res = preferences.getString(selectedLanguageKey, null);
		boolean isEnglish = res != null ? res.equals("en") : Locale
				.getDefault().getLanguage().equals("en");
		lang = isEnglish ? "en" : "tr";
		return lang;
	}

	public static void setApplication(GalbevikMobileApplication application) {
		AppState.application = application;
	}

	/**
	 * "EN" (uppercase) picks the English name and any other code the Turkish one; the last
	 * matching point wins, and an empty string is returned when the ID is absent.
	 */
	private static String findPointName(
			ArrayList<GalbevikMobileBusServicePoint> busServicePoints, int id,
			String lang) {
		String name = "";
		for (int i = 0; i < busServicePoints.size(); i++) {
			if (busServicePoints.get(i).getID() == id) {
				name = lang.equals("EN") ? busServicePoints.get(i).getNameEN()
						: busServicePoints.get(i).getNameTR();
			}
		}
		return name;
	}

	public static void setLoaded(boolean b) {
		AppState.loaded = b;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Sets the flag that hasSavedData reads; errors are logged, not thrown.
	 */
	public static void markDataSaved() {
		try {
			Log.e("setSavedData", true + "");
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(currentActivity
								.getBaseContext());
			}
			Editor editor = preferences.edit();
			editor.putBoolean(savedDataKey, true);
			editor.commit();
		} catch (Exception e) {
			Log.e("setSavedData", e.getMessage());
		}
	}

	/**
	 * The value is epoch milliseconds as text, read in the default time zone. With "0" in UTC, day
	 * 1 and month 0 give "1 January 1970". Text that is not a plain long throws
	 * NumberFormatException.
	 */
	public static String formatDate(String value) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(value));
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		return day + " " + getMonthName(month) + " " + year;
	}

	public static void setServiceType(ServiceType type) {
		// Clearing first makes the next getMainStructure call choose the structure for the new
		// type instead of returning the old one.
		currentStructure = null;
		serviceType = type;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Builds city points exactly as parseAllData does, then writes them into both entries of the
	 * stored bus list. Clearing busStructures and currentStructure makes the next getMainStructure
	 * reload from preferences. With no stored bus list the parsed points are discarded, and any
	 * exception is logged and ends the call.
	 */
	public static void parseCityPoints(JSONObject infosResult) {
		ArrayList<GalbevikMobileCityPoint> mobileCityPoints = new ArrayList<GalbevikMobileCityPoint>();
		try {
			JSONArray cityPoints = infosResult.getJSONArray("CityPoints");
			for (int i = 0; i < cityPoints.length(); i++) {
				JSONObject cityPointObj = cityPoints.getJSONObject(i);

				GalbevikMobileCityPoint mobileCityPoint = new GalbevikMobileCityPoint();
				mobileCityPoint.setID(cityPointObj.getInt("CityPointId"));
				mobileCityPoint.setNameEN(cityPointObj.getString("NameEN"));
				mobileCityPoint.setNameTR(cityPointObj.getString("NameTR"));

				ArrayList<GalbevikMobileBusServicePoint> mobileBusServicePoints = new ArrayList<GalbevikMobileBusServicePoint>();

				JSONArray servicePoints = cityPointObj
						.getJSONArray("BusServicePoints");

				for (int j = 0; j < servicePoints.length(); j++) {
					JSONObject servicePointObj = servicePoints.getJSONObject(j);

					GalbevikMobileBusServicePoint mobileBusServicePoint = new GalbevikMobileBusServicePoint();
					mobileBusServicePoint.setID(servicePointObj
							.getInt("BusServicePointId"));
					mobileBusServicePoint.setNameEN(servicePointObj
							.getString("NameEN"));
					mobileBusServicePoint.setNameTR(servicePointObj
							.getString("NameTR"));
					mobileBusServicePoint.setDescriptionEN(servicePointObj
							.getString("DescriptionEN"));
					mobileBusServicePoint.setDescriptionTR(servicePointObj
							.getString("DescriptionTR"));

					mobileBusServicePoint.setLatitude(servicePointObj
							.getString("Latitude"));
					mobileBusServicePoint.setLongitude(servicePointObj
							.getString("Longitude"));

					mobileBusServicePoint.setIsAirport(servicePointObj
							.getBoolean("IsAirport"));

					mobileBusServicePoint.setIsActiveStation(servicePointObj
							.getBoolean("IsStation"));

					mobileBusServicePoints.add(mobileBusServicePoint);
				}

				ArrayList<GalbevikMobileServiceRoute> mobileServiceRoutes = new ArrayList<GalbevikMobileServiceRoute>();

				JSONArray serviceRoutes = cityPointObj
						.getJSONArray("BusServiceRoutes");

				for (int j = 0; j < serviceRoutes.length(); j++) {
					JSONObject serviceRouteObj = serviceRoutes.getJSONObject(j);

					GalbevikMobileServiceRoute mobileServiceRoute = new GalbevikMobileServiceRoute();
					mobileServiceRoute.setID(serviceRouteObj
							.getInt("BusServiceRouteId"));
					mobileServiceRoute
							.setDepartureBusServicePointId(serviceRouteObj
									.getInt("DepartureBusServicePointId"));
					mobileServiceRoute.setArrivalBusServicePointId(serviceRouteObj
							.getInt("ArrivalBusServicePointId"));
					mobileServiceRoute.setDescriptionEN(serviceRouteObj
							.getString("DescriptionEN"));
					mobileServiceRoute.setDescriptionTR(serviceRouteObj
							.getString("DescriptionTR"));

					mobileServiceRoute
							.setDepartureBusServicePointNameEN(findPointName(
									mobileBusServicePoints,
									mobileServiceRoute
											.getDepartureBusServicePointId(),
									"EN"));
					mobileServiceRoute.setArrivalBusServicePointNameEN(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getArrivalBusServicePointId(), "EN"));
					mobileServiceRoute.setDepartureBusServicePointNameTR(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getDepartureBusServicePointId(), "TR"));
					mobileServiceRoute.setArrivalBusServicePointNameTR(findPointName(
							mobileBusServicePoints,
							mobileServiceRoute
									.getArrivalBusServicePointId(), "TR"));

					ArrayList<GalbevikMobileBusStopPoint> mobileStopPoints = new ArrayList<GalbevikMobileBusStopPoint>();

					JSONArray stopPoints = serviceRouteObj
							.getJSONArray("BusStopPoints");
					for (int k = 0; k < stopPoints.length(); k++) {
						JSONObject stopPointObj = stopPoints.getJSONObject(k);

						String nameTR = stopPointObj.getString("NameTR");
						String nameEN = stopPointObj.getString("NameEN");
						String latitude = stopPointObj.getString("Latitude");
						String longitude = stopPointObj.getString("Longitude");
						GalbevikMobileBusStopPoint mobileStopPoint = new GalbevikMobileBusStopPoint(
								nameTR, nameEN, latitude, longitude);
						mobileStopPoints.add(mobileStopPoint);
					}

					mobileServiceRoute.setBusStopPoints(mobileStopPoints);

					JSONObject serviceRouteDetail = serviceRouteObj
							.getJSONObject("BusServiceRouteDetail");
					mobileServiceRoute
							.setTripDurationAndFareEN(serviceRouteDetail
									.getString("TripDurationAndFareEN"));
					mobileServiceRoute
							.setTripDurationAndFareTR(serviceRouteDetail
									.getString("TripDurationAndFareTR"));
					mobileServiceRoute
							.setOperationalRepresentative(serviceRouteDetail
									.getString("OperationalRepresentative"));
					mobileServiceRoute.setMobilePhone(serviceRouteDetail
							.getString("MobilePhone"));
					mobileServiceRoute
							.setShuttleCompany(serviceRouteDetail
									.getString("ShuttleCompany"));
					mobileServiceRoute
							.setShuttleCompanyPhone(serviceRouteDetail
									.getString("ShuttleCompanyPhone"));
					mobileServiceRoute.setOfficePhone(serviceRouteDetail
							.getString("OfficePhone"));
					mobileServiceRoute.setAirportName(serviceRouteDetail
							.getString("Name"));
					mobileServiceRoute.setShuttleRouteEN(serviceRouteDetail
							.getString("ShuttleRouteEN"));
					mobileServiceRoute.setShuttleRouteTR(serviceRouteDetail
							.getString("ShuttleRouteTR"));
					mobileServiceRoute.setFax(serviceRouteDetail.getString("Fax"));
					mobileServiceRoute.setEmail(serviceRouteDetail.getString("Email"));
					mobileServiceRoutes.add(mobileServiceRoute);
				}

				ArrayList<GalbevikMobileBusServicePoint> ultimateBusServicePoints = new ArrayList<GalbevikMobileBusServicePoint>();
				for (int j = 0; j < mobileServiceRoutes.size(); j++) {
					GalbevikMobileServiceRoute actual = mobileServiceRoutes.get(j);
					GalbevikMobileBusServicePoint servicePoint = findPointById(
							mobileBusServicePoints,
							actual.getDepartureBusServicePointId());
					if (servicePoint != null) {
						int index = indexOfPoint(ultimateBusServicePoints,
								servicePoint.getID());
						ArrayList<GalbevikMobileServiceRoute> newRoutes = new ArrayList<GalbevikMobileServiceRoute>();
						if (index == -1) {
							newRoutes.add(actual);
							servicePoint.setServiceRoutes(newRoutes);
							ultimateBusServicePoints.add(servicePoint);
						} else {
							newRoutes = ultimateBusServicePoints.get(index)
									.getServiceRoutes();
							newRoutes.add(actual);
							servicePoint.setServiceRoutes(newRoutes);
							ultimateBusServicePoints.set(index, servicePoint);
						}
					} else {
						Log.e("busServicePointId()",
								actual.getDepartureBusServicePointId() + "");

						Log.e("problem", "false");
					}

				}

				java.util.Collections.sort(ultimateBusServicePoints);

				mobileCityPoint
						.setGalbevikMobileBusServicePoints(ultimateBusServicePoints);
				mobileCityPoints.add(mobileCityPoint);
			}
			// Entry 0 is English and entry 1 Turkish, and both get the same list instance, as in
			// parseAllData.
			java.util.Collections.sort(mobileCityPoints);
			ArrayList<GalbevikMobileMainStructure> list = loadBusData();
			if (list != null && list.size() > 0) {
				list.get(0).setGalbevikMobileCityPoints(mobileCityPoints);
				list.get(1).setGalbevikMobileCityPoints(mobileCityPoints);
				saveBusData(list);
				busStructures = null;
				currentStructure = null;
			}

		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}

	}

	public static GalbevikMobileApplication getApplication() {
		return application;
	}

	/**
	 * Returns the last index whose point has the ID, or -1 when none does; parseAllData and
	 * parseCityPoints use -1 to start a new group.
	 */
	private static int indexOfPoint(ArrayList<GalbevikMobileBusServicePoint> list,
			int id) {
		int index = -1;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).getID() == id) {
				index = j;
			}
		}
		return index;
	}

	/**
	 * Returns the last point with the ID, or null, which makes the route grouping log and skip
	 * that route.
	 */
	private static GalbevikMobileBusServicePoint findPointById(
			ArrayList<GalbevikMobileBusServicePoint> list, int id) {
		GalbevikMobileBusServicePoint point = null;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).getID() == id) {
				point = list.get(j);
			}
		}
		return point;
	}
}
