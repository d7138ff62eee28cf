/*
 * Sets up a selection-search screen through the inherited svSelectionSearchTemplate fields, giving
 * it one feed URL and three header names (County, ChannelType, Channel). When PostProcess runs, it
 * opens svDealerOrderAddress in GEOTAG mode and closes this screen.
 */
package com.lordalix.picbazr.acc;

import android.content.Intent;
import android.os.Bundle;

import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.template.svSelectionSearchTemplate;

public class svCountySelectorChannelGeotag extends svSelectionSearchTemplate {

    private static final int FILE_SELECT_CODE = 0;
    svCountySelectorChannelGeotag gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The array sizes match the entries filled in below: one URL and three headers.
        mCategoryURl = new String[1];
        mHeaders = new String[3];

        mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";

        mHeaders[0] = "County";
        mHeaders[1] = "ChannelType";
        mHeaders[2] = "Channel";

        gUpdateActivity = this;
    }

    @Override
    protected void PostProcess() {
        Intent lDealerVisitIntent = new Intent(this,svDealerOrderAddress.class);
        lDealerVisitIntent.putExtra("TargetView", "GEOTAG");
        startActivity(lDealerVisitIntent);
        // finish() removes this screen from the back stack, so Back from the address screen does
        // not return here.
        finish();
    }

}
