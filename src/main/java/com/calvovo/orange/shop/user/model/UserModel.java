/*
 * Singleton gateway for the shop's user-side HTTP calls, plus local storage of the selected cart.
 * Each public request method builds an anonymous BaseApi that maps one ShopService call onto the
 * form body and sets its base URL, result class, parameters and flags. It then hands that BaseApi
 * to the shared HttpManager through request. Login chains further work: its callback stores the
 * shop user id and calls initShopToken, which blanks the stored token and client id and calls
 * getToken, whose own callback saves the new values to AppUserInfoManager. EventBus string events
 * announce token completion, shop-data refresh and address changes. The static cart helpers keep
 * selected cart entries as nested JSON in the orange_user_config preference file.
 */
package com.calvovo.orange.shop.user.model;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.shop.api.ShopService;
import com.calvovo.orange.shop.domain.TokenBean;
import com.calvovo.orange.shop.domain.orders.CartBean;
import com.calvovo.orange.shop.domain.user.AddressModel;
import com.calvovo.orange.shop.domain.user.RegistInfoModel;
import com.calvovo.orange.shop.domain.user.UserInfoBean;
import com.calvovo.orange.shop.domain.user.UserInfoModel;
import com.calvovo.orange.shop.user.domain.BalanceBean;
import com.mivono.utils.commonutil.GetPhoneInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class UserModel {

    /**
     * Path segment placed between BASE_URL_UNZZ and an image path by getAddBannerUrl; it carries
     * both its leading and trailing slash.
     */
    public static final String HOST_ADD_IMG = "/data/afficheimg/";
    /**
     * Not final, so it can be reassigned at runtime; each request method reads it when it builds
     * its BaseApi, so a change affects only requests made afterwards.
     */
    public static String BASE_URL = "https://api.mall.example";
    /**
     * Host for the static URL helpers below, not for API requests; it is also reassignable.
     */
    public static String BASE_URL_UNZZ = "http://www.mall.example";

    /**
     * EventBus string event posted by initShopToken's listener once the token request after login
     * succeeds; nothing is posted when that request fails.
     */
    public static final String POST_INIT_TOKEN_FINISH = "post_init_token_finish";

    /**
     * Posted from getOnApiClallback after a token is stored, unless the request's uid is "0".
     */
    public static final String POST_REFRESH_SHOP_DATA = "post_refresh_shop_data";

    /**
     * Posted after a successful add, modify, delete or set-default address request.
     */
    public static final String POST_REFRESH_ADDRESS = "post_refresh_address";

    /**
     * The JVM initializes this holder, and so creates the single UserModel, only on the first
     * getInstance call; class initialization is thread-safe without explicit locks.
     */
    private static class InstanceHolder {
        private static final UserModel INSTANCE = new UserModel();
    }

    public static UserModel getInstance() {
        return UserModel.InstanceHolder.INSTANCE;
    }

    /**
     * Taken once when the singleton is built; every request goes through it.
     */
    private HttpManager httpManager = HttpManager.getInstance();

    /**
     * Unlike the other requests it calls neither setBaseUrl nor setParameters, and it turns token
     * sending off.
     */
    public void getShopUrl(HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.getShopUrl();
            }
        }.setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(false)
                .setShowProgress(false)
                .setServiceClazz(ShopService.class));
    }

    public void getToken(Map map, HttpOnNextListener<TokenBean> httpOnNextListener) {
        // The uid is read before the request so the callback can decide on the refresh event; a
        // missing key gives null, and a non-String value throws ClassCastException here.
        final String userId = (String) map.get("uid");
        request(new BaseApi<TokenBean, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.getToken(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setOnApiCallback(getOnApiClallback(userId))
                .setResultClazz(TokenBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class));
    }

    /**
     * Builds the token callback; it does nothing when the parsed TokenBean is null. Example: uid
     * "0" stores the token but posts no refresh; uid "1024" stores it and posts
     * POST_REFRESH_SHOP_DATA; a null uid also posts, since TextUtils.equals(null, "0") is false.
     */
    private HttpOnApiCallback<TokenBean> getOnApiClallback(final String userId) {
        return new HttpOnApiCallback<TokenBean>() {
            @Override
            public void onNext(TokenBean loginData, String message) {
                if (loginData != null) {
                    AppUserInfoManager.getInstance().setOAuthToken(loginData.getOauth_token());
                    AppUserInfoManager.getInstance().setClientId(loginData.getClient_id());
                    if (!TextUtils.equals(userId, "0")) {
                        EventBus.getDefault().post(POST_REFRESH_SHOP_DATA);
                    }
                }
            }
        };
    }

    /**
     * Shares the registAndLogin endpoint with login but parses into RegistInfoModel and attaches
     * no callback, so registering alone stores no user id or token.
     */
    public void regist(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<RegistInfoModel> httpOnNextListener) {
        request(new BaseApi<RegistInfoModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.registAndLogin(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(RegistInfoModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Same endpoint as regist, parsed as UserInfoModel; the login callback attached below starts
     * the token chain.
     */
    public void login(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<UserInfoModel> httpOnNextListener) {
        request(new BaseApi<UserInfoModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.registAndLogin(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(UserInfoModel.class)
                .setOnApiCallback(getOnApiClallbackForLogin(appCompatActivity))
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * The chain runs only when both the response and its rows are non-null: store the shop user
     * id, request a fresh token for that id, then run BoundsPointManager's daily check with the
     * same activity.
     */
    private HttpOnApiCallback<UserInfoModel> getOnApiClallbackForLogin(final AppCompatActivity appCompatActivity) {
        return new HttpOnApiCallback<UserInfoModel>() {
            @Override
            public void onNext(UserInfoModel loginData, String message) {
                if(loginData != null){
                    UserInfoBean userInfoBean = loginData.rows;
                    if(userInfoBean != null){
                        Log.e("shaop_user",loginData.toString());
                        AppUserInfoManager.getInstance().setUserIdForShop(loginData.rows.getUser_id());
                        // The activity is needed here for its application context, which supplies
                        // the installation id in the token request.
                        initShopToken(appCompatActivity, userInfoBean.getUser_id());
                        BoundsPointManager.getInstance().isFirstStartForEveryDay(appCompatActivity);
                    }
                }
            }
        };
    }

    private void initShopToken(AppCompatActivity activity, String uid) {
        // The token and client id are blanked first, so values from an earlier user are not left
        // in AppUserInfoManager while the new request runs.
        AppUserInfoManager.getInstance().setOAuthToken("");
        AppUserInfoManager.getInstance().setClientId("");
        Map map = new HashMap();
        // t is System.currentTimeMillis as a decimal string; together with guid (the installation
        // id), uid (the logged-in user id) and client_type "android" these four keys make up the
        // token request.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        map.put("guid", GetPhoneInfo.Installtion_ID(activity.getApplicationContext()));
        map.put("uid", uid);
        map.put("client_type", "android");
        // Only success posts POST_INIT_TOKEN_FINISH; onError is empty, so on failure no event is
        // posted and the token and client id stay blank.
        getToken(map, new HttpOnNextListener<TokenBean>() {
            @Override
            public void onNext(TokenBean loginData, String message) {
                EventBus.getDefault().post(POST_INIT_TOKEN_FINISH);
            }

            @Override
            public void onError(String s, Throwable e, String o) {

            }
        });
    }

    /**
     * Balance query sent with an empty parameter map; besides the listener, the activity is the
     * only caller input.
     */
    public void getBanlance(AppCompatActivity activity, HttpOnNextListener<BalanceBean> httpOnNextListener){
        request(new BaseApi<BalanceBean, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.balance(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(BalanceBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setParameters(new HashMap())
                .setShowProgress(false)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));

    }

    /**
     * Address-list query; it attaches no callback, so it posts no refresh event.
     */
    public void addressList(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<AddressModel> httpOnNextListener) {
        request(new BaseApi<AddressModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.addressList(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(AddressModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Shows progress, and on success its callback posts POST_REFRESH_ADDRESS.
     */
    public void addAddress(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.addAddress(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnApiCallback(getOnApiClallbackForAddress())
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Same setup as addAddress but against modifyAddress, including the refresh event.
     */
    public void modifyAddress(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.modifyAddress(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnApiCallback(getOnApiClallbackForAddress())
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * A new callback is made per request; super.onNext runs first, then the event is posted
     * whatever the response holds, with no null check.
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> getOnApiClallbackForAddress() {
        return new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult loginData, String message) {
                super.onNext(loginData, message);
                EventBus.getDefault().post(POST_REFRESH_ADDRESS);
            }
        };
    }

    /**
     * Delete request; it shares addAddress's flags and refresh callback.
     */
    public void deleteAddress(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.removeAddress(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)

                .setOnApiCallback(getOnApiClallbackForAddress())
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Marks an address as default; same flags and refresh event as the other address writes.
     */
    public void setDefaultAddress(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.setDefaultAddress(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)

                .setOnApiCallback(getOnApiClallbackForAddress())
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Hits the token endpoint but keeps the body as a raw String and attaches no token-storing
     * callback.
     */
    private void responseString(AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<String> httpOnNextListener) {
        request(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.getToken(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(String.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Reads the default address into AddressModel with progress shown, and posts no refresh event.
     */
    public void getMyDefaultAddress(final AppCompatActivity appCompatActivity, Map map, HttpOnNextListener<AddressModel> httpOnNextListener) {
        request(new BaseApi<AddressModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.defaultAddress(getFormRequestBody());
            }
        }.setBaseUrl(BASE_URL)
                .setResultClazz(AddressModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(appCompatActivity));
    }

    /**
     * Every request path ends here; the BaseApi is passed unchanged to HttpManager.
     */
    private void request(BaseApi baseApi) {
        httpManager.executNetworkRequests(baseApi);
    }

    /**
     * Example: path "ads/a.jpg" gives BASE_URL_UNZZ followed by "/data/afficheimg/ads/a.jpg"; the
     * path is appended as is, so a leading slash would double it.
     */
    public static String getAddBannerUrl(String path) {
        return String.format("%s%s", BASE_URL_UNZZ + HOST_ADD_IMG, path);
    }

    /**
     * Inserts one slash between host and path: "goods/7.html" gives BASE_URL_UNZZ followed by
     * "/goods/7.html".
     */
    public static String getGoodsUrl(String path) {
        return String.format("%s/%s", BASE_URL_UNZZ, path);
    }

    /**
     * 保存购物车选中的
     */
    public static void setSelectCart(Context context, Map<String, CartBean> map) {
        // Two-level encoding: each CartBean becomes its own JSON string, then the map of those
        // strings is encoded again and saved under SELECTED_CART in orange_user_config. An empty
        // map saves "{}"; a null map throws NullPointerException at entrySet.
        Map<String, String> cartMap = new HashMap<>();
        Set<Map.Entry<String, CartBean>> entries = map.entrySet();
        for (Map.Entry<String, CartBean> entry : entries) {
            cartMap.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
        }
        SPUtil.setString(context, "orange_user_config", SPUtil.UserXml.SELECTED_CART.key, JSON.toJSONString(cartMap));
    }

    /**
     * Deletes the saved selection, after which getSelectCart reads only its default value.
     */
    public static void removeSelectCart(Context context) {
        SPUtil.remove(context, "orange_user_config", SPUtil.UserXml.SELECTED_CART.key);
    }

    public static Map<String, CartBean> getSelectCart(Context context) {
        // The default is what a missing key yields, such as after removeSelectCart.
        String string = SPUtil.getString(context, "orange_user_config", SPUtil.UserXml.SELECTED_CART.key, "");
        // Unchecked cast decoding the outer layer written by setSelectCart; a stored value that is
        // not a JSON object fails here with ClassCastException.
        Map<String, String> parse = (Map<String, String>) JSON.parse(string);
        Map<String, CartBean> cartMap = new HashMap<>();
        // No parsed data returns null rather than an empty map, so callers must null-check; a
        // saved empty selection returns an empty map instead.
        if (parse == null) {
            return null;
        }
        Set<Map.Entry<String, String>> entries = parse.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Second layer: each value is decoded back into a CartBean under its original key.
            CartBean cartBean = JSON.parseObject(entry.getValue(), CartBean.class);
            cartMap.put(entry.getKey(), cartBean);
        }
        return cartMap;
    }

}
