package com.dorrora.twenty20.sdk.vehicledevice;

import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Abstraction layer for GPS and Device Info from the host device
 */
public class VehicleDeviceInfo
implements Serializable,
VehicleInfoInterface
{

	/**
	 * Coordinates are stored as degrees times 10^7, so 47.5 degrees is stored as 475000000.
	 */
	public static final float LATLONG_SCALE_FACTOR = 10000000;
	/**
	 * This factor turns mm/s into mph: 1341 mm/s is 3.0 mph and 2240 mm/s is 5.01 mph.
	 */
	public static final double MMPSEC_TO_MPH_CONVERSION_FACTOR = 0.00223693629d;

	/**
	 * Integer representation of default milliMetersPerSecond threshold for in-motion state.
	 */
	static final int DEFAULT_IN_MOTION_SPEED_THRESHOLD = 1341;	// 3 MPH
	/**
	 * Integer value of default MPH threshold for in-motion state.
	 */
	public static final int DEFAULT_IN_MOTION_SPEED_THRESHOLD_MPH = 3;

	/**
	 * Maximum allowed value in millimeters per second for the in-motion threshold.
	 */
	private static final int MAX_IN_MOTION_SPEED_THRESHOLD = 2240;	// 5 MPH

	/**
	 * Bit-Mask that indicates whether the speed and odometer info is sourced from the engine.
	 * (searched via mask)
	 */
	static public final int SPEED_ODOMETER_SOURCE_MASK = 0x00008000; // source of speed and odometer is from engine?

	/**
	 * Bit-Mask that indicates whether engine is on.
	 */
	static public final int POWER_ON_MASK = 0x00002000; //is iginition on?

	/**
	 * Bit-Mask that indicates vehicle is stopped or moving.
	 */
	static public final int MOTION_STOP_START_MASK = 0x00000400;


	private long deviceId;
	private long utcTimestamp;
	private int latitudeE7;
	private int longitudeE7;
	private int heading;
	private long speed; 				//in mm/sec
	private long odometerMeters;  		//in meters
	private int positionBitmask;
	private long deviceIdLastUpdatedTimestamp;
	private long gpsLastUpdatedTimestamp;
	private boolean gpsLinkStatus;
	private long gsmLastUpdatedTimestamp;
	private boolean gsmLinkStatus;
	private boolean isConnected;
	/**
	 * The threshold is in millimeters per second. The setter keeps it within 1..2240, and it
	 * starts at 1341.
	 */
	private int inMotionSpeedThreshold;
	/**
	 * This field is boxed, so it stays null until it is set.
	 */
	private Long lastVehicleMovingChangeTimestamp;

	/**
	 * Every other field starts at zero or false until a setter or fromCursor fills it.
	 */
	public VehicleDeviceInfo(){
		inMotionSpeedThreshold = DEFAULT_IN_MOTION_SPEED_THRESHOLD;
	}

	public String getUniqueVehicleId(){
		return Long.toString(this.deviceId);
	}

	public long getDeviceId(){
		return this.deviceId;
	}

	@Override
	public long getUTCTimestamp(){
		return this.utcTimestamp;
	}

	@Override
	public int getLatitudeE7(){
		return this.latitudeE7;
	}

	@Override
	public float getLatitude(){
		// Float division keeps only about seven significant digits. For example, 475000000 returns
		// 47.5.
		return this.latitudeE7 / LATLONG_SCALE_FACTOR;
	}


	@Override
	public int getLongitudeE7(){
		return this.longitudeE7;
	}

	@Override
	public float getLongitude(){
		return this.longitudeE7 / LATLONG_SCALE_FACTOR;
	}

	public synchronized void setDeviceId(long deviceId){
		this.deviceId = deviceId;
	}

	@Override
	public synchronized void setUTCTimestamp(long utcTimestamp){
		this.utcTimestamp = utcTimestamp;
	}

	@Override
	public synchronized void setLatitudeE7(int latitudeE7){
		this.latitudeE7 = latitudeE7;
	}

	@Override
	public synchronized void setLongitudeE7(int longitudeE7){
		this.longitudeE7 = longitudeE7;
	}

	/**
	 * Returns heading in hundredths of a degree.
	 * @return
	 */
	public int getHeading(){
		return this.heading;
	}

	public float getHeadingInDecimalDegrees(){
		// 9050 hundredths of a degree returns 90.5 degrees.
		return this.heading / 100f;
	}

	/**
	 * Returns odometer distance.
	 * In miles.
	 * @return
	 */
	public long getOdometerMiles(){
		// Rounds to the nearest mile: 2500 m is 1.55 mi and returns 2.
		return Math.round(getOdometerMeters() / DistanceUnits.METERS_PER_MILE);
	}
	
	/**
	 * Returns odometer distance.
	 * In miles to tenths.
	 * @return
	 */
	public double getOdometerMilesTenths(){
		// 2500 m is 15.53 tenths of a mile, which rounds to 16 and returns 1.6.
		return Math.round(getOdometerMeters() / DistanceUnits.METERS_PER_MILE * 10.0d) / 10.0d;
	}

	/**
	 * Returns odometer distance in miles,
	 * but ONLY if it's coming from the engine.
	 *
	 * @return
	 */

	public long getOdometerMilesFromEngine(){
		// Returns zero when the engine bit is clear, which cannot be told apart from a real zero
		// reading.
		return (isSpeedAndOdometerFromEngine()) ?  getOdometerMiles() : 0;
	}

	/**
	 * Returns Speed in millimeters per second
	 * @return
	 */
	public long getSpeed(){
		return this.speed;
	}

	/**
	 * Returns Speed in miles per hour
	 * @return Integer representing vehicle speed in mph
	 */
	public long getSpeedInMph(){
		// Rounds to the nearest mph: 13411 mm/s returns 30.
		return Math.round(this.speed * MMPSEC_TO_MPH_CONVERSION_FACTOR);
	}

	/**
	 * Returns odometer distance,
	 * in meters.
	 * @return
	 */
	@Override
	public long getOdometerMeters(){
		return this.odometerMeters;
	}

	public int getPositionBitmask(){
		return this.positionBitmask;
	}

	/**
	 * Sets Speed
	 * @param speed Speed in milimeters per second
	 */
	public synchronized void setSpeed(long speed){
		this.speed = speed;
	}

	/**
	 * Sets Speed
	 * @param speed Speed in miles per hour
	 */
	public synchronized void setSpeedInMph(float speed){
		// This is the inverse of getSpeedInMph, truncated: 30 mph gives 13411.2 mm/s and stores
		// 13411.
		this.speed = (long) (speed / MMPSEC_TO_MPH_CONVERSION_FACTOR);
	}

	/**
	 * Sets Speed
	 * @param speed Speed in kilometers per hour
	 */
	public void setSpeedInKMph(float speed){
		// millimeters per second for one kilometer per hour
		final float mmPerSecondPerKmph = 1000000f / TimeUnit.HOURS.toSeconds(1);
		// One km/h is 1000000 mm per 3600 s, about 277.78 mm/s, so 36 km/h stores 10000.
		this.speed = (long) (speed * mmPerSecondPerKmph);
	}

	/**
	 * Sets heading
	 * @param heading in hundredths of a degree.
	 */
	public synchronized void setHeading(int heading){
		this.heading = heading;
	}

	/**
	 * Returns simple compass direction for the current heading.
	 * @return
	 */
	public Bearing getBearing(){
		// The heading is passed in degrees, and CompassRose wraps any value outside 0..360.
		return CompassRose.getBearingForDefaultCompass(this.getHeadingInDecimalDegrees());
	}

	/**
	 * Sets the latest value reported for odometer from device.
	 */
	@Override
	public synchronized void setOdometerMeters(long odometerMeters){
		this.odometerMeters = odometerMeters;
	}

	/**
	 * Sets positiuon Bitmask
	 * (for mask <-> properties, see {@link #isEnginePowerOn} and others)
	 * @param positionBitmask the position bitmask
	 */
	public synchronized void setPositionBitmask(int positionBitmask){
		this.positionBitmask = positionBitmask;
	}

	/**
	 * Checks if the engine is on,
	 * and the vehicle is actually Moving,
	 * based on current speed and the value stored in inMotionSpeedThreshold.
	 *
	 * @return true if the vehicle is moving, false otherwise.
	 */
	public boolean isVehicleMoving() {
		// The vehicle counts as moving only if the power bit is set and the speed reaches the
		// threshold. A speed exactly equal to the threshold counts as moving.
		return isEnginePowerOn() && speed >= getInMotionSpeedThresholdMillimetersPerSecond();
	}

	/**
	 * Is the vehicle engine powered on?
	 * @return true if the power-on bit is set, false otherwise.
	 */
	public boolean isEnginePowerOn() {
		// This tests bit 13 of the position bitmask.
		return (positionBitmask & POWER_ON_MASK) != 0;
	}

	/**
	 * Are the odometer and speed coming from the engine?
	 * @return true if the odometer and speed are coming from the engine.
	 */
	@Override
	public boolean isSpeedAndOdometerFromEngine(){
		// This tests bit 15 of the position bitmask.
		return (positionBitmask & SPEED_ODOMETER_SOURCE_MASK) != 0;
	}

	/**
	 * Is the location reported to be valid?
	 * Simply checks whether a GPS Signal was acquired
	 * and the latitude and longitude are non-zero.
	 * @return True if latitude/longitude are a valid location.
	 */
	@Override
	public boolean isLocationValid() {
		// Only an exact 0,0 position is rejected. A zero on just one axis still counts as valid.
		return getGPSLinkStatus() && (getLatitudeE7() != 0 || getLongitudeE7() != 0);
	}

	/**
	 * Returns the connected status of the device.
	 */
	public boolean isConnected(){
		return this.isConnected;
	}

	/**
	 * @return How long (in ms) ago the deviceId was updated at.
	 */
	public long getTimeSinceDeviceIdLastUpdated(){
		// The absolute value keeps a timestamp ahead of the clock from giving a negative age. An
		// unset timestamp of 0 yields the full epoch time in ms.
		return Math.abs(System.currentTimeMillis() - deviceIdLastUpdatedTimestamp);
	}

	public synchronized void setDeviceIdLastUpdatedTimestamp(long lastUpdatedTimestamp){
		this.deviceIdLastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	/**
	 * @return System.currentTimestamp() of the deviceId update
	 */
	public long getDeviceIdLastUpdatedTimestamp(){
		return this.deviceIdLastUpdatedTimestamp;
	}

	private synchronized void setIsConnected(boolean isConnected){
		this.isConnected = isConnected;
	}

	public synchronized void updateConnectedStatus(boolean isConnected){
		// The timestamp comes from the local clock, not the caller, and is set under the same lock
		// as the status.
		this.deviceIdLastUpdatedTimestamp = System.currentTimeMillis();
		this.isConnected = isConnected;
	}

	/*
	 * GPS STATUS
	 */

	/**
	 * @return System.currentTimestamp of the last GPS update
	 */
	public long getGPSLastUpdatedTimestamp(){
		return this.gpsLastUpdatedTimestamp;
	}

	public synchronized void setGPSLastUpdatedTimestamp(long gpsLastUpdatedTimestamp){
		this.gpsLastUpdatedTimestamp = gpsLastUpdatedTimestamp;
	}

	/**
	 * @return Number of ms ago the last GPS update was received.
	 */
	public long getTimeSinceGPSLastUpdated(){
		// The age follows the same rule as getTimeSinceDeviceIdLastUpdated.
		return Math.abs(System.currentTimeMillis() - gpsLastUpdatedTimestamp);
	}

	/**
	 * Sets the GPS link status.
	 */
	public synchronized void setGPSLinkStatus(boolean status){
		this.gpsLinkStatus = status;
	}

	@Override
	public boolean getGPSLinkStatus(){
		return this.gpsLinkStatus;
	}

	public synchronized void updateGPSLinkStatus(boolean status){
		// The timestamp comes from the local clock and is set under the same lock as the status.
		this.gpsLastUpdatedTimestamp = System.currentTimeMillis();
		this.gpsLinkStatus  = status;
	}

	
	/*
	 * GSM STATUS
	 */

	/**
	 * @return System.currentTimestamp of the last GSM update
	 */
	public long getGSMLastUpdatedTimestamp(){
		return this.gsmLastUpdatedTimestamp;
	}

	public synchronized void setGSMLastUpdatedTimestamp(long gsmLastUpdatedTimestamp){
		this.gsmLastUpdatedTimestamp = gsmLastUpdatedTimestamp;
	}

	/**
	 * @return Number of ms ago the last GSM update was received.
	 */
	public long getTimeSinceGSMLastUpdated(){
		// The age follows the same rule as getTimeSinceDeviceIdLastUpdated.
		return Math.abs(System.currentTimeMillis() - gsmLastUpdatedTimestamp);
	}

	/**
	 * Sets the GSM link status.
	 */
	public synchronized void setGSMLinkStatus(boolean status){
		this.gsmLinkStatus = status;
	}

	public boolean getGSMLinkStatus(){
		return this.gsmLinkStatus;
	}

	public synchronized void updateGSMLinkStatus(boolean status){
		this.gsmLastUpdatedTimestamp = System.currentTimeMillis();
		// The timestamp is set from the local clock together with the status.
		this.gsmLinkStatus  = status;
	}
	
	/**
	 * @return the inMotionSpeedThreshold in millimeters per second.
	 */
	public int getInMotionSpeedThresholdMillimetersPerSecond() {
		return inMotionSpeedThreshold;
	}

	/**
	 * Sets the speed in millimeters per second at or above which
	 * the vehicle is considered moving.
	 *
	 * Value must be positive, atleast 1, and no greater than 5mph.
	 *
	 * @param newIsMovingThreshold the new isMovingThreshold
	 */
	public synchronized void setInMotionSpeedThresholdMillimetersPerSecond(int newIsMovingThreshold) {
		// Values outside 1..2240, including 0 and negatives, are ignored and the previous
		// threshold is kept.
		if (newIsMovingThreshold > 0 && newIsMovingThreshold <= MAX_IN_MOTION_SPEED_THRESHOLD )
			this.inMotionSpeedThreshold = newIsMovingThreshold;
	}

	public static VehicleDeviceInfo fromCursor(Cursor cursor){
		VehicleDeviceInfo vehicleDeviceInfo = new VehicleDeviceInfo();
		vehicleDeviceInfo.setDeviceId(cursor.getLong(cursor.getColumnIndex("deviceId")));
		vehicleDeviceInfo.setLatitudeE7(cursor.getInt(cursor.getColumnIndex("latitudeE7")));
		vehicleDeviceInfo.setLongitudeE7(cursor.getInt(cursor.getColumnIndex("longitudeE7")));
		vehicleDeviceInfo.setUTCTimestamp(cursor.getLong(cursor.getColumnIndex("utcTimestamp")));
		vehicleDeviceInfo.setSpeed(cursor.getLong(cursor.getColumnIndex("speed")));
		vehicleDeviceInfo.setHeading(cursor.getInt(cursor.getColumnIndex("heading")));
		vehicleDeviceInfo.setOdometerMeters(cursor.getLong(cursor.getColumnIndex("odometerMeters")));
		vehicleDeviceInfo.setPositionBitmask(cursor.getInt(cursor.getColumnIndex("positionBitmask")));
		vehicleDeviceInfo.setGPSLastUpdatedTimestamp(cursor.getLong(cursor.getColumnIndex("gpsLastUpdatedTimestamp")));
		// Booleans are stored as integers, and only 1 reads as true.
		vehicleDeviceInfo.setGPSLinkStatus(cursor.getInt(cursor.getColumnIndex("gpsLinkStatus")) == 1);
		vehicleDeviceInfo.setGSMLastUpdatedTimestamp(cursor.getLong(cursor.getColumnIndex("gsmLastUpdatedTimestamp")));
		vehicleDeviceInfo.setGSMLinkStatus(cursor.getInt(cursor.getColumnIndex("gsmLinkStatus")) == 1);
		vehicleDeviceInfo.setDeviceIdLastUpdatedTimestamp(cursor.getLong(cursor.getColumnIndex("deviceIdLastUpdatedTimestamp")));
		vehicleDeviceInfo.setIsConnected(cursor.getInt(cursor.getColumnIndex("isConnected")) == 1);
		// This goes through the range-checked setter, so a stored 0 or an out-of-range value keeps
		// the 1341 default.
		vehicleDeviceInfo.setInMotionSpeedThresholdMillimetersPerSecond(cursor.getInt(
				cursor.getColumnIndex("inMotionSpeedThreshold")));
		return vehicleDeviceInfo;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Is Connected:").append(isConnected());
		sb.append(", DeviceId:").append(this.deviceId);
		sb.append(", getGPSLinkStatus:").append(getGPSLinkStatus());
		// Raw values are printed unconverted: speed in mm/s, odometer in meters, heading in
		// hundredths of a degree.
		sb.append(", isVehicleMoving:").append(isVehicleMoving());
		sb.append(", Coord:").append(this.latitudeE7).append("/").append(this.longitudeE7);
		sb.append(", UTC Timestamp:").append(this.utcTimestamp);
		sb.append(", Speed:").append(this.speed);
		sb.append(", Odometer:").append(this.odometerMeters);
		sb.append(", Heading:").append(this.heading);
		sb.append(", Bitmask:").append(this.positionBitmask);
		sb.append(", JBus Source:").append(isSpeedAndOdometerFromEngine());
		sb.append(", Engine On:").append(isEnginePowerOn());
		sb.append(", In Motion Threshold:").append(this.inMotionSpeedThreshold);
		return sb.toString();
	}

	public Long getLastVehicleMovingChangeTimestamp() {
		return lastVehicleMovingChangeTimestamp;
	}

    /**
     * Sets the timestamp returned by {@link #getLastVehicleMovingChangeTimestamp()}
     * @param lastVehicleMovingChangeTimestamp timestamp of the last moving state change
     */
	public void setLastVehicleMovingChangeTimestamp(Long lastVehicleMovingChangeTimestamp) {
		this.lastVehicleMovingChangeTimestamp = lastVehicleMovingChangeTimestamp;
	}

	public Location toLocation() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		
		// Speed in meters per second
		l.setSpeed(speed / 1000f);
        l.setLatitude(this.getLatitude());
        l.setLongitude(this.getLongitude());
        l.setBearing(this.getHeadingInDecimalDegrees());
        
        // Fixed accuracy in meters
		l.setAccuracy(107);
		
        // utcTimestamp is in seconds, while Location takes milliseconds.
        l.setTime(this.getUTCTimestamp()*1000);

		return l;
	}

	public void setLatitude(float latitude){
		// The cast truncates toward zero: 47.5 becomes 475000000.
		this.latitudeE7 = (int) (latitude * LATLONG_SCALE_FACTOR);
	}

	public void setLongitude(float longitude){
		this.longitudeE7 = (int) (longitude * LATLONG_SCALE_FACTOR);
	}
	
	
	@Override
	public long getOdometerMilesConsiderIsSpeedAndOdometerFromEngine() {
		// This returns the same result as getOdometerMilesFromEngine.
		return (isSpeedAndOdometerFromEngine()) ? getOdometerMiles() : 0;
	}

	public String getCoord() {
		return getLatitude() + "," + getLongitude();
	}

	@Override
	public Date getTimestamp() {
		// Converts seconds to milliseconds for Date.
		return new Date(utcTimestamp*1000);
	}

	public void setOdometerMiles(float odometerMiles) {
    	// Rounds up to whole meters: 1.0 mi becomes 1610 m, which getOdometerMiles still reads as
    	// 1.
    	this.odometerMeters = (long) Math.ceil(odometerMiles * DistanceUnits.METERS_PER_MILE);
    }
}
