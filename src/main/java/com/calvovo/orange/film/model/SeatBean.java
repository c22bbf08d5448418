/*
 * Describes one seat of a hall and implements Parcelable, so it can be placed into Android
 * Parcels. Static helpers look up seats in a list by numeric row and column. The helpers parse
 * rowNo and columnNo with Integer.valueOf on every comparison, so each seat they reach must carry
 * numeric strings, or a NumberFormatException is thrown.
 */
package com.calvovo.orange.film.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：座位
 */

public class SeatBean implements Parcelable {

    private String columnNo;
    private int loveStatus;
    private String rowNo;
    private String seatId;
    private String seatNo;
    private String status;

    public String getColumnNo() {
        return columnNo;
    }

    public void setColumnNo(String columnNo) {
        this.columnNo = columnNo;
    }

    public int getLoveStatus() {
        return loveStatus;
    }

    public void setLoveStatus(int loveStatus) {
        this.loveStatus = loveStatus;
    }

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Fields are written in a fixed order: columnNo, loveStatus, rowNo, seatId, seatNo,
        // status. createFromParcel must read them back in exactly this order, or the values land
        // in the wrong fields.
        parcel.writeString(this.columnNo);
        parcel.writeInt(this.loveStatus);
        parcel.writeString(this.rowNo);
        parcel.writeString(this.seatId);
        parcel.writeString(this.seatNo);
        parcel.writeString(this.status);
    }


    /**
     * Rebuilds a SeatBean by filling its private fields straight from the parcel, mirroring the
     * write order of writeToParcel.
     */
    public static final Creator<SeatBean> CREATOR = new Creator<SeatBean>() {

        @Override
        public SeatBean createFromParcel(Parcel parcel) {
            SeatBean info = new SeatBean();
            info.columnNo = parcel.readString();
            info.loveStatus = parcel.readInt();
            info.rowNo = parcel.readString();
            info.seatId = parcel.readString();
            info.seatNo = parcel.readString();
            info.status = parcel.readString();
            return info;
        }

        @Override
        public SeatBean[] newArray(int i) {
            return new SeatBean[i];
        }
    };


    /**
     * A linear scan that returns true at the first seat whose parsed row and column both equal the
     * arguments; an empty list gives false.
     */
    public static boolean contains(int row, int column, List<SeatBean> seats) {
        for (SeatBean seatBean : seats) {
            if (Integer.valueOf(seatBean.rowNo) == row && Integer.valueOf(seatBean.columnNo) == column) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every matching seat is appended, not just the first one. mKeepSeatBeans2 is not checked for
     * an existing entry, so calling this twice for the same position adds the seat twice.
     */
    public static void addSeatId(int row, int column, List<SeatBean> seats, ArrayList<SeatBean> mKeepSeatBeans2) {
        for (SeatBean seatBean : seats) {
            if (Integer.valueOf(seatBean.rowNo) == row && Integer.valueOf(seatBean.columnNo) == column) {
                mKeepSeatBeans2.add(seatBean);
            }
        }
    }

    /**
     * remove(Object) drops one occurrence for each match, compared with equals. SeatBean does not
     * override equals, so only the very instances that were added earlier are removed.
     */
    public static void removeSeatId(int row, int column, List<SeatBean> seats, ArrayList<SeatBean> mKeepSeatBeans2) {
        for (SeatBean seatBean : seats) {
            if (Integer.valueOf(seatBean.rowNo) == row && Integer.valueOf(seatBean.columnNo) == column) {
                mKeepSeatBeans2.remove(seatBean);
            }
        }
    }

    /**
     * Returns the seatNo of the first match. When nothing matches, the fixed text below is
     * returned instead of null, so callers always get a displayable string.
     */
    public static String getSeatRowAndColumn(int row, int column, List<SeatBean> seats) {
        for (SeatBean seatBean : seats) {
            if (Integer.valueOf(seatBean.rowNo) == row && Integer.valueOf(seatBean.columnNo) == column) {
                return seatBean.seatNo;
            }
        }
        return "0排0座";
    }
}
