/*
 * Callbacks a film list host implements for film details and buying tickets.
 */
package com.calvovo.orange.film.adapter;

import com.calvovo.orange.film.model.FilmBeanBooking;

public interface FilmHotspotInterface {
    void getFilmDetail();

    void buyTicket(FilmBeanBooking item);
}
