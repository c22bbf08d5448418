/*
 * Describes one HTTP request and turns its response into a typed result. Callers configure it
 * through chained setters: the service class, the target result class, the parameters, progress
 * and cache flags, and the listeners. setParameters stores the parameter map and, by default, adds
 * shared public fields read from SharedPreferences. getJsonRequestBody or getFormRequestBody then
 * serializes that map into an OkHttp body, and subclasses supply the call itself through
 * getObservable. As an RxJava Function, apply receives the raw response text, checks the response
 * envelope and returns the payload wrapped in an Optional, throwing ClientException or
 * ServerException on failure.
 */
package com.belnera.component.network.retrofit_rx.api;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.base.domain.BaseBean;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.exception.ClientException;
import com.belnera.component.network.retrofit_rx.exception.ServerException;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnBeforeNextListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnCompletedListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.network.retrofit_rx.subscribers.CancelRequest;
import com.belnera.component.threadutils.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * des:封装请求数，成功回调监听，请求对应的Service接口类
 */

public abstract class BaseApi<T, E> implements Function<String, Optional<T>> {
    /*是否能取消加载框*/
    private boolean cancelDialog = false;
    /**
     * Decides what apply returns. ResponseResult and PopcornVideosBean get special handling,
     * String returns the raw body, and any other class is parsed from the envelope's result field.
     * It must be set before apply receives a non-empty response, because apply calls equals on it
     * with no null check.
     */
    private Class<T> resultClazz;
    /*是否显示加载框*/
    private boolean showProgress = true;
    /*是否需要缓存处理*/
    private boolean saveCache = false;
    /*是否需要查询缓存*/
    private boolean getCache = false;
    /*基础url*/
    private String baseUrl = "";
    /*方法-如：login等*/
    private String method = "";
    /*超时时间-S*/
    private int connectionTime = 15;
    /**
     * This value and cookieNoNetWorkTime below are only read by their accessors, equals and
     * hashCode in this class. The default 30 * 24 * 60 * 60 works out to 2,592,000, which is 30
     * days counted in seconds.
     */
    private int cookieNetWorkTime = 60;
    /*cookie过期时间：30 * 24 * 60 * 60*/
    private int cookieNoNetWorkTime = 30 * 24 * 60 * 60;
    /*管理生命周期*/
    private CancelRequest cancelRequest;
    /*显示Pro的内容*/
    private String proMsg = "正在加载...";
    /**
     * These listeners are only stored here and returned through the getters. Nothing in this class
     * invokes them.
     */
    private HttpOnNextListener<T> onNextListener;
    private HttpOnCompletedListener<T> onCompletedListener;
    private HttpOnBeforeNextListener<T> onBeforeNextListener;
    private HttpOnApiCallback<T> onApiCallback;
    /**
     * The activity is held weakly so the request does not keep it reachable. getAppCompatActivity
     * returns null when it was never set or has been collected.
     */
    private WeakReference<AppCompatActivity> appCompatActivity;
    /*接口类*/
    private Class<E> serviceClazz;
    /**
     * Starts as an empty HashMap, but setParameters replaces it with the caller's own map.
     * addPublicParameters then writes into that map, so any map passed in must accept put.
     */
    private Map parameters = new HashMap();
    private boolean isPutToken = true;
    /**
     * Read only while setParameters runs. To keep the public fields out, it must be set to false
     * before setParameters is called.
     */
    private boolean putPublicParameters = true;
    private String url;
    /**
     * When non-null, both body builders throw this exception as it is before serializing anything,
     * so the request fails at body-build time with this exception's message and code.
     */
    private ClientException customeException;

    public BaseApi() {
        // The default base URL is read from AppUrlManager once, here at construction. Only
        // setBaseUrl changes it afterwards.
        baseUrl = AppUrlManager.getInstance().getBaseUrl();

    }

    public BaseApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public AppCompatActivity getAppCompatActivity() {
        if (appCompatActivity == null) return null;
        return appCompatActivity.get();
    }

    public BaseApi<T, E> setAppCompatActivity(AppCompatActivity appCompatActivity) {
        // A null argument is ignored, so any reference held earlier stays in place.
        if (appCompatActivity != null)
            this.appCompatActivity = new WeakReference<>(appCompatActivity);
        return this;
    }

