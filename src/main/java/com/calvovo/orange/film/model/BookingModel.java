/*
 * Sends the film and ticket network requests behind the booking screens and reports each result to
 * one callback. Each public method builds its parameters and creates an OrangeBookingImpl bound to
 * the stored activity. It attaches a HttpOnNextListener and hands the request to the application's
 * shared HTTP manager. The listener passes the parsed model to baseCallBack.onSuccess, or the
 * exception's message to baseCallBack.onError, and does neither when the callback is null. Four
 * requests also record a page refresh through UserBehaviorManager before reporting success, and
 * results arrive only through the listener, never as return values.
 */
package com.calvovo.orange.film.model;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeBookingImpl;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.film.test.CityPicker.CitiesAndRegionsBean;
import com.calvovo.orange.information.domain.InfomationCollectionList;
import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.MyTicketOrderModel;
import com.calvovo.orange.ui.main.model.QmmOrderBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The callback is typed on Object, so one instance that issues several requests gets every result
 * through the same onSuccess. It has to tell them apart by the model's runtime type, for example
 * CinemaModel versus SessionModel.
 */
public class BookingModel {
    /**
     * Both arguments are kept for the object's lifetime. The activity goes to each
     * OrangeBookingImpl and to every UserBehaviorManager.refreshPage call, and a null callback is
     * allowed because every listener checks it before use.
     */
    public BookingModel(AppCompatActivity activity, BaseCallBack<Object> baseCallBack) {
        this.activity = activity;
        this.baseCallBack = baseCallBack;
    }

    /**
     * Assigned only in the constructor, so every request from one instance is built against the
     * same activity.
     */
    private AppCompatActivity activity;
    /**
     * Gets the typed response model on success, or the throwable's message on failure, which may
     * be null since Throwable.getMessage can return null.
     */
    private BaseCallBack<Object> baseCallBack;
    private static final ReentrantLock lock = new ReentrantLock();
    private static final ReentrantLock hotShowingLock = new ReentrantLock();

