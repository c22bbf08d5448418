/*
 * A horizontal settings row built once, in the constructor, from XML attributes. The constructor
 * first reads every ButtonItem attribute present in attrs into fields, then initView adds up to
 * six children in a fixed order: title image, title text, description image, description text,
 * check image and click image. Each child is built only when its source bitmap or string is set.
 * childViewCount records the next insertion index, so later AddButtonView calls place views right
 * after those built here. The title and description text views watch each other's text so that the
 * description's maximum width shrinks when the title gets longer.
 */
package com.belnera.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.textview.base.CustomTextView;

public class ButtonItem extends LinearLayout {

    /**
     * Because the title has a non-null default, the title text block is built even when no
     * titleText attribute is given.
     */
    private String title = "设置";
    private String des;
    private Context context;
    /**
     * Ids are handed out from 1000 upward, and only to iv_title, tv_title, iv_des and iv_click.
     * Every ButtonItem starts again at 1000, so two rows in one layout reuse the same ids.
     */
    private int childViewCountID = 1000;

    private Bitmap title_image;
    private Bitmap des_image;
    private Bitmap check_image;
    private Bitmap click_image;
    public ImageView iv_title;//标题图片
    public ImageView iv_des;//副标题图片
    public ImageView iv_check;
    public ImageView iv_click;

    public TextView tv_title;//标题
    public TextView tv_des;//副标题

    /**
     * Next index at which this layout inserts a child. It starts at 0 and is raised by each block
     * in initView and by AddButtonView.
     */
    private int childViewCount;
    /**
     * Both text sizes are dp values, used with COMPLEX_UNIT_DIP and dp2px.
     */
    private float buttonitem_title_size = 15;
    private float buttonitem_des_size = 14;
    /**
     * The default colors are resolved in field initializers, which run after the super constructor
     * and before the attribute loop that may overwrite them.
     */
    private int buttonitem_des_color = getResources().getColor(R.color.gray_999999);//副标题颜色
    private int buttonitem_title_color = getResources().getColor(R.color.gray_000000);//标题颜色
    public RelativeLayout rl_iv_title;
    public RelativeLayout rl_iv_des;
    public RelativeLayout rl_iv_click;
    public RelativeLayout rl_tv_title;

    public ButtonItem(Context context) {
        this(context, null);
    }

