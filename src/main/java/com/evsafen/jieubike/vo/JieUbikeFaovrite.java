/*
 * Stores a favourite's sno, sna and city, plus a copy of the stop taken at construction. Later
 * changes to the passed stop's fields do not reach that copy. Equality and hashing use sno and
 * city only.
 */
package com.evsafen.jieubike.vo;

import java.util.Objects;

/**
 * 最愛站點：同一城市的同一站點代號為同一最愛。
 */
public class JieUbikeFaovrite {

    public String sno;
    public String sna;
    public String city;
    private JieUbikeStop stop;

    public JieUbikeFaovrite(JieUbikeStop stop) {
        this.sno = stop.sno;
        this.sna = stop.sna;
        this.city = stop.city;
        this.stop = stop.copy();
    }

    public JieUbikeStop getStop() {
        return stop;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof JieUbikeFaovrite
                && sno.equals(((JieUbikeFaovrite) object).sno)
                && city.equals(((JieUbikeFaovrite) object).city);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal favourites always hash alike.
        return Objects.hash(sno, city);
    }
}
