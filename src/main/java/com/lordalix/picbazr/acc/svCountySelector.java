/*
 * Shows a selection list fed by one spreadsheet feed with County, ChannelType and Channel headers.
 * When the selection completes, it opens svACCLifeBrandAudit and closes itself.
 */
package com.lordalix.picbazr.acc;

import android.content.Intent;
import android.os.Bundle;

import com.lordalix.picbazr.template.svSelectionTemplate;

public class svCountySelector extends svSelectionTemplate {

    private static final int FILE_SELECT_CODE = 0;

    svCountySelector gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCategoryURl = new String[1];
        mHeaders = new String[3];

        mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_COUNTY_SHEET_ID/1/private/full";
        mHeaders[0] = "County";
        mHeaders[1] = "ChannelType";
        mHeaders[2] = "Channel";
        gUpdateActivity = this;

    }

    @Override
    protected void PostProcess() {
        Intent intent = null;
        intent = new Intent(this, svACCLifeBrandAudit.class);
        startActivity(intent);
        finish();
    }

}
