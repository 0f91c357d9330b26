package com.calrarex.emulator;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.a.a.d.keymap.KeyMapSet;
import com.calrarex.fc.aso.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

/**
 * Lists the key profiles, the *.xml files in AppConfig.configDir, and creates named ones: a copy
 * of the picked profile, or the FC default key map when none is picked.
 */
public class ProfileDialog extends ListActivity
{
    public static String pendingProfileName;

    File profileDir;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        profileDir = new File(AppConfig.configDir);
        AppConfig.ensureDirectory(AppConfig.configDir);
        Button newProfile = new Button(this);
        newProfile.setText(R.string.new_profile);
        newProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                showNameDialog();
            }
        });
        getListView().addFooterView(newProfile);
        reload();
    }

    protected void onListItemClick(ListView listview, View view, int position, long id)
    {
        pendingProfileName = (String) listview.getItemAtPosition(position);
        showNameDialog();
    }

    void showNameDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_profile)
                .setView(R.layout.dlg_profile_name)
                .setPositiveButton(android.R.string.ok, new ProfileNameClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void reload()
    {
        String[] files = profileDir.list(new XmlFilenameFilter(this));
        if (files == null)
            files = new String[0];
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
            files[i] = AppConfig.stripExtension(files[i]);
        setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, files));
    }

    /**
     * Writes name.xml: the key map of profile "from", or the FC default key map when from is
     * null. An empty name, or one that is already a profile, is refused and nothing is written.
     */
    public static boolean createProfile(ProfileDialog dialog, String from, String name)
    {
        if (TextUtils.isEmpty(name))
            return false;
        File target = new File(dialog.profileDir, name + ".xml");
        if (target.exists())
            return false;
        Properties keyMap = new Properties();
        try {
            if (from != null) {
                FileInputStream in = new FileInputStream(new File(dialog.profileDir, from + ".xml"));
                keyMap.loadFromXML(in);
                in.close();
            } else {
                keyMap.putAll(KeyMapSet.FC.keyMap);
            }
            FileOutputStream out = new FileOutputStream(target);
            keyMap.storeToXML(out, KeyMapSet.FC.keyMapName);
            out.close();
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
