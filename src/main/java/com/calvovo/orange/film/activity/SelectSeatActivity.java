/*
 * Lets the user pick seats for one film showing and submit them as an order. The session, cinema
 * and film beans arrive as intent extras. Each onResume rebuilds the view, clears the selection
 * and asks BookingModel for the hall's seats, and the reply comes back through onSuccess.
 * onSuccess works out the hall size, sorts the seats and gives them to SeatTable through a
 * SeatChecker whose callbacks keep ticket_num, seatBeansList and the price labels in step. The
 * confirm button checks the selection and calls createQmmOrder, and the returned order id, also
 * delivered to onSuccess, opens FilmTicketOrderActivity.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.OrderPkIdModel;
import com.calvovo.orange.film.model.SeatBean;
import com.calvovo.orange.film.model.SeatModel;
import com.calvovo.orange.film.model.SessionBean;
import com.calvovo.orange.film.test.SeatTable;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the BaseCallBack for its own BookingModel, so both the seat list and the order id
 * arrive in onSuccess and are told apart by their type.
 */
public class SelectSeatActivity extends BaseActivity implements BaseCallBack<Object> {
    private ImageButton backBtn;
    private TextView pageTitle;
    private TextView filmName;
    private TextView sessionInfo;
    private TextView changeSession;

    private TextView totalPrice;
    private TextView singlePrice;
    private TextView ticketNumber;
    private TextView confirmBtn;

    private String cinemaName;
    /**
     * Total for the current selection, recomputed by updatePrice from the session price and
     * ticket_num.
     */
    private double total_price;
    private SessionBean sessionBean;
    private FilmBeanBooking filmBean;
    private CinemaBean cinemaBean;
    /**
     * Number of selected seats. Each checker callback changes it by one alongside seatBeansList,
     * and onResume resets it to zero.
     */
    private int ticket_num = 0;
    private SeatBean seatBean;

    /**
     * Single seats with status "LK", which the checker reports as sold.
     */
    private List<SeatBean> soldSeats = new ArrayList<>();
    /**
     * Despite its name, holds every seat of the hall, taken ones included, in the same
     * row-then-column order as seatBeans.
     */
    private List<SeatBean> validSeats = new ArrayList<>();
    private List<SeatBean> loveSeatsSold = new ArrayList<>();//已售情侣座
    private List<SeatBean> loveSeatsLeft = new ArrayList<>();//左情侣座
    private List<SeatBean> loveSeatsRight = new ArrayList<>();//右情侣座
    /**
     * Left love seats followed by right ones; this is the list addSeatId and removeSeatId search
     * when a love seat is toggled.
     */
    private List<SeatBean> loveSeats = new ArrayList<>();
    /**
     * The current selection. It is sent as "seats" with the order and handed on to
     * FilmTicketOrderActivity.
     */
    private ArrayList<SeatBean> seatBeansList = new ArrayList<>();

    private BookingModel bookingModel;
    /**
     * Every seat returned by the seat query. After onSuccess it is ordered by row and, within a
     * row, by column.
     */
    List<SeatBean> seatBeans = new ArrayList<>();
    private SeatTable seatTableView;

