/*
 * Downloads one inclusive byte range of a URL into a shared file at the matching offset. After
 * each chunk it writes the absolute position reached to preferences under "thread" plus threadId.
 * Several instances can cover different ranges of the same file. The loop stops at end of stream,
 * after setFlag(false), or on interrupt, and getSum reports the bytes written so far.
 */
package com.midevio.master.utils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MultiThread extends Thread {
	private long start;
	private long end;// 下载数据的开始点和结束点
	private String urlPath;// url
	private long sum = 0;// 这个为当前线程读到了多少数据--就是累加数据
	private String filePath;// 存储文件的路径
	private int threadId;// 当前线程的id 在SP中存储当前线程的进度
	private Activity activity;
	private volatile boolean flag= true;
	
	public MultiThread(Activity activity, int threadId, long start, long end, String urlPath, String filePath) {
		super();
		this.start = start;
		this.end = end;
		this.urlPath = urlPath;
		this.filePath = filePath;
		this.threadId = threadId;
		this.activity=activity;
	}

	public long getSum() {
		return sum;
	}

	@Override
	public void run() {
		URL url;
		try {
			url = new URL(urlPath);
			URLConnection httpURLConnection = url.openConnection();
			httpURLConnection.setAllowUserInteraction(true);
			//bytes=start-end  表示从文件中第start个字节开始到第end个字节内容(包含start和end)。
			httpURLConnection.setRequestProperty("Range", "bytes=" + start + "-" + end);
			InputStream inputStream = httpURLConnection.getInputStream();
			byte[] b = new byte[1024 * 100];// 存储读到的内容
			int i;// 当前读到的多少数据
			File file = new File(filePath);
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			try {
				// Seeking to start lets each thread write its own part of the file without moving
				// the others' positions.
				randomAccessFile.seek(start);// 指针移到开始点
			
				// The flag is checked before reading. The interrupt check comes after the read, so
				// a chunk read just as the thread is interrupted is dropped unwritten.
				while (flag&&(i = inputStream.read(b)) != -1&&!isInterrupted()) {
					sum+=i;// 当前线程读到的总数
					randomAccessFile.write(b, 0, i);
					// Stores the absolute position, not a count: start 1000 after 300 bytes stores
					// 1300.
					AppPreference.getInstance(activity).putLong("thread" + threadId, start + sum);
				}
			} finally { // also when the loop throws
				randomAccessFile.close();
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
}
