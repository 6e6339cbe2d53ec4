/*
 * Maps a heading in degrees to the nearest Bearing on a four-, eight- or sixteen-point compass
 * rose. getBearing shifts the heading into [0, 360) and splits the circle into equal sectors
 * centred on each point. It then indexes the matching table, and a null type uses the eight-point
 * default.
 */
package com.dorrora.twenty20.sdk.vehicledevice;

public class CompassRose {

	/**
	 * Each table lists points clockwise from North at equal spacing, which the sector arithmetic
	 * in getBearing relies on.
	 */
	private static final Bearing[] four_point_compass = {Bearing.North, Bearing.East, Bearing.South, Bearing.West};
	private static final Bearing[] eight_point_compass = {Bearing.North, Bearing.NorthEast, Bearing.East, Bearing.SouthEast, Bearing.South, Bearing.SouthWest, Bearing.West, Bearing.NorthWest};
	private static final Bearing[] sixteen_point_compass = {Bearing.North, Bearing.NorthNorthEast, Bearing.NorthEast, Bearing.EastNorthEast, Bearing.East,
		Bearing.EastSouthEast, Bearing.SouthEast, Bearing.SouthSouthEast, Bearing.South, Bearing.SouthSouthWest, Bearing.SouthWest, Bearing.WestSouthWest,
		Bearing.West, Bearing.WestNorthWest, Bearing.NorthWest, Bearing.NorthNorthWest};

	public static final CompassType DEFAULT_COMPASS_TYPE = CompassType.EIGHT_POINT;
	public enum CompassType {
		FOUR_POINT,
		EIGHT_POINT,
		SIXTEEN_POINT
	}

	private static Bearing[] getBearingsForCompassType(CompassType compassType) {
		if (compassType == null)
			compassType = DEFAULT_COMPASS_TYPE;

		final Bearing[] headings;
		switch (compassType) {
		case FOUR_POINT:
			headings = four_point_compass;
			break;
		case EIGHT_POINT:
			headings = eight_point_compass;
			break;
		case SIXTEEN_POINT:
			headings = sixteen_point_compass;
			break;
		default:
			headings = null;
			break;
			}
		return headings;
	}

	public static Bearing getBearingForDefaultCompass(final double heading) {
		return getBearing(heading, DEFAULT_COMPASS_TYPE);
	}

	public static Bearing getBearing(double heading, final CompassType compassType) {
		final Bearing[] bearings = getBearingsForCompassType(compassType);

		// Wraps any heading into [0, 360) so the index is never negative; -90 becomes 270.
		while (heading < 0)
			heading += 360;
		while (heading >= 360)
			heading -= 360;

		final double sector_rng = 360d/bearings.length;
		// Adding half a sector centres each sector on its point, and the modulo wraps the last
		// half-sector back to North: 350 on eight points gives (350+22.5)/45 = 8.28, mod 8 = 0.28,
		// index 0.
		return bearings[(int)((heading+(sector_rng/2d))/sector_rng%bearings.length)];
	}

}
