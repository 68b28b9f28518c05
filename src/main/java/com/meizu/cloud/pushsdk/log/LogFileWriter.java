/*
 * Appends log lines to a file in the log directory whose name is the number of whole days since
 * the epoch. The file is opened lazily on the first write and stays open until flush closes it.
 */
package com.meizu.cloud.pushsdk.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

/**
 * Appends log lines to the log directory's file of the day.
 */
public class LogFileWriter {
    private String logDir;
    private Writer writer;

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void write(String line, String tag, String message) throws IOException {
        // The file is chosen only when the writer opens, so lines written after a day boundary
        // keep going to the earlier file until flush. setLogDir must be called before the first
        // write.
        if (writer == null) {
            File dir = new File(logDir);
            dir.mkdirs();
            long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
            writer = new FileWriter(new File(dir, String.valueOf(day)), true);
        }
        writer.write(line + tag + message);
        writer.write(System.lineSeparator());
    }

    /**
     * Closing also flushes. The next write opens the current day's file again in append mode.
     */
    public void flush() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
