/*
 * One INI section: its lines in file order for writing, and a key map for lookups. The reading
 * constructor consumes lines until the next header and stores its name in nextSection for
 * IniConfig to continue; any other exit leaves nextSection null, which ends loading. Entries added
 * by setValue go at the end of the section.
 */
package com.calrarex.newinput;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class IniSection {
    HashMap entries = new HashMap();
    private LinkedList lines = new LinkedList();
    String nextSection = null;
    public String name;

    public IniSection(String sectionName) {
        // No header line is stored for an empty name or the pseudo-section, so neither writes one.
        if (!(TextUtils.isEmpty(sectionName) || sectionName.equals("[<sectionless!>]"))) {
            this.lines.add(new IniLine(1, "[" + sectionName + "]\n", null));
        }
        this.name = sectionName;
    }

    public IniSection(String sectionName, BufferedReader reader) {
        if (!(TextUtils.isEmpty(sectionName) || sectionName.equals("[<sectionless!>]"))) {
            this.lines.add(new IniLine(1, "[" + sectionName + "]\n", null));
        }
        this.name = sectionName;
        if (reader != null) {
            while (true) {
                try {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        return;
                    }
                    String trim = readLine.trim();
                    // Blank lines and lines starting with #, ; or // are kept verbatim.
                    if (trim.length() < 1 || trim.substring(0, 1).equals("#") || trim.substring(0, 1).equals(";") || (trim.length() > 1 && trim.substring(0, 2).equals("//"))) {
                        this.lines.add(new IniLine(0, readLine + "\n", null));
                    } else if (!trim.contains("=")) {
                        // A header needs '[' and ']' with at least one character between them;
                        // "[]" fails and is kept as a plain line.
                        if (trim.contains("[") && trim.length() >= 3 && trim.contains("]")) {
                            int open = trim.indexOf('[');
                            int close = trim.indexOf(']');
                            if (close > open + 1 && open != -1 && close != -1) {
                                // The header ends this section, and its trimmed name starts the
                                // next one.
                                this.nextSection = trim.substring(open + 1, close).trim();
                                return;
                            }
                        }
                        // Any other line without '=' is kept verbatim, and reading goes on.
                        this.lines.add(new IniLine(0, readLine + "\n", null));
                    } else {
                        int eq = trim.indexOf('=');
                        // A line whose '=' comes first ends reading with no next section, so
                        // IniConfig stops loading there.
                        if (eq < 1) {
                            return;
                        }
                        // A line ending in '=', or one with an empty value, is dropped and not
                        // written back; an empty key ends reading.
                        if (eq < trim.length() - 1) {
                            String key = trim.substring(0, eq).trim();
                            if (key.length() < 1) {
                                return;
                            }
                            String value = trim.substring(eq + 1, trim.length()).trim();
                            if (value.length() > 0) {
                                IniEntry iniEntry = (IniEntry) this.entries.get(key);
                                // A repeated key updates the first entry and its own line is
                                // dropped, so the last value is saved in the first line's place.
                                if (iniEntry != null) {
                                    iniEntry.value = value;
                                } else {
                                    iniEntry = new IniEntry(key, value);
                                    this.lines.add(new IniLine(2, readLine + "\n", iniEntry));
                                    this.entries.put(key, iniEntry);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    public String getValue(String entryName) {
        if (this.entries == null || TextUtils.isEmpty(entryName)) {
            return null;
        }
        IniEntry iniEntry = (IniEntry) this.entries.get(entryName);
        return iniEntry == null ? null : iniEntry.value;
    }

    public void write(FileWriter fileWriter) throws IOException {
        Iterator it = this.lines.iterator();
        while (it.hasNext()) {
            IniLine iniLine = (IniLine) it.next();
            if (iniLine != null) {
                iniLine.write(fileWriter);
            }
        }
    }

    public void setValue(String entryName, String entryValue) {
        IniEntry iniEntry = (IniEntry) this.entries.get(entryName);
        if (iniEntry == null) {
            // A new entry is added only for a non-empty value; an existing one takes any value as
            // given.
            if (!TextUtils.isEmpty(entryValue)) {
                IniEntry iniEntry2 = new IniEntry(entryName, entryValue);
                this.lines.add(new IniLine(2, entryName + "=" + entryValue + "\n", iniEntry2));
                this.entries.put(entryName, iniEntry2);
            }
        } else {
            iniEntry.value = entryValue;
        }
    }
}
