/*
 * File and stream helpers over external storage, byte arrays, bitmaps and text. Path helpers chain
 * getSDCardPath into getSaveFolder, getSavePath and the getSaveFile variants, creating the folder
 * on each call. Writing and copying methods wrap checked failures in RuntimeException and release
 * streams through closeIO, which itself throws RuntimeException if a close fails. Reading helpers
 * differ on failure: a file or asset that cannot be opened throws, but read errors inside
 * inputStream2String are printed and swallowed.
 */
package com.evrovan.bizdev.jordan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Returns true only when the storage state is MEDIA_MOUNTED; a read-only mount reports a
     * different state and gives false.
     */
    public static boolean checkSDcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Writes bb to path/fileName in 1024-byte chunks, but only when the file does not exist yet;
     * an existing file is left untouched, not overwritten. The mkdirs result is ignored, so a
     * directory that cannot be created surfaces later as a RuntimeException.
     */
    public static void saveFileCache(byte[] bb, String path, String fileName) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(path, fileName);
        ByteArrayInputStream bais = new ByteArrayInputStream(bb);
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                file.createNewFile();
                out = new FileOutputStream(file);

                int len = 0;
                byte[] b = new byte[1024];
                while (-1 != (len = bais.read(b))) {
                    out.write(b, 0, len);
                }
                out.flush();

            } catch (Exception e) {
                throw new RuntimeException(FileUtils.class.getClass().getName(), e);
            } finally {
                FileUtils.closeIO(bais, out);
            }
        }
    }

    @Deprecated // 推荐使用 getSaveFile(File, String)
    public static File getSaveFile(String saveFolderName, String fileName) {
        // The folder is created through getSavePath. An IOException from createNewFile is only
        // printed and the File is still returned, so callers should check exists().
        String path = getSavePath(saveFolderName) + File.separator
                + fileName;
        File file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Unlike the deprecated overload, the parent directory is not created here. If path is
     * missing, createNewFile fails, the error is printed, and a File that does not exist is
     * returned.
     */
    public static File getSaveFile(File path, String fileName) {
        String path_file = path.getAbsolutePath() + File.separator
                + fileName;
        File file = new File(path_file);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The folder is still created through getSavePath; only the file itself is left uncreated.
     */
    public static File getSaveFileWithoutCreate(String saveFolderName, String fileName) {

        String path = getSavePath(saveFolderName) + File.separator
                + fileName;
        File file = new File(path);

        return file;
    }

    public static String getSavePath(String saveFolderName) {
        return getSaveFolder(saveFolderName).getAbsolutePath();
    }

    /**
     * mkdirs runs on every call and its result is ignored. The trailing separator is dropped by
     * File, so the returned path has none.
     */
    public static File getSaveFolder(String saveFolderName) {
        File file = new File(getSDCardPath() + File.separator + saveFolderName
                + File.separator);
        file.mkdirs();
        return file;
    }

    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath();
    }

    /**
     * Reads one byte at a time, and the BufferedInputStream keeps each read from reaching the
     * underlying stream. Returns null for a null stream or on an IOException; the caller's stream
     * is closed either way.
     */
    public static byte[] input2byte(InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedInputStream bfis = new BufferedInputStream(is);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            while (true) {
                int value = bfis.read();
                if (value == -1) {
                    break;
                }
                out.write(value);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeIO(is, bfis, out);
        }
    }

    /**
     * Returns silently when the source is missing or the target is null. Otherwise it creates the
     * target if needed, truncates it through FileOutputStream and copies via channels.
     */
    public static void copyFile(File source, File target) {
        if (source == null || !source.exists()) {
            return;
        }
        if (target == null) {
            return;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            if (!target.exists()) {
                target.createNewFile();
            }
            out = new FileOutputStream(target);
            copyFileFast(in, out);
        } catch (Exception e) {
            throw new RuntimeException(FileUtils.class.getClass().getName(), e);
        } finally {
            FileUtils.closeIO(in, out);
        }
    }

    /**
     * Copies the whole source in one channel transfer, starting at position 0, for
     * inChannel.size() bytes. Closing the streams is left to the caller.
     */
    public static void copyFileFast(FileInputStream in, FileOutputStream out)
            throws IOException {
        FileChannel inChannel = in.getChannel();
        FileChannel outChannel = out.getChannel();
        inChannel.transferTo(0 /* position */, inChannel.size() /* count */, outChannel);
    }

    /**
     * Closes each non-null argument in order. A close that throws ends the loop as a
     * RuntimeException, so later arguments stay open.
     */
    public static void closeIO(Closeable... io) {
        if (io == null || io.length <= 0) {
            return;
        }
        for (Closeable cl : io) {
            if (cl != null) {
                try {
                    cl.close();
                } catch (IOException e) {
                    throw new RuntimeException(FileUtils.class.getClass().getName(), e);
                }
            }
        }
    }

    /**
     * Java-serializes the object, then maps the bytes to a string with ISO-8859-1, which gives
     * exactly one char per byte, and URL-encodes that string as UTF-8. Decoding must reverse both
     * steps. A non-Serializable object makes writeObject throw.
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        String str = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        Log.d("serial", "serialize str =" + str);
        return str;
    }

    /**
     * The parent directory is the text before the last separator, so path must contain
     * File.separator or substring throws. Output is always PNG, where the quality value of 100 is
     * ignored. Returns compress's result, or false if the file cannot be opened.
     */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(path.substring(0, path.lastIndexOf(File.separator)));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean ret = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path), 8192);
            ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); // 默认png，获取更高质量的图
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            FileUtils.closeIO(bos);
        }
        return ret;
    }

    /**
     * A file that cannot be opened becomes a RuntimeException naming the path, rather than a null
     * return.
     */
    public static String readFile(String filePath) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            throw new RuntimeException(FileUtils.class.getName() + "readFile---->" + filePath + " not found");
        }

        return inputStream2String(inputStream);
    }

    /**
     * Opens the file through the app's AssetManager; a missing asset becomes a RuntimeException.
     */
    public static String readFileFromAssets(Context context, String fileNameInAssets) {
        InputStream inputStream;
        try {
            inputStream = context.getResources().getAssets().open(fileNameInAssets);
        } catch (Exception e) {
            throw new RuntimeException(FileUtils.class.getName() + ".readFileFromAssets---->" + fileNameInAssets + " not found");
        }

        return inputStream2String(inputStream);
    }

    // 按行读取并拼接（不保留换行符）
    public static String inputStream2String(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        StringBuilder stringBuilder = null;
        try {
            // Decodes with the platform default charset. On a read error the exception is printed
            // and the text gathered so far is returned, because stringBuilder is already set.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            stringBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    stringBuilder.append(line);
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(inputStream);
        }

        return stringBuilder != null ? stringBuilder.toString() : null;
    }

}