    public BaseApi<T, E> setServiceClazz(Class<E> serviceClazz) {
        this.serviceClazz = serviceClazz;
        return this;
    }

    public Class<E> getServiceClazz() {
        return serviceClazz;
    }

    public int getCookieNoNetWorkTime() {
        return cookieNoNetWorkTime;
    }

    public BaseApi<T, E> setCookieNoNetWorkTime(int cookieNoNetWorkTime) {
        this.cookieNoNetWorkTime = cookieNoNetWorkTime;
        return this;
    }

    public int getCookieNetWorkTime() {
        return cookieNetWorkTime;
    }

    public BaseApi<T, E> setCookieNetWorkTime(int cookieNetWorkTime) {
        this.cookieNetWorkTime = cookieNetWorkTime;
        return this;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public BaseApi<T, E> setConnectionTime(int connectionTime) {
        this.connectionTime = connectionTime;
        return this;
    }

    /**
     * Any value set here is replaced by a hash string whenever getJsonRequestBody or
     * getFormRequestBody runs.
     */
    public BaseApi<T, E> setMethod(String method) {
        this.method = method;
        return this;
    }

    public boolean isPutPublicParameters() {
        return putPublicParameters;
    }

    public BaseApi<T, E> setPutPublicParameters(boolean putPublicParameters) {
        this.putPublicParameters = putPublicParameters;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public BaseApi<T, E> setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BaseApi<T, E> setUrl(String url) {
        this.url = url;
        return this;
    }

    /*获取请求的Observable*/
    public abstract Observable<String> getObservable(E retrofit);

    public boolean isSaveCache() {
        return saveCache;
    }

    public BaseApi<T, E> setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
        return this;
    }

    public boolean isGetCache() {
        return getCache;
    }

    public BaseApi<T, E> setGetCache(boolean getCache) {
        this.getCache = getCache;
        return this;
    }

    /*返回Api的缓存*/
    public T getCache() {
        // The base version always returns null, and subclasses can override it to return a cached
        // result.
        return null;
    }

    public BaseApi<T, E> setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public BaseApi<T, E> setCancelDialog(boolean cancelDialog) {
        this.cancelDialog = cancelDialog;
        return this;
    }

    public boolean isCancelDialog() {
        return cancelDialog;
    }

    public Class<T> getResultClazz() {
        return resultClazz;
    }

    public BaseApi<T, E> setResultClazz(Class<T> resultClazz) {
        this.resultClazz = resultClazz;
        return this;
    }

    public HttpOnNextListener<T> getOnNextListener() {
        return onNextListener;
    }

    public BaseApi<T, E> setOnNextListener(HttpOnNextListener<T> onNextListener) {
        this.onNextListener = onNextListener;
        return this;
    }

    public HttpOnCompletedListener<T> getOnCompletedListener() {
        return onCompletedListener;
    }

    public BaseApi<T, E> setOnCompletedListener(HttpOnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
        return this;
    }

    public HttpOnBeforeNextListener<T> getOnBeforeNextListener() {
        return onBeforeNextListener;
    }

    public BaseApi<T, E> setOnBeforeNextListener(HttpOnBeforeNextListener<T> onBeforeNextListener) {
        this.onBeforeNextListener = onBeforeNextListener;
        return this;
    }

    public HttpOnApiCallback<T> getOnApiCallback() {
        return onApiCallback;
    }

    public BaseApi<T, E> setOnApiCallback(HttpOnApiCallback<T> onApiCallback) {
        this.onApiCallback = onApiCallback;
        return this;
    }

    /**
     * 设置弹出框默认内容
     */
    public BaseApi<T, E> setProMsg(String proMsg) {
        this.proMsg = proMsg;
        return this;
    }

    public String getProMsg() {
        return proMsg;
    }

    public boolean isPutToken() {
        return isPutToken;
    }

    public BaseApi<T, E> setPutToken(boolean isPutToken) {
        this.isPutToken = isPutToken;
        return this;
    }

    public BaseApi<T, E> setCustomeException(ClientException customeException) {
        // Null is ignored, so once an exception has been set this setter cannot clear it.
        if (customeException != null)
            this.customeException = customeException;
        return this;
    }

    public CancelRequest getCancelRequest() {
        return cancelRequest;
    }

    public BaseApi<T, E> setCancelRequest(CancelRequest cancelRequest) {
        this.cancelRequest = cancelRequest;
        return this;
    }


    /**
     * 获取请求参数
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * 根据参数获取JsonBody
     */
    public RequestBody getJsonRequestBody() {
        // Uses the stored map. It contains the public fields only if setParameters ran while
        // putPublicParameters was true.
        return getJsonRequestBody(parameters);
    }

    /**
     * 根据参数获取JsonBody
     */
    public RequestBody getJsonRequestBody(Map params) {
        // The custom exception is thrown before the try block, so it reaches the caller unwrapped
        // rather than being turned into the 2001 error below.
        if (customeException != null) {//添加错误处理
            throw customeException;
        }
        RequestBody jsonBody = null;
        String jsonStr;
        // Inside the try, method is first replaced by the decimal string of hashCode(), computed
        // from the current fields including parameters and the old method. apply later logs this
        // value under methods.
        try {
            //请求主方法是String 的hascoe值
            setMethod(String.valueOf(hashCode()));
            jsonStr = JSON.toJSONString(params);
            // 打印日志，token不输出
            String logStr = jsonStr;
            // The token is masked on a copy of the map, so only the log shows ***. For example,
            // {uid=5, token=abc} is logged with token *** but still sent with abc.
            if (params != null && params.containsKey("token")) {
                Map logParams = new HashMap(params);
                logParams.put("token", "***");
                logStr = JSON.toJSONString(logParams);
            }
            LogUtils.myI("LZ_HTTP", "发起请求的消息体为----->" + logStr);
            Log.d("Json Log in BaseApi", "发起请求的消息体为----->" + logStr);
            jsonBody = getJsonRequestBody(jsonStr);
        } catch (Exception e) {
            // Any failure while serializing, logging or building the body is reported as a
            // ClientException with code 2001.
            throw new ClientException("请求参数错误", 2001);
        }
        return jsonBody;
    }

    @NonNull
    public RequestBody getJsonRequestBody(String jsonStr) {
        // Builds the content type application/json; charset=utf-8 around the given string. This
        // overload makes no custom-exception check and writes no log.
        MediaType contentType = MediaType.parse(String.format("%s; %s", "application/json", "charset=utf-8"));
        return RequestBody.create(contentType, jsonStr);
    }

    /**
     * 获取表单格式的RequestBody
     * 在基类中，已经处理了公共参数的添加
     */
    public RequestBody getFormRequestBody() {
        return getFormRequestBody(parameters);
    }

    /**
     * 获取表单格式的RequestBody
     * 在基类中，已经处理了公共参数的添加
     */
    public RequestBody getFormRequestBody(Map params) {
        // As in the JSON builder, a preset custom exception is thrown unwrapped before the try
        // block.
        if (customeException != null) {//添加错误处理
            throw customeException;
        }
        RequestBody formBody = null;
        try {
            //请求主方法方法是String 的hascoe值
            setMethod(String.valueOf(hashCode()));
            // Encodes with the platform default charset. Each key and value becomes text through
            // string concatenation, so a null value is sent as the text null.
            FormBody.Builder builder = new FormBody.Builder(Charset.defaultCharset());
            // A null map fails here inside the try and surfaces as the 2001 ClientException.
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                builder.add("" + key, "" + params.get(key));
            }
            formBody = builder.build();
        } catch (Exception e) {
            throw new ClientException("请求参数错误", 2001);
        }
        return formBody;
    }

