package app.core;

/**
 * Base of the pages shown inside the GPU tab's own pager.
 */
public class BaseFragment2 extends PagerFragment {
}
