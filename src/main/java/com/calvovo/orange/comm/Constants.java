/*
 * Collects shared keys and settings: push-message categories, Intent extra names passed between
 * screens, service identifiers and a base address, and option keys for video recording and
 * playback. Every member is static. Most extra-name keys are not final, so they can be reassigned
 * at runtime, while the other groups are compile-time constants.
 */
package com.calvovo.orange.comm;

public class Constants {
    /**
     * Category values compared against incoming push messages; each one corresponds to the list
     * named in its trailing note.
     */
    public static final String PUSH_MSG_FANS = "fans";//我的粉丝
    public static final String PUSH_MSG_COMMENT = "comment";//我的评论
    public static final String PUSH_MSG_FAV = "fav";//点赞我的

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String JUHE_KE = "YOUR_JUHE_KEY";
    public static final String BASE_URL_FOR_JUHE = "http://v.juhe.cn";
    public static final int NOTIFICATIONICONTOPMARGIN = -500;

    /**
     * Intent extra keys. As non-final statics they are read at runtime instead of being inlined by
     * the compiler, and reassigning one changes the key for both the sender and the receiver.
     */
    public static  String EXTR_USER_SIGN = "extr_user_sign";

    public static String EXTRA_USER_CODE = "extra_user_code";
    public static String EXTRA_USER_NAME = "extra_user_name";
    public static String EXTRA_USER_AVATOR = "extra_user_avator";
    public static  String EXTRA_VIDEO_BEAN  = "extra_video_bean";
    public static  String EXTRA_BEAN  = "extra_bean";
    /**
     * Used together with EXTRA_BEAN when a screen needs two objects in one Intent.
     */
    public static  String EXTRA_BEAN_2  = "extra_second_bean"; //第二个bean对象
    public static  String EXTRA_PAGE_TYPE = "extra_page_type";
    public static  String EXTRA_POSITION  = "extra_position";

    public static  String EXTRA_ADD_NAME  = "extra_add_name"; //详细地址名称
    public static  String EXTRA_ADD_DETAIL  = "extra_add_detail"; //具体房间号
    public static  String EXTRA_CITY  = "extra_city"; //城市名称
    public static  String EXTRA_CITY_ID  = "extra_city_id"; //城市ID
    public static  String EXTRA_FILM_ID = "extra_file_id"; //电影ID
    public static  String EXTRA_CINEMA_NAME  = "extra_cinema_name";
    public static  String EXTRA_ORDER_STATUS  = "extra_order_status";//订单状态
    public static  String EXTRA_TICKET_ORDER_STATUS  = "extra_ticket_order_status";//团票订单状态
    public static  String EXTRA_VIDEO_TYPE  = "extra_video_type";//视频type
    public static  String EXTRA_VIDEO_VOICE  = "extra_video_voice";//视频voice
    public static  String EXTRA_AUDIO_VOICE  = "extra_audio_voice";//音频voice
    public static  String EXTRA_VIDEO_THUMBURL  = "extra_video_thumburl";
    public static  String EXTRA_ID  = "extra_id";
    public static  String EXTRA_SEARCH_KEYWORDS  = "extra_search_keywords";
    public static  String EXTRA_FILTER_TYPE  = "extra_filter_type";//筛选的类型
    public static  String EXTRA_TITLE_STRING  = "extra_title_string";//标题
    /**
     * This key has no extra_ prefix, so its value is simply path.
     */
    public static  String EXTRA_PATH  = "path";
    public static  String EXTRA_CONTENT_STRING  = "extra_content_string";//详情
    public static  String EXTRA_MUSIC_PATH  = "extra_music_path";  //音乐路径
    public static  String EXTRA_MARKDOWN_STR  = "extra_markdown_str";  //markdown
    /**
     * The reported-item keys mix lower case and camelCase in their values, so senders and
     * receivers must both use these constants rather than retype the strings.
     */
    public static  String EXTRA_REREPORTEDTYPE  = "extra_rereportedtype";  //被举报type
    public static  String EXTRA_REREPORTEDUSERCODE  = "extra_reReportedUserCode";  //被举报用户Code
    public static  String EXTRA_REREPORTEDUSERNAME  = "extra_reReportedUserName";  //被举报用户名字
    public static  String EXTRA_REREPORTEDVIDEONAME  = "extra_reReportedVideoName";  //被举报视频名字
    public static  String EXTRA_REREPORTEDVIDEOPKID  = "extra_reReportedVideoPkId";  //被举报视频Id
    public static  String EXTRA_OTHER_USER_BEAN  = "extra_other_user_bean";

    /**
     * Final, unlike the extra keys above, so its value is inlined wherever it is used.
     */
    public static final String EXTRA_POINT_MOVIE_ID  = "extra_point_moveie_id";


    /**
     * Option keys for the video screens. The two duration keys use camelCase values, unlike the
     * snake_case keys around them.
     */
    public static final String NONE_OPTION = "none_option";//无选项
    public static final String ENABLE_DETAIL_PAGE = "enable_detail_page";//详情编辑页开关
    public static final String ENABLE_USER_CONTROL = "enable_user_control";
    public static final String NEED_COVER = "need_cover";
    public static final String MAX_VIDEO_DURATION = "maxVideoDuration";//最大时长
    public static final String MIN_VIDEO_DURATION = "minVideoDuration";//最小时长
    public static final String NEED_PROGRESS = "need_progress";//显示进度
    public static final String DETAIL_PAGE_MUTED = "detail_page_muted";

    /**
     * Values used to mark playback modes, such as playing over the network or playing muted.
     */
    public static final String PLAY_NETWORK = "network";
    public static final String PLAY_MUTE = "mute";
    public static final String VERTICAL_ADID = "YOUR_AD_SLOT_ID";




}
