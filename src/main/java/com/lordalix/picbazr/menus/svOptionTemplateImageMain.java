/*
 * Swaps in the main-template layout after the base setup, then creates a new shared handler and
 * Messenger that replace the ones the base created.
 */
package com.lordalix.picbazr.menus;

import android.os.Bundle;
import android.os.Messenger;

import com.lordalix.picbazr.R;

public class svOptionTemplateImageMain extends svOptionTemplateImage
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_maintemplate);
        createMessageHandler();
        gActivity = this;
        mMessenger = new Messenger(gMessageHandler);
    }

}
