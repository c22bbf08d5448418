/*
 * Sends the shop's cart and order requests to the server and turns some replies into app-wide
 * events. Each public method builds an anonymous BaseApi that names one ShopService endpoint and
 * sets the base address, result type, token, progress flag and parameters, then hands it to
 * request(), which queues it on the application's shared HTTP manager. Cart changes post the
 * caller's parameter map, tagged with refresh_type, on the default EventBus. Order creation and
 * status changes post fixed strings instead, and payment preparation passes the reply on to
 * WeiChatPayManager. One shared instance is reached through getInstance.
 */
package com.calvovo.orange.shop.order.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.shop.api.ShopService;
import com.calvovo.orange.shop.domain.orders.CartModel;
import com.calvovo.orange.shop.domain.orders.CreateModel;
import com.calvovo.orange.shop.domain.orders.OrderDetailModel;
import com.calvovo.orange.shop.domain.orders.OrderModel;
import com.calvovo.orange.shop.domain.orders.PayResultBean;
import com.calvovo.orange.shop.pay.WeiChatPayManager;
import com.calvovo.orange.shop.user.model.UserModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderAboutModel {
    /**
     * Holder class idiom: the JVM initializes InstanceHolder, and so creates the single instance,
     * only when getInstance first reads INSTANCE.
     */
    private static class InstanceHolder {
        private static OrderAboutModel INSTANCE = new OrderAboutModel();
    }
    /**
     * Private, so getInstance is the only way to reach the model.
     */
    private OrderAboutModel() {}

    public static OrderAboutModel getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 修改购物车商品数量
     * @param activity
     * @param map
     */
    public void modifyCartGoodsNum(AppCompatActivity activity, Map<String, String> map) {
        // The reply is read as a plain String. On success the shared refresh listener runs; it has
        // no toast case for POST_REFRESH_MODIFY_NUM, so it only posts the caller's map tagged with
        // that type. The progress flag is off, so no progress indicator is requested.
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.modifyCartGoodsNum(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnNextListener(getHttpOnNextListener(POST_REFRESH_MODIFY_NUM, map))
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * Value put under refresh_type in posted maps; subscribers compare against these constants to
     * tell which cart action finished.
     */
    public static final String POST_REFRESH_MODIFY_NUM = "post_refresh_modify_num";

    /**
     * 删除购物车多个商品
     * @param activity
     * @param map
     */
    public void deleteGoodsByCart(AppCompatActivity activity, Map<String, String> map, HttpOnApiCallback<String> callBack) {
        // The caller's callback is attached in addition to the shared refresh listener.
        // deleteAllGoodsByCart posts the same delete type, so subscribers cannot tell the two
        // apart by refresh_type alone.
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.del_cart(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setOnApiCallback(callBack)
                .setResultClazz(String.class)
                .setOnNextListener(getHttpOnNextListener(POST_REFRESH_DELETE_CARD, map))
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 删除购物车所有商品
     * @param activity
     * @param map
     */
    public void deleteAllGoodsByCart(AppCompatActivity activity, Map<String, String> map) {
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.del_all(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnNextListener(getHttpOnNextListener(POST_REFRESH_DELETE_CARD, map))
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }


    /**
     * 加入购物车
     * @param activity
     * @param map
     */
    public void adGoodsToCart(AppCompatActivity activity, Map<String, String> map) {
        // On success the shared listener toasts the add message and posts the map tagged with
        // POST_REFRESH_ADD_CARD.
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.addGoodsToCart(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnNextListener(getHttpOnNextListener(POST_REFRESH_ADD_CARD, map))
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    public static final String POST_REFRESH_ADD_CARD = "post_refresh_add_card";
    public static final String POST_REFRESH_DELETE_CARD = "post_refresh_delete_card";

    /**
     * Shared by the cart methods. On success it toasts for add and delete only, then writes
     * refresh_type into the very map the caller passed and posts that map, so a caller reusing the
     * map afterwards finds the extra key. For example, adding with {a=1} posts {a=1,
     * refresh_type=post_refresh_add_card}.
     */
    private HttpOnNextListener<String> getHttpOnNextListener(String postType, Map<String, String> map) {
        return new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String tag) {
                // A switch on a String compares with equals, so the constants match by value; a
                // type with no case skips the toast and still reaches the post below.
                switch (postType) {
                    case POST_REFRESH_ADD_CARD:
                        ToastUtils.showToast("添加购物车成功");
                        break;
                    case POST_REFRESH_DELETE_CARD:
                        ToastUtils.showToast("删除成功");
                        break;
                }
                map.put("refresh_type", postType);
                EventBus.getDefault().post(map);
            }

            @Override
            public void onError(String tag, Throwable error, String msg) {

            }
        };
    }


    /**
     * Unlike the cart mutators, the caller's listener receives the parsed CartModel directly and
     * nothing is posted.
     */
    public void getCartList(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<CartModel> callBack) {
        request(new BaseApi<CartModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.cart_list(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(CartModel.class)
                .setOnNextListener(callBack)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 创建订单
     * @param activity
     * @param map
     * @param callBack
     */
    public void createOrder(AppCompatActivity activity, Map<String, String> map, HttpOnApiCallback<CreateModel> callBack) {
        // Both the caller's callback and the order listener are attached, and a progress indicator
        // is requested while the request runs.
        request(new BaseApi<CreateModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.createOrder(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setOnApiCallback(callBack)
                .setResultClazz(CreateModel.class)
                .setOnNextListener(getHttpOnNextListenerForOrder(activity))
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    private HttpOnNextListener<CreateModel> getHttpOnNextListenerForOrder(AppCompatActivity activity) {
        return new HttpOnNextListener<CreateModel>() {
            @Override
            public void onNext(CreateModel s, String tag) {
                // Posts a bare String, not a map, so only String subscribers hear of a new order;
                // the CreateModel itself is not forwarded here.
                EventBus.getDefault().post(POST_REFRESH_FINISH_PAY);
            }

            @Override
            public void onError(String tag, Throwable error, String msg) {

            }
        };
    }
    public static final String POST_REFRESH_FINISH_PAY = "post_refresh_finish_pay";


    /**
     * 获得支付信息
     * @param activity
     * @param order_id
     */
    public void getPayResult(AppCompatActivity activity, String order_id) {
        // The map is built here rather than by the caller and holds only the order id and the
        // open_id value.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("open_id", "YOUR_WECHAT_APP_ID");
        // The reply is parsed only as BaseApi.ResponseResult, and its result field is handed to
        // PayResultBean in the listener.
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.payprepare(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(getHttpOnNextListenerForPay(activity))
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    private HttpOnNextListener<BaseApi.ResponseResult> getHttpOnNextListenerForPay(AppCompatActivity activity) {
        return new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult s, String tag) {
                String pkg = "";
                PayResultBean bean = new PayResultBean(s.result);
                // The package field is stripped of its prepay_id= text; for example,
                // "prepay_id=abc" becomes "abc". replace removes every occurrence, and an empty or
                // null field leaves pkg as the empty string.
                if (!TextUtils.isEmpty(bean.packageStr)) {
                    pkg = bean.packageStr.replace("prepay_id=", "");
                }

                // The remaining bean fields go to weChatPay unchanged, together with the activity.
                WeiChatPayManager.getInstance().weChatPay(activity, bean.appId, pkg, bean.nonceStr, bean.paySign, bean.timeStamp, bean.mchId);
            }

            @Override
            public void onError(String tag, Throwable error, String msg) {

            }
        };
    }

    /**
     * 查询订单列表
     * @param activity
     * @param map
     * @param callBack
     */
    public void getOrderList(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<OrderModel> callBack) {
        // A plain fetch: the caller's listener gets the parsed OrderModel and no event is posted.
        request(new BaseApi<OrderModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.order_list(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(OrderModel.class)
                .setOnNextListener(callBack)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }


    /**
     * 订单详情
     * @param activity
     * @param map
     * @param callBack
     */
    public void getOrderDetail(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<OrderDetailModel> callBack) {
        // Same shape as getOrderList, with the reply parsed as OrderDetailModel.
        request(new BaseApi<OrderDetailModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.orderDetail(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(OrderDetailModel.class)
                .setOnNextListener(callBack)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 取消订单
     * @param activity
     * @param map
     */
    public void cancleOrder(AppCompatActivity activity, Map<String, String> map, boolean needFinishActivity) {
        // Only an api callback is set, built by getHttpOnAPIListenerForOrder, and
        // needFinishActivity decides whether the screen closes after success.
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.cancelOrder(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnApiCallback(getHttpOnAPIListenerForOrder(activity, needFinishActivity))
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }


    /**
     * 完成订单
     * @param activity
     * @param map
     */
    public void finishOrder(AppCompatActivity activity, Map<String, String> map, boolean needFinishActivity) {
        // Shares the cancel path's callback, so a success here also posts
        // POST_REFRESH_ORDER_STATUS and closes the activity on the same terms.
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.finishOrder(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnApiCallback(getHttpOnAPIListenerForOrder(activity, needFinishActivity))
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * Builds the success handler for cancel and finish. super.onNext runs first, then the status
     * event is posted, and only after that does the activity finish if asked, so the event goes
     * out before the screen closes.
     */
    private HttpOnApiCallback<String> getHttpOnAPIListenerForOrder(AppCompatActivity activity, boolean needFinishActivity) {

        return new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String s, String from) {
                super.onNext(s, from);
                EventBus.getDefault().post(POST_REFRESH_ORDER_STATUS);
                if (needFinishActivity) {
                    activity.finish();
                }
            }
        };
    }

    /**
     * Posted as a bare String after a cancel or finish succeeds.
     */
    public static final String POST_REFRESH_ORDER_STATUS = "post_refresh_order_status";



    /**
     * 查询物流接口
     * @param activity
     * @param map
     */
    public void getLogistcsList(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<String> callBack) {
        // Adds the key entry to the caller's own map before the request, so that map still holds
        // the entry after this call returns.
        map.put("key", "YOUR_JUHE_APP_KEY");
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService apiService) {
                return apiService.lookLogists(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(String.class)
                .setOnNextListener(callBack)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * The single exit for every request, so the shared HTTP manager's handling applies to all of
     * them alike.
     */
    private void request(BaseApi api){
        BaseApplication.getHttpManager().executNetworkRequests(api);
    }
}
