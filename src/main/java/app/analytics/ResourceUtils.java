/*
 * Looks up string resources by name and returns null instead of throwing when they are missing.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {

    public static final String getStringByName(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 for an unknown name, so that case is checked first. A
        // NotFoundException from getString is also turned into null.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getResourcePackageName(Context context) {
        try {
            // Uses the package that owns app.res.ResourceIds.resourceId and falls back to the
            // context's own package name when that id is not found.
            return context.getResources().getResourcePackageName(app.res.ResourceIds.resourceId);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }
}
