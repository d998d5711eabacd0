/*
 * Declares install mileage storage: insert, set dialog flag by cNo, list, lookup.
 */
package app.dao;

import java.util.List;

public interface InstallMileageDao {

    long insert(jb.InstallMileageInfo InstallMileageInfo);

    void update(int cNo, boolean disableInstallMileageDlg);

    List<jb.InstallMileageInfo> getAllSync();

    jb.InstallMileageInfo getSync(int cNo);
}
