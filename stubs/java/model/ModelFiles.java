// Stand-in for the Facebook SDK's on-device model files (renamed model.ModelFiles): getDirectory.
package model;

import java.io.File;

public final class ModelFiles {
    private ModelFiles() {
    }

    public static File getDirectory() {
        return new File(System.getProperty("java.io.tmpdir"), "facebook_ml");
    }
}
