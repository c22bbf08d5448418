/*
 * Shows one cinema's screenings. It asks BookingModel for every session at the cinema and keeps
 * only films found in the hot-film list. The user flips a 3D poster banner to pick a film, a
 * horizontal date row to pick a day, and a time list to pick a session, which opens
 * SelectSeatActivity. refreshShowList derives the day list and the shown sessions from
 * filmPosition and a day index, and changeLists resets to the first day whenever the banner page
 * changes. A failed request shows a network view whose button sends the request again.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.adapter.BaseEmptyAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.MovieDateAdapter;
import com.calvovo.orange.film.adapter.ShowListAdapter;
import com.calvovo.orange.film.fragment.FilmHotspotFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.SessionBean;
import com.calvovo.orange.film.model.SessionModel;
import com.calvovo.orange.information.fragment.InformationNewFragment;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.mivono.view.banner3d.BannerViewPagerView;
import com.mivono.view.banner3d.holder.BannerHolderCreator;
import com.mivono.view.banner3d.holder.BannerViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Receives the BookingModel reply and session taps from the time list; date taps use their own
 * anonymous listener.
 */
public class CinemaDetailActivity extends BaseActivity implements BaseCallBack<Object>, BaseAdapter.OnItemClickListener, BaseEmptyAdapter.OnItemClickListener {
    private ImageButton backBtn;

    private TextView cinemaName;
    private RelativeLayout rlmovies;
    private ImageView ivBlurBg;
    private TextView tvMovieName;
    private TextView tvMovieScore;
    private TextView tvMovieDesc;

    private BannerViewPagerView bannerViewPagerView;
    private RecyclerView rvDate;
    private RecyclerView rvTime;
    private MovieDateAdapter movieDateAdapter;
    private ShowListAdapter showListAdapter;
    private BookingModel bookingModel;
    /**
     * Maps film name to poster URL, filled in initData; names without an entry get a fixed
     * placeholder URL in onSuccess.
     */
    Map<String,String> nameAndImg = new HashMap<>();
    /**
     * Static so the static ViewHolderRadius can read a poster by page position; it is shared by
     * every instance of this activity and cleared on each session reply.
     */
    private static List<String> images = new ArrayList<>();
    //all the movies of specific cinema
    List<FilmBeanBooking> filmBeans = new ArrayList<>();
    //all the hot movies
    private List<FilmBeanBooking> filmList = FilmHotspotFragment.hotFilms.size() != 0 ? FilmHotspotFragment.hotFilms : InformationNewFragment.hotFilms;

