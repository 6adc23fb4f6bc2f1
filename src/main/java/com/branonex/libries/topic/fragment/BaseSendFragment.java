/*
 * Base screen for composing a topic. It builds the toolbar, the message bar (SendMsgView) and the
 * content area (SendGroupView), wires them together, and leaves initContent and startSubmit to
 * subclasses. The hosting activity must implement BackHandledInterface. onStart registers this
 * fragment with the host, and onBackPressed reports whether the back press was used to close the
 * emotion panel. The fragment listens on the default EventBus from onCreate to onDestroy, and
 * GroupEvent and ForumEvent update the selected group and forum. Drafts are read through the
 * SendApiClient from getForumDbTool and pushed into both views by fillDraft.
 */
package com.branonex.libries.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.db.SendApiClient;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.util.GsonProvider;
import com.branonex.libries.topic.event.ForumEvent;
import com.branonex.libries.topic.event.GroupEvent;
import com.branonex.libries.topic.listener.BackHandledInterface;
import com.branonex.libries.topic.model.GroupItemModel;
import com.branonex.libries.topic.util.EmotionBarController;
import com.branonex.libries.topic.util.NumberUtil;
import com.branonex.libries.topic.util.PhotoPickerHelper;
import com.branonex.libries.topic.util.ToolbarMenuHelper;
import com.branonex.libries.topic.util.forum.LastForumHelper;
import com.branonex.libries.topic.widget.event.EventBuilder;
import com.branonex.libries.topic.widget.RecordVideoView;
import com.branonex.libries.topic.widget.SendGroupView;
import com.branonex.libries.topic.widget.SendMsgView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseSendFragment extends Fragment {

    protected ClToolbar toolbar;
    protected SendGroupView groupView;
    protected SendMsgView msgView;
    /**
     * This is created when the field is initialized, before onCreate runs. It is handed to
     * groupView in onCreateView, and photo results reach it through onActivityResult.
     */
    protected PhotoPickerHelper photoUtils = new PhotoPickerHelper(this);
    protected LoadingTips tipsDialog;
    protected BackHandledInterface backHandler;
    private View rootView;
    protected ForumDraftModel draft;
    private RecordVideoView videoView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipsDialog = new LoadingTips(getContext());
        // Dismissing the loading tips dialog finishes the whole activity.
        tipsDialog.setOnDismissListener(new TipsDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().finish();
            }
        });
        // A host without the interface fails here in onCreate, with a ClassCastException, rather
        // than later on.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
        // This is paired with the unregister call in onDestroy. Without it the @Subscribe handlers
        // below never receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandler.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout parameters on its root element are
        // not applied.
        rootView = inflater.inflate(getLayoutId(), null);
        // initGroupView in turn calls msgView.init and sets msgView's add button, so msgView must
        // be found first.
        initMsgView();  //先初始化外层 因为toolbar 和 content 需要引用其子view
        initGroupView();

        // initToolbar also calls initForum, which writes to msgView and groupView, so it must
        // follow both view initializers. initContent comes last because subclasses use the
        // toolbar, groupView and the draft helpers.
        initToolbar();
        initContent();

        groupView.setPhotoUtils(photoUtils);
        groupView.setMsgHandler(new EmotionBarController(msgView));
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.cs_forum_send_topic;
    }

    protected abstract void initContent();

    protected boolean needForum() {
        return true;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.cs_navigationBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        toolbar.setMiddleTitle("发帖");
        initForum();
        // The menu comes from getMenuLayout. A subclass that supplies another menu must still use
        // the id cs_menu_ok_btn, or submit never runs.
        ToolbarMenuHelper.bindTextMenuClicks(toolbar, getMenuLayout());
        toolbar.setOnMenuItemClickListener(getMenuListener());
    }

    private void initMsgView() {
        videoView = (RecordVideoView) rootView.findViewById(R.id.cs_record_video_view);
        msgView = (SendMsgView) rootView.findViewById(R.id.cs_send_msg_view);
        msgView.activity = getActivity();
    }

    /**
     * 初始化发帖内容布局
     */
    private void initGroupView() {
        groupView = (SendGroupView) rootView.findViewById(R.id.cs_llContent);
        msgView.init();
        msgView.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupView.addItem(new GroupItemModel());
            }
        });
    }

    protected int getMenuLayout() {
        return R.menu.cs_send_topic_menu;
    }

    protected final Toolbar.OnMenuItemClickListener getMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.cs_menu_ok_btn) {
                    submit();
                }
                // This returns false even after handling the ok item.
                return false;
            }
        };
    }

    /**
     * The base version only checks the forum selection and sends nothing. AsyncTopicFragment
     * overrides it with the full validate, save and submit flow.
     */
    protected void submit() {
        checkForumSelected();
    }

    /**
     * 配置论坛
     */
    private void initForum() {
        String forumId;
        String forumName;
        // The tag_forum_id argument is used first. When it is empty, or no arguments were given,
        // the last used forum from LastForumHelper is used instead. The resulting id and name go
        // to both msgView and groupView.
        if (getArguments() != null) {
            forumId = getArguments().getString("tag_forum_id");
            forumName = getArguments().getString("tag_topic_name");
            if (TextUtils.isEmpty(forumId)) {
                forumId = LastForumHelper.getLastForumId(getActivity());
                forumName = LastForumHelper.getLastForumName(getActivity());
            }
            msgView.setForum(forumId, forumName);
            groupView.setFid(forumId);
        } else {
            forumId = LastForumHelper.getLastForumId(getActivity());
            forumName = LastForumHelper.getLastForumName(getActivity());
        }
        msgView.setForum(forumId, forumName);
        groupView.setFid(forumId);
    }

    /**
     * 草稿相关的
     */
    protected void fillDraft(ForumDraftModel currentDraft) {
        if (currentDraft == null) {
            return;
        }
        // The images are looked up by the draft's fid before any view is filled.
        List<ForumDraftModel.Image> images = getForumDbTool().getImages(currentDraft.getFid());

        groupView.setText(NumberUtil.nullToEmpty(currentDraft.getContent()));
        // Extras are parsed only when both the content and the extra JSON are non-empty. The JSON
        // must be a flat object with string values to match the TypeToken.
        if (!TextUtils.isEmpty(currentDraft.getContent()) && !TextUtils.isEmpty(currentDraft.getExtraJson())) {
            Map<String, String> extras = GsonProvider.getGson().fromJson(currentDraft.getExtraJson(), new TypeToken<Map<String, String>>() {
            }.getType());
            groupView.setExtras(extras);
        }

        msgView.setDraft(currentDraft);
        groupView.setImages(images);
    }

    final SendApiClient getForumDbTool() {
        return SendManager.getSendClient(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceRecorder.getInstance().stopPlay();
        // Posts an event with code 3005, the same event posted when a back press closes the
        // emotion panel.
        EventBus.getDefault().post(new EventBuilder().withCode(3005));
    }

    @Override
    public void onDestroy() {
        // Subclasses that read the views during destroy, as NormalFragment does, must do it before
        // calling this.
        msgView.release();
        videoView.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(GroupEvent groupEvent) {
        groupView.setGroupInfo(groupEvent.groupId, groupEvent.groupName);
    }

    @Subscribe
    public void onForumEvent(ForumEvent forumEvent) {
        groupView.setFid(forumEvent.fid);
        msgView.setForum(forumEvent.fid, forumEvent.name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results are routed by request code: 102 goes to the poll view and 201 goes to msgView.
        // 455 goes to the photo picker, but only when the result carries a non-empty photos list.
        if (requestCode == 102) {
            msgView.pollView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 201) {
            msgView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 455 && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("photos");
            if (photos != null && !photos.isEmpty()) {
                photoUtils.onPhotosSelected(photos);
            }
        }
    }

    public boolean onBackPressed() {
        // Returns true only when the back press closed the emotion panel. False means this
        // fragment did not use the press.
        if (msgView.emotionPanel.getVisibility() == View.VISIBLE) {
            msgView.hideEmotionPanel();
            EventBus.getDefault().post(new EventBuilder().withCode(3005));
            return true;
        } else {
            return false;
        }
    }

    protected boolean checkForumSelected() {
        // Subclasses can turn this check off by returning false from needForum. When a forum is
        // required and missing, the forum view plays an alpha animation whose end sets its alpha
        // back to 1, and a tip is shown.
        if (needForum() && TextUtils.isEmpty(msgView.forumView.getFid())) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.cs_anim_select_bar_aphla);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    msgView.forumView.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            msgView.forumView.startAnimation(animation);
            TipsUtils.show(getActivity(), "还没有选择车轮会");
            return false;
        }
        return true;
    }

    protected abstract void startSubmit();


}
