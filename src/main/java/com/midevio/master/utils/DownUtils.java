/*
 * Runs one download at a time on a background thread. It asks the server for the length, splits
 * the byte range among three workers, then polls them every half second to report progress,
 * success or failure. The static threads list marks the current download; starting another or
 * calling closeThread replaces it, and the polling loop stops reporting once its own list is no
 * longer current. Worker start-up and closeThread both lock on the class, so a pause cannot slip
 * between that check and the workers starting.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.os.Environment;

import com.midevio.master.callback.JSMasterDownCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载: splits the file over MultiThread workers that each fetch one byte range, resumes from
 * their saved offsets (pref "thread"+id) while pref "updateSize" still holds this file's size,
 * reports the downloaded byte count as text and finally the file path.
 */
public class DownUtils {
    private static final int THREAD_COUNT = 3;
    private static volatile List<MultiThread> threads = new ArrayList<MultiThread>();

    public static void MultiThreadDownload(final Activity activity, final String urlPath, final JSMasterDownCallback callback) {
        final List<MultiThread> mine = new ArrayList<MultiThread>();
        // Claims the current slot before the background thread runs, so a later call or
        // closeThread can supersede this one.
        threads = mine;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
                    long length = conn.getContentLength();
                    conn.disconnect();
                    // An unknown length (-1) or an empty file fails at once, because the ranges
                    // below need a size.
                    if (length <= 0) {
                        callback.onFaile();
                        return;
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), "csFile");
                    dir.mkdirs();
                    File file = new File(dir, urlPath.substring(urlPath.lastIndexOf("/") + 1));
                    AppPreference pref = AppPreference.getInstance(activity);
                    // Saved offsets belong to this file only while it exists with the same size.
                    boolean resume = file.exists() && pref.getLong("updateSize", 0) == length;
                    pref.putLong("updateSize", length);
                    pref.putString("updataFile", file.getAbsolutePath());
                    // Example: length 10 gives block 3 and the ranges 0-2, 3-5 and 6-9; the last
                    // thread takes the remainder.
                    long block = length / THREAD_COUNT;
                    long done = 0;
                    List<MultiThread> workers = new ArrayList<MultiThread>();
                    for (int i = 0; i < THREAD_COUNT; i++) {
                        long start = i * block;
                        long end = i == THREAD_COUNT - 1 ? length - 1 : start + block - 1;
                        long from = resume ? pref.getLong("thread" + i, start) : start;
                        // Bytes already fetched before a resume count toward progress; a range
                        // whose saved offset is past its end is finished and gets no worker.
                        done += from - start;
                        if (from <= end) {
                            workers.add(new MultiThread(activity, i, from, end, urlPath, file.getAbsolutePath()));
                        }
                    }
                    synchronized (DownUtils.class) {
                        // closeThread or a newer download ran while the ranges were prepared, so
                        // returning here starts no workers.
                        if (threads != mine) {
                            return;
                        }
                        for (MultiThread thread : workers) {
                            mine.add(thread);
                            thread.start();
                        }
                    }
                    boolean alive = true;
                    while (alive) {
                        Thread.sleep(500);
                        alive = false;
                        long sum = done;
                        for (MultiThread thread : mine) {
                            sum += thread.getSum();
                            alive |= thread.isAlive();
                        }
                        if (threads != mine) {
                            return; // paused (closeThread) or replaced by a new download
                        }
                        // The byte count and the final path both go to onSuccess, so a receiver
                        // tells them apart by content. The count is sent once more on the tick the
                        // workers end.
                        callback.onSuccess(String.valueOf(sum));
                        if (!alive) {
                            if (sum >= length) {
                                callback.onSuccess(file.getAbsolutePath());
                            } else {
                                callback.onFaile();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFaile();
                }
            }
        }.start();
    }

    public static synchronized void closeThread() {
        for (MultiThread thread : threads) {
            // Tells each worker of the current download to stop; the fresh list also makes that
            // download's polling loop return without a last callback.
            thread.setFlag(false);
        }
        threads = new ArrayList<MultiThread>();
    }
}
