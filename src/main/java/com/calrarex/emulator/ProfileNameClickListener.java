package com.calrarex.emulator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.calrarex.fc.aso.R;

class ProfileNameClickListener
        implements android.content.DialogInterface.OnClickListener
{
    ProfileNameClickListener(ProfileDialog profileDialog)
    {
        owner = profileDialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The pending name is cleared before creation is tried, so it is consumed even when
        // creation fails.
        String s = ProfileDialog.pendingProfileName;
        ProfileDialog.pendingProfileName = null;
        TextView textview = (TextView) ((Dialog) dialoginterface).findViewById(R.id.profile_name);
        // Surrounding whitespace is removed before the name is handed to createProfile.
        String s1 = textview.getText().toString().trim();
        if (ProfileDialog.createProfile(owner, s, s1))
            owner.reload();
        else
            Toast.makeText(owner, R.string.new_profile_error, Toast.LENGTH_SHORT).show();
    }

    final ProfileDialog owner;
}
