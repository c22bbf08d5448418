/*
 * Starts a background thread that keeps copying the logcat buffer into one file. The file is named
 * from the start time and kept under the app log directory in a logcat subfolder. Each pass dumps
 * the buffer with logcat -d -v time and adds a year prefix to each line. It appends the lines to
 * the file, then empties the buffer with logcat -c so the next pass only sees new entries. The
 * loop has no exit and no delay between passes.
 */
package com.belnera.component.logger;

import com.belnera.component.appmanager.AppDirManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 将logcat的内容输出到log日志里面，文件名为：DateTime_logcat.log
 */

public class LogcatInfo {
    public static void saveLogcatInfo() {
        final SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is taken once, on the calling thread, so every pass writes to the same
        // file.
        final String logPath = AppDirManager.getInstance().getLogPath() + "/logcat/" + sdfDetail.format(new Date()) + "_logcat.log";

        Thread catchLog = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> listCmd = new ArrayList<>();
                listCmd.add("logcat");
                listCmd.add("-d");
                listCmd.add("-v");
                listCmd.add("time");

                ArrayList<String> listClearCmd = new ArrayList<>();
                listClearCmd.add("logcat");
                listClearCmd.add("-c");

                File file = new File(logPath);
                if (!file.exists()) {
                    // Creates the logcat subfolder first. If createNewFile fails, the append-mode
                    // stream opened later still creates the file.
                    file.getParentFile().mkdirs();
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String systemLineSeparator = System.getProperty("line.separator");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-");
                // The "time" output format has no year, so the current year plus a dash is put in
                // front of each line. The year is computed once, when the thread starts.
                String logPrefix = sdf.format(new Date(System.currentTimeMillis()));

                while (true) {
                    Process process = null;
                    Process clearProcess = null;
                    BufferedReader bufferedReader = null;
                    FileOutputStream outputStream = null;
                    try {
                        // Runs with an argument array, so no shell parses the command.
                        process = Runtime.getRuntime().exec(listCmd.toArray(new String[listCmd.size()]));
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        outputStream = new FileOutputStream(file, true);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            line = logPrefix + line;
                            outputStream.write(line.getBytes());
                            outputStream.write(systemLineSeparator.getBytes());
                        }
                        // The clear command runs only after the whole dump has been read and
                        // written, so lines already saved are removed and are not repeated in the
                        // next pass.
                        outputStream.close();
                        clearProcess = Runtime.getRuntime().exec(listClearCmd.toArray(new String[listClearCmd.size()]));
                        // Waits for the clear to finish before the loop starts the next dump.
                        clearProcess.waitFor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(bufferedReader);
                        closeQuietly(outputStream);
                        if (process != null) {
                            process.destroy();
                        }
                        if (clearProcess != null) {
                            clearProcess.destroy();
                        }
                    }
                }
            }
        });
        catchLog.start();
    }

    /**
     * Skips null and prints any IOException instead of throwing, so one failed close does not stop
     * the remaining cleanup.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
