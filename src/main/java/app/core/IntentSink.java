/*
 * Single-method contract that hands a list of intents to a consumer along with a callback.
 */
package app.core;

import android.content.Intent;

import java.util.List;

public interface IntentSink {
    void deliver(List<Intent> intents, IntentCallback callback);
}
