/*
 * Shows a row of up to four liker avatars beside a count label and keeps that row in step as the
 * current user likes or unlikes. Lists arrive either as JSON arrays parsed with Gson or as
 * PersonModel lists. setPersons rebuilds the row, addPerson pushes one avatar onto the front, and
 * removeCurrentUser takes the current account's avatar out, backfilling from the fifth list entry
 * when the list is long enough. Each avatar view is tagged with its uid, and later updates find
 * views by that tag. A nested adapter shows images at a fixed width with heights scaled from each
 * image's size.
 */
package com.dratetia.support.clchelunhelper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.clchelunhelper.reply.AccountHelper;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.NumberUtils;
import com.dratetia.support.utils.common.image.GifUtils;
import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.utils.helper.image.ImageSizeUtils;
import com.dratetia.support.clchelunhelper.misc.ImageDefaults;
import com.dratetia.support.clchelunhelper.misc.ModelParser;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.clchelunhelper.model.PersonModel;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class ZanPersonView extends RelativeLayout {

    /**
     * Caps the avatars built in setPersons, sets the divisor for avatar width (maxShown + 1), and
     * is the index of the backfill entry in removeCurrentUser.
     */
    private int maxShown = 4;
    /**
     * Avatar diameter in pixels, computed once in initView, so later changes to the count text do
     * not resize avatars.
     */
    private int personWidth;
    private LinearLayout personContainer;
    private TextView numberText;

    public ZanPersonView(Context context) {
        super(context);

        initView();
    }

    public ZanPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ch_widget_forum_zan_person, this);
        personContainer = (LinearLayout) findViewById(R.id.person_container);
        numberText = (TextView) findViewById(R.id.person_num_tv);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8dp horizontal and 5dp vertical padding, built by multiplying the pixel size of 1dp, so
        // rounding can differ slightly from converting 8dp directly.
        int padding = DensityUtils.dip2px(1.0F) * 8;
        int paddingV = DensityUtils.dip2px(1.0F) * 5;
        setPadding(padding, paddingV, padding, paddingV);

        // Must run after numberText is looked up, because the width budget measures it; it
        // measures whatever text the inflated layout holds before any setNumberText call.
        personWidth = getContainerPersonWidth();
    }

    public void setNumberText(String number) {
        // A null or empty number leaves the previous text in place.
        if (!TextUtils.isEmpty(number)) {
            numberText.setText(number);
        }
    }

    public void setPersonsJson(String personsJson) {
        Type type = new TypeToken<ArrayList<PersonModel>>() {
        }.getType();
        // Gson returns null for a null string, which setPersons treats as empty and hides the
        // view; malformed JSON throws.
        List<PersonModel> persons = new Gson().fromJson(personsJson, type);

        setPersons(persons);
    }

    public void setPersons(List<PersonModel> persons) {
        // Hiding skips removeAllViews, so any earlier avatars stay attached but invisible.
        if (persons == null || persons.size() == 0) {
            setVisibility(GONE);
        } else {
            personContainer.removeAllViews();

            setVisibility(VISIBLE);

            // Shows at most maxShown people: 6 people gives 4, 2 people gives 2.
            int showNum = maxShown > persons.size() ? persons.size() : maxShown;
            for (int i = 0; i < showNum; i++) {
                final PersonModel person = persons.get(i);
                View personView = createPersonView(person, personWidth);
                // People without an avatar get no view and are not replaced by later entries, so
                // the row can hold fewer than showNum avatars.
                if (personView != null) {
                    personView.setOnClickListener(v -> onPersonClick(person, v));

                    // The uid tag is what removeCurrentUser matches to find this view.
                    personView.setTag(person.uid);
                    personContainer.addView(personView);
                }
            }
        }
    }

    private void onPersonClick(PersonModel person, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", person.uid);
        CourierManager.getInstance().navigate(getContext(), new CourierRequest.CourierRequestBuilder().path("main:personal").extras(bundle).build());
    }

    public void removePersonJson(String personsJson) {
        Type type = new TypeToken<ArrayList<PersonModel>>() {
        }.getType();
        List<PersonModel> persons = new Gson().fromJson(personsJson, type);
        removeCurrentUser(persons);
    }

    /**
     * Mutates the caller's list by removing the first entry whose uid matches the signed-in
     * account, then updates the row to match.
     */
    public void removeCurrentUser(List<PersonModel> persons) {
        if (persons == null || persons.size() == 0) {
            return;
        }
        String currentUid = AccountHelper.getUid(getContext());
        if (persons.size() > maxShown) {
            // Read before the removal: index maxShown is the first person not on screen, who moves
            // into the visible range once the current user drops out. With 6 people and the user
            // at index 1, fitPerson is the entry at index 4.
            PersonModel fitPerson = persons.get(maxShown);
            for (int i = 0; i < persons.size(); i++) {
                if (persons.get(i).uid.equals(currentUid)) {
                    persons.remove(i);
                    break;
                }
            }
            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View view = personContainer.getChildAt(i);
                if (view.getTag().equals(currentUid)) {
                    // For children 0 to 2 the user's view is removed and fitPerson is appended at
                    // the end, shifting the others left. Example: user at child 1 gives order 0,
                    // 2, 3, fitPerson. In the last slot the view is reused in place.
                    if (i < maxShown - 1) {
                        personContainer.removeView(view);
                        View personView = createPersonView(fitPerson, personWidth);
                        if (personView != null) {
                            personView.setOnClickListener(v -> onPersonClick(fitPerson, v));
                            personView.setTag(fitPerson.uid);
                            personContainer.addView(personView);
                        }
                    } else {
                        // Retagging with fitPerson's uid keeps later tag lookups correct for the
                        // reused view.
                        view.setOnClickListener(v -> onPersonClick(fitPerson, v));
                        view.setTag(fitPerson.uid);
                        // The reused view is repainted through ImageLoader if it is an ImageView,
                        // and also through showAvatar if it is a PersonHeadImageView, the type
                        // createPersonView builds.
                        if (view instanceof ImageView) {
                            ImageLoader.display(getContext(), new DisplayOptions.ImageRequestBuilder()
                                    .url(fitPerson.avatar)
                                    .useDefaults()
                                    .into((ImageView) view)
                                    .defaultImage(ImageDefaults.defaultAvatarRes)
                                    .build());
                        }
                        if (view instanceof PersonHeadImageView) {
                            ((PersonHeadImageView) view).showAvatar(fitPerson.avatar, fitPerson.auth == 1);
                        }
                    }
                    break;
                }

            }
        } else {
            // With no hidden person to backfill from, the user's avatar is simply dropped.
            for (int i = 0; i < persons.size(); i++) {
                if (persons.get(i).uid.equals(currentUid)) {
                    persons.remove(i);
                    break;
                }
            }
            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View view = personContainer.getChildAt(i);
                if (view.getTag().equals(currentUid)) {
                    personContainer.removeView(view);
                    break;
                }
            }
        }
        // Hides the whole row once the last avatar is gone.
        if (personContainer.getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    public void addPersonJson(String personsJson, String personJson) {
        // The single person goes through ModelParser while the list goes through Gson.
        PersonModel person = ModelParser.parsePerson(personJson);
        Type type = new TypeToken<ArrayList<PersonModel>>() {
        }.getType();
        List<PersonModel> persons = new Gson().fromJson(personsJson, type);
        addPerson(persons, person);
    }

    /**
     * The person is appended to the end of the list but shown at the front of the row. A null list
     * is replaced by a local one, so the caller never sees the added entry.
     */
    public void addPerson(List<PersonModel> persons, PersonModel person) {
        if (person == null) {
            return;
        }
        if (persons == null) {
            persons = new ArrayList<>();
        }
        persons.add(person);

        int showCount = personContainer.getChildCount();
        // Keeps the row at maxShown: with 4 shown, child 3 is dropped before the new avatar is
        // inserted at 0. Nothing is added back later, so the dropped person stays off screen.
        if (showCount >= maxShown) {
            personContainer.removeViewAt(showCount - 1);
        }

        View personView = createPersonView(person, personWidth);
        if (personView != null) {
            // Same navigation as onPersonClick: opens the "main:personal" route with the uid under
            // "userId".
            personView.setOnClickListener(v -> openProfile(person, v));
            personView.setTag(person.uid);
            personContainer.addView(personView, 0);
        }

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
    }

    private void openProfile(PersonModel person, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", person.uid);
        CourierManager.getInstance().navigate(getContext(), new CourierRequest.CourierRequestBuilder().path("main:personal").extras(bundle).build());
    }

    /**
     * Available width is screen width minus 103dp minus (count text width + 10dp), split into
     * maxShown + 1 shares. Example at density 3 on a 1080px screen with a 60px label: 1080 − 309 −
     * 90 = 681, so 681 / 5 = 136px per avatar.
     */
    private int getContainerPersonWidth() {
        setVisibility(VISIBLE);
        int numberTVWidth = measureWidth(numberText) + DensityUtils.dip2px(10.0F);
        int avaliableWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(103.0F) - numberTVWidth;
        return avaliableWidth / (maxShown + 1);
    }

    public View createPersonView(PersonModel person, int diameter) {
        // Returns null when there is no avatar URL. Callers skip such people.
        if (person == null || TextUtils.isEmpty(person.avatar)) {
            return null;
        }
        PersonHeadImageView view = new PersonHeadImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(diameter, diameter);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 8dp right margin is not subtracted in getContainerPersonWidth's budget.
        layoutParams.rightMargin = DensityUtils.dip2px(8.0F);
        view.setLayoutParams(layoutParams);
        // auth == 1 is passed as the flag argument to showAvatar.
        view.showAvatar(person.avatar, person.auth == 1);
        return view;
    }


    public int measureWidth(View view) {
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the view reports its natural
        // content width.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public static class TieBarSingleZanImgAdapter extends RecyclerView.Adapter {

        private int imageSizeDp = 225;
        private int maxImageWidth;
        private int maxImageHeight = 900;
        private int imageWidth;
        private List<ImageModel> images = new ArrayList<>();
        private OnItemClickListener listener;

        public interface OnItemClickListener {
            void onItemClick(List<ImageModel> images, int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * imageWidth becomes the smaller of 225dp and screen width minus 20dp. At density 3 on
         * 1080px: 675 against 1020, so 675.
         */
        public TieBarSingleZanImgAdapter(Context context) {
            maxImageWidth = context.getResources().getDisplayMetrics().widthPixels;
            maxImageWidth -= DensityUtils.dip2px(20.0F);
            imageWidth = DensityUtils.dip2px(imageSizeDp);
            if (imageWidth > maxImageWidth) {
                imageWidth = maxImageWidth;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_row_forum_tiebar_zan_img_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            ImageModel imageModel = images.get(position);
            // Missing dimensions are written back into the model as maxImageWidth by three
            // quarters of it, for example 1020 by 765, so the defaults persist for later binds and
            // for the click listener.
            if (imageModel.width == null || imageModel.height == null) {
                imageModel.width = String.valueOf(maxImageWidth);
                imageModel.height = String.valueOf(maxImageWidth * 3 / 4); //返回一个默认的尺寸
            }
            int w = NumberUtils.parseInt(imageModel.width),
                    h = NumberUtils.parseInt(imageModel.height);
            ImageSize originalImageSize = new ImageSize(w, h);
            // The bounds passed are 225 and 900 as plain numbers. calculateSize fits the original
            // size within them.
            ImageSize maxSize = new ImageSize(imageSizeDp, maxImageHeight);
            ImageSize targetSize = ImageSizeUtils.calculateSize(viewHolder.itemView.getContext(), maxSize, originalImageSize);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.image.getLayoutParams();
            params.width = imageWidth;
            // Width is fixed and height follows the target aspect in integer math: a 225 by 300
            // target at width 675 gives height 900.
            params.height = params.width * targetSize.height / targetSize.width;
            viewHolder.image.setLayoutParams(params);

            // The thumb URL is stored on the model, so listeners receive models carrying it.
            imageModel.thumb = ImageSizeUtils.buildThumbUrl(targetSize, imageModel.url, 1);
            ImageLoader.display(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(imageModel.thumb)
                    .useDefaults()
                    .into(viewHolder.image)
                    .placeholder(ImageDefaults.placeholderDrawable)
                    .build());
            // Set in both branches because holders are recycled and would otherwise keep a
            // previous item's GIF flag.
            if (GifUtils.isGif(imageModel.url)) {
                viewHolder.image.setShowGif(true);
            } else {
                viewHolder.image.setShowGif(false);
            }
            viewHolder.itemView.setOnClickListener(v -> onImageClick(holder, v));
        }

        private void onImageClick(RecyclerView.ViewHolder holder, View view) {
            if (listener != null) {
                // getAdapterPosition is read at click time, so the index reflects the holder's
                // current position rather than the one bound earlier.
                listener.onItemClick(images, holder.getAdapterPosition());
            }
        }

        public void setImages(List<ImageModel> images) {
            // Keeps the caller's list itself, so a later addImages appends into that same list.
            this.images = images;
            notifyDataSetChanged();
        }

        public void addImages(List<ImageModel> mImages) {
            this.images.addAll(mImages);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            CustomGifImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img_iv);
            }
        }

    }

}
