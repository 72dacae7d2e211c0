package app.core;

/**
 * Provides a label text.
 */

public interface FragmentTitleSource {

    /**
     * Return the label
     *
     * @return the label
     */
    public String getLabel();

}
