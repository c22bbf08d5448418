/*
 * Builds ready-to-run BaseApi request objects for the film-booking endpoints of
 * OrangeBookingApiService. Each method creates an anonymous BaseApi subclass whose getObservable
 * picks one service call. It then chains setters for the result model class, the caller's
 * listener, token inclusion, the progress flag, any parameter map, the service interface and the
 * activity held by this instance. Nothing is sent here: the configured BaseApi is returned, and
 * getObservable builds the request body only when it is later invoked with a service instance.
 * Map-based methods pass their map to setParameters and take the body from the inherited
 * getFormRequestBody, or from getJsonRequestBody in createQmmOrder.
 */
package com.calvovo.orange.api;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.film.model.CinemaModel;
import com.calvovo.orange.film.model.FilmBeanModel;
import com.calvovo.orange.film.model.FilmTicketOrderWeChatResultBean;
import com.calvovo.orange.film.model.MovieCommentIdContentBean;
import com.calvovo.orange.film.model.MovieCommentModel;
import com.calvovo.orange.film.model.OrderPkIdModel;
import com.calvovo.orange.film.model.RegionModel;
import com.calvovo.orange.film.model.SeatModel;
import com.calvovo.orange.film.model.SessionModel;
import com.calvovo.orange.film.test.CityPicker.CitiesAndRegionsBean;
import com.calvovo.orange.information.domain.InfomationCollectionList;
import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.ui.main.model.MyTicketOrderModel;
import com.calvovo.orange.ui.main.model.QmmOrderBean;

import io.reactivex.Observable;

import java.util.Map;

public class OrangeBookingImpl {
    /**
     * Activity handed to every BaseApi built here through setAppCompatActivity; the same instance
     * is shared by all requests this object creates.
     */
    private AppCompatActivity appCompatActivity;

    /**
     * Stores the activity exactly as given, with no null check; each builder below passes it on
     * unchanged.
     */
    public OrangeBookingImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Fetches the city list with a body-less POST, so setParameters is never called here. The
     * reply is typed as CitiesAndRegionsBean, the listener is registered, and no progress
     * indicator is requested.
     */
    public BaseApi<CitiesAndRegionsBean, OrangeBookingApiService>getAllCity(Map<String, Object> map, HttpOnNextListener<CitiesAndRegionsBean> listener) {
        BaseApi<CitiesAndRegionsBean, OrangeBookingApiService> circleBaseApi = new BaseApi<CitiesAndRegionsBean, OrangeBookingApiService>() {
            // getObservable is the hook that receives the service instance; overriding it in each
            // builder is the only place where the endpoint is chosen.
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getAllCity();
            }
        };
        circleBaseApi.setResultClazz(CitiesAndRegionsBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Hot-showing films, typed as FilmBeanModel. getComingMovies uses the same model, so one
     * listener type can serve both film lists.
     */
    public BaseApi<FilmBeanModel, OrangeBookingApiService>getHotShowing (HttpOnNextListener<FilmBeanModel> listener) {
        BaseApi<FilmBeanModel, OrangeBookingApiService> circleBaseApi = new BaseApi<FilmBeanModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getHotShowing();
            }
        };
        circleBaseApi.setResultClazz(FilmBeanModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }


