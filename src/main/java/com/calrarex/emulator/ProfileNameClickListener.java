/*
 * On the dialog's button, creates a profile from the trimmed profile_name text and ProfileDialog's
 * pending source name, then calls reload on success or shows an error toast.
 */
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

    public void onClick(DialogInterface dialog, int which)
    {
        String from = ProfileDialog.pendingProfileName;
        // Cleared before createProfile runs, so it is used up whether creation succeeds or fails.
        ProfileDialog.pendingProfileName = null;
        TextView nameView = (TextView) ((Dialog) dialog).findViewById(R.id.profile_name);
        String name = nameView.getText().toString().trim();
        if (ProfileDialog.createProfile(owner, from, name))
            owner.reload();
        else
            Toast.makeText(owner, R.string.new_profile_error, Toast.LENGTH_SHORT).show();
    }

    final ProfileDialog owner;
}
