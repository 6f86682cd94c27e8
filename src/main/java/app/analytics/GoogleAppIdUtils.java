/*
 * Static lookup helpers: one maps a key through two parallel arrays, the other reads the
 * google_app_id string resource through ResourceUtils.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAppIdUtils {

    /**
     * Returns resources[i] for the first values[i] equal to key, with null matching null, and
     * scans only up to the shorter array's length. For example, key "b" with values {"a","b"} and
     * resources {"x"} gives null.
     */
    public static String mapValue(String key, String[] values, String[] resources) {
        com.google.android.gms.common.internal.h_2.j(values);
        com.google.android.gms.common.internal.h_2.j(resources);
        int min = Math.min(values.length, resources.length);
        for (int i = 0; i < min; i++) {
            String candidate = values[i];
            if (key == null && candidate == null || key != null && key.equals(candidate)) {
                return resources[i];
            }
        }
        return null;
    }

    public static String getGoogleAppId(Context context, String value, String packageName) {
        com.google.android.gms.common.internal.h_2.j(context);
        // A null or empty packageName falls back to the package that ResourceUtils resolves. The
        // result is null when no such string resource exists.
        return ResourceUtils.getStringByName("google_app_id", context.getResources(), TextUtils.isEmpty(packageName) ? ResourceUtils.getResourcePackageName(context) : packageName);
    }

}
