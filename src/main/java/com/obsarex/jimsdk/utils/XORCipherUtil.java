package com.obsarex.jimsdk.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import cn.obsarex.im.R;

/**
 * Downloaded files are stored XORed with the file key (the setting xor_file_key), byte by byte,
 * the key repeating.
 */
public class XORCipherUtil {

    /**
     * Writes the decrypted file, under the same name, to the app's "decrypted" folder and returns
     * its path. Blocks; runs off the main thread.
     */
    public static String decryptFile(String encryptedFilePath) throws IOException {
        Context context = Utils.getApp();
        byte[] key = context.getString(R.string.xor_file_key).getBytes(StandardCharsets.UTF_8);
        File source = new File(encryptedFilePath);
        // An existing file of the same name in that folder is overwritten.
        File target = new File(new File(context.getFilesDir(), "decrypted"), source.getName());
        target.getParentFile().mkdirs();
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[8192];
            // Counts bytes across buffers so the key keeps its place: with a 3-byte key, byte 8192
            // uses key[8192 % 3] = key[2].
            long position = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    // XOR undoes itself, so this same loop would also produce the stored form.
                    buffer[i] ^= key[(int) ((position + i) % key.length)];
                }
                out.write(buffer, 0, read);
                position += read;
            }
        }
        return target.getAbsolutePath();
    }
}
