/*
 * Lists three service kinds, each paired with a fixed integer code, 1 to 3.
 */
package com.galbevik.mobile.enums;

import androidx.annotation.Keep;

@Keep
public enum ServiceType {
    serviceTypeBus(1),
    serviceTypeGround(2),
    serviceTypeAntrepo(3);

    public final int value;

    ServiceType(int value) {
        this.value = value;
    }

}
