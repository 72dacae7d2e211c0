/*
 * Callback contract through which reporting code passes events, status codes and header names,
 * builds batch and request results, and flushes.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ReportCallbacks {
    void onEvent(int id, String name);
    void onStatus(int code);
    void flush();
    void handleNames(List<String> headers);
    ReportResult createBatch(Map<String, Long> fields);
    void sendRequest(int time, String contentType, String chance, int groupId);
    ReportResult createRequest(int status, String countryCode, String chance, int groupId);
}
