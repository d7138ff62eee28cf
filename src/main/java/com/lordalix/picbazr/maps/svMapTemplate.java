package com.lordalix.picbazr.maps;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

/**
 * Map screen base: once the subclass's onCreate has run it makes the map, registers itself for
 * marker clicks and hands the map to onMapReady.
 */
public class svMapTemplate extends Activity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		GoogleMap lMap = new GoogleMap();
		lMap.setOnMarkerClickListener(this);
		onMapReady(lMap);
	}

	/* All hook methods start here*/

	@Override
	public void onMapReady(GoogleMap googleMap) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/* All hook methods stop here*/
}
