/*
 * Holds a hall's seat list and an int restrictions value, plus Seat, a wrapper that pairs a grid
 * row and column with its SeatBean. The Seat helpers match positions by comparing the row and
 * column ints only, so they work with Seats built by any of the three constructors, and they
 * ignore the SeatBean on the probe Seat. addSeatId and deleteSeatId change the list passed in and
 * return that same list.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：每个放映厅座位信息
 */

public class SeatModel extends BaseBean {

    public List<SeatBean> rows;
    public int restrictions;


    /**
     * 座位包装类，
     * <p>
     * row  行
     * column  列
     * seatBean
     */
    public static class Seat {
       private  int row;
       private int column;

        private SeatBean seatBean;

        public Seat(int row, int column, SeatBean seatBean) {
            this.row = row;
            this.column = column;
            this.seatBean = seatBean;
        }

        /**
         * Parses the row and column number strings, so non-numeric input throws
         * NumberFormatException at construction.
         */
        public Seat(String rowNo, String columnNo, SeatBean seatBean) {
            this.row = Integer.valueOf(rowNo);
            this.column =Integer.valueOf(columnNo);
            this.seatBean = seatBean;
        }

        /**
         * Builds a Seat with its position only and leaves seatBean null. The static helpers read
         * only the row and column of their probe Seat, so a Seat built this way works as the
         * probe.
         */
        public Seat(int row, int column) {
            this.row = row;
            this.column =column;
        }


        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public SeatBean getSeatBean() {
            return seatBean;
        }

        public void setSeatBean(SeatBean seatBean) {
            this.seatBean = seatBean;
        }


        /**
         *  判断这个座位有没有在已经点击过的座位集合中
         */
        public static boolean contains(List<Seat> seats, Seat seat){
            for (Seat seat1:seats) {
                if(seat1.getRow()== seat.getRow()&& seat1.getColumn() == seat.getColumn()){
                    return true;
                }
            }
            return false;
        }

        /**
         * 点击到的座位
         */
        public static ArrayList<SeatBean> addSeatId(List<Seat> seats, Seat seat, ArrayList<SeatBean> seats2) {
            // Every Seat at the probe's position adds its SeatBean, which is null if that Seat was
            // built without one.
            for (Seat seat1:seats) {
                if(seat1.getRow()== seat.getRow()&& seat1.getColumn() == seat.getColumn()){
                    seats2.add(seat1.getSeatBean());
                }
            }
            return seats2;
        }

        /**
         * 删除点击到的座位
         */
        public static ArrayList<SeatBean> deleteSeatId(List<Seat> seats, Seat seat, ArrayList<SeatBean> seats2) {
            // Removes one occurrence of each matching SeatBean from seats2, found by equals; a
            // SeatBean that is not in seats2 is ignored.
            for (Seat seat1:seats) {
                if(seat1.getRow()== seat.getRow()&& seat1.getColumn() == seat.getColumn()){
                    seats2.remove(seat1.getSeatBean());
                }
            }
            return seats2;

        }
    }
}
