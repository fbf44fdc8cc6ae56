package br.com.ralvelio.p2.helpers;

import android.content.Context;

import br.com.ralvelio.p2.enums.TerminalAcquirerDukptKeyPhysicalId;

import java.io.File;
import java.io.FileWriter;

/**
 * Utilities for managing the "keymap.dat" file
 */
public class KeymapHelper {

    /**
     * Checks if the file exists
     *
     * @param context The Android Context
     * @return Whether the file exists or not
     */
    public static boolean checkIfExists(Context context) {
        // The file lives in the app's private files directory.
        String path = context.getFilesDir().getPath() + "/";
        File file = new File(path + "keymap.dat");
        return file.exists();
    }

    /**
     * Creates a keymap.dat file with the P2 content
     *
     * @param context The Android Context
     */
    public static void createFile(Context context) {
        try {
            String path = context.getFilesDir().getPath() + "/";
            File fpath = new File(path);

            // Creates the directory first so that createNewFile below does not fail when the files
            // directory is missing.
            if (!fpath.exists()) fpath.mkdirs();

            StringBuilder sb = new StringBuilder();

            // Each acquirer key slot that answers with a KSN adds its own pair of lines. The order
            // of these checks fixes the line order in the file.
            if (MasterKeyHelper.testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_PRODUCTION.value))
            {
                sb.append("210321\r\n");
                sb.append("211121\r\n");
            }

            if (MasterKeyHelper.testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_TEST.value))
            {
                sb.append("210339\r\n");
                sb.append("211144\r\n");
            }

            if (MasterKeyHelper.testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.STONE.value))
            {
                sb.append("160301\r\n");
                sb.append("161302\r\n");
            }

            if (MasterKeyHelper.testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.RALVELIO.value))
            {
                sb.append("240347\r\n");
                sb.append("241147\r\n");
            }

            // When no key is present, an existing file is left as it was rather than emptied.
            if(sb.length() > 0)
            {
                File file = new File(path + "keymap.dat");
                // The file is deleted and recreated so that it holds only the lines found on this
                // run.
                if(file.exists()) file.delete();
                file.createNewFile();
                FileWriter writer = new FileWriter(file);
                writer.append(sb.toString());
                writer.flush();
                writer.close();
            }
        } catch (Exception ex) {
            // Any I/O or key-check error is only logged, and the caller gets no signal.
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the file.
     *
     * @param context The Android Context
     * @return Whether the file was deleted
     */
    public static boolean deleteFile(Context context) {
        boolean res = false;
        String path = context.getFilesDir().getPath() + "/";
        File file = new File(path + "keymap.dat");

        if (file.exists()) {
            res = file.delete();
        }

        return res;
    }

}
