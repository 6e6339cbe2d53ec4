/*
 * Holds the active driver in the pair's first slot and the co-driver in its second, with null
 * marking an empty slot.
 */
package com.dorrora.twenty20.sdk.driver;

import android.util.Pair;

public class Drivers extends Pair<DriverProfile,DriverProfile> {
    public Drivers() {
        super(null, null);
    }

    public Drivers(DriverProfile first, DriverProfile second) {
        super(first, second);
    }

    public boolean anyLoggedIn() {
        return first != null;
    }

    public boolean coDriverLoggedIn() {
        return second != null;
    }

    public boolean bothLoggedIn() {
        return this.anyLoggedIn() && this.coDriverLoggedIn();
    }

    /**
     * This and getByDriverId check first before anything else: with first null they give false or
     * null without looking at second, and otherwise the driver is matched before the co-driver.
     */
    public boolean isLoggedIn(int driverId) {
        return this.anyLoggedIn() && ((this.first.getId() == driverId) ||
                (this.coDriverLoggedIn() && this.second.getId() == driverId));
    }

    public DriverProfile getDriver() {
        return first;
    }

    public DriverProfile getCoDriver() {
        return second;
    }

    public DriverProfile getByDriverId(int driverId) {
        if (!this.anyLoggedIn()) {
            return null;
        } else if (this.first.getId() == driverId) {
            return this.first;
        } else if ((this.second != null) && (this.second.getId() == driverId)) {
            return this.second;
        } else {
            return null;
        }
    }
}