    /**
     * 获取全部城市及区域
     */
    public void getAllCity() {
        // The map stays empty, so the city request carries no parameters of its own.
        Map<String, Object> map = new HashMap<>();

        // The listener is attached while the request is built, so the outcome reaches the caller
        // only through onNext or onError, not through this method.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getAllCity(map, new HttpOnNextListener<CitiesAndRegionsBean>(){
                    @Override
                    public void onNext(CitiesAndRegionsBean o, String api) {
                        // With a null callback the parsed CitiesAndRegionsBean is dropped without
                        // notice.
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(o);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        // Only the message is passed on; the Throwable itself and the method and
                        // log arguments go no further.
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 获取热映影片
     */
    public void getHotShowing() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getHotShowing( new HttpOnNextListener<FilmBeanModel>(){
                    @Override
                    public void onNext(FilmBeanModel o, String api) {
                        // The refresh is recorded before the callback runs and only on success, so
                        // a failed load records nothing.
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.film_on_show);
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(o);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 获取即将上映影片
     */
    public void getComingMovie() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getComingMovies( new HttpOnNextListener<FilmBeanModel>(){
                    @Override
                    public void onNext(FilmBeanModel o, String api) {
                        // Same order as the hot-showing request, but tagged film_coming so the two
                        // film lists are recorded separately.
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.film_coming);
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(o);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 根据城市获取电影院
     *
     * @param cityId
     */
    public void getCinimaByCity(int cityId, int step, int page) {
        Map<String, Object> baseUri = new HashMap<>();
        baseUri.put("cityId", cityId);
        baseUri.put("step", 230);
        baseUri.put("page", 1);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getCinemaByCity( baseUri, new HttpOnNextListener<CinemaModel>(){
                    @Override
                    public void onNext(CinemaModel o, String api) {
                        // A successful CinemaModel response records a film_cinema refresh before
                        // the callback hears of it.
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.film_cinema);
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(o);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }


    /**
     * 获取城市下的区域
     * @param cityId
     */
    public void getRegionsByCity(String cityId) {
        // The city id is passed to getRegionsByCity as a plain String rather than inside a
        // parameter map, and no refresh is recorded for this request.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getRegionsByCity( cityId, new HttpOnNextListener<RegionModel>(){
                    @Override
                    public void onNext(RegionModel o, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(o);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 根据影院获取场次
     *
     * @param cinimaId
     */
    public void getSessionByCinema(String cinimaId) {
        Map<String, Object> baseUri = new HashMap<>();
        // The id is sent under the key cinemaId; a null id still goes into the map, since HashMap
        // accepts null values.
        baseUri.put("cinemaId", cinimaId);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getSessionByCinema(baseUri, new  HttpOnNextListener<SessionModel>(){
                    @Override
                    public void onNext(SessionModel m, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(m);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 根据场次获取影院座位
     *
     * @param showId
     */
    public void getSessionSeats(String showId) {

        Map<String, Object> baseUri = new HashMap<>();
        // Sent under the key showId, and the reply arrives as a SeatModel.
        baseUri.put("showId", showId);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getSesstionSeat(baseUri, new  HttpOnNextListener<SeatModel>(){
                    @Override
                    public void onNext(SeatModel m, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(m);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));

    }

    /**
     * 生成票订单
     *
     * @param map
     */
    public void createQmmOrder(Map<String, Object> map) {
        // The caller's map is sent unchanged and nothing is added here, so it has to hold every
        // order field already; the reply is an OrderPkIdModel.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .createQmmOrder(map, new HttpOnNextListener<OrderPkIdModel>(){
                    @Override
                    public void onNext(OrderPkIdModel model, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(model);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /***
     * 获取用户购票列表
     *
     * @param page
     * @param rows
     * @param qmmOrderStatus
     */
    public void getTicketBookingList(int page, int rows, String qmmOrderStatus) {
        // Values go in exactly as given: page 2 with rows 10 leaves the map holding page mapped to
        // Integer 2 and rows to Integer 10, plus the status string, which may be null.
        Map<String, Object> baseUri = new HashMap<>();
        baseUri.put("page", page);
        baseUri.put("rows", rows);
        baseUri.put("qmmOrderStatus", qmmOrderStatus);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getTicketBookingList(baseUri, new HttpOnNextListener<MyTicketOrderModel>(){
                    @Override
                    public void onNext(MyTicketOrderModel model, String api) {
                        // Records a my_ticket refresh before passing on the MyTicketOrderModel,
                        // and only when the list loaded.
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.my_ticket);
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(model);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 获取用户评论
     * @param page
     * @param rows
     * @param qmmFilmId
     */
    public void getMovieCommentList(int page, int rows, String qmmFilmId){
        Map<String, Object> baseUri = new HashMap<>();
        baseUri.put("page", String.valueOf(1));
        baseUri.put("rows", String.valueOf(10));

        Log.d("FromBookingModel", "onNext: ");

        // The film id travels as a separate argument next to the map, not as a map entry.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getMovieCommentList(baseUri, qmmFilmId, new HttpOnNextListener<MovieCommentModel>(){
                    @Override
                    public void onNext(MovieCommentModel model, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(model);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /***
     * 获取用户购票的详情
     *
     * @param qmmOrderPkId
     */
    public void getTicketBookingDetail(String qmmOrderPkId) {
        // The order's primary key is the only parameter, and the reply is a QmmOrderBean for that
        // order.
        Map<String, Object> baseUri = new HashMap<>();
        baseUri.put("qmmOrderPkId", qmmOrderPkId);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getTicketBookingDetail(baseUri, new HttpOnNextListener<QmmOrderBean>(){
                    @Override
                    public void onNext(QmmOrderBean qmmOrderBean, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(qmmOrderBean);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /***
     * 取消订单
     *
     * @param qmmOrderPkId
     */
    public void cancelTicketBooking(String qmmOrderPkId) {
        Map<String, Object> baseUri = new HashMap<>();
        // Cancellation sends the same single qmmOrderPkId key as the detail request, and success
        // is reported with a generic BaseBean.
        baseUri.put("qmmOrderPkId", qmmOrderPkId);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .cancelTicketBooking(baseUri, new HttpOnNextListener<BaseBean>(){
                    @Override
                    public void onNext(BaseBean baseBean, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(baseBean);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**********************************************************
     * 影片评论
     * 影片评论发布接口
     * 影片评论删除
     **********************************************************/

    /**
     * 影片评论发布接口
     * @param paramsMap
     */
    public void publicMovieComment(Map<String,Object> paramsMap){
        // paramsMap is forwarded unchanged; on success the callback receives a
        // MovieCommentIdContentBean holding msgCode, msg and pkId.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .publicMovieComment(paramsMap, new HttpOnNextListener<MovieCommentIdContentBean>(){
                    @Override
                    public void onNext(MovieCommentIdContentBean movieCommentIdContentBean, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(movieCommentIdContentBean);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 影片评论删除
     * @param pkId
     */
    public void deleteMovieComment(String pkId){
        // The comment's pkId is passed directly without a map, and success is reported with a
        // generic BaseBean.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .deleteMovieComment(pkId, new HttpOnNextListener<BaseBean>(){
                    @Override
                    public void onNext(BaseBean baseBean, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(baseBean);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }

    /**
     * 获取猜你喜欢接口
     */
    public void getSuggestedCollection() {
        // Sends no parameters at all; the result is an InfomationCollectionList.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(activity)
                .getSuggestedCollection(new HttpOnNextListener<InfomationCollectionList>(){
                    @Override
                    public void onNext(InfomationCollectionList list, String api) {
                        if(baseCallBack != null)
                            baseCallBack.onSuccess(list);
                    }

                    @Override
                    public void onError(String method, Throwable e, String log) {
                        if(baseCallBack != null)
                            baseCallBack.onError(e.getMessage());
                    }
                }));
    }



    public enum PaymentType {
        /**
         * 微信支付
         */
        WECHAT,
        /**
         * 支付宝支付
         */
        ALIPAY,
        /**
         * 无需支付
         */
        NOT_REQUIRED
    }
}
