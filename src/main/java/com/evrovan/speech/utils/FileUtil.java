/*
 * Copies asset files to a directory on disk and extracts zip archives. copyAssets lists one asset
 * folder, prepares the target directory through FileOperator, and streams each file across with
 * copyStream. unzip walks the entries of a zip file and resolves each one through entryFile, which
 * rejects paths that resolve outside the target directory before anything is written.
 */
package com.evrovan.speech.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static void copyAssets(Context context, String fromPath, String toPath) {
        if (context == null) {
            return;
        }

        LogUtil.log(String.format("FileUtil.copyAssets , fromAssetDir:%s, toDir:%s", fromPath, toPath));

        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try {
            files = assetManager.list(fromPath);
        } catch (IOException e) {
            LogUtil.loge("FileUtil # copyAssets, IOException:" + e.getMessage());
        }

        // The target directory is created first. If it already holds exactly five entries, the
        // copy is skipped and existing files are kept.
        FileOperator.createDirectory(toPath, true);

        File toFile = new File(toPath);
        if (toFile.listFiles() != null && toFile.listFiles().length == 5) {
            return;
        }
        // Clearing comes before the null check on files, so if the asset listing failed the target
        // is still emptied and left empty.
        FileOperator.clearDir(toFile, null);

        if (files == null) return;
        for (String filename : files) {
            LogUtil.log("asset file name:" + filename);
            InputStream fromFileStream = null;
            OutputStream toFileStream = null;

            try {
                String fromFilePath = fromPath + "/" + filename;
                String toFilePath = toPath + filename;

                LogUtil.log(String.format("fromFilePath:%s, toFilePath:%s", fromFilePath, toFilePath));

                fromFileStream = assetManager.open(fromFilePath);

                // Output goes to toPath/filename. An I/O error on one file is logged, its streams
                // are closed in finally, and the loop moves on to the next file.
                File outputFile = new File(toPath, filename);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }

                toFileStream = new FileOutputStream(outputFile);

                copyStream(fromFileStream, toFileStream);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (fromFileStream != null) {
                    try {
                        fromFileStream.close();
                    } catch (IOException e) {
                    }
                }
                if (toFileStream != null) {
                    try {
                        toFileStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * owns both.
     */
    public static void copyStream(InputStream fromStream, OutputStream toStream) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fromStream.read(buffer)) != -1) {
            toStream.write(buffer, 0, length);
        }
    }

    public static void unzip(String zipFileName, String targetDir) throws IOException {
        FileOperator.createDirectory(targetDir, true);
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileName));
        try {
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String fileName = ze.getName();
            if (ze.isDirectory()) {
                // Drops the last character, the trailing separator that marks a directory entry,
                // before resolving the path.
                String dirName = fileName.substring(0, fileName.length() - 1);
                File dir = entryFile(targetDir, dirName);
                dir.mkdirs();
            } else {
                File newFile = entryFile(targetDir, fileName);
                newFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(newFile);
                try {

                int bytesRead;
                byte[] buffer = new byte[1024];
                while ((bytesRead = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                    fos.flush();
                }

                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            // If extraction fails partway, files already written stay in place; only the zip
            // stream is closed here.
            zis.close();
        }
    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved. Example: target
     * /data/t with entry "../x" resolves to /data/x, which does not start with "/data/t/", so it
     * throws. The trailing separator on the prefix keeps /data/t2 from passing as inside /data/t.
     */
    private static File entryFile(String targetDir, String entryName) throws IOException {
        String basePath = new File(targetDir).getCanonicalPath();
        File file = new File(targetDir + File.separator + entryName);
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }
}
