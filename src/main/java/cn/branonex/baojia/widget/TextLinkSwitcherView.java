/*
 * Rotates a set of ad text links in a ViewSwitcher, sliding in the next name every four seconds
 * while the view is attached to a window. setData collects the ads that have a name and rotates
 * the list so display starts from a saved slot. currentIndex, advanced in showNext, picks the link
 * modulo the list size for both the visible text and the click target. On detach the timer stops
 * and the FragmentCarTypeList.adIds entry matching the current index is saved through
 * SharedPrefsUtils.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.utils.SharedPrefsUtils;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.support.clad.model.AdGroup;
import com.dratetia.support.clad.model.AdModel;

import java.util.ArrayList;
import java.util.Map;

public class TextLinkSwitcherView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Text view of the child now shown; it is looked up again on each update because the switcher
     * alternates between the two children made by makeView.
     */
    private TextView linkTextView;
    private ArrayList<AdModel> links;

    /**
     * Counts showNext calls and is never reset, so the shown link is currentIndex modulo the list
     * size.
     */
    private int currentIndex = 0;

    /**
     * Bound to the constructing thread's looper; the rotation runnable is posted to it and removed
     * through it.
     */
    private Handler handler;

    public TextLinkSwitcherView(Context context) {
        this(context, null);
    }

    public TextLinkSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        links = new ArrayList<>();
        handler = new Handler();
        initAnimations();
    }

    private void initAnimations() {
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_in_bottom);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_out_top);
        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
        // Setting the factory makes ViewSwitcher create its two children through makeView.
        this.setFactory(this);
    }

    public void setData(AdGroup adGroup) {
        int lastIndex = 0; //轮播的上次位置
        Context context = getContext();
        // Sets the starting offset from the stored id: a match with adIds[0] gives 0, a match with
        // adIds[1] gives 1, and any other value gives 2.
        String lastAdId = SharedPrefsUtils.getString(context, "", FragmentCarTypeList.adIds[0]);
        if (!TextUtils.equals(lastAdId, FragmentCarTypeList.adIds[0])) {
            if (TextUtils.equals(lastAdId, FragmentCarTypeList.adIds[1])) {
                lastIndex = 1;
            } else {
                lastIndex = 2;
            }
        }
        Map<String, AdModel> models = adGroup.getData();
        // Ads with an empty name are skipped; each call appends to links without clearing it.
        for (String s : models.keySet()) {
            if (!TextUtils.isEmpty(models.get(s).getName())) {
                links.add(models.get(s));
            }
        }

        // An offset past the end of the list is wrapped back by one list length.
        if (links.isEmpty()) {
            lastIndex = 0;
        } else if(lastIndex >= links.size()){
            lastIndex = lastIndex-links.size();
        }
        // Moves entries from the front of the list to the back; an offset of 1 turns [A, B, C]
        // into [B, C, A].
        for (int i = 0; i < lastIndex; i++) {
            AdModel removeModel = links.remove(i);
            links.add(removeModel);
        }
        updateText();
    }

    /**
     * Refreshes the text of the child now in front; with no links, or a link with an empty name,
     * the old text stays.
     */
    private void updateText() {
        linkTextView = (TextView) this.getCurrentView().findViewById(R.id.textview_text_link);
        if (!links.isEmpty()) {
            int index = currentIndex % links.size();
            if (!links.isEmpty()) {
                AdModel link = links.get(index);
                String linkName = link.getName();
                if (!TextUtils.isEmpty(linkName)) {
                    linkTextView.setText(linkName);
                }
            }
        }
    }

    public void stopAutoSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoSwitch() {
        scheduleNext();
    }

    private static final int SHOW_NEXT_DELAY = 4000;

    /**
     * Clearing pending posts first keeps at most one rotation queued. Each run advances the
     * switcher, refreshes the text and queues the next run, so the loop continues until
     * stopAutoSwitch.
     */
    private void scheduleNext() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextLinkSwitcherView.this.showNext();
                TextLinkSwitcherView.this.updateText();
                scheduleNext();
            }
        }, SHOW_NEXT_DELAY);
    }

    /**
     * Advances the index before switching, so the updateText call that follows reads the new link.
     */
    @Override
    public void showNext() {
        currentIndex += 1;
        super.showNext();
    }

    /**
     * Each attach shows the current link and restarts the rotation.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateText();
        startAutoSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSwitch();
        // 备份本次展示的广告位
        if (!links.isEmpty()) {
            // Saves the id at adIds[currentIndex % size]; setData reads it back to choose its
            // starting offset.
            int lastIndex = currentIndex % links.size();
            SharedPrefsUtils.saveString(getContext(), "", FragmentCarTypeList.adIds[lastIndex]);
        }
    }

    /**
     * Each of the switcher's two children opens the URL of the link shown at the moment of the
     * click, because the index is read inside onClick.
     */
    @Override
    public View makeView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bj_layout_text_link_switcher, this, false);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!links.isEmpty()) {
                    int index = currentIndex % links.size();
                    AdModel link = links.get(index);
                    UrlRouter.openUrl(getContext(), link.getUrl(), "");
                }
            }
        });
        return contentView;
    }
}
