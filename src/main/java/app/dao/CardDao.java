/*
 * Declares card record storage: insert, delete, list all, and single lookup.
 */
package app.dao;

import java.util.List;

public interface CardDao {


    Long insert(jb.CardInfo cardInfo);

    void delete(jb.CardInfo cardInfo);

    List<jb.CardInfo> getAllSync();

    jb.CardInfo getSync(int cNo, int companyId);

}