    /**
     * Holds the day labels shown by movieDateAdapter; refreshShowList replaces it with every day
     * from today to the current film's last session day.
     */
    private List<String> date = new ArrayList<>();
    //a list of sessions on a specific date
    private List<SessionBean> sessions = new ArrayList<>();
    //a map of sessions with movie name as key
    Map<String,List<SessionBean>> sessionsbyMovie= new HashMap<>();
    /**
     * Set from the intent; its id drives the request and its name the header.
     */
    private CinemaBean cinemaBean;
    /**
     * Names the film to show first; may be null, and then the banner starts on page 0.
     */
    private FilmBeanBooking filmBean;
    //for each movie, a map of its sessions with date as key
    List<Map<String, List<SessionBean>>> sessionLists = new ArrayList<>();
    //the position of the movie in the list
    int filmPosition = 0;
    /**
     * Holds the current film's sorted date keys; after refreshShowList it refers to the same list
     * as date.
     */
    List<String> dateKeySet = new ArrayList<>();
    /**
     * filmBean only chooses which banner page is selected first.
     */
    public static void newInstance(Activity activity, CinemaBean cinemaBean,FilmBeanBooking filmBean) {
        Intent intent = new Intent(activity, CinemaDetailActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, cinemaBean);
        intent.putExtra(Constants.EXTRA_BEAN_2, filmBean);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null)
        {
            cinemaBean = (CinemaBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            filmBean = (FilmBeanBooking) intent.getSerializableExtra(Constants.EXTRA_BEAN_2);
        }
    }
    /**
     * Re-reads the extras on every call; each call only assigns the same two fields.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        getIntentValue();
        return super.onCreateView(name, context, attrs);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail);

        // The activity is both context and callback, so the reply arrives in onSuccess or onError.
        bookingModel = new BookingModel(this, this);
        getSessionByCinema();

    }
    /**
     * Because removeIf leaves only names with a match in filmList, onSuccess ends with this true
     * exactly when at least one film remains.
     */
    boolean newFilmAdded = false;

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.backBtn);

        cinemaName = findViewById(R.id.cinema_name);
        rlmovies = findViewById(R.id.rl_movies);
        ivBlurBg = findViewById(R.id.iv_blur_bg);
        tvMovieName = findViewById(R.id.tv_movie_name);
        tvMovieScore = findViewById(R.id.tv_movie_score);
        tvMovieDesc= findViewById(R.id.tv_movie_desc);

        bannerViewPagerView = findViewById(R.id.vp_movie);
        rvDate = findViewById(R.id.rv_date);
        rvTime= findViewById(R.id.rv_time);

        // Relies on cinemaBean having been read from the intent extras.
        cinemaName.setText(cinemaBean.getCinemaName());
        emptyView = findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("","",false);
        initAction();

    }

    private void initAction() {
        backBtn.setOnClickListener(view -> this.finish());

    }

    /**
     * Both adapters take date and sessions as they are now, so refreshShowList must have filled
     * them first, as onSuccess does.
     */
    private void initRv() {
        movieDateAdapter = new MovieDateAdapter(mContext, R.layout.item_movie_date);
        movieDateAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(Object object) {
                // The adapter passes the tapped index; it indexes the generated day list, so a day
                // without sessions gives an empty time list.
                int position = (int)object;
                refreshShowList(position);
                movieDateAdapter.notifyData(date);
                showListAdapter.notifyData(sessions);
                // Returns the new day's time list to its first entry.
                rvTime.scrollToPosition(0);
            }
        });
        rvDate.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvDate.setNestedScrollingEnabled(false);
        rvDate.setAdapter(movieDateAdapter);
        movieDateAdapter.notifyData(date);

        // Session taps reach this activity's onItemClickListener, which opens seat selection.
        showListAdapter = new ShowListAdapter(mContext, R.layout.item_show_list,this);
        showListAdapter.setOnItemClickListener(this);
        rvTime.setLayoutManager(new LinearLayoutManager(mContext));
        rvTime.setNestedScrollingEnabled(false);
        rvTime.setAdapter(showListAdapter);
        showListAdapter.notifyData(sessions);


    }

    /**
     * Page changes call changeLists, so swiping swaps dates, sessions and film text to that page's
     * film.
     */
    private void initBanner(List<String> images, int position) {
        bannerViewPagerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeLists(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bannerViewPagerView.setInitialItemPosition(position);
        bannerViewPagerView.setIndicatorVisible(false);
        bannerViewPagerView.setPageMargin(8);
        bannerViewPagerView.forceTo3DPattern(true);
        bannerViewPagerView.setPages(images, new BannerHolderCreator<ViewHolderRadius>() {
            @Override
            public ViewHolderRadius createViewHolder() {
                return new ViewHolderRadius();
            }
        });
        bannerViewPagerView.start();

    }


    /**
     * Builds each poster page; it reads posters from the static images list by page position, not
     * from the data argument.
     */
    public static class ViewHolderRadius implements BannerViewHolder<String> {

        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_small_img_layout, null);
            mImageView = (ImageView) view.findViewById(R.id.img);
            return view;
        }

        @Override
        public void onBind(final Context context, final int position, String data) {
            // The resize and load run 200 ms later on the UI thread.
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast needs the image's parent in banner_small_img_layout to be a
                    // RelativeLayout, or it throws ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            mImageView.getLayoutParams();
                    // Layout params are in pixels, so each poster is fixed at 400 by 800 pixels.
                    layoutParams.width = 400;
                    layoutParams.height = 800;
                    mImageView.setLayoutParams(layoutParams);

                    ImageLoader.load(context,mImageView,
                            images.get(position), ImageLoader.defConfig,null);

                }
            }, 200);
        }
    }

    /**
     * position is both the filmBeans index and the sessionLists index; resetting the selected day
     * to 0 matches refreshShowList(0), which picks today's sessions.
     */
    private void changeLists( int position){
        movieDateAdapter.setSelectedPosition(0);
        filmPosition = position;
        refreshShowList(0);

        movieDateAdapter.notifyData(date);
        showListAdapter.notifyData(sessions);
        tvMovieDesc.setText(filmBeans.get(position).getFilmTypes()+" | "+filmBeans.get(position).getDuration()+"分钟");
        tvMovieName.setText(filmBeans.get(position).getName());
        // A null grade is shown as empty text.
        tvMovieScore.setText(TextUtils.equals(filmBeans.get(position).getGrade(),null)? "" : filmBeans.get(position).getGrade());
    }
    private void getSessionByCinema(){
        bookingModel.getSessionByCinema(cinemaBean.getCinemaId());
    }
    @Override
    protected void initData() {
        // Reads FilmHotspotFragment.hotFilms only, even when filmList came from
        // InformationNewFragment; for duplicate names the later picture wins.
        for(FilmBeanBooking fb: FilmHotspotFragment.hotFilms)
            if(fb.getPic()!=null && !fb.getPic().isEmpty())
            nameAndImg.put(fb.getName(), fb.getPic());


    }



    /**
     * Handles the session list for this cinema. Sessions are grouped by film name, then each group
     * is grouped by date. sessionLists, filmBeans and images are all built by iterating the same
     * sessionsbyMovie key set. Film names not found in filmList are dropped first, so their indices
     * line up when each remaining name is found in filmList exactly once.
     */
    @Override
    public void onSuccess(Object obj) {
        if(obj instanceof  SessionModel){
            // Holds all rows only briefly; refreshShowList later overwrites it with one day's
            // sessions.
            sessions = ((SessionModel)obj).rows;

            //group sessions by movie names
            sessionsbyMovie = sessions.stream().collect(Collectors.groupingBy(SessionBean::getFilmName));
            // After this, each remaining name matches at least one film in the loop below.
            sessionsbyMovie.keySet().removeIf(s -> filmList.stream().noneMatch(fb -> fb.getName().equals(s)));
            // This flag is reset once, so after the loop it tells whether any film was added.
            newFilmAdded = false;
            //form a list called filmBeans, for each movie we record its name, duration and film type
            for(String s:sessionsbyMovie.keySet()){
                for(FilmBeanBooking fb:filmList){
                        if(fb.getName().equals(s)){
                            filmBeans.add(fb);
                            newFilmAdded = true;
                        }
                    }
                //group sessions by date
                Map<String, List<SessionBean>> sessionsByDate = new HashMap<>();
                // Keys each film's sessions by date string; sessionLists gets one map per kept
                // name, in key-set order.
                sessionsByDate = sessionsbyMovie.get(s).stream().collect(Collectors.groupingBy(SessionBean::getDate));
                // add the date-session map to the list
                sessionLists.add(sessionsByDate);

            }
            // No film remains, so the empty state and a toast are shown instead of the banner.
            if(!newFilmAdded){
                setContentTv("暂无场次");
                setIsNetView(false);
                ToastUtils.showToast("当前影院暂无电影上映");
            }else{
            bannerViewPagerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            }

        }


        if(obj instanceof SessionModel){
            // Cleared first because the static list may hold posters from an earlier reply or
            // another instance.
            images.clear();
            // Walks the same unchanged key set as above, so poster i belongs to film i.
            for(String s:sessionsbyMovie.keySet()){
                if(nameAndImg.containsKey(s)){
                    images.add(nameAndImg.get(s));
                }else{
                    images.add("https://www.gstatic.com/webp/gallery/4.jpg");

                }
            }
        }
        // Runs only when at least one film has sessions; refreshShowList(0) must come before
        // initRv so the adapters get today's dates and sessions.
        if(sessionLists.size()>0){
        filmPosition = 0;
        refreshShowList(0);
        initRv();

        // get the branch of the banner
        int branchNo = 0;
        // If the requested film has no sessions here, a toast says so and branchNo stays 0.
        if(filmBean!=null && !sessionsbyMovie.keySet().contains(filmBean.getName())){
            ToastUtils.showToast("当前影院暂未上映《"+filmBean.getName()+"》");
        }else if(filmBean!=null){
            List<String> filmList = new ArrayList<>();
            filmList.addAll(sessionsbyMovie.keySet());
            // Finds the requested film's page by walking the key set in the order used for
            // filmBeans and images; keys are unique, so at most one index matches. Example: keys
            // [A, B, C] with filmBean named C give branchNo 2.
            for(int i=0;i<(sessionsbyMovie.keySet()).size();i++){
                if(TextUtils.equals(filmBean.getName(),filmList.get(i)))
                branchNo = i;
            }
        }
        initBanner(images,branchNo);
        //set the description of the film to the indicated film detail
        tvMovieDesc.setText(filmBeans.get(branchNo).getFilmTypes()+" | "+filmBeans.get(branchNo).getDuration()+"分钟");
        tvMovieName.setText(filmBeans.get(branchNo).getName());
        tvMovieScore.setText(TextUtils.equals(filmBeans.get(branchNo).getGrade(),null)? "" : filmBeans.get(branchNo).getGrade());
        //make sure that all the details are from the same branch
        changeLists(branchNo);}
    }

    //refresh the session list when the date has changed
    private   void refreshShowList( int branch){
        dateKeySet.clear();
        date.clear();
        List<SessionBean> l = new ArrayList<>();
        // The film always comes from filmPosition; branch selects the day, not the film.
        Map<String, List<SessionBean>> sessionsByDate =sessionLists.get(filmPosition);

        for(String key:sessionsByDate.keySet())
            dateKeySet.add(key);

        //get sorted date
        final String today = new SimpleDateFormat("MM月dd日").format(new Date());
        // Sorts keys before today after the others (false sorts first), then by string order,
        // which is calendar order within a year because months and days are zero-padded. Example:
        // today 05月10日, keys 05月12日, 05月09日, 05月11日 give 05月11日, 05月12日, 05月09日.
        dateKeySet.sort(Comparator.comparing((String k) -> k.compareTo(today) < 0).thenComparing(Comparator.naturalOrder()));

        //fill the date adapter with every day from today up to the last session date
        date = genDateList(dateKeySet.get(dateKeySet.size()-1));
        // From here dateKeySet and date are one list, so clearing one at the next refresh clears
        // the other.
        dateKeySet = date;
        // A generated day with no sessions maps to the empty list l, so the time list shows
        // nothing.
        sessions = sessionsByDate.get(dateKeySet.get(branch))==null? l :sessionsByDate.get(dateKeySet.get(branch));

    }
    /**
     * Shows the network-error state; the retry button sends the same cinema request, whose reply
     * goes back to onSuccess.
     */
    @Override
    public void onError(String errorMessage) {
        setContentTv("网络问题");
        setIsNetView(true);
        nodataBtn.setOnClickListener(view -> {
            getSessionByCinema();
        });
    }

    @Override
    public void onItemClickListener(Object object) {
        if (object instanceof SessionBean){
            SelectSeatActivity.newInstance(this, cinemaBean,(SessionBean) object,filmBeans.get(filmPosition));
        }
    }

    /**
     * Formats and reparses today with the year-less pattern, dropping the time of day.
     * SimpleDateFormat gives both parsed dates the year 1970, which getBetweenDates then moves to
     * the current year.
     */
    private ArrayList<String> genDateList(String lastDate){
        Date date1 =new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date dt1 = null;
        Date dt2 = null;
        try{
            dt1 = sdf.parse(sdf.format(date1.getTime()));
            dt2 = sdf.parse(lastDate);
        }catch (ParseException e){
            System.out.println(e.getMessage());

        }
        return getBetweenDates(dt1,dt2);

    }

    /**
     * Lists every day from date1 to date2 inclusive as MM月dd日 labels, after moving both dates to
     * the current year.
     */
    private ArrayList<String> getBetweenDates (Date date1,Date date2){
        ArrayList<String> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);

        c1.set(calendar.YEAR,calendar.get(calendar.YEAR));
        c2.set(calendar.YEAR,calendar.get(calendar.YEAR));
        // Both raw dates share one year, so date1 later than date2 means the range crosses new
        // year and date2 moves into the next year. Example: 12月30日 to 01月02日 gives 12月30日, 12月31日,
        // 01月01日, 01月02日.
        if(date1.getTime()> date2.getTime()){
            c2.add(calendar.YEAR,1);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
     // Both ends are midnight, so the end day is included; 05月10日 to 05月12日 yields three labels.
     while(c1.getTime().getTime()<=c2.getTime().getTime()){
         result.add(dateFormat.format(c1.getTime()));
         c1.add(c1.DAY_OF_YEAR,1);
     }
     return result;
    }

}