    /**
     * 设置请求参数
     * 在基类中，已经处理了公共参数的添加
     */
    public BaseApi<T, E> setParameters(Map parameters) {
        // Keeps the caller's map itself, not a copy, so later public fields are added straight
        // into it.
        this.parameters = parameters;
        if (isPutPublicParameters())
            addPublicParameters();
        return this;
    }


    /**
     * 现将公共参数添加到参数列表中
     */
    private void addPublicParameters() {

        // A null map is left untouched, so setParameters(null) adds nothing and body builders
        // later fail on it.
        if (null != parameters) {
            // t is overwritten on every call with the current time in milliseconds, so calling
            // setParameters again refreshes it.
            String timestamp = String.valueOf(System.currentTimeMillis());
            parameters.put("t", timestamp);
            // A uid entry, if present, must be a String, or this cast fails. An empty or "0" uid
            // is replaced by the stored user code, falling back to "0" when none is stored; for
            // example, uid "0" with stored code "12" becomes "12".
            String uid = (String) parameters.get("uid");
            if (TextUtils.isEmpty(uid) || TextUtils.equals("0", uid)) {
                uid = SPUtil.getString(BaseApplication.getInstance().getApplicationContext(), "orange_user_config", SPUtil.UserXml.USER_CODE_FOR_SHOP.key, "0");
                parameters.put("uid", uid);
            }
            // token and client_id are added only when a non-empty value is stored. A
            // caller-supplied value is therefore kept when nothing is stored and overwritten when
            // something is.
            String oauthToken = SPUtil.getString(BaseApplication.getInstance().getApplicationContext(), "orange_user_config", SPUtil.UserXml.OAUTH_TOKEN.key, "");
            if (!TextUtils.isEmpty(oauthToken)) {
                parameters.put("token", oauthToken);
            }
            String clientId = SPUtil.getString(BaseApplication.getInstance().getApplicationContext(), "orange_user_config", SPUtil.UserXml.USER_CLIENT_ID.key, "");
            if (!TextUtils.isEmpty(clientId)) {
                parameters.put("client_id", clientId);
            }
        }
    }

