// Stand-in for libpag's PAGFont (org.libpag): registering a font from the assets gives a font
// (empty names when it can't be opened, as libpag does); nothing renders with it. See PAGFile.java.
package org.libpag;

import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

public class PAGFont {
    public String fontFamily = "";
    public String fontStyle = "";

    public static PAGFont RegisterFont(AssetManager manager, String fileName) {
        PAGFont font = new PAGFont();
        try (InputStream ignored = manager.open(fileName)) {
            String name = fileName.substring(fileName.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            font.fontFamily = dot > 0 ? name.substring(0, dot) : name;
        } catch (IOException e) {
            // Not in the assets: a font with empty names, as libpag gives.
        }
        return font;
    }

    public static void UnregisterFont(PAGFont font) {
    }
}
