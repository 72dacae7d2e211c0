/*
 * Loads per-frequency-domain CPU data for CpuController's list. doInBackground sizes three arrays
 * to the domain count, reads each domain's CPU id and then its minimum frequency, maximum
 * frequency and governor from the owner's cpuInfo, and leaves the owner's runningTasks.
 * onPostExecute either builds the CpuAdapter from these arrays or swaps them into the existing
 * one.
 */
package app.core;

import android.widget.ListView;

import ccc71.cpu.huawei.R;

public class CpuInfoLoadTask extends BackgroundTask2 {
    public String[] cpuNames;
    public int[] curFreqs;
    public int[] maxFreqs;
    public final CpuController owner;

    public CpuInfoLoadTask(CpuController cpuFragment) {
        super(10);
        this.owner = cpuFragment;
    }

    @Override
    public Object doInBackground(Object[] params) {
        int flag = CpuController.FLAG;
        // With a domain count of zero, the arrays are empty and the loop is skipped, but the task
        // still removes itself from runningTasks.
        int frequencyDomainCount = this.owner.getCpuInfo().getFrequencyDomainCount();
        this.cpuNames = new String[frequencyDomainCount];
        this.curFreqs = new int[frequencyDomainCount];
        this.maxFreqs = new int[frequencyDomainCount];
        for (int i = 0; i < frequencyDomainCount; i++) {
            int cpuIdAt = this.owner.cpuInfo.getCpuIdAt(i);
            // curFreqs receives each domain's minimum frequency and cpuNames its governor; the
            // adapter reads them as minFrequencies and governors.
            this.curFreqs[i] = this.owner.cpuInfo.getCpuMinFrequency(cpuIdAt);
            this.maxFreqs[i] = this.owner.cpuInfo.getCpuMaxFrequency(cpuIdAt);
            this.cpuNames[i] = this.owner.cpuInfo.getGovernorFor(cpuIdAt);
        }
        this.owner.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        ListView listView = (ListView) this.owner.rootView.findViewById(R.id.lv_cpus);
        CpuController.CpuAdapter cpuAdapter = (CpuController.CpuAdapter) listView.getAdapter();
        // On the first load there is no adapter yet, so one is built from the fresh arrays and the
        // boot state is loaded once.
        if (cpuAdapter == null) {
            int flag = CpuController.FLAG;
            listView.setAdapter(this.owner.new CpuAdapter(this.owner, this.owner.getCpuInfo(), this.cpuNames, this.curFreqs, this.maxFreqs));
            this.owner.reloadBootState();
            return;
        }
        // The boot state is reloaded only when the minimum frequencies differ from what the
        // adapter shows, or when the owner forces a refresh. An unchanged list just gets its
        // arrays replaced and redrawn.
        if (!StringUtils2.arraysEqual(cpuAdapter.minFrequencies, this.curFreqs) || this.owner.forceRefresh) {
            this.owner.reloadBootState();
        }
        cpuAdapter.governors = this.cpuNames;
        cpuAdapter.minFrequencies = this.curFreqs;
        cpuAdapter.maxFrequencies = this.maxFreqs;
        cpuAdapter.notifyDataSetChanged();
    }
}
