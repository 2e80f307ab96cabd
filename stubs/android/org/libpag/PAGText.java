// Stand-in for libpag's PAGText (org.libpag): the fields the app sets. See PAGFile.java.
package org.libpag;

public class PAGText {
    public String text = "";
    public boolean fauxBold = false;
}
