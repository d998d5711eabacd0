/*
 * Declares inserting image URL rows and looking one up by URL, blocking or as a Single.
 */
package app.dao;

import io.reactivex.Single;

import jb.ImageUrlEntity;

public interface ImageUrlDao {
    Long insert(final ImageUrlEntity imageUrl);

    ImageUrlEntity getSync(final String url);

    Single<ImageUrlEntity> getAsync(final String url);
}
