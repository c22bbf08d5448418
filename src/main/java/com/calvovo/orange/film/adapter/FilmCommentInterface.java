/*
 * Callback that hands one comment id string to its implementer.
 */
package com.calvovo.orange.film.adapter;

public interface FilmCommentInterface {
    void callBackCommenId(String id);
}
