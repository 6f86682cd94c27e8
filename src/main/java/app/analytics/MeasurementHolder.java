/*
 * Holds one k4_2 reference, which is set at construction and cannot be reassigned because the
 * field is final.
 */
package app.analytics;

import com.google.android.gms.measurement.internal.k4_2;

public final class MeasurementHolder {

    public final k4_2 measurement;

    public MeasurementHolder(k4_2 measurement) {
        this.measurement = measurement;
    }

}
