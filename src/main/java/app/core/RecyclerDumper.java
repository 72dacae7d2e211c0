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
        // The label RecyclerView builds for its exceptions, from its public state.
        sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return sb.toString();
    }
}
