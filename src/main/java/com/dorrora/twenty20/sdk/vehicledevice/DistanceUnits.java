package com.dorrora.twenty20.sdk.vehicledevice;

import java.io.Serializable;

public enum DistanceUnits
implements
Serializable
{
	/**
	 * abbrev is also the lookup key for fromString, so each abbreviation must be unique.
	 */
	Miles("mi"),
	Kilometers("km");

	final public String abbrev;

	private DistanceUnits(final String abbrev) {
		this.abbrev = abbrev;
	}
	
	/**
	 * Conversion factor used to convert statute miles to kilometers.
	 */
	final public static double KILOMETERS_PER_MILE = 1.609344d;
	
	/**
	 * Conversion factor used to convert kilometers to statute miles.
	 */
	final public static double MILE_PER_KILOMETERS = 0.621371d;
	
	/**
	 * The number of meters per mile for converting distance in meters to the
	 * current display units.
	 */
	final public static double METERS_PER_MILE = 1609.344d;
	
	/**
	 * The number of meters per kilometer for converting distance in meters to the
	 * current display units.
	 */
	final public static double METERS_PER_KILOMETERS = 1000d;
	
	/**
	 * Converts an internal distance storage unit value in miles to this unit.
	 * 
	 * @param milesValue
	 * 
	 * @return
	 */
	public long fromMiles(final long milesValue) {
		switch(this) {
			case Miles: return milesValue;
			// The result truncates toward zero: 10 mi is 16.09 km and returns 16.
			case Kilometers: return (long)(milesValue * KILOMETERS_PER_MILE);
		}
		// This is only reached if a constant is added without a matching case.
		return 0L;
	}

	public String fromMilesAsString(
		final long milesValue
	) {
		return Long.toString(fromMiles(milesValue));
	}

	public String fromMilesWithUnits(
		long milesValue
	) {
		return fromMilesAsString(milesValue) +
			" " +
			abbrev;
	}

	/**
	 * Converts an internal distance storage unit value in meters to this unit.
	 * 
	 * @param metersValue
	 * 
	 * @return
	 */
	public long fromMeters(final long metersValue) {
		switch(this) {
			// Both conversions truncate: 2500 m returns 1 mi (1.55) or 2 km (2.5).
			case Miles: return (long)(metersValue / METERS_PER_MILE);
			case Kilometers: return (long)(metersValue / METERS_PER_KILOMETERS);
		}
		return 0L;
	}

	public String fromMetersAsString(
		final long metersValue
	) {
		return Long.toString(fromMeters(metersValue));
	}

	public String fromMetersWithUnits(
		long metersValue
	) {
		return fromMetersAsString(metersValue) +
			" " +
			abbrev;
	}

	static public DistanceUnits fromString(final String stringValue) {
		// The match on abbrev is exact and case-sensitive. Null or unknown text falls back to
		// Miles.
		for(final DistanceUnits next : values()) {
			if (next.abbrev.equals(stringValue))
				return next;
		}
		return Miles;
	}

}
