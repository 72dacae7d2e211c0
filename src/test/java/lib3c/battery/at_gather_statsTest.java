/*
 * Binds at_gather_stats as a Messenger service, sends it a request with what 1, and collects its
 * replies through a handler on the main looper. Either host outcome is accepted. One is a reply
 * with what 2 carrying a size, followed by what-3 chunks whose byte arrays add up to that size.
 * The other is a single reply with what 4.
 */
package lib3c.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class at_gather_statsTest {

	@Test
	public void whatOneGetsStatisticsOrFailureReply() throws Exception {
		at_gather_stats service = Robolectric.buildService(at_gather_stats.class).create().get();
		// Wraps the binder from onBind in a Messenger, as a bound client would.
		Messenger messenger = new Messenger(service.onBind(new Intent()));
		final List<Message> replies = new ArrayList<>();
		Message request = Message.obtain(null, 1);
		request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the delivered message once handleMessage
				// returns.
				Message copy = Message.obtain(msg);
				replies.add(copy);
			}
		});
		messenger.send(request);
		// Runs the service's handling, and the replies it posts, on the main looper.
		ShadowLooper.idleMainLooper();

		assertFalse(replies.isEmpty());
		Message first = replies.get(0);
		if (first.what == 2) {
			// The platform gave the statistics: size, then chunks that add up to it.
			int total = 0;
			for (Message chunk : replies.subList(1, replies.size())) {
				assertEquals(3, chunk.what);
				// For example, a size of 10 followed by chunks of 6 and 4 bytes passes, and a
				// missing chunk fails.
				total += chunk.getData().getByteArray("chunk").length;
			}
			assertEquals(first.getData().getInt("size"), total);
			assertTrue(total > 0);
		} else {
			// The host's system service holds no readable statistics: a single failure reply.
			assertEquals(4, first.what);
			assertEquals(1, replies.size());
		}
	}
}
