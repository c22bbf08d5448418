/*
 * Holds one cinema's identity, address, phone, coordinates, district and service labels, plus two
 * values the client fills in. Plain getters and setters carry every field. The nested service type
 * implements Serializable too, so a CinemaBean with its service list can be serialized as one
 * object.
 */
package com.calvovo.orange.film.model;

import java.io.Serializable;
import java.util.List;

/**
 * One cinema of a city. priceString (lowest session price text) and distance (to the user's
 * position) are filled on the client. Serializable so it can be handed between screens.
 */
public class CinemaBean implements Serializable {
    private String cinemaId;
    private String cinemaName;
    private String cinemaAddr;
    private String tel;
    /**
     * Coordinates are primitive doubles, so a missing value reads as 0.0, not null, and cannot be
     * told apart from a real zero.
     */
    private double latitude;
    private double longitude;
    /**
     * regionId is a String while RegionBean.id is an int, so matching a cinema to a district needs
     * a conversion between the two.
     */
    private String regionId;
    /**
     * Stays null until set, so code that walks the service labels has to allow for a missing list.
     */
    private List<cinemaServiceInfo> cinemaService;
    /**
     * Both client-side fields start empty: priceString is null and distance is 0.0 until something
     * sets them, so an unsorted or unpriced cinema shows these defaults.
     */
    private String priceString;
    private double distance;

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaAddr() {
        return cinemaAddr;
    }

    public void setCinemaAddr(String cinemaAddr) {
        this.cinemaAddr = cinemaAddr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public List<cinemaServiceInfo> getCinemaService() {
        return cinemaService;
    }

    public void setCinemaService(List<cinemaServiceInfo> cinemaService) {
        this.cinemaService = cinemaService;
    }

    public String getPriceString() {
        return priceString;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * One service label of the cinema, such as parking or refunds.
     */
    public static class cinemaServiceInfo implements Serializable {
        /**
         * Plain text of one label; the list order is whatever the setter was given.
         */
        private String service;

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }
    }
}
