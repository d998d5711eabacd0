package app.dao;

import ad.w0_2;

import java.util.List;

/**
 * Every single-entity method takes the same pair: a cNo and an email.
 */
public interface ItemDao {

    w0_2<List<jb.EmailEntity>> getAsyncAll();

    List<jb.EmailEntity> getSyncAll();

    Long insert(jb.EmailEntity entity);

    w0_2<jb.EmailEntity> getAsync(int nCNo, String email);

    jb.EmailEntity getSync(int nCNo, String email);

    int deleteSync(int nCNo, String email);

}
