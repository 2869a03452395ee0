/*
 * Copies a local file to the socket in 8 KB chunks and reports progress, completion and
 * IOExceptions to the listener on the main thread. onReady also hands the listener a callback that
 * disconnects the connection.
 */
package com.ralreren.geneliveman.wifi;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Connection on port 8787 that, once connected, runs the upload queued by uploadFile on the
 * connection's scheduler and then disconnects.
 */
public class UploadConnection extends WifiConnection{
	private static final String TAG = "UploadConnection";
	private Runnable uploadTask;
	/**
	 * Holds the last reported progress in tenths of a percent; it is kept across uploads on the
	 * same object.
	 */
	private double lastProgress;
	
	public abstract static interface UploadListener {
		void onFinished();
		void onReady(final WifiCallback callback);
		void onProgress(long total, long current);
		void onError(Exception e);
	}
	
	private UploadListener listener;
	public void setListener(UploadListener listener){
		this.listener = listener;
	}
	
	public UploadConnection(String host, UploadListener listener) {
		super(host, 8787);
		this.listener = listener;
	}
	
	/**
	 * Connects at once with no listener. setListener must be called before an upload reports,
	 * because the callbacks use listener without a null check.
	 */
	public UploadConnection(String host) {
        super(host, 8787);
        connect();
    }
	
	public void uploadFile(final String filePath){
		connect();
		uploadTask = new Runnable() {
			@Override
			public void run() {
				OutputStream outputStream = getOutputStream();
				FileInputStream fileInputStream = null;
				int total = 0;
				int index = 0;
				try {
					fileInputStream = new FileInputStream(filePath);
					// For a file stream, available() gives the bytes left to read, which here is
					// the file size. An empty file sends nothing and reports only 0 of 0, with no
					// onFinished.
					total = fileInputStream.available();
					Log.d(TAG, "total: " + total);
					onProgress(total, index);
					if(total > 0) {
						byte[] buffer = new byte[8192];
						int count = 0;
						while ((count = fileInputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, count);
							index += count;
							// progress in tenths of a percent
							double progress = ((double)index / total * 1000);
							// Limits reports to one per 0.1%. In a 100 MB file each 8192-byte
							// chunk adds about 0.08, so roughly every 13th chunk reports, while in
							// a 2 MB file every chunk reports.
							if(progress - lastProgress >= 1) {
								lastProgress = progress;
								onProgress(total, index);
							}
						}
						// The final report is sent even if the last chunk stayed below the
						// threshold.
						onProgress(total, total);
						onFinished();
					}
				} catch (IOException e) {
					e.printStackTrace();
					onError(e);
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		};
	}

	private void onFinished(){
		Log.d(TAG, "onFinished: ");
		// Each callback moves to the main thread through a one-item Observable, so listener
		// methods never run on the upload thread.
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				listener.onFinished();
			}
		});
	}
	
	private void onProgress(final long total,final long current){
		Log.d(TAG, "onProgress: " + total + " " + current);
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				Log.d(TAG, "call: " + total + " " + current);
				listener.onProgress(total, current);
			}
		});
	}
	
	private void onError(final Exception e){
		Log.d(TAG, "onError: ", e);
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				listener.onError(e);
			}
		});
	}

	@Override
	protected void onConnected() {
		try {
			super.onConnected();
			if(listener != null){
				listener.onReady(new WifiCallback() {
					@Override
					public void onComplete() {
						disconnect();
					}
				});
			}
			// Runs the stored task, if any, on the base class scheduler. Once it returns, whether
			// it succeeded or caught an IOException, it disconnects on the main thread.
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object>paramSubscriber) {
					if(uploadTask != null){
						uploadTask.run();
					}
					paramSubscriber.onNext("");
				}
			}).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(scheduler)
				.subscribe(new Action1<Object>() {
				@Override
				public void call(Object paramObject) {
					disconnect();
				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	protected void onDisconnected() {
		super.onDisconnected();
	}
}