    /*请求数据的回调*/
    @Override
    public Optional<T> apply(String string) {
        // The log runs before any check, so every response, including an empty one, is logged with
        // the current method value.
        LogUtils.myI(false, "LZ_HTTP", "获取到数据---->methods:" + getMethod() + "==内容：" + string);
        T data = null;
        try {
            // 空数据直接返回空结果
            if (TextUtils.isEmpty(string)) {
                // An empty or null body yields an Optional holding null rather than an error, and
                // the envelope is never parsed.
                return new Optional<T>(data);
            }
            final ResponseResult responseResult = JSONObject.parseObject(string, ResponseResult.class);

            // The target class is checked before the envelope. A ResponseResult target is returned
            // as parsed, even when it is null or marked failed. A PopcornVideosBean target is
            // parsed from the whole body and skips the envelope checks.
            if (resultClazz.equals(ResponseResult.class)) {
                data = (T) responseResult;
            } else if (resultClazz.equals(PopcornVideosBean.class)) {
                data = (T) JSONObject.parseObject(string, PopcornVideosBean.class);
            }
            else if (null == responseResult) {
                // Reached only when the envelope parsed to null for any other target class. It is
                // reported as a parse error with code 2001 and the localized parse-error text.
                throw new ClientException(BaseApplication.getInstance().getResources().getString(R.string.error_parse_tips), 2001);
            } else if (!responseResult.success && !TextUtils.equals("200",responseResult.resultcode)) {// 如果主结果不对，返回错误
                // A failed envelope without errorInfo carries no server message, so it becomes a
                // generic ClientException with code 2007.
                if (null == responseResult.errorInfo) {
                    throw new ClientException("未知错误信息", 2007);
                }
                // An errorType of login is mapped to a fixed relogin ServerException instead of
                // the server's own code and messages.
                if ("login".equals(responseResult.errorInfo.errorType)) {
                    throw new ServerException("relogin", "请重新登录", "请重新登录");
                }

                throw new ServerException(responseResult.errorInfo.errorCode, responseResult.errorInfo.errorMessage, responseResult.errorInfo.errorTypeName);
            }  else {// 解析对应的json
                // For a String target, the whole raw body is returned, not the result field.
                if (resultClazz.equals(String.class)) {
                    return new Optional<T>((T) string);
                }
                // result is itself a JSON string that is parsed a second time into resultClazz. An
                // empty result leaves data null, so a successful envelope without a payload still
                // yields an empty Optional.
                if (!TextUtils.isEmpty(responseResult.result)) {
                    data = JSON.parseObject(responseResult.result, resultClazz);
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing string resource is caught here. ClientException, ServerException and
            // fastjson parse errors propagate out of apply to the caller.
            e.printStackTrace();
            throw new ClientException(BaseApplication.getInstance().getResources().getString(R.string.error_parse_tips), 2001);
        }
        return new Optional<T>(data);
    }


    /**
     * Reads a flat JSON object into public fields with org.json instead of fastjson.
     */
    public static class DataResult {
        public String msg;
        public String pkId;
        public String msgCode;
        public String userCode;
        public boolean hasJoin;
        public String shopUrl;
        public String shopImageUrl;

        public DataResult(String json) {
            // Null or empty input returns at once, leaving every string field null and hasJoin
            // false.
            if (TextUtils.isEmpty(json)) return;
            try {
                // Missing keys give empty strings and false through the opt getters. Malformed
                // JSON fails in this constructor call, before any field is assigned, and only its
                // stack trace is printed.
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                msg = jsonObject.optString("msg");
                pkId = jsonObject.optString("pkId");
                msgCode = jsonObject.optString("msgCode");
                userCode = jsonObject.optString("userCode");
                hasJoin = jsonObject.optBoolean("hasJoin");
                shopUrl = jsonObject.optString("shopUrl");
                shopImageUrl = jsonObject.optString("shopImageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The response envelope that apply parses for any non-empty body. success and resultcode
     * decide failure, errorInfo carries the server's error, and result holds the payload as a JSON
     * string that apply parses again into the target class.
     */
    public static class ResponseResult extends BaseBean {
        public String ac;

        public boolean success;
        public ErrorInfoBean errorInfo;
        public String result;
        public String responseType;
        public String resultcode;
        public String JSESSIONID;

        public class ErrorInfoBean {
            public String errorCode;
            public String errorMessage;
            public String errorType;
            public String errorTypeName;
        }
    }

    /**
     * apply parses this type from the whole response body, without the envelope's success check.
     * Its video list is reached through getData and setData.
     */
    public static class PopcornVideosBean extends BaseBean {
        public String code;
        public String msg;

        private List<PopcornVideoBean> Data;

        public List<PopcornVideoBean> getData() {
            return Data;
        }

        public void setData(List<PopcornVideoBean> Data) {
            this.Data = Data;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One element of the Data list. Its fields are exposed only through getters and setters, with
     * isOriginal and isHighQuality for the two flags.
     */
    public static class PopcornVideoBean extends BaseBean{
        private int Video_ID;
        private String Title;
        private String CoverImgs;
        private String NickName;
        private String HeadImg;
        private int User_ID;
        private int Duration;
        private int Views;
        private int Width;
        private int Height;
        private String PlayId;
        private int Like;
        private String Link;
        private String EncodePlayId;
        private int ChannelId;
        private int UploadTime;
        private String CompanyName;
        private boolean IsOriginal;
        private boolean IsHighQuality;

        public int getVideo_ID() {
            return Video_ID;
        }

        public void setVideo_ID(int Video_ID) {
            this.Video_ID = Video_ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getCoverImgs() {
            return CoverImgs;
        }

        public void setCoverImgs(String CoverImgs) {
            this.CoverImgs = CoverImgs;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public int getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(int User_ID) {
            this.User_ID = User_ID;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int Duration) {
            this.Duration = Duration;
        }

        public int getViews() {
            return Views;
        }

        public void setViews(int Views) {
            this.Views = Views;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int Width) {
            this.Width = Width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int Height) {
            this.Height = Height;
        }

        public String getPlayId() {
            return PlayId;
        }

        public void setPlayId(String PlayId) {
            this.PlayId = PlayId;
        }

        public int getLike() {
            return Like;
        }

        public void setLike(int Like) {
            this.Like = Like;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public String getEncodePlayId() {
            return EncodePlayId;
        }

        public void setEncodePlayId(String EncodePlayId) {
            this.EncodePlayId = EncodePlayId;
        }

        public int getChannelId() {
            return ChannelId;
        }

        public void setChannelId(int ChannelId) {
            this.ChannelId = ChannelId;
        }

        public int getUploadTime() {
            return UploadTime;
        }

        public void setUploadTime(int UploadTime) {
            this.UploadTime = UploadTime;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public boolean isOriginal() {
            return IsOriginal;
        }

        public void setOriginal(boolean IsOriginal) {
            this.IsOriginal = IsOriginal;
        }

        public boolean isHighQuality() {
            return IsHighQuality;
        }

        public void setHighQuality(boolean IsHighQuality) {
            this.IsHighQuality = IsHighQuality;
        }
    }

    /**
     * Two instances are equal only when they share the same runtime class and match on the
     * compared flags, timings, URLs, classes, parameters, listeners, custom exception and cancel
     * handle. The activity is compared through the WeakReference objects themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseApi api = (BaseApi) o;

        if (cancelDialog != api.cancelDialog) return false;
        if (showProgress != api.showProgress) return false;
        if (saveCache != api.saveCache) return false;
        if (getCache != api.getCache) return false;
        if (connectionTime != api.connectionTime) return false;
        if (cookieNetWorkTime != api.cookieNetWorkTime) return false;
        if (cookieNoNetWorkTime != api.cookieNoNetWorkTime) return false;
        if (isPutToken != api.isPutToken) return false;
        if (baseUrl != null ? !baseUrl.equals(api.baseUrl) : api.baseUrl != null) return false;
        if (method != null ? !method.equals(api.method) : api.method != null) return false;
        if (proMsg != null ? !proMsg.equals(api.proMsg) : api.proMsg != null) return false;
        if (serviceClazz != null ? !serviceClazz.equals(api.serviceClazz) : api.serviceClazz != null)
            return false;
        if (resultClazz != null ? !resultClazz.equals(api.resultClazz) : api.resultClazz != null)
            return false;
        if (appCompatActivity != null ? !appCompatActivity.equals(api.appCompatActivity) : api.appCompatActivity != null)
            return false;
        if (parameters != null ? !parameters.equals(api.parameters) : api.parameters != null)
            return false;
        if (url != null ? !url.equals(api.url) : api.url != null) return false;
        if (onApiCallback != null ? !onApiCallback.equals(api.onApiCallback) : api.onApiCallback != null)
            return false;
        if (onNextListener != null ? !onNextListener.equals(api.onNextListener) : api.onNextListener != null)
            return false;
        if (onCompletedListener != null ? !onCompletedListener.equals(api.onCompletedListener) : api.onCompletedListener != null)
            return false;
        if (customeException != null ? !customeException.equals(api.customeException) : api.customeException != null)
            return false;
        return cancelRequest != null ? cancelRequest.equals(api.cancelRequest) : api.cancelRequest == null;

    }

    /**
     * Folds the same kind of fields with the usual multiply-by-31 scheme, counting booleans as 1
     * or 0 and nulls as 0. For example, with cancelDialog and showProgress both true, the first
     * two steps give 1, then 31 * 1 + 1 = 32. Because method is folded in, the value changes after
     * a body builder stores its hash string into method.
     */
    @Override
    public int hashCode() {
        int result = (cancelDialog ? 1 : 0);
        result = 31 * result + (showProgress ? 1 : 0);
        result = 31 * result + (saveCache ? 1 : 0);
        result = 31 * result + (getCache ? 1 : 0);
        result = 31 * result + (baseUrl != null ? baseUrl.hashCode() : 0);
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + connectionTime;
        result = 31 * result + cookieNetWorkTime;
        result = 31 * result + cookieNoNetWorkTime;
        result = 31 * result + (proMsg != null ? proMsg.hashCode() : 0);
        result = 31 * result + (serviceClazz != null ? serviceClazz.hashCode() : 0);
        result = 31 * result + (resultClazz != null ? resultClazz.hashCode() : 0);
        result = 31 * result + (appCompatActivity != null ? appCompatActivity.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (isPutToken ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (onApiCallback != null ? onApiCallback.hashCode() : 0);
        result = 31 * result + (onNextListener != null ? onNextListener.hashCode() : 0);
        result = 31 * result + (onCompletedListener != null ? onCompletedListener.hashCode() : 0);
        result = 31 * result + (customeException != null ? customeException.hashCode() : 0);
        result = 31 * result + (cancelRequest != null ? cancelRequest.hashCode() : 0);
        return result;
    }
}
