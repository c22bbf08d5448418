/*
 * Declares a class with no members and no behaviour.
 */
package com.calvovo.orange.film.adapter;

public class TrailerAdapter {
}
