package com.lordalix.picbazr.utilities;

/**
 * Distances between GPS points.
 */
public class svGPSUtilities
{
	/**
	 * The mean Earth radius, so results treat the Earth as a sphere.
	 */
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	/**
	 * Great-circle (haversine) distance in metres between two points given in degrees.
	 */
	public static double distanceBetweenTwoGPSPoints(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		double lat1 = Math.toRadians(latitude1);
		double lat2 = Math.toRadians(latitude2);
		double dLat = Math.toRadians(latitude2 - latitude1);
		double dLon = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// One degree of latitude along a meridian gives 6371000 * pi / 180, about 111195 m.
		return EARTH_RADIUS_METRES * c;
	}
}
