/*
 * Reads Android system properties by reflection and runs shell commands, returning their standard
 * output as a string. Both methods return null instead of throwing, and a single lazily created
 * instance is shared.
 */
package com.tencent.wgx.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class CommandUtils {

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call.
     */
    private static class SingletonHolder {
        private final static CommandUtils INSTANCE = new CommandUtils();
    }

    public static CommandUtils getInstance() {
        return CommandUtils.SingletonHolder.INSTANCE;
    }

    /**
     * Calls the hidden SystemProperties.get through reflection; any failure, including the class
     * being absent off Android, yields null.
     */
    public String getProperty(String name) {
        String result = null;
        try {
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClass.getMethod("get", String.class);
            Object object = getMethod.invoke(null, name);
            if (object != null) result = (String) object;
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    public String exec(String cmd) {
        Process process = null;
        String result = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // Starts a sh process and feeds the command on its stdin, so cmd is interpreted by the
            // shell, pipes and redirects included.
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // Error output is never read, so it goes to /dev/null rather than filling its pipe.
            out.write("exec 2>/dev/null\n".getBytes(Charset.defaultCharset()));
            out.write(cmd.getBytes(Charset.defaultCharset()));
            out.write('\n');
            out.flush();
            // Closing stdin ends the shell's input, so sh exits after the command and the read
            // below reaches end of stream.
            out.close();
            // Output is read to its end before waiting, so a full pipe never blocks the process.
            // Any exception leaves the result null.
            result = getStrFromBufferInputSteam(in);
            process.waitFor();
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Reads 512-byte chunks until read returns -1 or 0, decoding each chunk with the platform
     * default charset; a read error is printed and the text read so far is returned, and a null
     * stream gives an empty string.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buf = new byte[BUFFER_SIZE];
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        try {
            while ((count = bufferedInputStream.read(buf)) > 0) {
                stringBuilder.append(new String(buf, 0, count, Charset.defaultCharset()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
