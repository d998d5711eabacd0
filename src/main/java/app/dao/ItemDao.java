/*
 * Declares EmailEntity storage: blocking insert, delete and reads, plus RxJava Single reads of all
 * entities or one match.
 */
package app.dao;

import io.reactivex.Single;

import java.util.List;

public interface ItemDao {

    Single<List<jb.EmailEntity>> getAsyncAll();

    List<jb.EmailEntity> getSyncAll();

    Long insert(jb.EmailEntity entity);

    Single<jb.EmailEntity> getAsync(int nCNo, String email);

    jb.EmailEntity getSync(int nCNo, String email);

    int deleteSync(int nCNo, String email);

}
