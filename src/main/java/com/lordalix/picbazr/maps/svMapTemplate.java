package com.lordalix.picbazr.maps;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

/**
 * Map screen base: shows a MapView as the screen's content, hands its life cycle on to it and
 * gets its map through getMapAsync, which calls onMapReady once the map is ready.
 */
public class svMapTemplate extends Activity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = new MapView(this);
		// MapView needs onCreate with the saved state before it is shown or asked for its map. The
		// calls below keep it in step with the activity's life cycle.
		mMapView.onCreate(savedInstanceState);
		setContentView(mMapView);
		mMapView.getMapAsync(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// On the way down, the map view pauses and is destroyed before the activity, the reverse
		// of onResume's order.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/* All hook methods start here*/

	@Override
	public void onMapReady(GoogleMap googleMap) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// False lets the map carry out its default marker handling.
		return false;
	}

	/* All hook methods stop here*/
}
