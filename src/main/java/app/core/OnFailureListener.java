package app.core;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
