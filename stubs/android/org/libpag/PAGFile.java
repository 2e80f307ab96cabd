// Stand-in for libpag's PAGFile (org.libpag): the served AAR is a native renderer that can't load
// on the JVM. Load reads the .pag file (from a path or the app's assets) and gives null when it
// can't be read, as libpag does; the stand-in decodes no layers, so a file has no editable texts.
// Texts replaced are kept.
package org.libpag;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PAGFile {
    private final byte[] data;
    private final Map<Integer, PAGText> replacedTexts = new HashMap<>();

    private PAGFile(byte[] data) {
        this.data = data;
    }

    public static PAGFile Load(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            return fromStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null) return null;
        try (InputStream in = manager.open(fileName)) {
            return fromStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static PAGFile fromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();
        return data.length == 0 ? null : new PAGFile(data);
    }

    public int numTexts() {
        return 0;
    }

    public PAGText getTextData(int index) {
        PAGText text = replacedTexts.get(index);
        return text != null ? text : new PAGText();
    }

    public void replaceText(int editableTextIndex, PAGText textData) {
        replacedTexts.put(editableTextIndex, textData);
    }
}
