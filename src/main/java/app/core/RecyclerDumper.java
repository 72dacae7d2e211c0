package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerDumper
{
    /**
     * Appends the RecyclerView's exception label and returns the builder's full contents as a
     * String.
     */
    public static String appendLabel(RecyclerView recyclerView, StringBuilder sb)
    {
        sb.append(recyclerView.exceptionLabel());
        return sb.toString();
    }
}
