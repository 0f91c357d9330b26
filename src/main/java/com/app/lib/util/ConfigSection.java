/*
 * One section of the config file: a name, a key-to-entry map for lookups and an ordered list of
 * ConfigLine objects that write reproduces. The reading constructor consumes lines from the shared
 * reader, keeping comments and other plain lines as type 0 and key lines as type 2 with their
 * entry, until it meets a header. It then stores that name in pendingHeader and returns, so
 * ConfigFile can start the next section. setValue changes an entry in place or appends a new key
 * line.
 */
package com.app.lib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class ConfigSection {

    public String name;
    /**
     * Key to entry; the type 2 lines hold the same entry objects, so changing a value here changes
     * what write outputs.
     */
    HashMap entries;
    private LinkedList lines;
    /** Name of the next section header met while reading this section. */
    String pendingHeader;

    public ConfigSection(String name) {
        this.pendingHeader = null;
        this.entries = new HashMap();
        this.lines = new LinkedList();
        // The sectionless section holds the text before any header and writes no header line.
        if (!TextUtils.isEmpty(name) && !name.equals("[<sectionless!>]")) {
            // The leading newline separates a section added in memory from the text before it on
            // save; the reading constructor omits it because blank lines that were read are kept.
            this.lines.add(new ConfigLine(1, "\n[" + name + "]\n", null));
        }
        this.name = name;
    }

    public ConfigSection(String name, BufferedReader bufferedReader) {
        this.pendingHeader = null;
        this.entries = new HashMap();
        this.lines = new LinkedList();
        if (!TextUtils.isEmpty(name) && !name.equals("[<sectionless!>]")) {
            this.lines.add(new ConfigLine(1, "[" + name + "]\n", null));
        }
        this.name = name;
        if (bufferedReader != null) {
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return;
                    }
                    String trim = readLine.trim();
                    // Lines that are blank after trimming, or that start with #, ; or //, are kept
                    // as written, with no entry.
                    if (trim.length() < 1 || trim.substring(0, 1).equals("#") || trim.substring(0, 1).equals(";") || (trim.length() > 1 && trim.substring(0, 2).equals("//"))) {
                        this.lines.add(new ConfigLine(0, readLine + "\n", null));
                    } else if (!trim.contains("=")) {
                        // A header line is not stored here; the next section's constructor writes
                        // its own "[name]" line.
                        if (trim.contains("[") && trim.length() >= 3 && trim.contains("]")) {
                            int open = trim.indexOf('[');
                            int close = trim.indexOf(']');
                            // Needs at least one character between the brackets. "[ ab ]" gives
                            // "ab"; "[]" is kept as a plain line.
                            if (close > open + 1 && open != -1 && close != -1) {
                                this.pendingHeader = trim.substring(open + 1, close).trim();
                                return;
                            }
                        }
                        // Any other line without "=" is kept verbatim, and reading goes on.
                        this.lines.add(new ConfigLine(0, readLine + "\n", null));
                    } else {
                        int eq = trim.indexOf('=');
                        // A line starting with '=' ends the section with no pending header, so
                        // ConfigFile.load stops reading there.
                        if (eq < 1) {
                            return;
                        }
                        // A line whose '=' is its last character, such as "a=", is neither stored
                        // nor kept as text.
                        if (eq < trim.length() - 1) {
                            String key = trim.substring(0, eq).trim();
                            if (key.length() >= 1) {
                                String value = trim.substring(eq + 1, trim.length()).trim();
                                if (value.length() > 0) {
                                    ConfigFileEntry configFileEntry = (ConfigFileEntry) this.entries.get(key);
                                    // A repeated key updates the first entry and adds no line, so
                                    // "a=1" followed by "a=2" saves "a=2" in place of the first
                                    // line.
                                    if (configFileEntry != null) {
                                        configFileEntry.value = value;
                                    } else {
                                        ConfigFileEntry configFileEntry2 = new ConfigFileEntry(key, value);
                                        this.lines.add(new ConfigLine(2, readLine + "\n", configFileEntry2));
                                        this.entries.put(key, configFileEntry2);
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    public String getValue(String key) {
        ConfigFileEntry configFileEntry = null;
        // Null or empty keys return null.
        if (this.entries != null && !TextUtils.isEmpty(key)) {
            configFileEntry = (ConfigFileEntry) this.entries.get(key);
        }
        return configFileEntry == null ? null : configFileEntry.value;
    }

    public Set keys() {
        return this.entries.keySet();
    }

    public void write(FileWriter fileWriter) throws IOException {
        Iterator li = this.lines.iterator();
        while (true) {
            if (!li.hasNext()) {
                break;
            }
            ConfigLine configLine = (ConfigLine) li.next();
            if (configLine != null) {
                configLine.write(fileWriter);
            }
        }
    }

    public void setValue(String key, String value) {
        ConfigFileEntry configFileEntry = (ConfigFileEntry) this.entries.get(key);
        if (configFileEntry == null) {
            // A new key with a null or empty value is ignored; an existing key takes any value.
            if (!TextUtils.isEmpty(value)) {
                ConfigFileEntry configFileEntry2 = new ConfigFileEntry(key, value);
                this.lines.add(new ConfigLine(2, key + "=" + value + "\n", configFileEntry2));
                this.entries.put(key, configFileEntry2);
                return;
            }
            return;
        }
        configFileEntry.value = value;
    }
}