    public ButtonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Only the attributes actually present are visited through getIndexCount/getIndex, so any
        // field without an attribute keeps its default. defStyleAttr is not passed here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonItem);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.ButtonItem_title_image) {
                // The drawable must be a BitmapDrawable, because other drawable types fail this
                // cast. Only the click_image branch below catches that failure.
                BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(attr);
                if (drawable != null)
                    title_image = drawable.getBitmap();
            } else if (attr == R.styleable.ButtonItem_titleText) {
                title = typedArray.getString(attr);
            } else if (attr == R.styleable.ButtonItem_des_image) {
                BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(attr);
                if (drawable != null)
                    des_image = drawable.getBitmap();
            } else if (attr == R.styleable.ButtonItem_des) {
                des = typedArray.getString(attr);
            } else if (attr == R.styleable.ButtonItem_check_image) {
                BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(attr);
                if (drawable != null)
                    check_image = drawable.getBitmap();
            } else if (attr == R.styleable.ButtonItem_click_image) {
                // A failed cast is logged and leaves click_image null, so no click icon is built
                // and the description width calculation leaves out the 20 dp reserve for the click
                // icon.
                try {
                    BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(attr);
                    if (drawable != null)
                        click_image = drawable.getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (attr == R.styleable.ButtonItem_titleTextCreate) {
                // The text sizes are read as whole numbers and later treated as dp.
                buttonitem_title_size = typedArray.getInt(attr, 0);
            } else if (attr == R.styleable.ButtonItem_des_text_size) {
                buttonitem_des_size = typedArray.getInt(attr, 0);
            } else if (attr == R.styleable.ButtonItem_des_text_color) {
                buttonitem_des_color = typedArray.getColor(attr, -1);
            } else if (attr == R.styleable.ButtonItem_title_text_color) {
                buttonitem_title_color = typedArray.getColor(attr, -1);
            }
        }
        // initView must run after the loop because each block it builds depends on which fields
        // the attributes set. The TypedArray is recycled only after that.
        initView();
        typedArray.recycle();
    }


    /**
     * Inserts at childViewCount rather than at the end, so the view lands after the children built
     * by initView and earlier calls but before any children added by other means. Returns the
     * index used, for example 3 when three children already came from initView.
     */
    public int AddButtonView(View view) {
        int specialIndex = this.childViewCount;
        this.childViewCount = specialIndex + 1;
        addView(view, specialIndex);
        return specialIndex;
    }

    private void initView() {


        /*标题图片*/
        if (title_image != null) {
            iv_title = new ImageView(context);
            iv_title.setId(childViewCountID++);
            iv_title.setFocusable(false);//隐藏焦点
            iv_title.setImageBitmap(title_image);

            // Only the title image gets a margin, a 10 dp gap on its right before the title text.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dp2px(10);

            rl_iv_title = new RelativeLayout(context);
            rl_iv_title.addView(iv_title, params);
            addView(rl_iv_title, childViewCount++);
        }


        /*标题文本*/
        if (title != null) {
            // Any text change on the title recomputes the description's maximum width. During the
            // setText(title) call below, tv_des does not exist yet, so the limit is first applied
            // when tv_des sets its own text.
            tv_title = new CustomTextView(context) {
                @Override
                public void setText(CharSequence text, BufferType type) {
                    super.setText(text, type);
                    if (tv_des != null) {
                        WindowManager wm = (WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;//获取显示器的分辨率，从而适配尺寸
                        // The title is counted as at most 10 characters, each estimated as one
                        // square of title text size.
                        int title_include_length = tv_title.getText().length() > 10 ? 10 : tv_title.getText().length();
                        // With a 1080 px screen, a 5-character title, and dp2px returning 45 for
                        // 15, 120 for 40 and 60 for 20, the limit with a click image is 1080 -
                        // 5×45 - 120 - 60 = 675 px.
                        int max_width = width - title_include_length * DensityUtil.dp2px(buttonitem_title_size) - DensityUtil.dp2px(40) - (click_image != null ? DensityUtil.dp2px(20) : 0);
                        tv_des.setMaxWidth(max_width);
                    }
                }

            };
            tv_title.setId(childViewCountID++);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonitem_title_size);
            tv_title.setFocusable(false);//隐藏焦点
            tv_title.setText(title);

            int v_padding = DensityUtil.dp2px(12);
            // Vertical padding of 12 dp only, with no horizontal padding.
            tv_title.setPadding(0, v_padding, 0, v_padding);
            tv_title.setTextColor(buttonitem_title_color);

            rl_tv_title = new RelativeLayout(context);
            rl_tv_title.addView(tv_title);
            // Width 0 with weight 1 makes the title container take all leftover width, which
            // pushes the later children to the right end.
            LinearLayout.LayoutParams ll_params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            addView(rl_tv_title, childViewCount++,ll_params);
        }


        /*副标题图片*/
        if (des_image != null) {
            iv_des = new ImageView(context);
            iv_des.setId(childViewCountID++);
            iv_des.setFocusable(false);//隐藏焦点
            iv_des.setImageBitmap(des_image);

            rl_iv_des = new RelativeLayout(context);
            rl_iv_des.addView(iv_des);
            addView(rl_iv_des, childViewCount++);

        }


        /*副标题文本*/
        if (des != null) {
            // The description caps its own width every time its text is set, using the current
            // title length and the same formula as the title's override. It is given no id.
            tv_des = new CustomTextView(context) {
                @Override
                public void setText(CharSequence text, BufferType type) {
                    super.setText(text, type);
                    if (tv_title != null) {
                        WindowManager wm = (WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE);

                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;//获取显示器的分辨率，从而适配尺寸
                        int include_title_length = tv_title.getText().length() > 10 ? 10 : tv_title.getText().length();
                        setMaxWidth(width - include_title_length * DensityUtil.dp2px(buttonitem_title_size) - DensityUtil.dp2px(40) - (click_image != null ? DensityUtil.dp2px(20) : 0));
                    }
                }
            };
            tv_des.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonitem_des_size);
            tv_des.setFocusable(false);//隐藏焦点
            tv_des.setText(des);

            int h_padding = DensityUtil.dp2px(8);
            int v_padding = DensityUtil.dp2px(12);
            // Adds 8 dp of left padding to separate the description from the title side, plus 12
            // dp top and bottom.
            tv_des.setPadding(h_padding, v_padding, 0, v_padding);
            tv_des.setTextColor(buttonitem_des_color);
            // Unlike the other blocks, the description is added directly with no RelativeLayout
            // wrapper.
            addView(tv_des, childViewCount++);
        }


        /*check_image*/
        if (check_image != null) {
            // The check image gets neither an id nor a wrapper.
            iv_check = new ImageView(context);
            iv_check.setFocusable(false);//隐藏焦点
            iv_check.setImageBitmap(check_image);

            addView(iv_check, childViewCount++);
        }


        /*click_image*/
        if (click_image != null) {
            iv_click = new ImageView(context);
            iv_click.setId(childViewCountID++);
            iv_click.setFocusable(false);//隐藏焦点
            // 16 here is raw pixels, not a value converted through dp2px.
            iv_click.setPadding(16, 0, 0, 0);
            iv_click.setImageBitmap(click_image);

            rl_iv_click = new RelativeLayout(context);
            rl_iv_click.addView(iv_click);
            addView(rl_iv_click, childViewCount++);
        }

    }

}
