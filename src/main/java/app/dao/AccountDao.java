/*
 * Declares storage operations for account records: insert, list all, lookup.
 */
package app.dao;

import java.util.List;

public interface AccountDao {

    Long insert(jb.AccountInfo info);

    List<jb.AccountInfo> getAllSync();

    jb.AccountInfo getSync(int cNo, int companyId);
}
