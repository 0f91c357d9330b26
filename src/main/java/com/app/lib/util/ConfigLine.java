/*
 * One stored line of a section, written back on save either verbatim or, for key lines, with its
 * entry's current value.
 */
package com.app.lib.util;

import java.io.FileWriter;
import java.io.IOException;

class ConfigLine {

    public ConfigFileEntry entry = null;
    public String text = "";
    /** 0 = comment or blank line, 1 = section header, 2 = key=value line. */
    public int type = 0;

    public ConfigLine(int type, String text, ConfigFileEntry entry) {
        this.type = type;
        this.text = text;
        this.entry = entry;
    }

    public void write(FileWriter fileWriter) throws IOException {
        if (this.type == 2) {
            if (this.text.contains("=") && this.entry != null) {
                int indexOf = this.text.indexOf('=');
                if (indexOf >= 1 && indexOf < this.text.length()) {
                    // Keeps the raw text up to and including '=' and appends the value, so "a = 1"
                    // with value 2 is written as "a =2".
                    fileWriter.write(this.text.substring(0, indexOf + 1) + this.entry.value + "\n");
                    return;
                }
                return;
            }
            return;
        }
        fileWriter.write(this.text);
    }


}
