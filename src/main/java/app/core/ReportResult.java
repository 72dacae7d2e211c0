package app.core;

/**
 * What a report call hands back: whether the report was taken.
 */
public final class ReportResult {
    public final boolean accepted;

    public ReportResult(boolean accepted) {
        this.accepted = accepted;
    }
}
