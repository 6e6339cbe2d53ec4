package com.dorrora.twenty20.sdk.vehicledevice;

import java.util.Date;

/**
 * Position and odometer values reported by the host device. Coordinates are in degrees times
 * 10^7, timestamps in UTC seconds and the odometer in meters.
 */
public interface VehicleInfoInterface {

	long getUTCTimestamp();

	void setUTCTimestamp(long utcTimestamp);

	Date getTimestamp();

	int getLatitudeE7();

	void setLatitudeE7(int latitudeE7);

	float getLatitude();

	int getLongitudeE7();

	void setLongitudeE7(int longitudeE7);

	float getLongitude();

	long getOdometerMeters();

	void setOdometerMeters(long odometerMeters);

	/**
	 * @return odometer miles, or 0 when the odometer is not sourced from the engine.
	 */
	long getOdometerMilesConsiderIsSpeedAndOdometerFromEngine();

	boolean isSpeedAndOdometerFromEngine();

	boolean getGPSLinkStatus();

	boolean isLocationValid();
}
