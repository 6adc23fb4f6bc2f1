/*
 * Holds a topic's draft content on the send screen: a column of rich text blocks and a strip of
 * photo thumbnails built from the images list. The layout must supply the blocks column with at
 * least one block, since firstBlock, setText and setMsgHandler read child 0. The images list
 * drives the strip: each add, tap or draft load changes the list and then calls showImages, which
 * rebuilds the strip and passes the new count to the emotion bar controller if one is set. Extras,
 * forum id and group values are stored for callers to read back.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;
import com.branonex.libries.topic.model.GroupItemModel;
import com.branonex.libries.topic.util.EmotionBarController;
import com.branonex.libries.topic.util.PhotoPickerHelper;
import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.text.RichEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a topic being written: its text blocks (the add button appends one) and its photos
 * (at most 9, picked through PhotoPickerHelper).
 */
public class SendGroupView extends LinearLayout {

    /**
     * Cap on photos per topic; both the add button and the picker callback check it.
     */
    public static final int PHOTO_LIMIT = 9;

    private LinearLayout blocks;
    private LinearLayout photoStrip;
    /**
     * Photos in the order they were added; the strip's thumbnails follow this order.
     */
    private final List<TopicImageModel> images = new ArrayList<>();
    private final Map<String, String> extras = new HashMap<>();
    private PhotoPickerHelper photoUtils;
    private EmotionBarController msgHandler;
    private String fid;
    private String groupId;
    private String groupName;
    /**
     * Hint given to blocks that addItem creates later, so new blocks match those set by
     * setTextHint.
     */
    private CharSequence hint;

    public SendGroupView(Context context) {
        super(context);
    }

    public SendGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blocks = (LinearLayout) findViewById(R.id.cs_send_blocks);
        photoStrip = (LinearLayout) findViewById(R.id.cs_send_photos);
        findViewById(R.id.cs_send_add_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picker set, or the limit already reached, the tap does nothing.
                if (photoUtils == null || images.size() >= PHOTO_LIMIT) {
                    return;
                }
                // Asks the picker for at most the remaining slots, e.g. 9 - 7 = 2 with seven
                // photos already chosen.
                photoUtils.pickPhotos(new PhotoPickerHelper.PhotoCallback() {
                    @Override
                    public void onPhotosPicked(List<String> paths) {
                        for (String path : paths) {
                            // Checked again for each path in case the picker returns more than
                            // asked; with 8 photos and 3 paths only the first path is added.
                            if (images.size() < PHOTO_LIMIT) {
                                images.add(new TopicImageModel(path));
                            }
                        }
                        showImages();
                    }
                }, PHOTO_LIMIT - images.size());
            }
        });
    }

    /**
     * Assumes the blocks column already has a RichEditText child; with no children, getChildAt
     * returns null.
     */
    private RichEditText firstBlock() {
        return (RichEditText) blocks.getChildAt(0);
    }

    /**
     * Appends a block with the current hint and the item's text; a null item or null text gives an
     * empty block. The new block takes focus.
     */
    public void addItem(GroupItemModel item) {
        RichEditText text = new RichEditText(getContext());
        text.setHint(hint);
        if (item != null && item.text != null) {
            text.setText(item.text);
        }
        blocks.addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.requestFocus();
    }

    /** The text of all blocks, the empty ones left out, one block a line. */
    public String getText() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < blocks.getChildCount(); i++) {
            // Each block is trimmed before the empty test, so blocks "a ", "  " and " b" give a
            // and b on two lines.
            String s = ((TextView) blocks.getChildAt(i)).getText().toString().trim();
            if (s.length() > 0) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(s);
            }
        }
        return out.toString();
    }

    public void setText(String text) {
        // Drops every block after the first, so a loaded text ends up in a single block.
        while (blocks.getChildCount() > 1) {
            blocks.removeViewAt(1);
        }
        firstBlock().setText(text);
    }

    /**
     * Updates the hint on existing blocks and stores it for blocks added later.
     */
    public void setTextHint(String hint) {
        this.hint = hint;
        for (int i = 0; i < blocks.getChildCount(); i++) {
            ((TextView) blocks.getChildAt(i)).setHint(hint);
        }
    }

    public List<TopicImageModel> getImages() {
        // Returns a copy, so changes by callers do not touch the view's list.
        return new ArrayList<>(images);
    }

    /**
     * Replaces the photos with a draft's: each image's url becomes the model's path and its
     * describe and successUrl carry over; null clears all photos.
     */
    public void setImages(List<ForumDraftModel.Image> draftImages) {
        images.clear();
        if (draftImages != null) {
            for (ForumDraftModel.Image image : draftImages) {
                TopicImageModel model = new TopicImageModel(image.url);
                model.describe = image.describe;
                model.successUrl = image.successUrl;
                images.add(model);
            }
        }
        showImages();
    }

    /**
     * Rebuilds every thumbnail at the dimen size; an image with an empty path gets a blank view
     * that can still be tapped away.
     */
    private void showImages() {
        photoStrip.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.cs_send_photo_size);
        for (final TopicImageModel image : images) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(image.path)) {
                Glide.with(getContext()).load(new File(image.path)).centerCrop().into(view);
            }
            // A tap on a photo takes it out of the topic.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each thumbnail's listener holds its own model, so a tap removes that model
                    // and redraws the rest.
                    images.remove(image);
                    showImages();
                }
            });
            photoStrip.addView(view, new LayoutParams(size, size));
        }
        if (msgHandler != null) {
            msgHandler.updateCount(images.size());
        }
    }

    public Map<String, String> getExtras() {
        // Returns the live map, not a copy, so changes by callers stay in the view.
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        // Copies the entries in, so later changes to the caller's map are not seen; null leaves
        // the extras empty.
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    public void setPhotoUtils(PhotoPickerHelper photoUtils) {
        this.photoUtils = photoUtils;
    }

    /**
     * Needs a non-null controller and an inflated view: it hooks emotion input to the first block
     * and shows the current photo count at once.
     */
    public void setMsgHandler(EmotionBarController msgHandler) {
        this.msgHandler = msgHandler;
        msgHandler.setupEmotionInput(firstBlock(), 0);
        msgHandler.updateCount(images.size());
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }
}
