/*
 * Stand-in data of the content host (https://cms.example/mobilecms): the content the app also
 * bundles as src/main/assets/allData.json (read from that file, with every https://cms.example link
 * pointed at this server), plus the announcements and the ads per slot that only the host has.
 * It also answers the two map calls by computing the path and the leg from these data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentStore {

    static final String CONTENT_HOST = "https://cms.example";
    static final String ASSET = "src/main/assets/allData.json";

    private final String baseUrl;
    private final JsonObject allData;
    private final JsonArray announcements = new JsonArray();
    private final Map<String, JsonArray> adsBySlot = new LinkedHashMap<>();
    /** Path of every file or page that the data above links to, with a title for it. */
    private final Map<String, String> linkedFiles = new LinkedHashMap<>();

    ContentStore(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = Files.readString(Path.of(ASSET), StandardCharsets.UTF_8);
        allData = JsonParser.parseString(text.replace(CONTENT_HOST, baseUrl)).getAsJsonObject();
        buildAnnouncements();
        buildAds();
        collectLinks(allData, "");
        collectLinks(announcements, "");
        for (JsonArray ads : adsBySlot.values()) {
            collectLinks(ads, "");
        }
    }

    // ------------------------------------------------------------------ data of the host only

    private void buildAnnouncements() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String[][] items = {
            // serviceId, days ago, EN name, EN short, TR name, TR short, external page
            {"1", "1", "Extra shuttles for the holiday", "More departures from Taksim to Istanbul Airport.",
                "Bayram için ek seferler", "Taksim'den İstanbul Havalimanı'na ek seferler.", ""},
            {"1", "4", "Kadıköy stop moved", "The Kadıköy stop is now at the pier square.",
                "Kadıköy durağı taşındı", "Kadıköy durağı artık iskele meydanında.", ""},
            {"1", "9", "Pay with your transit card", "Transit cards are accepted on all shuttles.",
                "Ulaşım kartı ile ödeme", "Tüm servislerde ulaşım kartı geçerlidir.", "transit-card"},
            {"2", "2", "New de-icing equipment at ESB", "Faster de-icing this winter.",
                "ESB'de yeni buz çözme ekipmanı", "Bu kış daha hızlı buz çözme.", ""},
        };
        int id = 400;
        int order = 0;
        for (String[] item : items) {
            order++;
            for (String lang : new String[] {"en", "tr"}) {
                boolean en = lang.equals("en");
                String name = en ? item[2] : item[4];
                String shortText = en ? item[3] : item[5];
                boolean external = !item[6].isEmpty();
                JsonObject a = new JsonObject();
                a.addProperty("LanguageCode", lang);
                a.addProperty("ServiceId", Integer.parseInt(item[0]));
                a.addProperty("ContentId", ++id);
                a.addProperty("Order", order);
                a.addProperty("VersionNumber", 1);
                a.addProperty("Name", name);
                a.addProperty("ShortDescription", shortText);
                a.addProperty("Description", "<p>" + shortText + "</p>");
                a.addProperty("IsExternalContent", external);
                a.addProperty("Link", external ? baseUrl + "/mobilecms/pages/" + item[6] + "-" + lang + ".html" : "");
                long ms = today.minusDays(Long.parseLong(item[1])).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
                a.addProperty("AnnouncementDate", "/Date(" + ms + ")/");
                a.addProperty("AndroidTabletImageUrl", baseUrl + "/mobilecms/media/announcement-" + id + "-tablet.png");
                a.addProperty("AndroidPhoneXhdpi", baseUrl + "/mobilecms/media/announcement-" + id + "-phone.png");
                announcements.add(a);
            }
        }
    }

    private void buildAds() {
        addAd("BusServices", 301, "Shuttle and parking: 20% off", "Servis ve otopark: %20 indirim");
        addAd("BusServices", 302, "Night shuttles every hour", "Her saat gece seferi");
        addAd("GroundHandlingServices", 311, "Handling for business jets", "İş jetlerine yer hizmeti");
        addAd("CargoAndWarehouseServices", 321, "Cold storage now open at IST", "IST'de soğuk hava deposu açıldı");
        addAd("CargoAndWarehouseServices", 322, "Track your air waybill", "Konşimentonuzu takip edin");
    }

    private void addAd(String slot, int id, String nameEn, String nameTr) {
        JsonObject ad = new JsonObject();
        ad.addProperty("AdId", id);
        ad.addProperty("LinkEN", baseUrl + "/mobilecms/pages/ad-" + id + "-en.html");
        ad.addProperty("LinkTR", baseUrl + "/mobilecms/pages/ad-" + id + "-tr.html");
        ad.addProperty("NameEN", nameEn);
        ad.addProperty("NameTR", nameTr);
        ad.addProperty("MediaFileEN_AndroidTablet", baseUrl + "/mobilecms/media/ad-" + id + "-en-tablet.png");
        ad.addProperty("MediaFileEN_AndroidPhoneXhdpi", baseUrl + "/mobilecms/media/ad-" + id + "-en-phone.png");
        ad.addProperty("MediaFileTR_AndroidTablet", baseUrl + "/mobilecms/media/ad-" + id + "-tr-tablet.png");
        ad.addProperty("MediaFileTR_AndroidPhoneXhdpi", baseUrl + "/mobilecms/media/ad-" + id + "-tr-phone.png");
        adsBySlot.computeIfAbsent(slot, k -> new JsonArray()).add(ad);
    }

    /** Walks the data and notes every link to this server, titled by its object's name. */
    private void collectLinks(JsonElement e, String title) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String name = firstString(o, title, "Name", "NameEN", "Title");
            String nameTr = firstString(o, name, "Nametr", "NameTR");
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                boolean turkish = entry.getKey().equals("Urltr") || entry.getKey().equals("LinkTR");
                collectLinks(entry.getValue(), turkish ? nameTr : name);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectLinks(item, title);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith(baseUrl + "/")) {
                linkedFiles.putIfAbsent(s.substring(baseUrl.length()), title);
            }
        }
    }

    private static String firstString(JsonObject o, String fallback, String... keys) {
        for (String key : keys) {
            if (o.has(key) && o.get(key).isJsonPrimitive()) {
                return o.get(key).getAsString();
            }
        }
        return fallback;
    }

    // ------------------------------------------------------------------ answers

    /** The whole content, Polls included. */
    JsonObject allContent() {
        return allData;
    }

    /** The announcements of the content. */
    JsonObject announcements() {
        JsonObject o = new JsonObject();
        o.add("Announcements", announcements);
        return o;
    }

    /** The city points of the content. */
    JsonObject timetable() {
        JsonObject o = new JsonObject();
        o.add("CityPoints", allData.getAsJsonArray("CityPoints"));
        return o;
    }

    /** Every ad of the slot (the app picks one); Result false for a slot without ads. */
    JsonObject ads(String slot) {
        JsonArray ads = null;
        for (Map.Entry<String, JsonArray> e : adsBySlot.entrySet()) {
            if (e.getKey().equalsIgnoreCase(slot)) {
                ads = e.getValue();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Result", ads != null && ads.size() > 0);
        o.add("Content", ads == null ? new JsonArray() : ads);
        return o;
    }

    public List<String> adSlots() {
        return new ArrayList<>(adsBySlot.keySet());
    }

    /** Title of a file or page the data links to, or null when the data links to no such path. */
    String linkedFileTitle(String path) {
        return linkedFiles.get(path);
    }

    public List<String> linkedPaths() {
        return new ArrayList<>(linkedFiles.keySet());
    }

    /** The route with this BusServiceRouteId, or null. */
    public JsonObject findRoute(int routeId) {
        for (JsonElement city : allData.getAsJsonArray("CityPoints")) {
            for (JsonElement route : city.getAsJsonObject().getAsJsonArray("BusServiceRoutes")) {
                if (route.getAsJsonObject().get("BusServiceRouteId").getAsInt() == routeId) {
                    return route.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** PollOptionId known to a poll of the content. */
    public boolean isPollOption(int optionId) {
        if (!allData.has("Polls")) {
            return false;
        }
        for (JsonElement poll : allData.getAsJsonArray("Polls")) {
            for (JsonElement option : poll.getAsJsonObject().getAsJsonArray("PollOptions")) {
                if (option.getAsJsonObject().get("PollOptionId").getAsInt() == optionId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ map calls

    /** Origin, the route's bus stops, destination; leg over that path at shuttle speed. */
    JsonObject route(double[] origin, double[] destination, JsonObject route) {
        List<double[]> corners = new ArrayList<>();
        corners.add(origin);
        for (JsonElement stop : route.getAsJsonArray("BusStopPoints")) {
            JsonObject s = stop.getAsJsonObject();
            corners.add(new double[] {Double.parseDouble(s.get("Latitude").getAsString()),
                Double.parseDouble(s.get("Longitude").getAsString())});
        }
        corners.add(destination);
        int stops = corners.size() - 2;
        double km = length(corners);
        // 45 km/h on the road, 2 minutes at each stop
        long minutes = Math.round(km / 45.0 * 60.0) + 2L * stops;
        return directions(corners, km, minutes, "EN");
    }

    /** A street-like path (first along the latitude, then the longitude) at city traffic speed. */
    JsonObject nearestStationRoute(double[] origin, double[] destination, String language) {
        List<double[]> corners = new ArrayList<>();
        corners.add(origin);
        corners.add(new double[] {destination[0], origin[1]});
        corners.add(destination);
        double km = length(corners);
        // 25 km/h in city traffic
        long minutes = Math.max(1, Math.round(km / 25.0 * 60.0));
        return directions(corners, km, minutes, language);
    }

    private static JsonObject directions(List<double[]> corners, double km, long minutes, String language) {
        JsonArray points = new JsonArray();
        for (int i = 0; i < corners.size(); i++) {
            double[] a = corners.get(i);
            if (i == 0) {
                points.add(point(a));
                continue;
            }
            double[] prev = corners.get(i - 1);
            // one point about every 500 m, at most 40 per stretch
            int steps = (int) Math.max(1, Math.min(40, Math.ceil(haversineKm(prev, a) / 0.5)));
            for (int s = 1; s <= steps; s++) {
                double f = (double) s / steps;
                points.add(point(new double[] {prev[0] + (a[0] - prev[0]) * f, prev[1] + (a[1] - prev[1]) * f}));
            }
        }
        boolean tr = "TR".equalsIgnoreCase(language);
        JsonObject leg = new JsonObject();
        leg.addProperty("duration", duration(minutes, tr));
        leg.addProperty("distance", distance(km, tr));
        JsonObject o = new JsonObject();
        o.add("Directions", points);
        o.add("Leg", leg);
        return o;
    }

    private static JsonObject point(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", String.format(Locale.ROOT, "%.6f", p[0]));
        o.addProperty("lng", String.format(Locale.ROOT, "%.6f", p[1]));
        return o;
    }

    static String distance(double km, boolean tr) {
        String s = String.format(Locale.ROOT, "%.1f km", km);
        return tr ? s.replace('.', ',') : s;
    }

    static String duration(long minutes, boolean tr) {
        long h = minutes / 60;
        long m = minutes % 60;
        if (h == 0) {
            return m + (tr ? " dk" : " min");
        }
        return h + (tr ? " sa " : " h ") + m + (tr ? " dk" : " min");
    }

    static double length(List<double[]> corners) {
        double km = 0;
        for (int i = 1; i < corners.size(); i++) {
            km += haversineKm(corners.get(i - 1), corners.get(i));
        }
        return km;
    }

    static double haversineKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
