package app.core;

/**
 * The listener a ZoomState hands out for zoom events; no member of it is called.
 */
public interface OnZoomEventListener {
}
