/*
 * Accepts only file names ending in ".xml", matched case-sensitively; neither the directory nor
 * the stored owner is used.
 */
package com.calrarex.emulator;

import java.io.File;
import java.io.FilenameFilter;

class XmlFilenameFilter implements FilenameFilter
{
    XmlFilenameFilter(ProfileDialog profileDialog)
    {
        owner = profileDialog;
    }

    public boolean accept(File dir, String name)
    {
        return name.endsWith(".xml");
    }

    final ProfileDialog owner;
}