    /**
     * Passes the three beans as serializable extras, and getIntentValue reads them back under the
     * same keys.
     */
    public static void newInstance(Activity activity, CinemaBean cinemaBean, SessionBean sessionBean, FilmBeanBooking filmBean) {
        Intent intent = new Intent(activity, SelectSeatActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, sessionBean);
        intent.putExtra(Constants.EXTRA_BEAN_2, cinemaBean);
        intent.putExtra("film_bean", filmBean);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            sessionBean = (SessionBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            cinemaBean = (CinemaBean) intent.getSerializableExtra(Constants.EXTRA_BEAN_2);
            filmBean = (FilmBeanBooking) intent.getSerializableExtra("film_bean");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the beans are set before any base-class setup runs;
        // initView dereferences cinemaBean and sessionBean without a null check.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_seat);
        bookingModel = new BookingModel(this, this);
    }

    @Override
    protected void initView() {
        pageTitle = findViewById(R.id.cinema_name);
        backBtn = findViewById(R.id.backBtn);
        filmName = findViewById(R.id.film_name);
        sessionInfo = findViewById(R.id.session_info);
        changeSession = findViewById(R.id.change_session);

        totalPrice = findViewById(R.id.total_price);
        singlePrice = findViewById(R.id.single_price);
        ticketNumber = findViewById(R.id.ticket_number);
        seatTableView = findViewById(R.id.seatView);
        confirmBtn = findViewById(R.id.confirm_seat_btn);
        // The checks run in order, and the first one that fails shows its toast and stops: a bound
        // phone number, at least one seat, no lone seat left behind, and sales not yet closed.
        // Only then is the order map built.
        confirmBtn.setOnClickListener(view -> {//提交订单
            String phoneNo = AppUserInfoManager.getInstance().getPhoneNo();
            if (phoneNo == null || phoneNo.length() == 0) {
                ToastUtils.showToast(mContext, "请先绑定手机号码");
                return;
            }
            if (seatBeansList.size() == 0) {
                ToastUtils.showToast(mContext, "请选择座位");
                return;
            }
            if (isLeaveAloneSeat()) {
                ToastUtils.showToast(mContext, "请勿留下单个座位");
                return;
            }
            if (isStopSell(sessionBean.getStopSellTime())) {
                ToastUtils.showToast(mContext, "该场次已停止售票，请选择其他场次");
                return;
            }

            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("ticketQuantity", seatBeansList.size());
            hashMap.put("film", filmBean);
            hashMap.put("cinema", cinemaBean);
            hashMap.put("show", sessionBean);
            hashMap.put("seats", seatBeansList);

            // onSuccess handles the OrderPkIdModel reply by opening the order page.
            bookingModel.createQmmOrder(hashMap);
        });
        pageTitle.setText(cinemaBean.getCinemaName());
        backBtn.setOnClickListener(view -> finish());
        filmName.setText(sessionBean.getFilmName());
        sessionInfo.setText(sessionBean.getSessionInfo());
        changeSession.setOnClickListener(view -> finish());
        // Shows zero tickets and the unit price before any seat data arrives.
        updatePrice();
    }

    /**
     * string is the most seats selectable at once, and maxRow and maxColumn size the grid. The
     * lists are cleared first because onResume reloads the seats, so this runs again on each
     * reply.
     */
    private void initSeatView(int string, int maxRow, int maxColumn) {
        //初始化
        soldSeats.clear();
        validSeats.clear();
        loveSeatsSold.clear();
        loveSeatsLeft.clear();
        loveSeatsRight.clear();
        loveSeats.clear();

        seatTableView.setMaxSelected(string);//座位最大数
        seatTableView.setScreenName(sessionBean.getHallName());

        // Every seat goes into validSeats. Status "LK" marks a seat as taken, and loveStatus
        // decides which sold or love-seat lists it also joins.
        for (SeatBean seatBean : seatBeans) {
            validSeats.add(seatBean);
            if (seatBean.getStatus().equals("LK")) {
                switch (seatBean.getLoveStatus()) {
                    case 0:
                        soldSeats.add(seatBean);
                        break;
                    case 1:
                        loveSeatsSold.add(seatBean);
                        loveSeatsLeft.add(seatBean);
                        break;
                    case 2:
                        loveSeatsSold.add(seatBean);
                        loveSeatsRight.add(seatBean);
                        break;
                    default:
                        break;
                }
            } else {
                switch (seatBean.getLoveStatus()) {// 0表示单座；1表示左情侣；2表示右情侣
                    case 1:
                        loveSeatsLeft.add(seatBean);
                        break;
                    case 2:
                        loveSeatsRight.add(seatBean);
                        break;
                    default:
                        break;
                }
            }
        }

        loveSeats.addAll(loveSeatsLeft);
        loveSeats.addAll(loveSeatsRight);
        seatTableView.setSeatChecker(new SeatTable.SeatChecker() {
            @Override
            public boolean isValidSeat(int row, int column) {//判断是否可用的普通座位
                return seatBean.contains(row, column, validSeats);
            }

            @Override
            public boolean isLoveSeatLeft(int row, int column) {//判断是否可用的左情侣座位
                return seatBean.contains(row, column, loveSeatsLeft);
            }

            @Override
            public boolean isLoveSeatRight(int row, int column) {//判断是否可用的右情侣座位
                return seatBean.contains(row, column, loveSeatsRight);
            }

            // Each toggle moves the seat into or out of seatBeansList and shifts ticket_num by
            // one, so the count and price stay in step with the selection.
            @Override
            public boolean isLoveSeatChecked(int row, int column) {
                //选中座位
                seatBean.addSeatId(row, column, loveSeats, seatBeansList);
                ticket_num += 1;
                updatePrice();
                return false;
            }

            @Override
            public boolean isLoveSeatUnChecked(int row, int column) {
                //取消座位时
                seatBean.removeSeatId(row, column, loveSeats, seatBeansList);
                ticket_num -= 1;
                updatePrice();
                return false;
            }

            @Override
            public boolean isLoveSeatSold(int row, int column) {//判断出售的情侣座位
                return seatBean.contains(row, column, loveSeatsSold);
            }

            @Override
            public boolean isSold(int row, int column) {//判断出售的普通座位
                return seatBean.contains(row, column, soldSeats);
            }

            // Ordinary seats are looked up in validSeats, while the love-seat callbacks above use
            // loveSeats.
            @Override
            public void checked(int row, int column) {
                //选中座位
                seatBean.addSeatId(row, column, validSeats, seatBeansList);
                ticket_num += 1;
                updatePrice();
            }

            @Override
            public void unCheck(int row, int column) {
                //取消座位时
                seatBean.removeSeatId(row, column, validSeats, seatBeansList);
                ticket_num -= 1;
                updatePrice();
            }

            // Splits the seat number just after "排": for a seat number like "5排12" the result is
            // "5排" and "12". With no "排", indexOf gives -1, so the first part is empty and the
            // second is the whole seat number. With no matching seat both entries stay null, and
            // with several the last one wins.
            @Override
            public String[] checkedSeatTxt(int row, int column) {
                String[] results = new String[2];
                for (SeatBean bean : seatBeans) {
                    if (Integer.valueOf(bean.getColumnNo()) == column && Integer.valueOf(bean.getRowNo()) == row) {
                        String rowNo = bean.getSeatNo().substring(0, bean.getSeatNo().indexOf("排") + 1);
                        String columnNo = bean.getSeatNo().substring(rowNo.length());
                        results[0] = rowNo;
                        results[1] = columnNo;
                    }
                }
                return results;
            }
        });
        seatTableView.setData(maxRow, maxColumn);
    }

    private void updatePrice() {
        ticketNumber.setText(Integer.toString(ticket_num));
        // The session price is divided by 100 and shown with two decimals: a price of 3500 and 2
        // tickets show ￥35.00 each and 票价 ￥70.00 in total.
        total_price = sessionBean.getChoujuPrice() / 100F * ticket_num;
        totalPrice.setText(String.format("票价 ￥%.2f", total_price));
        singlePrice.setText(String.format("￥%.2f", sessionBean.getChoujuPrice() / 100F));
    }

    private void getSeatInfo() {
        // bookingModel is assigned only after super.onCreate returns, so this creates it if the
        // seat query is made earlier.
        if (bookingModel == null) bookingModel = new BookingModel(this, this);
        bookingModel.getSessionSeats(sessionBean.getShowId());
    }

    @Override
    protected void initData() {
        // Seats are loaded here and again on every onResume.
        getSeatInfo();
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof SeatModel) {
            SeatModel seatModel = (SeatModel) response;
            int string = seatModel.restrictions;//一次最多选中的座位
            seatBeans = seatModel.rows;//所有座位
            // Sorting by column and reading the last seat gives maxColumn; the second sort, by
            // row, then gives maxRow, so columns 1 to 12 over rows 1 to 8 yield 12 and 8.
            // Collections.sort is stable, so the final order is by row and then column, which
            // isLeaveAloneSeat relies on when it walks neighbours by index. An empty list makes
            // get throw, and a non-numeric row or column makes Integer.valueOf throw.
            Collections.sort(seatBeans, new Comparator<SeatBean>() {
                @Override
                public int compare(SeatBean o1, SeatBean o2) {
                    return Integer.compare(Integer.valueOf(o1.getColumnNo()), Integer.valueOf(o2.getColumnNo()));
                }
            });
            int maxColumn = Integer.valueOf(seatBeans.get(seatBeans.size() - 1).getColumnNo());

            Collections.sort(seatBeans, new Comparator<SeatBean>() {
                @Override
                public int compare(SeatBean o1, SeatBean o2) {
                    return Integer.compare(Integer.valueOf(o1.getRowNo()), Integer.valueOf(o2.getRowNo()));
                }
            });
            int maxRow = Integer.valueOf(seatBeans.get(seatBeans.size() - 1).getRowNo());
            initSeatView(string, maxRow, maxColumn);

        }
        if (response instanceof OrderPkIdModel) {
            // qmmOrderPkId becomes the order id passed, with the current selection, to the order
            // page.
            String orderId = String.valueOf(((OrderPkIdModel) response).qmmOrderPkId);
            ToastUtils.showToast("锁座成功。");
            FilmTicketOrderActivity.newInstance(mContext, sessionBean, filmBean, cinemaBean, seatBeansList, orderId);
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reinflates the layout, rebinds the views and drops the previous selection
        // before reloading seats, so returning from the order page starts a fresh choice.
        setContentView(R.layout.activity_select_seat);
        initView();
        ticket_num = 0;
        seatBeansList.clear();
        updatePrice();
        getSeatInfo();
    }


    /**
     * For each selected single seat, collects that row's seats in column order and counts the
     * free, unselected seats on each side. It reports a lone seat when exactly one free seat lies
     * between the selection and a taken seat or another selected seat. It also reports one when
     * both sides have free seats and one side has just one. Love seats, and seats at a row end or
     * beside a column gap, are skipped. Example: in a free row with columns 1 to 6, selecting 2
     * gives leftNum 1 and rightNum 4, so it returns true.
     */
    private boolean isLeaveAloneSeat() {
        //判断是否留下单人座位
        for (SeatBean seatBean : seatBeansList) {
            String rowPosition = seatBean.getRowNo();
            List<SeatBean> columnSeats = new ArrayList<>();
            for (SeatBean bean : validSeats) {
                if (bean.getRowNo().equals(rowPosition)) {
                    columnSeats.add(bean);
                }
            }
            int indexOf = columnSeats.indexOf(seatBean);
            if (seatBean.getLoveStatus() == 1 || seatBean.getLoveStatus() == 2) continue;
            if (isBorderSeat(columnSeats, indexOf)) continue;
            int leftNum = 0, rightNum = 0;

            // While leftNum is still 0, selected seats directly beside this one are passed over,
            // so a block of adjacent selected seats is treated as one.
            for (int i = indexOf - 1; i >= 0; i--) {//左边一边延伸到第一个座位的间隔
                SeatBean bean = columnSeats.get(i);
                if (bean.getStatus().equals("LK")) {
                    if (leftNum == 1) return true;
                    break;
                } else if (!seatBeansList.contains(bean)) {
                    leftNum++;
                } else if (leftNum == 1) {
                    return true;
                } else if (leftNum != 0) {
                    break;
                }
            }

            for (int i = indexOf + 1; i < columnSeats.size(); i++) {
                SeatBean bean = columnSeats.get(i);
                if (bean.getStatus().equals("LK")) {
                    if (rightNum == 1) return true;
                    break;
                } else if (!seatBeansList.contains(bean)) {
                    rightNum++;
                } else if (rightNum == 1) {//两边都有一个，且为留空的单人座椅
                    return true;
                } else if (rightNum != 0) {
                    break;
                }
            }
            // Reached only when neither scan returned early. A side that ran to the row end still
            // counts its free seats.
            if (leftNum > 0 && rightNum > 0) {//两边都有空位且有一边只空一个
                if (leftNum == 1 || rightNum == 1) return true;
            }
        }
        return false;
    }

    /**
     * Example: columns 4 and 6 next to each other in the list differ by 2, so both seats count as
     * beside a gap.
     */
    private boolean isBorderSeat(List<SeatBean> list, int index) {//判断是否为一排的边缘座位或紧邻空隙
        if (index == 0 || index == list.size() - 1) return true;
        int beforeColumn = Integer.valueOf(list.get(index).getColumnNo()) - Integer.valueOf(list.get(index - 1).getColumnNo());
        if (beforeColumn > 1) return true;
        int afterColumn = Integer.valueOf(list.get(index + 1).getColumnNo()) - Integer.valueOf(list.get(index).getColumnNo());
        if (afterColumn > 1) return true;
        return false;
    }

    private boolean isStopSell(String stopSellTime) {//获取当前时间并与场次的停止售票时间进行比较。
        long current = System.currentTimeMillis();
        // The parsed time is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds.
        long stopSell = DateUtils.getStringToDate(stopSellTime, "yyyy-MM-dd HH:mm:ss");
        // Sales count as open only while more than 3 seconds remain. With the stop time 5000 ms
        // ahead the difference is -5000 and this returns false; with it 2000 ms ahead the method
        // returns true.
        if (current - stopSell < -3000L) return false;
        return true;
    }
}
