/*
 * Reads and writes an INI-style text file of named sections that hold key=value lines. The
 * constructor calls load at once. load splits the file into ConfigSection objects; each one reads
 * lines from the shared reader until it meets the next header, then leaves that header's name in
 * pendingHeader so load can start the next section. Sections are kept twice: by name in sections
 * for lookups, and in entries in file order, which save walks to write each section's lines back.
 * Lines before the first header go into a section named "[<sectionless!>]", which writes no
 * header.
 */
package com.app.lib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ConfigFile {

    private final String filePath;
    /**
     * Maps each name to its section for lookups; a later section with the same name replaces the
     * earlier one here.
     */
    private final HashMap sections;
    /**
     * Sections in write order; unlike sections, two sections with the same name both stay here and
     * both get saved.
     */
    private final LinkedList entries;

    public ConfigFile(String filePath) {
        this.filePath = filePath;
        this.sections = new HashMap();
        this.entries = new LinkedList();
        load();
    }

    public ConfigSection getSection(String name) {
        return (ConfigSection) this.sections.get(name);
    }

    public String getValue(String sectionName, String key) {
        ConfigFileEntry configFileEntry;
        // Null when either the section or the key is missing.
        ConfigSection configSection = (ConfigSection) this.sections.get(sectionName);
        if (configSection == null || configSection.entries == null) {
            configFileEntry = null;
        } else {
            configFileEntry = (ConfigFileEntry) configSection.entries.get(key);
        }
        return configFileEntry == null ? null : configFileEntry.value;
    }

    public void clear() {
        this.sections.clear();
        this.entries.clear();
    }

    public void addSection(ConfigSection configSection) {
        if (configSection != null) {
            this.sections.put(configSection.name, configSection);
            // Only the same object is found here, so re-adding it moves it to the end; a different
            // object with that name leaves the old one in the list.
            if (this.entries.contains(configSection)) {
                this.entries.remove(configSection);
            }
            this.entries.add(configSection);
        }
    }

    public void putValue(String sectionName, String key, String value) {
        ConfigSection configSection = (ConfigSection) this.sections.get(sectionName);
        // New sections go to the end of the save order.
        if (configSection == null) {
            configSection = new ConfigSection(sectionName);
            this.sections.put(sectionName, configSection);
            this.entries.add(configSection);
        }
        configSection.setValue(key, value);
    }

    /**
     * Drops all in-memory sections before reading. A missing file is created empty. Returns false
     * for an empty path or a file that cannot be read or created.
     */
    public boolean load() {
        if (!TextUtils.isEmpty(this.filePath)) {
            clear();
            BufferedReader bufferedReader;
            DataInputStream dataInputStream;
            try {
                FileInputStream fileInputStream = new FileInputStream(this.filePath);
                dataInputStream = new DataInputStream(fileInputStream);
                bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
            } catch (FileNotFoundException e) {
                try {
                    // A missing file is created and read again; the new empty file yields only the
                    // sectionless section.
                    return new File(this.filePath).createNewFile() && load();
                } catch (IOException e2) {
                    return false;
                }
            }
            ConfigSection configSection = new ConfigSection("[<sectionless!>]", bufferedReader);
            this.sections.put("[<sectionless!>]", configSection);
            this.entries.add(configSection);
            // Each section stops at a header and passes its name on; an empty pendingHeader means
            // reading stopped without a header, at end of input, on a read error or at a key line
            // the section rejected.
            while (true) {
                if (TextUtils.isEmpty(configSection.pendingHeader)) {
                    break;
                }
                String name = configSection.pendingHeader;
                configSection = new ConfigSection(name, bufferedReader);
                this.sections.put(name, configSection);
                this.entries.add(configSection);
            }
            try {
                dataInputStream.close();
                bufferedReader.close();
            } catch (IOException e2) {
            }
            return true;
        }
        return false;
    }

    public boolean save() {
        if (TextUtils.isEmpty(this.filePath)) {
            return false;
        }
        File file = new File(this.filePath);
        // The old file is deleted first; if deletion fails, nothing is written.
        if (!file.exists() || file.delete()) {
            try (FileWriter fileWriter = new FileWriter(this.filePath)) {
                Iterator li = this.entries.iterator();
                while (true) {
                    if (!li.hasNext()) {
                        break;
                    }
                    ConfigSection configSection = (ConfigSection) li.next();
                    if (configSection != null) {
                        configSection.write(fileWriter);
                    }
                }
                fileWriter.flush();
                fileWriter.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
