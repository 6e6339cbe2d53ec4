package com.dorrora.twenty20.sdk.vehicledevice;

/**
 * The sixteen points of the compass rose, clockwise from North. CompassRose picks the four-,
 * eight- or sixteen-point subset.
 */
public enum Bearing {
	North,
	NorthNorthEast,
	NorthEast,
	EastNorthEast,
	East,
	EastSouthEast,
	SouthEast,
	SouthSouthEast,
	South,
	SouthSouthWest,
	SouthWest,
	WestSouthWest,
	West,
	WestNorthWest,
	NorthWest,
	NorthNorthWest
}
