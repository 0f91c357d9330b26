/*
 * Starts the owner's device scan and hides the clicked button, so each button starts at most one
 * scan.
 */
package com.calrarex.emulator;

import android.view.View;

class ScanButtonListener implements View.OnClickListener
{
    ScanButtonListener(DeviceListActivity devicelistactivity)
    {
        owner = devicelistactivity;
    }

    public void onClick(View view)
    {
        owner.doDiscovery();
        view.setVisibility(View.GONE);
    }

    final DeviceListActivity owner;
}
