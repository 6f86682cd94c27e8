/*
 * Declares measurement operations as one interface: ad unit exposure, conditional and plain user
 * properties, event logging and event id generation, the user id, and app and current-screen
 * details. Collections come back as raw List and Map types.
 */
package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementApi {

    void beginAdUnitExposure(String adUnitId);

    void clearConditionalUserProperty(String name, String eventName, Bundle eventParams);

    int getMaxUserProperties(String origin);

    String getAppName();

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    List getConditionalUserProperties(String origin, String prefix);

    long generateEventId();

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle properties);

    void setUserId(String userId);

}
