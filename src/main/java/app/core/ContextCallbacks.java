/*
 * Lifecycle hooks that each receive a Context: create, resume, pause and destroy.
 */
package app.core;

import android.content.Context;

public interface ContextCallbacks {

	void onCreate(Context ctx);

	void onResume(Context ctx);

	void onPause(Context ctx);

	void onDestroy2(Context ctx);
}
