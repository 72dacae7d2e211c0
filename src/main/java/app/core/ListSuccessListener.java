/*
 * Success callback that receives a list of names and passes to j each File from the target's h()
 * whose name is not in the list and whose d(packDir, true) value differs from the version code
 * read through field b.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ListSuccessListener implements OnSuccessListener {
    @Override
    public void onSuccess(Object obj) {
        com.google.android.play.core.assetpacks.b assetPackManager = (com.google.android.play.core.assetpacks.b) this.target;
        List<String> list = (List) obj;
        int currentVersion = assetPackManager.b.getVersionCode();
        for (File packDir : (ArrayList<File>) (ArrayList) assetPackManager.h()) {
            if (!list.contains(packDir.getName()) && com.google.android.play.core.assetpacks.b.d(packDir, true) != currentVersion) {
                com.google.android.play.core.assetpacks.b.j(packDir);
            }
        }
    }

    public Object target;

    public ListSuccessListener(com.google.android.play.core.assetpacks.b target) {
        this.target = target;
    }
}
