package com.app.lib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Keeps keys for lookup and every read line in order, so save reproduces comments and layout.
 */
public class ConfigSection {

    public String name;
    HashMap entries;
    private LinkedList lines;
    /** Name of the next section header met while reading this section. */
    String pendingHeader;

    /**
     * Sections made in code get a leading blank line, which separates them from the previous
     * section on save. An empty or reserved name gets no header line.
     */
    public ConfigSection(String str) {
        this.pendingHeader = null;
        this.entries = new HashMap();
        this.lines = new LinkedList();
        if (!TextUtils.isEmpty(str) && !str.equals("[<sectionless!>]")) {
            this.lines.add(new ConfigLine(1, "\n[" + str + "]\n", null));
        }
        this.name = str;
    }

    /**
     * The header that ends this section is stored in pendingHeader and not added here. The caller
     * starts the next section from it.
     */
    public ConfigSection(String str, BufferedReader bufferedReader) {
        this.pendingHeader = null;
        this.entries = new HashMap();
        this.lines = new LinkedList();
        if (!TextUtils.isEmpty(str) && !str.equals("[<sectionless!>]")) {
            this.lines.add(new ConfigLine(1, "[" + str + "]\n", null));
        }
        this.name = str;
        if (bufferedReader != null) {
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return;
                    }
                    String trim = readLine.trim();
                    // Blank lines and lines starting with #, ; or // are kept verbatim and written
                    // back unchanged.
                    if (trim.length() < 1 || trim.substring(0, 1).equals("#") || trim.substring(0, 1).equals(";") || (trim.length() > 1 && trim.substring(0, 2).equals("//"))) {
                        this.lines.add(new ConfigLine(0, readLine + "\n", null));
                    } else if (!trim.contains("=")) {
                        if (trim.contains("[") && trim.length() >= 3 && trim.contains("]")) {
                            int indexOf = trim.indexOf('[');
                            int indexOf2 = trim.indexOf(']');
                            // Needs at least one character between the brackets. "[ ab ]" gives
                            // "ab"; "[]" is kept as a plain line.
                            if (indexOf2 > indexOf + 1 && indexOf != -1 && indexOf2 != -1) {
                                this.pendingHeader = trim.substring(indexOf + 1, indexOf2).trim();
                                return;
                            }
                        }
                        // Any other line without "=" is kept verbatim, and reading goes on.
                        this.lines.add(new ConfigLine(0, readLine + "\n", null));
                    } else {
                        int indexOf3 = trim.indexOf('=');
                        // A line starting with "=" ends reading.
                        if (indexOf3 < 1) {
                            return;
                        }
                        // A line ending in "=" (empty value) is skipped, but reading continues.
                        if (indexOf3 < trim.length() - 1) {
                            String trim2 = trim.substring(0, indexOf3).trim();
                            if (trim2.length() >= 1) {
                                String trim3 = trim.substring(indexOf3 + 1, trim.length()).trim();
                                if (trim3.length() > 0) {
                                    ConfigFileEntry configFileEntry = (ConfigFileEntry) this.entries.get(trim2);
                                    // For a duplicate key the later value wins, but the first
                                    // line's position is kept and the later line is dropped.
                                    if (configFileEntry != null) {
                                        configFileEntry.value = trim3;
                                    } else {
                                        ConfigFileEntry configFileEntry2 = new ConfigFileEntry(trim2, trim3);
                                        this.lines.add(new ConfigLine(2, readLine + "\n", configFileEntry2));
                                        this.entries.put(trim2, configFileEntry2);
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

    public String getValue(String str) {
        ConfigFileEntry configFileEntry = null;
        if (this.entries != null && !TextUtils.isEmpty(str)) {
            configFileEntry = (ConfigFileEntry) this.entries.get(str);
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

    /**
     * A new key with an empty value is not added. An existing key takes any value, including null.
     */
    public void setValue(String str, String str2) {
        ConfigFileEntry configFileEntry = (ConfigFileEntry) this.entries.get(str);
        if (configFileEntry == null) {
            if (!TextUtils.isEmpty(str2)) {
                ConfigFileEntry configFileEntry2 = new ConfigFileEntry(str, str2);
                this.lines.add(new ConfigLine(2, str + "=" + str2 + "\n", configFileEntry2));
                this.entries.put(str, configFileEntry2);
                return;
            }
            return;
        }
        configFileEntry.value = str2;
    }
}
