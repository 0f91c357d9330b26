/*
 * One stored line: type 0 is kept verbatim, 1 is a section header, 2 is a key=value entry.
 */
package com.calrarex.newinput;

import java.io.FileWriter;
import java.io.IOException;

class IniLine {
    public IniEntry entry = null;
    public String text = "";
    public int type = 0;

    public IniLine(int lineType, String lineText, IniEntry lineEntry) {
        this.type = lineType;
        this.text = lineText;
        this.entry = lineEntry;
    }

    public void write(FileWriter fileWriter) throws IOException {
        // Entry lines are rebuilt from the text up to '=' plus the current value, so "  speed = 3"
        // with value 5 becomes "  speed =5".
        if (this.type != 2) {
            fileWriter.write(this.text);
        } else if (this.text.contains("=") && this.entry != null) {
            int indexOf = this.text.indexOf('=');
            if (indexOf >= 1 && indexOf < this.text.length()) {
                fileWriter.write(this.text.substring(0, indexOf + 1) + this.entry.value + "\n");
            }
        }
    }
}
