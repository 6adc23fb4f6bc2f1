/*
 * Shows a full-screen, swipeable gallery of a car's images, opened through Launcher.start with the
 * car model, the image list and a start index as intent extras. init binds the views and the view
 * model, then initData reads the extras, sets the title, the caption and an "n/total" counter, and
 * keeps them in step as pages change. Up to two bottom buttons come from the model's button list;
 * their listeners route each button's type to handleButtonClick, which opens the floor-price URL
 * or places a call. When no direct number exists, the number is fetched through the view model,
 * whose result is observed to dial or show a message. Tapping a photo closes the screen.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.ImagesBean;
import com.dratetia.module.usedcartrader.model.PageBottomBean;
import com.dratetia.module.usedcartrader.model.ReportImagesBean;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageConfig;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImageShowActivity extends BaseActivity
        implements OnPhotoTapListener {
    private UsedCarDetailViewModel usedCarDetailViewModel;
    /**
     * Images from the img_list extra; entries that are ReportImagesBean or ImagesBean get a
     * caption, other entries show only the image.
     */
    private ArrayList<? extends Parcelable> imgList;
    private ViewPager imageShow;
    private UsedCarDetailModel imgData;
    private TextView textIndicator;
    /**
     * Zero-based page to open first, from img_index, 0 when the extra is absent; it must lie
     * within imgList or the get in initData throws.
     */
    private int imgIndex = 0;
    private ImageView inquiryImg;
    private ImageView goTelImg;
    private LinearLayout goTelBase;
    private TextView messageText;
    private TextView inquiryPrice;
    private TextView goTel;
    private LinearLayout inquiryBase;

    /**
     * Callers open the gallery through Companion.start, which writes the same extra keys that
     * initData reads.
     */
    public static final Launcher Companion = new Launcher(null);

    /**
     * These static accessors let the anonymous listeners and the two click-listener classes reach
     * private members; each field getter throws the Kotlin uninitialized-property exception if
     * bindViews or initData has not yet set the field.
     */
    public static final TextView getIndicatorText(ImageShowActivity activity) {
        TextView view = activity.textIndicator;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textIndicator");
        }
        return view;
    }

    /**
     * Entry point for GoTelClickListener and InquiryClickListener, which pass the clicked button's
     * type.
     */
    public static final void handleButtonAction(ImageShowActivity activity, int type) {
        activity.handleButtonClick(type);
    }

    /**
     * Used by the channel-result observer once the server returns a number.
     */
    public static final void callPhone(ImageShowActivity activity, String phone) {
        activity.dialPhone(phone);
    }

    /**
     * Returns the raw list so the page listener can read its size and entries.
     */
    public static final ArrayList getImgList(ImageShowActivity activity) {
        ArrayList list = activity.imgList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgList");
        }
        return list;
    }

    /**
     * Used by the channel-result observer when the server returns no number.
     */
    public static final void showError(ImageShowActivity activity, String message) {
        activity.showTips(message);
    }

    public static final TextView getMessageText(ImageShowActivity activity) {
        TextView view = activity.messageText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageText");
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_image_show;
    }

    @Override
    protected void init() {
        bindViews();
        initData();
    }

    private void bindViews() {
        View findViewById = findViewById(R.id.image_show);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.image_show)");
        imageShow = (ViewPager) findViewById;
        View indicatorTextView = findViewById(R.id.indicator_text);
        Intrinsics.checkExpressionValueIsNotNull(indicatorTextView, "findViewById(R.id.indicator_text)");
        textIndicator = (TextView) indicatorTextView;
        View goTelBaseView = findViewById(R.id.goTelBase);
        Intrinsics.checkExpressionValueIsNotNull(goTelBaseView, "findViewById(R.id.goTelBase)");
        goTelBase = (LinearLayout) goTelBaseView;
        View goTelImgView = findViewById(R.id.goTelImg);
        Intrinsics.checkExpressionValueIsNotNull(goTelImgView, "findViewById(R.id.goTelImg)");
        goTelImg = (ImageView) goTelImgView;
        View goTelView = findViewById(R.id.goTel);
        Intrinsics.checkExpressionValueIsNotNull(goTelView, "findViewById(R.id.goTel)");
        goTel = (TextView) goTelView;
        View inquiryBaseView = findViewById(R.id.inquiryBase);
        Intrinsics.checkExpressionValueIsNotNull(inquiryBaseView, "findViewById(R.id.inquiryBase)");
        inquiryBase = (LinearLayout) inquiryBaseView;
        View inquiryImgView = findViewById(R.id.inquiryImg);
        Intrinsics.checkExpressionValueIsNotNull(inquiryImgView, "findViewById(R.id.inquiryImg)");
        inquiryImg = (ImageView) inquiryImgView;
        View inquiryPriceView = findViewById(R.id.inquiryPrice);
        Intrinsics.checkExpressionValueIsNotNull(inquiryPriceView, "findViewById(R.id.inquiryPrice)");
        inquiryPrice = (TextView) inquiryPriceView;
        View messageTextView = findViewById(R.id.message_text);
        Intrinsics.checkExpressionValueIsNotNull(messageTextView, "findViewById(R.id.message_text)");
        messageText = (TextView) messageTextView;
        // The view model is scoped to this activity, so the same instance is returned on every
        // call here and its channel result can be observed in initData.
        ViewModel byView = ViewModelProviders.of(this).get(UsedCarDetailViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(byView, "ViewModelProviders.of(th\u2026ailViewModel::class.java)");
        usedCarDetailViewModel = (UsedCarDetailViewModel) byView;
    }

    private void initData() {
        // A missing img_data or img_list extra fails the not-null checks here, before anything is
        // shown.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("img_data");
        Intrinsics.checkExpressionValueIsNotNull(parcelableExtra, "intent.getParcelableExtra(IMG_DATA)");
        imgData = (UsedCarDetailModel) parcelableExtra;
        ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("img_list");
        Intrinsics.checkExpressionValueIsNotNull(parcelableArrayListExtra, "intent.getParcelableArrayListExtra(IMG_LIST)");
        imgList = parcelableArrayListExtra;
        imgIndex = getIntent().getIntExtra("img_index", 0);
        UsedCarDetailModel usedCarDetailModel = imgData;
        if (usedCarDetailModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        setTitle(usedCarDetailModel.getTitle());
        ArrayList<? extends Parcelable> arrayList = imgList;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgList");
        }
        // Throws IndexOutOfBoundsException when imgIndex is outside the list, including when the
        // list is empty.
        Parcelable parcelable = arrayList.get(imgIndex);
        // Caption is part and description joined by two spaces, each null part becoming an empty
        // string; part "Front" with desc "scratch" gives "Front  scratch", and a null desc gives
        // "Front  ". Entries of other types leave the message text unchanged.
        if (parcelable instanceof ReportImagesBean) {
            TextView textView = messageText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messageText");
            }
            Object[] objArr = new Object[2];
            objArr[0] = ((ReportImagesBean) parcelable).getPart() == null ? "" : ((ReportImagesBean) parcelable).getPart();
            objArr[1] = ((ReportImagesBean) parcelable).getDesc() == null ? "" : ((ReportImagesBean) parcelable).getDesc();
            String format = String.format("%s  %s", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            textView.setText(format);
        } else if (parcelable instanceof ImagesBean) {
            TextView captionView = messageText;
            if (captionView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messageText");
            }
            Object[] captionArgs = new Object[2];
            captionArgs[0] = ((ImagesBean) parcelable).getPart() == null ? "" : ((ImagesBean) parcelable).getPart();
            captionArgs[1] = ((ImagesBean) parcelable).getDesc() == null ? "" : ((ImagesBean) parcelable).getDesc();
            String caption = String.format("%s  %s", Arrays.copyOf(captionArgs, captionArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(caption, "java.lang.String.format(format, *args)");
            captionView.setText(caption);
        }
        TextView indicatorView = textIndicator;
        if (indicatorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textIndicator");
        }
        Object[] indicatorArgs = new Object[2];
        // The counter is one-based: imgIndex 0 in a five-image list shows "1/5".
        indicatorArgs[0] = Integer.valueOf(imgIndex + 1);
        ArrayList<? extends Parcelable> images = imgList;
        if (images == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgList");
        }
        indicatorArgs[1] = Integer.valueOf(images.size());
        String indicator = String.format("%s/%s", Arrays.copyOf(indicatorArgs, indicatorArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(indicator, "java.lang.String.format(format, *args)");
        indicatorView.setText(indicator);
        ViewPager viewPager = imageShow;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageShow");
        }
        ArrayList<? extends Parcelable> pages = imgList;
        if (pages == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgList");
        }
        // The activity is the adapter's tap listener, so a tap on any page reaches onPhotoTap.
        viewPager.setAdapter(new PhotoViewAdapter(pages, this));
        ViewPager listenedPager = imageShow;
        if (listenedPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageShow");
        }
        // Only page selection matters; on each new page the counter and caption are rebuilt by the
        // same rules as the start page.
        listenedPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TextView indicatorText = ImageShowActivity.getIndicatorText(ImageShowActivity.this);
                Object[] objArr = new Object[2];
                // position is zero-based, so page 2 of 5 (position 1) shows "2/5".
                objArr[0] = Integer.valueOf(position + 1);
                objArr[1] = Integer.valueOf(ImageShowActivity.getImgList(ImageShowActivity.this).size());
                String format = String.format("%s/%s", Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                indicatorText.setText(format);
                // For an entry that is neither bean type, the previous page's caption stays on
                // screen.
                Parcelable parcelable = (Parcelable) ImageShowActivity.getImgList(ImageShowActivity.this)
                        .get(position);
                if (parcelable instanceof ReportImagesBean) {
                    TextView messageText = ImageShowActivity.getMessageText(ImageShowActivity.this);
                    Object[] captionArgs = new Object[2];
                    captionArgs[0] = ((ReportImagesBean) parcelable).getPart() == null ? "" : ((ReportImagesBean) parcelable).getPart();
                    captionArgs[1] = ((ReportImagesBean) parcelable).getDesc() == null ? "" : ((ReportImagesBean) parcelable).getDesc();
                    String caption = String.format("%s  %s", Arrays.copyOf(captionArgs, captionArgs.length));
                    Intrinsics.checkExpressionValueIsNotNull(caption, "java.lang.String.format(format, *args)");
                    messageText.setText(caption);
                } else if (parcelable instanceof ImagesBean) {
                    TextView captionView = ImageShowActivity.getMessageText(ImageShowActivity.this);
                    Object[] captionArgs = new Object[2];
                    captionArgs[0] = ((ImagesBean) parcelable).getPart() == null ? "" : ((ImagesBean) parcelable).getPart();
                    captionArgs[1] = ((ImagesBean) parcelable).getDesc() == null ? "" : ((ImagesBean) parcelable).getDesc();
                    String caption = String.format("%s  %s", Arrays.copyOf(captionArgs, captionArgs.length));
                    Intrinsics.checkExpressionValueIsNotNull(caption, "java.lang.String.format(format, *args)");
                    captionView.setText(caption);
                }
            }
        });
        ViewPager startPager = imageShow;
        if (startPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageShow");
        }
        // Jumps to the requested page; its counter and caption were already filled above.
        startPager.setCurrentItem(imgIndex);
        UsedCarDetailModel carDetail = imgData;
        if (carDetail == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        // Only the first two entries of the button list are used: the first fills the inquiry
        // slot, the second the phone slot. A null or empty list leaves both slots as the layout
        // defines them, and ImageLoader.show is applied only to a slot that receives a button.
        List<PageBottomBean> detailPageBottomButton = carDetail.getDetailPageBottomButton();
        if (detailPageBottomButton != null && !detailPageBottomButton.isEmpty()) {
            LinearLayout linearLayout = inquiryBase;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inquiryBase");
            }
            ImageLoader.show(linearLayout);
            PageBottomBean pageBottomBean = detailPageBottomButton.get(0);
            TextView inquiryText = inquiryPrice;
            if (inquiryText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inquiryPrice");
            }
            inquiryText.setText(pageBottomBean.getText());
            String img = pageBottomBean.getImg();
            // The icon is loaded only when the button has an image URL; otherwise the layout's
            // icon stays.
            if (img != null) {
                ImageView imageView = inquiryImg;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inquiryImg");
                }
                ImageLoader.load(imageView, img);
            }
            LinearLayout inquiryButton = inquiryBase;
            if (inquiryButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inquiryBase");
            }
            // The listener keeps its own PageBottomBean, so a click acts on that button's type,
            // not on the slot: this slot calls when its type is 2.
            inquiryButton.setOnClickListener(new InquiryClickListener(pageBottomBean, this));
            if (detailPageBottomButton.size() > 1) {
                LinearLayout telSlot = goTelBase;
                if (telSlot == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("goTelBase");
                }
                ImageLoader.show(telSlot);
                PageBottomBean secondButton = detailPageBottomButton.get(1);
                TextView goTelText = goTel;
                if (goTelText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("goTel");
                }
                goTelText.setText(secondButton.getText());
                String secondImg = secondButton.getImg();
                if (secondImg != null) {
                    ImageView goTelIcon = goTelImg;
                    if (goTelIcon == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("goTelImg");
                    }
                    ImageLoader.load(goTelIcon, secondImg);
                }
                LinearLayout telButton = goTelBase;
                if (telButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("goTelBase");
                }
                // Likewise, this phone slot opens the floor-price page if its button has type 1.
                telButton.setOnClickListener(new GoTelClickListener(secondButton, this));
            }
        }
        UsedCarDetailViewModel viewModel = usedCarDetailViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usedCarDetailViewModel");
        }
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // active. A response whose data is non-empty is dialled; empty data shows the response
        // message; a null response is ignored; null data fails the not-null check and throws.
        viewModel.getChannelResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResponse((ApiResponse) o);
            }

            public final void handleResponse(ApiResponse<String> apiResponse) {
                if (apiResponse != null) {
                    Object phone = apiResponse.data;
                    Intrinsics.checkExpressionValueIsNotNull(phone, "it.data");
                    if (((CharSequence) phone).length() > 0) {
                        Object number = apiResponse.data;
                        Intrinsics.checkExpressionValueIsNotNull(number, "it.data");
                        ImageShowActivity.callPhone(ImageShowActivity.this, (String) number);
                        return;
                    }
                    ImageShowActivity.showError(ImageShowActivity.this, apiResponse.getMsg());
                }
            }
        });
    }

    // Button type 1 opens the floor price page, type 2 places a phone call.
    private void handleButtonClick(int type) {
        // Any type other than 1 or 2 is ignored.
        if (type != 1) {
            if (type != 2) {
                return;
            }
            callDealer();
        } else {
            openFloorPrice();
        }
    }

    /**
     * Reads imgData afresh on each click; needs initData to have set both imgData and the observer
     * that receives the server's number.
     */
    private void callDealer() {
        UsedCarDetailModel usedCarDetailModel = imgData;
        if (usedCarDetailModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        String phone400 = usedCarDetailModel.getPhone400();
        // A non-empty 400 number is dialled directly. Otherwise the number is requested from the
        // server, but only when both the partner id and the car id are non-empty. A null
        // phone400 is treated as empty.
        {
            if (phone400 != null && phone400.length() > 0) {
                dialPhone(phone400);
                return;
            }
            UsedCarDetailModel partnerSource = imgData;
            if (partnerSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgData");
            }
            String partner_id = partnerSource.getPartner_id();
            UsedCarDetailModel carIdSource = imgData;
            if (carIdSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgData");
            }
            String partner_car_id = carIdSource.getPartner_car_id();
            // carIdEmpty becomes false only for a non-empty partner_car_id and is tested only
            // after partner_id passes, so with either id null or empty nothing happens and no
            // message is shown.
            boolean carIdEmpty = true;
            if (!(partner_id == null || partner_id.length() == 0)) {
                if (partner_car_id != null && partner_car_id.length() != 0) {
                    carIdEmpty = false;
                }
                if (!carIdEmpty) {
                    UsedCarDetailViewModel viewModel = usedCarDetailViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("usedCarDetailViewModel");
                    }
                    // The number arrives asynchronously through getChannelResult and is handled by
                    // the observer registered in initData; the order source travels with the
                    // request.
                    viewModel.loadChannel(partner_id, partner_car_id, UsedCarDetailActivity.CarDetailLauncher.getOrderFrom());
                }
            }
        }
    }

    /**
     * Opens the dialer for the number, then records a tracking event labelled with the order
     * source and the car's ids.
     */
    private void dialPhone(String phone) {
        StringBuilder sb;
        // The number is used as is, with no cleanup; phone "12345" gives the URI tel:12345.
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_VIEW on a tel: URI opens a dialer rather than calling directly; if no app handles
        // it, startActivity throws ActivityNotFoundException and no event is tracked.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        UsedCarDetailModel usedCarDetailModel = imgData;
        if (usedCarDetailModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        String partner_id = usedCarDetailModel.getPartner_id();
        UsedCarDetailModel carIdSource = imgData;
        if (carIdSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        String partner_car_id = carIdSource.getPartner_car_id();
        Context context = this;
        // Label: the fixed prefix, then orderFrom and '_' only when orderFrom is non-empty, then
        // partner_id, '_' and partner_car_id. With orderFrom "list" and ids "p1" and "c9" this
        // gives prefix + "list_p1_c9"; with empty orderFrom, prefix + "p1_c9". A null id is
        // appended as the text "null".
        if (((CharSequence) UsedCarDetailActivity.CarDetailLauncher.getOrderFrom()).length() == 0) {
            sb = new StringBuilder();
            sb.append("拨打电话_");
        } else {
            sb = new StringBuilder();
            sb.append("拨打电话_");
            sb.append(UsedCarDetailActivity.CarDetailLauncher.getOrderFrom());
            sb.append('_');
        }
        sb.append(partner_id);
        sb.append('_');
        sb.append(partner_car_id);
        EventTracker.trackEvent(context, "728_carC2C_carinfopic_phone", sb.toString());
    }

    /**
     * Adds "&orderFrom=" and the order source to the model's floor-price URL and opens it through
     * LinkOpener; the '&' is added with no '?', so the URL must already carry a query string.
     * stringPlus turns a null URL into the text "null".
     */
    private void openFloorPrice() {
        LinkOpener actionRouter = LinkOpener.INSTANCE;
        Context context = this;
        UsedCarDetailModel usedCarDetailModel = imgData;
        if (usedCarDetailModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgData");
        }
        actionRouter.openUrl(context, Intrinsics.stringPlus(usedCarDetailModel.getFloor_price_url(),
                "&orderFrom=" + UsedCarDetailActivity.CarDetailLauncher.getOrderFrom()));
    }

    /**
     * Any tap on any photo closes the gallery; the tap coordinates are ignored.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        finish();
    }

    /**
     * Builds one zoomable page per list entry, each a PhotoView wrapped in a FrameLayout; that
     * frame is the page object the pager passes back to destroyItem and isViewFromObject.
     */
    public static final class PhotoViewAdapter extends PagerAdapter {
        private final OnPhotoTapListener tapListener;
        private final ArrayList<? extends Parcelable> images;

        public PhotoViewAdapter(ArrayList<? extends Parcelable> imgs, OnPhotoTapListener listener) {
            Intrinsics.checkParameterIsNotNull(imgs, "imgs");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            images = imgs;
            tapListener = listener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        public View createPhotoView(ViewGroup container, int position) {
            Intrinsics.checkParameterIsNotNull(container, "container");
            FrameLayout frameLayout = new FrameLayout(container.getContext());
            // The image address comes from the entry's toString(), so each entry's toString must
            // yield a loadable URL.
            String url = images.get(position).toString();
            PhotoView photoView = new PhotoView(container.getContext());
            // Pinch zoom goes up to eight times the fitted size.
            photoView.setMaximumScale(8.0f);
            Context context = container.getContext();
            ImageConfig.Builder builder = new ImageConfig.Builder().defaults().url(url);
            com.dratetia.support.image.ImageLoader.load(context, builder.cacheStrategy(CacheStrategy.SOURCE).into(photoView).build());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            photoView.setLayoutParams(layoutParams);
            // Every page shares the one tap listener, so a tap on any image reaches the same
            // handler.
            photoView.setOnPhotoTapListener(tapListener);
            frameLayout.addView(photoView);
            // The page must be added to the container here; the pager only keeps the returned
            // frame as its key.
            container.addView(frameLayout);
            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Intrinsics.checkParameterIsNotNull(container, "container");
            Intrinsics.checkParameterIsNotNull(object, "object");
            // Removes the frame that createPhotoView added and returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(object, "obj");
            // Pages match by identity, since the frame is both the view and its key.
            return view == object;
        }
    }

    /**
     * Builds the intent with the extra keys initData reads; index is the zero-based start page and
     * must lie within list, and the context's startActivity opens the screen.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Used only to build the Companion field; the marker argument is ignored.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, ArrayList<? extends Parcelable> list, UsedCarDetailModel data, int index) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(list, "list");
            Intrinsics.checkParameterIsNotNull(data, "data");
            Intent intent = new Intent(context, ImageShowActivity.class);
            intent.putExtra("img_data", (Parcelable) data);
            intent.putParcelableArrayListExtra("img_list", list);
            intent.putExtra("img_index", index);
            context.startActivity(intent);
        }
    }

}
