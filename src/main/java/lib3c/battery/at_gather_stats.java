/*
 * A bound service that hands a snapshot of the system battery statistics to a client through a
 * Messenger. onBind creates the Messenger over a StatsHandler on the main looper, and onUnbind
 * drops it and stops the service. When a message with what 1 arrives, the handler loads the stats
 * through BatteryStatsReader2 and writes the internal BatteryStatsImpl into a Parcel by
 * reflection. It marshals that parcel to bytes and replies to msg.replyTo with a what 2 size
 * message, then what 3 chunks of up to 1024 bytes. A reply with what 4 signals failure.
 */
package lib3c.battery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import app.core.BatteryStatsReader2;

import java.lang.reflect.Method;

@SuppressLint("Registered")
public class at_gather_stats extends Service {
	/**
	 * Created lazily on first bind and cleared on unbind.
	 */
	public Messenger messenger;

	@Override
	public IBinder onBind(Intent intent) {
		if (messenger == null) {
			messenger = new Messenger(new StatsHandler(this));
		}
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		messenger = null;
		stopSelf();
		// Returning false means onRebind is not used; a later bind goes through onBind and creates
		// a new Messenger.
		return false;
	}

	public static class StatsHandler extends Handler {
		public Context context;

		public StatsHandler(Context context) {
			// Messages are handled on the main thread, including the reflective marshalling and
			// the retry sleep.
			super(Looper.getMainLooper());
			// Keeps the application context rather than the service itself.
			this.context = context.getApplicationContext();
		}

		public final void sendFailure(final Message msg) {
			Message reply = obtainMessage();
			// What 4 tells the client the transfer failed; the request must carry a replyTo
			// Messenger.
			reply.what = 4;
			try {
				msg.replyTo.send(reply);
			} catch (final RemoteException e) {
				Log.e("3c.stats", "Failed to send failure information", e);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// 1 = marshall statistics and send them back in chunks
			if (msg.what == 1) {
				// Get statistics
				final BatteryStatsReader2 reader = new BatteryStatsReader2(context, -1L);
				if (reader.statsImpl == null) {
					reader.loadStats();
				}

				// Marshalling statistics
				Parcel parcel = null;
				if (reader.statsImpl != null) {
					try {
						// Loaded through the stats context's class loader, and writeToParcel is
						// called on the reader's instance with flags 0.
						Class<?> InternalBSClass = reader.statsContext.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl");
						Method writeToParcel = InternalBSClass.getMethod("writeToParcel", Parcel.class, int.class);
						parcel = Parcel.obtain();
						writeToParcel.invoke(reader.statsImpl, parcel, 0);
					} catch (Exception e) {
						Log.e("3c.stats", "Failed to save battery stats references", e);
						parcel = null;
					}
				}

				// Save byte array or send failure
				Bundle reply = new Bundle();
				byte[] data = null;
				if (parcel != null) {
					data = parcel.marshall();
					Log.v("3c.stats", "Preparing reply size:" + data.length);
					reply.putByteArray("stats", data);
					parcel.recycle();
				} else {
					Log.e("3c.stats", "Could not gather statistics");
				}

				// The size message is sent first; no end marker follows the last chunk, so the
				// client can only tell the transfer is complete by counting bytes against this
				// size.
				if (data != null) {
					// send size
					int size = data.length;
					Message replySize = obtainMessage();
					Bundle bundleSize = new Bundle();
					bundleSize.putInt("size", size);
					replySize.setData(bundleSize);
					replySize.what = 2;
					boolean ok = true;
					try {
						msg.replyTo.send(replySize);
					} catch (final RemoteException e) {
						Log.e("3c.stats", "Failed to send reply chunk size", e);
						ok = false;
					}
					if (ok) {
						// A 2500-byte payload goes out as chunks of 1024, 1024 and 452 bytes at
						// offsets 0, 1024 and 2048.
						int CHUNK = 1024;
						for (int offset = 0; offset < data.length; offset += CHUNK) {
							int len = data.length - offset;
							if (len > CHUNK) len = CHUNK;
							byte[] chunk = new byte[len];
							System.arraycopy(data, offset, chunk, 0, len);

							Message replyChunk = obtainMessage();
							Bundle bundleChunk = new Bundle();
							bundleChunk.putByteArray("chunk", chunk);
							replyChunk.setData(bundleChunk);
							replyChunk.what = 3;
							try {
								msg.replyTo.send(replyChunk);
							} catch (final RemoteException e) {
								try {
									// retry once after a short pause
									SystemClock.sleep(50);
									msg.replyTo.send(replyChunk);
								} catch (final RemoteException e1) {
									Log.e("3c.stats", "Failed twice to send reply chunk " + offset, e1);
									ok = false;
								}
							}
							// After a chunk fails twice, one failure message is sent and the
							// remaining chunks are dropped.
							if (!ok) {
								sendFailure(msg);
								return;
							}
						}
					} else {
						sendFailure(msg);
					}
				} else {
					sendFailure(msg);
				}
			}
		}
	}
}
