/*
 * Tab page base; refreshParent casts host to GpuFragment, so host must be one.
 */
package app.core;

public class PagerFragment extends BaseFragment
{
	public Host host;

	public void refreshParent() {
		if (this.host != null) {
			OnBootFragment.refreshBootState((GpuFragment) host);
		}
	}

	public interface Host {
	}
}
