/*
 * Plots visit rows as map markers and drills down by relaunching this activity with a narrower
 * query and another level. onMapReady keeps the map and starts the base fetch; on success
 * customeLoader adds one marker per row, centres the camera on their mean position and zooms by
 * level. Tapping a marker starts a new instance filtered by that marker's tag.
 */
package com.lordalix.picbazr.mapreports;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordalix.picbazr.reports.svVisitReportHourly;
import com.lordalix.picbazr.utils.svUtils;

public class svVisitReportMap extends svMapReportTemplate {

	svVisitReportHourly gVisitReportMap;
	/**
	 * Holds one marker per row, in row order.
	 */
	Marker[] gMarkerArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}

	@Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

		startLoading();
    }

	@Override
	protected void customeLoader(){
		// Level 7 draws nothing.
		if(gLevelValue!=7) {
			int j = 0;
            // Row count; for example, 60 values under 12 headers gives 5 rows.
            int lTotalElements = gValues.size() / gHeaderValues.size();

            double latLng[] = {0, 0};
            gMarkerArray = new Marker[lTotalElements];
            double lLatValue = 0;
            double lLongValue = 0;
            int lNumTotalHeader = gHeaderValues.size();

            // i advances one row at a time, so gValues.get(i) is the first column of the current
            // row.
            for (int i = 0; i < lTotalElements * lNumTotalHeader; i = i + lNumTotalHeader) {

                // Level 5 rows keep their coordinates in later columns
                if (gLevelValue == 5) {
                    // Level 5 reads latitude and longitude from columns 26 and 27, and every other
                    // level reads columns 11 and 12.
                    lLatValue = svUtils.toDouble(gValues.get(i + 0 + 26));
                }else{
                    lLatValue= svUtils.toDouble(gValues.get(i+0+11));
                }

                if (gLevelValue == 5) {
                    lLongValue = svUtils.toDouble(gValues.get(i + 1 + 26));
                }else{
                    lLongValue= svUtils.toDouble(gValues.get(i+1+11));
                }
				
				// Marker title is column 0, and the snippet shows columns 4 and 5 on two lines,
				// prefixed "N-" and "F-".
				gMarkerArray[j]=mMap.addMarker(new MarkerOptions()
				.position(new LatLng(lLatValue,lLongValue))
				.title(gValues.get(i+0))
				.snippet("N-"+gValues.get(i+4)+"\nF-"+gValues.get(i+5))
				.visible(true));
				// The tag (column 0) becomes the filter value in onMarkerClick.
				gMarkerArray[j].setTag(gValues.get(i+0));
				gMarkerArray[j].showInfoWindow();
				
				// Running sums used to centre the camera on the average marker position.
				latLng[0]=latLng[0]+lLatValue;
				latLng[1]=latLng[1]+lLongValue;
				
				j++;
			}
			
			mMap.setOnMarkerClickListener(this);
	        // Mean position; for example, latitudes 10 and 20 centre at 15.
	        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latLng[0]/j, latLng[1]/j)));
	        if(gLevelValue==5){
	        	mMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
	        }else if(gLevelValue==6){
	        	mMap.animateCamera(CameraUpdateFactory.zoomTo(7.0f));
	        }else{
	        	// Levels other than 5 and 6 zoom to level+3, so level 2 gives zoom 5 and level 3
	        	// gives zoom 6.
	        	mMap.animateCamera(CameraUpdateFactory.zoomTo(gLevelValue+3));
	        }
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker){
	    String lQuery="";
	    String lMarkerTag=(String) marker.getTag();
	    Intent lReportActivity = new Intent(this, svVisitReportMap.class);
	    lReportActivity.putExtra("Book", gSheetID);
	    lReportActivity.putExtra("Query", lQuery);
	    // The default is an empty query at the next level; level 2 goes to 3 with "su=", level 3
	    // jumps to 6 with "ao=", and level 6 goes back to 5 with "city=".
	    lReportActivity.putExtra("Level", gLevelValue+1);
	    
		if(gLevelValue==2){
			lReportActivity.putExtra("Query", "su="+lMarkerTag);
		}else if(gLevelValue==3){
			lReportActivity.putExtra("Query", "ao="+lMarkerTag);
			lReportActivity.putExtra("Level", gLevelValue+3);
		}else if(gLevelValue==6){
			lReportActivity.putExtra("Query", "city="+lMarkerTag);
			lReportActivity.putExtra("Level", 5);
		}

	    lReportActivity.putExtra("ShowButton", false);
	    lReportActivity.putExtra("CustomLoader", true);
	    lReportActivity.putExtra("Columnvalues", "");
	    lReportActivity.putExtra("Selector","");
	    lReportActivity.putExtra("Fixed",true);
	    lReportActivity.putExtra("NoSelector",true);
        lReportActivity.putExtra("ShowSave", true);

	    lReportActivity.putExtra("HideCalender",true);
	    lReportActivity.putExtra("HideProfile",true);
	    lReportActivity.putExtra("HideGetData",true);
	    lReportActivity.putExtra("Title","Visit Summary");

	    startActivity(lReportActivity);
	    
		// Returning false leaves the map's default click handling in place, so it still runs.
		return false;
	}
}
