/*
 * Exposes a zoom factor, a shift value and a zoom event listener.
 */
package app.core;

public interface ZoomState
{
   float getShift();
   
   float getZoomFactor();
   
   OnZoomEventListener getOnEvent();
}