    /**
     * Same setup as getHotShowing, differing only in the service call, so the two lists can be
     * handled by identical code.
     */
    public BaseApi<FilmBeanModel, OrangeBookingApiService>getComingMovies (HttpOnNextListener<FilmBeanModel> listener) {
        BaseApi<FilmBeanModel, OrangeBookingApiService> circleBaseApi = new BaseApi<FilmBeanModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getComingMovies();
            }
        };
        circleBaseApi.setResultClazz(FilmBeanModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }


    /**
     * Cinema list: the map goes to setParameters and the body comes from getFormRequestBody. That
     * call sits inside getObservable, so the body is produced when the request is started, not
     * when this method returns.
     */
    public BaseApi<CinemaModel, OrangeBookingApiService> getCinemaByCity(Map<String, Object> map, HttpOnNextListener<CinemaModel> listener) {
        BaseApi<CinemaModel, OrangeBookingApiService> circleBaseApi = new BaseApi<CinemaModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getCinemaList(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(CinemaModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * The id is captured by the anonymous class, so it must be effectively final, and it fills the
     * URL path. No parameter map is set, and the request carries no body.
     */
    public BaseApi<RegionModel, OrangeBookingApiService> getRegionsByCity(String id, HttpOnNextListener<RegionModel> listener) {
        BaseApi<RegionModel, OrangeBookingApiService> circleBaseApi = new BaseApi<RegionModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getRegionByCity(id);
            }
        };
        circleBaseApi.setResultClazz(RegionModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Follows the same form-body pattern as getCinemaByCity, plus one extra step,
     * setCancelRequest(null), which no other builder in this class calls.
     */
    public BaseApi<SessionModel, OrangeBookingApiService> getSessionByCinema(Map<String, Object> map, HttpOnNextListener<SessionModel> listener) {
        BaseApi<SessionModel, OrangeBookingApiService> circleBaseApi = new BaseApi<SessionModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getSessionByCinema(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(SessionModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity).setCancelRequest(null);
        return circleBaseApi;
    }


    /**
     * Seat map for one session. Unlike the list queries, it turns the progress indicator on while
     * the request runs.
     */
    public BaseApi<SeatModel, OrangeBookingApiService> getSesstionSeat(Map<String, Object> map, HttpOnNextListener<SeatModel> listener) {
        BaseApi<SeatModel, OrangeBookingApiService> circleBaseApi = new BaseApi<SeatModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getSessionSeats(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(SeatModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(true)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }


    /**
     * Seat locking. It is the only builder here that uses getJsonRequestBody instead of a form
     * body. It is also the only one to set a progress message through setProMsg, which goes with
     * showProgress being true. The reply is typed as OrderPkIdModel.
     */
    public BaseApi<OrderPkIdModel, OrangeBookingApiService> createQmmOrder(Map<String, Object> map, HttpOnNextListener<OrderPkIdModel> listener) {
        BaseApi<OrderPkIdModel, OrangeBookingApiService> circleBaseApi = new BaseApi<OrderPkIdModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.createQmmOrder(getJsonRequestBody());
            }
        };
        circleBaseApi.setResultClazz(OrderPkIdModel.class)
                .setProMsg("正在锁座")
                .setOnNextListener(listener)
                .setPutToken(true).setShowProgress(true)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Ticket order list, typed as MyTicketOrderModel; the map becomes a form body and no progress
     * indicator is shown.
     */
    public BaseApi<MyTicketOrderModel, OrangeBookingApiService> getTicketBookingList(Map<String, Object>map, HttpOnNextListener<MyTicketOrderModel> listener) {
        BaseApi<MyTicketOrderModel, OrangeBookingApiService> circleBaseApi = new BaseApi<MyTicketOrderModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getTicketBookingList(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(MyTicketOrderModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }



    /**
     * Order detail uses the same form-body setup as the list but types the reply as QmmOrderBean.
     * Any order key must therefore be in the map, since the endpoint has no path segment.
     */
    public BaseApi<QmmOrderBean, OrangeBookingApiService>getTicketBookingDetail(Map<String, Object>map, HttpOnNextListener<QmmOrderBean> listener){
        BaseApi<QmmOrderBean, OrangeBookingApiService>circleBaseApi = new BaseApi<QmmOrderBean, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getTicketBookingDetail(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(QmmOrderBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Cancelling shows progress, like seat loading and seat locking. The reply is typed only as
     * BaseBean.
     */
    public BaseApi<BaseBean, OrangeBookingApiService>cancelTicketBooking(Map<String, Object>map, HttpOnNextListener<BaseBean> listener){
        BaseApi<BaseBean, OrangeBookingApiService>circleBaseApi = new BaseApi<BaseBean, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.cancelTicketBooking(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(BaseBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(true)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Comment list: the id fills the {id} path segment while the map becomes the form body. Before
     * sending, getObservable logs the form body under the FromBookingImpl tag.
     */
    public BaseApi<MovieCommentModel, OrangeBookingApiService> getMovieCommentList(Map<String, Object>map,String id, HttpOnNextListener<MovieCommentModel> listener) {
        BaseApi<MovieCommentModel, OrangeBookingApiService> circleBaseApi = new BaseApi<MovieCommentModel, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                Log.d("FromBookingImpl", "Result——————"+getFormRequestBody());
                return api.getMovieCommentList(id,getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(MovieCommentModel.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }

    /**
     * Publishes a comment with the map as a form body, logging that body first; the reply is typed
     * as MovieCommentIdContentBean.
     */
    public BaseApi<MovieCommentIdContentBean, OrangeBookingApiService>publicMovieComment(Map<String, Object>map, HttpOnNextListener<MovieCommentIdContentBean> listener) {
        BaseApi<MovieCommentIdContentBean, OrangeBookingApiService> circleBaseApi = new BaseApi<MovieCommentIdContentBean, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                Log.d("FromBookingImpl", "Result——————"+getFormRequestBody());
                return api.publicMovieComment(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(MovieCommentIdContentBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;

    }

    /**
     * Deletes by the value placed in the URL path. filmid is passed straight to
     * deleteMovieComment, and setParameters is not called, so the request has no body parameter.
     */
    public BaseApi<BaseBean, OrangeBookingApiService>deleteMovieComment(String filmid, HttpOnNextListener<BaseBean>listener) {
        BaseApi<BaseBean, OrangeBookingApiService>circleBaseApi = new BaseApi<BaseBean, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                Log.d("FromBookingImpl", "Result——————"+getFormRequestBody());
                return api.deleteMovieComment(filmid);
            }
        };
        circleBaseApi.setResultClazz(BaseBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }


    /**
     * Confirms the ticket purchase through the submit endpoint with a form body built from the
     * map. The reply is typed as FilmTicketOrderWeChatResultBean, and no progress indicator is
     * requested.
     */
    public BaseApi<FilmTicketOrderWeChatResultBean, OrangeBookingApiService>submitFilmOrderTicket(Map<String, Object>map, HttpOnNextListener<FilmTicketOrderWeChatResultBean> listener) {
        BaseApi<FilmTicketOrderWeChatResultBean, OrangeBookingApiService>circleBaseApi = new BaseApi<FilmTicketOrderWeChatResultBean, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.submitQmmOrder(getFormRequestBody());
            }
        };
        circleBaseApi.setResultClazz(FilmTicketOrderWeChatResultBean.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setParameters(map).setServiceClazz(OrangeBookingApiService.class)
                .setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }



    /**
     * Recommendation list. Like getAllCity it is a body-less call with no setParameters, and the
     * reply is typed as InfomationCollectionList.
     */
    public BaseApi<InfomationCollectionList, OrangeBookingApiService>getSuggestedCollection(HttpOnNextListener<InfomationCollectionList> listener){
        BaseApi<InfomationCollectionList, OrangeBookingApiService> circleBaseApi = new BaseApi<InfomationCollectionList, OrangeBookingApiService>() {
            @Override
            public Observable<String> getObservable(OrangeBookingApiService api) {
                return api.getSuggestedCollection();
            }
        };
        circleBaseApi.setResultClazz(InfomationCollectionList.class).setOnNextListener(listener)
                .setPutToken(true).setShowProgress(false)
                .setServiceClazz(OrangeBookingApiService.class).setAppCompatActivity(appCompatActivity);
        return circleBaseApi;
    }


}
