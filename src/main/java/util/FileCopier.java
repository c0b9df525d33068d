package util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * Copy the contents of one directory to another.  Will not copy
     * subdirectories.  See {@link #copyDirectory(File, File, boolean)}.
     */
    public static void copyDirectory(File sourceDir, File targetDir)
            throws IllegalArgumentException, IOException {
        // Non-recursive: subdirectories of the source are skipped, not copied.
        copyDirectory(sourceDir, targetDir, false);
    }

    /**
     * Copy the contents of one directory to another.  Can optionally copy
     * subdirectories.
     *
     * @param sourceDir Directory to copy from.
     * @param targetDir Directory to copy to.  Does not have to exist on entry.
     * @param recursive Set to false if subdirectories are to be ignored.  Set
     *                  to true if you want to copy also the entire subdirectory
     *                  tree, recursively.
     * @throws IllegalArgumentException The source does not exist or is not a
     * directory.
     * @throws IOException An IO error occurred; check the specific exception
     * for details.
     */
    public static void copyDirectory(File sourceDir, File targetDir,
            boolean recursive) throws IllegalArgumentException, IOException {
        // Check incoming parameters validity
        assert sourceDir != null:
                "sourceDir was null";
        assert targetDir != null:
                "targetDir was null";
        if (!sourceDir.exists())
            throw new IllegalArgumentException(
                    sourceDir + " does not exist");
        if (!sourceDir.isDirectory())
            throw new IllegalArgumentException(
                    sourceDir + " is not a directory");

        // List all children
        File[] children = sourceDir.listFiles();

        // targetDir itself is only created by copySingleFile, so a source holding no plain files
        // leaves the target uncreated unless recursion creates it.
        for (int i = 0; i < children.length; i++) {
            File targetChild = new File(targetDir, children[i].getName());

            // If directory, recursively create and call copyDir
            if (children[i].isDirectory()) {
                if (recursive) {
                    // mkdirs returns false when the directory already exists, so that case is
                    // checked apart; only a directory that cannot be made throws here.
                    if (!targetChild.mkdirs() && !targetChild.isDirectory())
                        throw new IOException(
                                "Unable to create directory: " + targetChild);

                    // Copy all subdirectories recursively.
                    copyDirectory(children[i], targetChild, true);
                }
            }
            else {
                // Copy one file into the target directory
                copySingleFile(children[i], targetDir);
            }
        }
    }

    /**
     * Copies contents of one file into another file, which is automatically
     * created if one is not found.  The file will be created with the same name
     * as the source file, and placed inside the targetDir.
     */
    public static void copySingleFile(File sourceFile, File targetDir)
            throws IOException {
        assert sourceFile != null:
                "sourceFile was null";
        assert targetDir != null:
            "targetDirectory was null";
        
        if (!sourceFile.exists()) {
            throw new IOException(sourceFile + " does not exist");
        }

        // Create target directory if not already created
        if (!targetDir.exists())
            if (!targetDir.mkdirs())
                throw new IOException(
                        "Unable to create directory: " + targetDir);

        // Copy sourceFile
        File targetFile = new File(targetDir, sourceFile.getName());
        // The target file is truncated and overwritten, not appended to; copyInputStream closes
        // both streams, and a target that cannot be opened closes the source here.
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copyInputStream(in, out);
        // A check made after the copy, guarding against a target that was never created.
        if (!targetFile.exists())
            throw new IOException(
                    "Unable to create file: " + targetFile);
    }

    /**
     * Copies contents of one input stream to output and closes both.
     */
    private static void copyInputStream(InputStream in, OutputStream out)
            throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream; a zero-length read writes nothing and the
            // loop continues.
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

}
