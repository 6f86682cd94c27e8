/*
 * Wraps a w2_2 instance given at construction and passes each call on to it with the caller's
 * arguments. It exposes named operations for logging events, registering a listener, setting user
 * properties and switching measurement on or off.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;

import measurement.AnalyticsCallback;

public class AnalyticsBridge
{
    private final w2_2 measurement;

    public AnalyticsBridge(final w2_2 measurement)
    {
        this.measurement = measurement;
    }

    public void logEvent(final String origin, final String name, final Bundle params)
    {
        measurement.H(origin, name, params);
    }

    public void registerListener(final EventListener listener)
    {
        measurement.b(listener);
    }

    public void setUserProperty(final String origin, final String name, final Object value)
    {
        // Always adds true as a fourth argument.
        measurement.f(origin, name, value, true);
    }

    public final void setMeasurementEnabled(final boolean enabled)
    {
        measurement.e(enabled);
    }

    /**
     * Adds no members; it is the listener type that registerListener accepts.
     */
    public interface EventListener extends AnalyticsCallback
    {
    }
}
