/*
 * Builds the car-type search screen and implements SearchCarTypeView so that
 * SearchCarTypeMainPresenter can fill it. onCreateView binds the views, wires the listeners and
 * creates the presenter, which then supplies the history, hot keyword tags, up to three hot car
 * images and a hint. Every search path (typed text, the hint fallback, a history entry or a hot
 * tag) first saves the keyword through presenter.addHistory and then opens the result screen
 * through BaojiaContainerActivity. Hot car images open their url through LinkOpener instead.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.MessageItem;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.searchcartype.presenter.SearchCarTypeMainPresenter;
import cn.branonex.baojia.utils.LinkOpener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.util.DimensionUtils;

import java.util.List;

public class FragmentSearchCarTypeMain extends Fragment implements SearchCarTypeView {

    private TextView cancelView;
    private EditText searchEdit;
    private RelativeLayout topLayout;
    private RelativeLayout historyLayout;
    private LinearLayout hotCarContainer;
    private FlowLayout hotSearchLayout;
    private TextView hotSearchTitle;
    private TextView historyTitle;
    private TextView clearButton;
    private LinearLayout historyContainer;
    /**
     * Screen width in pixels, read once in onCreate and used to size the hot car images.
     */
    private int screenWidth;

    private SearchCarTypeMainPresenter presenter;

    /**
     * Taken from the activity in onCreate and reused for history rows and hot car cells.
     */
    private LayoutInflater inflater;

    /**
     * Glide request manager tied to this fragment's lifecycle, so image loads follow it.
     */
    private RequestManager requestManager;

    public static Fragment newInstance() {
        FragmentSearchCarTypeMain fragment = new FragmentSearchCarTypeMain();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = Glide.with(this);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = DeviceUtils.getScreenWidth(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.bj_fragment_search_main, null);

        cancelView = (TextView) mView.findViewById(R.id.tvCancel);
        searchEdit = (EditText) mView.findViewById(R.id.etSearch);
        topLayout = (RelativeLayout) mView.findViewById(R.id.rlTop);
        hotSearchTitle = (TextView) mView.findViewById(R.id.tvHotSearch);
        hotCarContainer = (LinearLayout) mView.findViewById(R.id.llImgTag);
        hotSearchLayout = (FlowLayout) mView.findViewById(R.id.flHotSearch);
        historyTitle = (TextView) mView.findViewById(R.id.tvSearchHistory);
        clearButton = (TextView) mView.findViewById(R.id.tvClear);
        historyLayout = (RelativeLayout) mView.findViewById(R.id.rlHistory);
        historyContainer = (LinearLayout) mView.findViewById(R.id.llSearchHistory);

        // Listeners only read presenter when clicked, and by then it has been assigned below.
        setListeners();

        // Created after every view field is bound, because the presenter's callbacks write into
        // those fields. A new presenter is made each time the view is created.
        presenter = new SearchCarTypeMainPresenter(this);

        return mView;
    }

    private void setListeners() {
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard, which reports no IME
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    final String text = searchEdit.getText().toString().trim();
                    String hint = null;
                    if (searchEdit.getHint() != null) {
                        hint = searchEdit.getHint().toString().trim();
                    }
                    // Empty input falls back to the hint, which setTitleKey fills with the server
                    // placeholder; a search runs only if one of the two is non-empty, otherwise a
                    // toast asks for input.
                    if (TextUtils.isEmpty(text)) {
                        if (TextUtils.isEmpty(hint)) {
                            Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        } else {
                            presenter.addHistory(hint);
                            EventTracker.logEventWithParam(getContext(), "640_bojia_so", "搜索按钮点击");
                            BaojiaContainerActivity.startSearchCarTypeResult(getContext(), hint);
                        }
                    } else {
                        presenter.addHistory(text);
                        BaojiaContainerActivity.startSearchCarTypeResult(getContext(), text);
                    }
                    // Returning true consumes the action, so the editor's default handling does
                    // not run as well.
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.create(getContext())
                        .setMessage("确认清空历史记录？")
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.clearSearchHistory();
                                // Passing null hides the history section and removes its rows, to
                                // match the now empty store.
                                setHistoryView(null);
                            }
                        }).create().show();
            }
        });
    }


    @Override
    public void setHistoryView(List<MessageItem> list) {
        // An empty list hides the whole section instead of showing a title with no rows.
        if (list == null || list.size() == 0) {
            historyLayout.setVisibility(View.GONE);
            historyContainer.removeAllViews();
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
        historyContainer.removeAllViews();
        // Walks backwards because saveHistory appends the newest query last, so the latest search
        // is shown at the top.
        for (int i = list.size() - 1; i >= 0; i--) {
            final MessageItem item = list.get(i);
            View itemView = inflater.inflate(R.layout.bj_row_search_car_type_history, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
            textView.setText(item.title);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-saving the tapped entry moves it to the end of the stored list, so it
                    // shows first the next time.
                    presenter.addHistory(item.title);
                    EventTracker.logEventWithParam(getContext(), "640_bojia_so", "搜索历史点击");
                    BaojiaContainerActivity.startSearchCarTypeResult(getContext(), item.title);
                }
            });
            historyContainer.addView(itemView);
        }

    }


    @Override
    public void setHotTagView(HotSearchResponse.HotSearchData data) {
        // With no keywords the method returns before clearing, so any tags already shown stay.
        if (data == null || data.hot_search_keys == null || data.hot_search_keys.length == 0) {
            return;
        }
        hotSearchLayout.removeAllViews();
        String[] keys = data.hot_search_keys;
        for (String keyword : keys) {
            View view = createHotTagView(keyword);
            hotSearchLayout.addView(view);
        }
    }

    @Override
    public void setHotTagImgView(HotSearchResponse.HotSearchData data) {
        if (data == null) {
            return;
        }
        if (data.hot_cars == null || data.hot_cars.size() == 0) {
            return;
        }

        hotCarContainer.removeAllViews();
        // Shows at most three cars; any further entries are ignored.
        int maxItem = data.hot_cars.size() > 3 ? 3 : data.hot_cars.size();
        for (int i = 0; i < maxItem; i++) {
            final HotSearchResponse.HotSearchData.HotCarItem item = data.hot_cars.get(i);
            View view = inflater.inflate(R.layout.bj_row_car_type_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImg);
            TextView textView = (TextView) view.findViewById(R.id.tvTitle);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Splits the screen width minus 60dp across three cells and keeps a 106:56
            // width-to-height ratio. With screenWidth 1080 and 60dp as 180px, width is 300 and
            // height is 56*300/106 = 158 after integer division.
            int width = (screenWidth - DimensionUtils.dpToPixels(60.0F)) / 3;
            params.height = 56 * width / 106;
            params.width = width;
            imageView.setLayoutParams(params);
            requestManager.load(item.image_url).into(imageView);
            textView.setText(item.key);
            hotCarContainer.addView(view);
            // Image taps open the item's url instead of running a search, and they add nothing to
            // history.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventWithParam(getContext(), "640_bojia_so", "大家都在搜图片点击");
                    LinkOpener.openUrl(getContext(), item.url, null);
                }
            });

        }
    }

    private View createHotTagView(final String keyword) {
        View view = null;
        // Without a context no view is built, and null is returned.
        if (getContext() != null) {
            view = View.inflate(getContext(), R.layout.bj_tag_hot, null);
            TextView textView = (TextView) view.findViewById(R.id.tvItem);

            textView.setText(keyword);
            textView.setTextColor(Color.parseColor("#333333"));
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(0xFFFFFFFF);
            gd.setCornerRadius(30);

            GradientDrawable selectedgd = new GradientDrawable();//创建drawable
            selectedgd.setCornerRadius(30);
            selectedgd.setColor(getContext().getResources().getColor(R.color.bj_list_row_focuse));
            // Any exception from these colour lookups is swallowed; if the first lookup throws,
            // neither drawable gets a border.
            try {
                gd.setStroke(2, getContext().getResources().getColor(R.color.bj_divider));
                selectedgd.setStroke(2, getContext().getResources().getColor(R.color.bj_divider));
            } catch (Exception e) {
            }
            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first state that matches, so pressed-and-not-selected
            // gets the highlight. The empty state set matches everything, so it must stay last as
            // the default.
            bg.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, selectedgd);
            bg.addState(new int[]{}, gd);

            textView.setBackgroundDrawable(bg);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.addHistory(keyword);
                    EventTracker.logEventWithParam(getContext(), "640_bojia_so", "大家都在搜标签点击");
                    BaojiaContainerActivity.startSearchCarTypeResult(getContext(), keyword);
                }
            });
        }

        return view;

    }

    @Override
    public Activity getContentActivity() {
        // Returns null when the fragment is not attached; the presenter checks this before it
        // updates the views.
        return getActivity();
    }

    @Override
    public void setTitleKey(String title) {
        // The hint also serves as the default query when the search box is submitted empty.
        searchEdit.setHint(title);
    }

    @Override
    public void showHotSearchTitle() {
        hotSearchTitle.setVisibility(View.VISIBLE);
    }

}
