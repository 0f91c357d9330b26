/*
 * Reads an INI file into named sections and writes it back in the same order, keeping comments and
 * layout. load hands one BufferedReader to a chain of IniSection constructors: each reads until
 * the next header and leaves that header's name in nextSection, which starts the next section. The
 * map serves lookups and the list fixes the save order; setValue adds new sections at the end.
 */
package com.calrarex.newinput;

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
import java.util.Set;

public class IniConfig {
    private final String path;
    private final HashMap sections;
    private final LinkedList sectionOrder;

    public IniConfig(String path) {
        this.path = path;
        this.sections = new HashMap();
        this.sectionOrder = new LinkedList();
        // The constructor loads at once, so a missing file is created empty.
        load();
    }

    public IniSection getSection(String section) {
        return (IniSection) this.sections.get(section);
    }

    public String getValue(String sectionName, String entryName) {
        IniSection section = (IniSection) this.sections.get(sectionName);
        // A missing section or entry gives null, not an empty string.
        if (section == null || section.entries == null) {
            return null;
        }
        IniEntry entry = (IniEntry) section.entries.get(entryName);
        return entry == null ? null : entry.value;
    }

    public void clear() {
        this.sections.clear();
        this.sectionOrder.clear();
    }

    public void setValue(String sectionName, String entryName, String entryValue) {
        IniSection section = (IniSection) this.sections.get(sectionName);
        // An unknown section is created and appended, so save writes it after all loaded ones.
        if (section == null) {
            section = new IniSection(sectionName);
            this.sections.put(sectionName, section);
            this.sectionOrder.add(section);
        }
        section.setValue(entryName, entryValue);
    }

    public boolean load() {
        IniSection section = null;
        if (TextUtils.isEmpty(this.path)) {
            return false;
        }
        // Loading replaces all state rather than merging with it.
        clear();
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(this.path);
        } catch (FileNotFoundException e) {
            try {
                // A missing file is created and loading is retried on the empty file; if it cannot
                // be created, load returns false.
                return new File(this.path).createNewFile() ? load() : false;
            } catch (IOException e2) {
                return false;
            }
        }
        DataInputStream dataInputStream = new DataInputStream(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
        // lines before the first section header go into a pseudo-section
        IniSection iniSection = new IniSection("[<sectionless!>]", bufferedReader);
        // This section is always first, even for an empty file, and its name is never written,
        // since IniSection stores no header line for it.
        this.sections.put("[<sectionless!>]", iniSection);
        this.sectionOrder.add(iniSection);
        while (true) {
            section = iniSection;
            // The chain ends when a section reached end of file or stopped without seeing a
            // header.
            if (TextUtils.isEmpty(section.nextSection)) {
                break;
            } else {
                iniSection = new IniSection(section.nextSection, bufferedReader);
                // A repeated header name replaces the earlier section in the map, but both stay in
                // the list, so lookups see the last one while save writes both.
                this.sections.put(section.nextSection, iniSection);
                this.sectionOrder.add(iniSection);
            }
        }
        try {
            dataInputStream.close();
            bufferedReader.close();
        } catch (IOException e2) {
        }
        return true;
    }

    public boolean save() {
        if (TextUtils.isEmpty(this.path)) {
            return false;
        }
        File file = new File(this.path);
        // The old file is deleted before rewriting; if deletion fails, nothing is written.
        if (file.exists() && !file.delete()) {
            return false;
        }
        try (FileWriter fileWriter = new FileWriter(this.path)) {
            Iterator it = this.sectionOrder.iterator();
            while (it.hasNext()) {
                IniSection section = (IniSection) it.next();
                if (section != null) {
                    section.write(fileWriter);
                }
            }
            fileWriter.flush();
            fileWriter.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public Set getSectionNames() {
        return this.sections.keySet();
    }
}
