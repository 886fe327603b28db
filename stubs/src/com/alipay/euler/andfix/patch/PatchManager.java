// Stand-in for AndFix's PatchManager (hot-patch engine, not served): only the members the app calls.
// Patches are kept as files under the app's "apatch" directory; nothing is applied to running code.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private final File patchDir;
    private String appVersion;

    public PatchManager(Context context) {
        patchDir = new File(context.getFilesDir(), "apatch");
    }

    /** A new app version drops the patches of the previous one. */
    public void init(String appVersion) {
        this.appVersion = appVersion;
        File dir = new File(patchDir, String.valueOf(appVersion));
        File[] old = patchDir.listFiles();
        if (old != null) {
            for (File f : old) {
                if (!f.equals(dir)) deleteAll(f);
            }
        }
        dir.mkdirs();
    }

    /**
     * Empty in this stub; AndFix's loadPatch applies the stored patches to the loaded classes.
     */
    public void loadPatch() {
    }

    /** Copies the patch file in; an unreadable path throws IOException as the real one does. */
    public void addPatch(String path) throws IOException {
        File src = new File(path);
        if (!src.isFile()) {
            throw new IOException("patch not found: " + path);
        }
        File dest = new File(new File(patchDir, String.valueOf(appVersion)), src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}
