/*
 * Abstract callback receiving a success flag together with a result object of any type.
 */
package app.core;

public abstract class ResultCallback3 {
    public abstract void onResult(boolean success, Object result);
}
