package app.core;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
