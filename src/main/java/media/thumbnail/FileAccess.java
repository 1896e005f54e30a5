/*
 * Thin wrapper over File creation, existence and length, so these checks can be swapped out.
 */
package media.thumbnail;

import java.io.File;

class FileAccess {
    public boolean exists(File file) {
        return file.exists();
    }

    public long getLength(File file) {
        return file.length();
    }

    public File newFile(String path) {
        return new File(path);
    }
}
