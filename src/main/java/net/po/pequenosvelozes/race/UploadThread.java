/*
 * Sends the given body to the score server's set-score path on a background thread and reads the
 * whole reply as UTF-8 text. Progress and the result reach the listener through a handler on the
 * main looper.
 */
package net.po.pequenosvelozes.race;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.po.enceladus.core.Engine;
import net.po.enceladus.core.http.ResponseListener;
import net.po.enceladus.scene.Http;

/**
 * Posts a serialized ghost record to the score server on its own thread and reports the progress
 * and the server's answer to its listener on the game's thread.
 */
public final class UploadThread extends Thread {
	
	private final ResponseListener listener;
	private final InputStream body;
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public UploadThread(ResponseListener listener, InputStream body) {
		this.listener = listener;
		this.body = body;
	}
	
	@Override
	public void run() {
		progress(0f);
		String text = null;
		try {
			InputStream response = Http.post(Engine.serverUrl + "/tl_setscore.do", body);
			if(response != null) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for(int n = response.read(buffer); n != -1; n = response.read(buffer)) {
					answer.write(buffer, 0, n);
				}
				text = answer.toString("UTF-8");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reported even when the post failed, so the listener always sees 0 and then 100 before
		// the response.
		progress(100f);
		final String reply = text;
		handler.post(new Runnable() {
			public void run() {
				// Code 0 with the text on success; -1 with null when the server gave no stream or
				// any step threw.
				listener.onResponse(reply, reply != null ? 0 : -1);
			}
		});
	}
	
	private void progress(final float percent) {
		handler.post(new Runnable() {
			public void run() {
				listener.onProgress(percent);
			}
		});
	}
}
