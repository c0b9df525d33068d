package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileSystem {

    /**
     * Recursively remove a file, directory (including subdirectories), or
     * directory tree.
     * <p>
     * WARNING: If this fails to delete, such as because the process lacks the
     * appropriate privileges, this needs to be appropriately handled in client
     * code.
     * </p>
     * 
     * @param f the root of the file or directory to be removed.
     * @return true if the file was successfully removed or did not exist.
     */
    public static boolean deltree(File f) {
        // Children are removed first and their results ignored; the directory delete then fails if
        // any child remains, so the returned value reflects the root only.
        if (f.isDirectory()) {
            String[] fList = f.list();
            // list returns null when the directory cannot be read; the delete is then still
            // attempted.
            if (fList != null) {
                for (int i = 0; i < fList.length; i++) {
                    File f1 = new File(f, fList[i]);
                    deltree(f1);
                }
            }
            return f.delete();
        } else if (f.exists()) {
            return f.delete();
        } else {
            // A path that does not exist counts as success.
            return true;
        }
    }

    /**
     * Removes the given file or directory, including the contents of a
     * directory. Any exception thrown signals an error in deleting the
     * file argument, and the message indicates the cause.
     * 
     */
    public static void remove(File p)
            throws Exception {
        // Unlike deltree, a missing path is an error here.
        if (!p.exists()) {
            throw new Exception(p.getName() + "does not exist");
        }

        if (p.isDirectory()) {
            // if a dir is not empty, it will not be deleted.
            File[] files = p.listFiles();
            if (files == null)
                throw new Exception("Unable to list directory " + p.getName());
            for (int i = 0; i < files.length; i++)
                remove(files[i]);
            // Reached only after every child was removed, since a failing child throws first.
            if (!p.delete())
                throw new Exception("Unable to delete; directory not empty");
        } else {
            if (!p.delete())
                throw new Exception("Unable to delete file " + p.getName());
        }
    }

    /**
     * Create a directory, or no-op if one already exist. Return true if the
     * directory already exists or was created.
     */
    public static boolean createDirIfNotExist(String dirName)
            throws Exception {
        File f = new File(dirName);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * Rename the src file to the destination file. This is a convenience
     * wrapper for {@link java.io.File#renameTo}, so that we can have a
     * different order (source first) and retry.
     * <p/>
     * See {@link java.io.File#renameTo} for details of file renaming.
     * <p/>
     * 
     * @param src the file to rename
     * @param dest the destination file name
     * @param retries the number of additional attempts
     * @return success/fail status
     */
    public static boolean renameFileWithRetries(File src, File dest, int retries) {
        // Zero retries means a single attempt; 3 retries allow up to 4 attempts with 100 ms
        // pauses, about 300 ms of waiting at most.
        if (retries < 0) {
            throw new IllegalArgumentException("negative retries requested!");
        }

        boolean success = src.renameTo(dest);
        for (int i = 0; !success && i < retries; i++) {
            // give up control to allow hopefully other threads to run...
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                // keep the interrupt for the caller and stop retrying
                Thread.currentThread().interrupt();
                break;
            }
            success = src.renameTo(dest);
        }
        return success;
    }

    /**
     * Recursively remove everything in a directory tree; the passed in File
     * objects remains intact and valid - only its contents is cleared.
     * <p>
     * If the file path given is to a file instead of a directory, nothing
     * is done.
     * </p>
     * 
     * @param path is the root of the directory to be purged.
     * 
     * @throws SecurityException If a security manager exists and <em>its
     *         {@link SecurityManager#checkRead(java.lang.String)} </em> method
     *         denies read access to the file
     * @throws NullPointerException If the parameter is null
     */
    public static void cleanDirectory(File path) {
        String[] files = path.list();
        // list returns null for a plain file or a missing path, so nothing is done.
        if (files == null) {
            return;
        }
        File file;
        for (int i = 0; i < files.length; i++) {
            file = new File(path, files[i]);
            try {
                // A failure on one entry is swallowed so the remaining entries are still tried;
                // the directory can be left partly filled.
                remove(file);
            } catch (Exception e) {
                // just leave it unblocked
            }
        }
    }
    
    /**
     * Reads the contents of a file into a byte array.
     * The file is always closed.
     *
     * @param file the file to read in
     * @return the file contents
     * @throws IOException if the file contents could not be read into the array
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // length returns 0 for a missing file; the FileInputStream below then throws.
        long length = file.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // So before converting to an int type, check to ensure that file is
        // not longer than the maximum value an int can hold.
        if (length > 0x7fffffff)
            throw new IOException("File (" + file.getName() + ") is too large");

        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            int bytesRead = 0;
            // read may return fewer bytes than asked, so it loops until the array is full or end
            // of stream; a file that shrank leaves offset short and fails below.
            while (offset < bytes.length
                    && (bytesRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += bytesRead;
            }
        } finally {
            if (is != null)
                is.close();
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length)
            throw new IOException("Could not completely read file "+file.getName());

        return bytes;
    }

}
