/*
 * Shows the user's saved oil cards in a list and lets the user either pick one, which is returned
 * to the caller, or switch to an edit mode to select several and delete them. On init it fetches
 * the recharge info, which supplies the menu handed to the add-card fragment and an optional
 * promotional link, and it fetches the card list. An OilCardChangedEvent posted on the EventBus
 * reloads the list and sets an OK result. Edit mode is toggled by a title-bar text button that
 * slides every tracked row right and swaps the add and delete buttons. Selections live in
 * selectedCards, which is shared by the row check boxes, the delete dialog and the delete request.
 */
package cn.branonex.transfer.ui.carservice.oil_card_recharge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceOilCardRechargeInfoModel;
import cn.branonex.transfer.model.carservice.OilCard;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.fragment.AddOilCardFragment;
import cn.branonex.transfer.utils.GsonHolder;
import cn.branonex.transfer.widget.CustomDialogFragment;
import cn.branonex.transfer.widget.CustomProgressFragment;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddOilCardActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private OilCardAdapter adapter;
    private TextView addButton;
    private TextView deleteButton;
    private TextView editButton;
    private TextView entranceText;

    private CustomProgressFragment progressFragment;

    /**
     * Stays null until the recharge-info response arrives, so an add click before then passes null
     * to AddOilCardFragment.newInstance.
     */
    private ArrayList<CarServiceOilCardRechargeInfoModel.ProviderInfo> menu;
    private CarServiceOilCardRechargeInfoModel rechargeInfo;

    /**
     * Screen density in pixels per dp, read first in init because the edit-mode row offset of 30 *
     * density depends on it.
     */
    private float density;

    /**
     * Checked cards keyed by card number, so two cards with the same number share one entry;
     * cleared only after a successful delete.
     */
    private ArrayMap<String, OilCard> selectedCards = new ArrayMap<>();

    /**
     * Flips only when the slide animation ends, not when the edit button is clicked, so rows bound
     * mid-animation use the old state.
     */
    private boolean editing = false;

    //Activity入口
    public static void start(Object object, int requestCode) {
        // Only an Activity or a Fragment is handled; any other object starts nothing. In the
        // Fragment branch the fragment's own startActivityForResult is used, so the result is
        // delivered to that fragment rather than to its host.
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
            activity.startActivityForResult(new Intent(activity, AddOilCardActivity.class), requestCode);
        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            Context context = fragment.getContext();
            fragment.startActivityForResult(new Intent(context, AddOilCardActivity.class), requestCode);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_oil_card;
    }

    @Override
    protected void init() {
        // Must come before initRecyclerView, because bound rows and animations compute their
        // offset from it.
        density = getResources().getDisplayMetrics().density;

        initTitleBar();
        initRecyclerView();
        // Both requests run at the same time and complete in either order; only the card list
        // shows the progress dialog.
        loadRechargeInfo();
        loadOilCards();
        //绑定Event
        EventBus.getDefault().register(this);

    }

    @Subscribe
    public void onEvent(OilCardChangedEvent event) {
        // A null or unchanged event skips the reload, but the OK result with the "from" extra is
        // still set, so any received event marks the result for the caller.
        if (event != null && event.isChanged()) {
            loadOilCards();
        }
        Intent intent = new Intent();
        intent.putExtra("from", "exponent");
        setResult(RESULT_OK, intent);
    }

    private void initTitleBar() {
        titleBar.setTitle("历史油卡");
        editButton = new AppCompatTextView(this);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editButton.setGravity(Gravity.CENTER);
        editButton.setTextColor(getResources().getColor(R.color.black));
        editButton.setText("编辑");
        // The system id lets the activity-wide onClick tell this button apart from the layout
        // buttons.
        editButton.setId(android.R.id.text1);
        editButton.setOnClickListener(this);

        final DisplayMetrics dm = getResources().getDisplayMetrics();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // 10 dp converted to pixels, for example 20 px at density 2.
        params.rightMargin = (int) (10 * dm.density);

        titleBar.addView(editButton, params);

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_oil_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; getItemCount reports 0 until the card list arrives.
        adapter = new OilCardAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        addButton = (TextView) findViewById(R.id.textview_add_oil_card);
        addButton.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.textview_delete_oil_card);
        deleteButton.setOnClickListener(this);

        entranceText = (TextView) findViewById(R.id.oil_card_text_entrance_text);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textview_add_oil_card) {
            AddOilCardFragment addOilCardFragment = AddOilCardFragment.newInstance(menu);
            FragmentTransaction trasition = getSupportFragmentManager().beginTransaction();
            // The fragment is added without a container, so it shows as a dialog or headless
            // fragment; state-loss commit avoids a crash when clicked after state is saved.
            trasition.add(addOilCardFragment, null).commitAllowingStateLoss();

        } else if (id == R.id.textview_delete_oil_card) {
            EventTracker.onEvent(this, "585_youkachongzhi", "多张油卡删除");
            final CustomDialogFragment promptFragment = new CustomDialogFragment();

            //定义一个bundle用来存放需要的信息
            Bundle promptBundle = new Bundle();
            promptBundle.putString("title", "温馨提示");
            promptBundle.putString("content", "确定删除选择的油卡吗?");
            promptBundle.putFloat("contentFontSize", 16.0F);
            promptBundle.putString("buttonConfirmText", "确认");
            promptBundle.putString("buttonCancelText", "取消");

            promptFragment.setArguments(promptBundle);
            promptFragment.setNegativeButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    promptFragment.dismissAllowingStateLoss();
                }
            });

            promptFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The selected cards are copied into a list when the user confirms, so later
                    // check changes do not affect this request.
                    Set<Map.Entry<String, OilCard>> set = selectedCards.entrySet();
                    Iterator<Map.Entry<String, OilCard>> iterator = set.iterator();
                    ArrayList<OilCard> cardList = new ArrayList<OilCard>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, OilCard> entry = iterator.next();
                        OilCard cardItem = entry.getValue();
                        cardList.add(cardItem);
                    }
                    deleteCards(cardList);
                }
            });

            FragmentTransaction trasition = getSupportFragmentManager().beginTransaction();
            trasition.add(promptFragment, "promptFragment").commitAllowingStateLoss();
        } else if (id == android.R.id.text1) {
            if (!editing) {
                //处于非编辑状态，转变为编辑状态
                editButton.setEnabled(false);
                editButton.setText("完成");
                deleteButton.setVisibility(View.VISIBLE);
                // Delete starts enabled only if cards are still selected from an earlier edit
                // session; the check-box listener keeps it in sync afterwards.
                deleteButton.setEnabled(!selectedCards.isEmpty());
                addButton.setVisibility(View.GONE);

                ArrayList<OilCardViewHolder> holders = adapter.getHolders();
                AnimatorSet set = new AnimatorSet();

                if (holders != null && !holders.isEmpty()) {
                    // Each playTogether call adds that row's animator to the set, so all rows
                    // slide together; with no tracked holders the set has no animators.
                    for (int i = 0; i < holders.size(); i++) {
                        Animator animator = createTranslateAnimator(
                                holders.get(i).itemView, 0, 30 * density);
                        set.playTogether(animator);
                    }
                }

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        editButton.setEnabled(true);
                        editing = true;
                    }
                });

                set.start();

            } else {
                //处于编辑状态，转变为非编辑状态
                editButton.setEnabled(false);
                editButton.setText("编辑");
                deleteButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);

                ArrayList<OilCardViewHolder> holders = adapter.getHolders();
                AnimatorSet set = new AnimatorSet();

                if (holders != null && !holders.isEmpty()) {
                    for (int i = 0; i < holders.size(); i++) {
                        Animator animator = createTranslateAnimator(
                                holders.get(i).itemView, holders.get(i).itemView.getTranslationX(), 0);
                        set.playTogether(animator);
                    }
                }

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        editButton.setEnabled(true);
                        editing = false;
                    }
                });
                set.start();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadOilCards() {
        if (progressFragment == null) {
            progressFragment = new CustomProgressFragment();
        }
        // The dialog is shown only if not already added, so overlapping load and delete requests
        // share one dialog and the first response to arrive dismisses it.
        if (!progressFragment.isAdded()) {
            progressFragment.showProgress(getSupportFragmentManager());
        }

        CarServiceApi apiService = ApiFactory.create(CarServiceApi.class);
        Call<ApiResponse<List<OilCard>>> call = apiService.getUserOilCards();
        call.enqueue(new Callback<ApiResponse<List<OilCard>>>() {

            @Override
            public void onResponse(Call<ApiResponse<List<OilCard>>> call, Response<ApiResponse<List<OilCard>>> response) {
                // Callbacks arriving while isActivityDead() is true are dropped before they touch
                // the dialog or the views.
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                ApiResponse<List<OilCard>> result = response.body();
                // A null body, such as an unsuccessful HTTP response, only dismisses the dialog
                // and shows no message.
                if (result != null) {
                    // Code 0 means success; any other code shows the server message only when it
                    // is non-empty.
                    if (result.getCode() == 0) {
                        adapter.setCards(result.getData());
                        adapter.notifyDataSetChanged();
                        // Leaves edit mode when a reload happens during editing with nothing
                        // selected.
                        exitEditIfEmpty();
                    } else {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            Toast.makeText(AddOilCardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<OilCard>>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                Toast.makeText(AddOilCardActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void exitEditIfEmpty() {
        if (editing) {
            if (selectedCards.isEmpty()) {
                // performClick goes through onClick's edit branch, which runs the slide back and
                // resets the buttons.
                editButton.performClick();
            }
        }
    }

    private void loadRechargeInfo() {
        CarServiceApi apiService = ApiFactory.create(CarServiceApi.class);
        apiService.getOilCardInfo().enqueue(new Callback<ApiResponse<CarServiceOilCardRechargeInfoModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<CarServiceOilCardRechargeInfoModel>> call, Response<ApiResponse<CarServiceOilCardRechargeInfoModel>> response) {
                if (isActivityDead()) {
                    return;
                }
                ApiResponse<CarServiceOilCardRechargeInfoModel> result = response.body();
                // A failed or empty response leaves menu null and no link shown; onFailure does
                // nothing.
                if (result != null && result.getData() != null) {
                    rechargeInfo = result.getData();
                    menu = rechargeInfo.getMenu();
                    showFavourableLink();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CarServiceOilCardRechargeInfoModel>> call, Throwable t) {

            }
        });

    }


    private void deleteCards(List<OilCard> cards) {
        if (progressFragment == null) {
            progressFragment = new CustomProgressFragment();
        }
        if (!progressFragment.isAdded()) {
            progressFragment.showProgress(getSupportFragmentManager());
        }

        // Only card numbers are sent, serialized as a JSON array string, for example
        // ["1111","2222"].
        List<String> cardNumbers = new ArrayList<>();
        for (OilCard item : cards) {
            cardNumbers.add(item.getCardNumber());
        }
        String param = GsonHolder.getGson().toJson(cardNumbers);

        CarServiceApi apiService = ApiFactory.create(CarServiceApi.class);
        Call<ApiResponseBase> call = apiService.deleteOilCard(param);
        call.enqueue(new Callback<ApiResponseBase>() {
            @Override
            public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> response) {
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                ApiResponseBase result = response.body();
                if (result != null) {
                    if (result.getCode() == 0) {
                        // The selection is cleared before the toggle so the next edit session
                        // starts empty, then the click leaves edit mode and the list is reloaded
                        // from the server.
                        selectedCards.clear();
                        editButton.callOnClick();
                        loadOilCards();
                    } else {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            Toast.makeText(AddOilCardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                Toast.makeText(AddOilCardActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The text is shown only when content is non-empty, and it gets a click handler only when a
     * link is present; each part is checked on its own.
     */
    private void showFavourableLink() {
        final CarServiceOilCardRechargeInfoModel.FavourableLink link = rechargeInfo.getFavourable_link();
        if (link == null) {
            return;
        }
        if (!TextUtils.isEmpty(link.getContent())) {
            entranceText.setVisibility(View.VISIBLE);
            entranceText.setText(link.getContent());
        }
        if (!TextUtils.isEmpty(link.getLink())) {
            entranceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
                    // If no AppCourierClient is registered with CourierManager, the click does
                    // nothing.
                    if (courierClient != null) {
                        courierClient.openUrl(AddOilCardActivity.this,
                                link.getLink(), "");
                    }
                }
            });
        }
    }

    private Animator createTranslateAnimator(final View view, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        // Plain linear interpolation between the two floats, for example from 0 to 90 at fraction
        // 0.25 gives 22.5.
        animator.setEvaluator(new TypeEvaluator<Float>() {

            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return startValue + (endValue - startValue) * fraction;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value straight to the view's horizontal translation; the
                // view's layout position is unchanged.
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private class OilCardAdapter extends RecyclerView.Adapter {

        /**
         * Replaced by setCards; callers must call notifyDataSetChanged afterwards, as loadOilCards
         * does.
         */
        private List<OilCard> cards;

        public void setCards(List<OilCard> cards) {
            this.cards = cards;
        }

        /**
         * Holds every holder as it is bound, appended on each bind, and the edit toggle animates
         * all of them.
         */
        private ArrayList<OilCardViewHolder> holders = new ArrayList<>();

        public OilCardAdapter(List<OilCard> cards) {
            this.cards = cards;
        }

        @Override
        public OilCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((OilCardViewHolder) holder, position);
        }

        public OilCardViewHolder createHolder(ViewGroup parent, int viewType) {
            return new OilCardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_oil_card, parent, false));
        }

        public ArrayList<OilCardViewHolder> getHolders() {
            return this.holders;
        }

        public void bindHolder(OilCardViewHolder holder, int position) {
            // Position indexes cards directly, so cards must be non-null whenever getItemCount is
            // above 0.
            final OilCard card = cards.get(position);
            String cardType = card.getType();
            final String userName = card.getCardOwnerName();
            // Type "1" and "2" pick the two branded backgrounds; a null type or any other value
            // falls back to the "1" look.
            if (cardType != null) {
                if (!TextUtils.equals("2", cardType)) {
                    holder.contentView.setBackgroundResource(R.drawable.clcarservice_icon_sinopec_background);
                    holder.iconView.setImageResource(R.drawable.clcarservice_icon_sinopec);
                } else if (TextUtils.equals("2", cardType)) {
                    holder.contentView.setBackgroundResource(R.drawable.clcarservice_icon_petrochina_background);
                    holder.iconView.setImageResource(R.drawable.clcarservice_icon_petrochina);
                }
            } else {
                holder.contentView.setBackgroundResource(R.drawable.clcarservice_icon_sinopec_background);
                holder.iconView.setImageResource(R.drawable.clcarservice_icon_sinopec);
            }
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode a tap returns this card's number under
                    // "selectedOilCardNumber" with RESULT_OK and closes the screen; in edit mode
                    // taps on the content are ignored.
                    if (!editing) {
                        Intent data = new Intent();
                        data.putExtra("selectedOilCardNumber", card.getCardNumber());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
            // Rows bound while editing get the 30 dp offset at once, so rows scrolled into view
            // match the already-slid rows.
            if (editing) {
                holder.itemView.setTranslationX(30 * density);
            } else {
                holder.itemView.setTranslationX(0);
            }
            //分割卡号为四位一组
            String cardNumber = card.getCardNumber();
            // Sets the raw number first, so null or empty numbers also overwrite the text left by
            // a recycled row.
            holder.cardNumberView.setText(cardNumber);
            if (!TextUtils.isEmpty(cardNumber)) {
                StringBuilder builder = new StringBuilder();
                // Numbers of four characters or fewer are shown as they are; an empty or null
                // number clears the text from an earlier bind.
                if (cardNumber.length() > 4) {
                    int length = cardNumber.length();
                    for (int i = 0; i < length; i++) {
                        builder.append(String.valueOf(cardNumber.charAt(i)));
                        // A space follows every fourth character except the last, for example
                        // "1234567890" becomes "1234 5678 90" and "12345678" becomes "1234 5678".
                        if (i % 4 == 3 && i != length - 1) {
                            builder.append(" ");
                        }
                    }
                    holder.cardNumberView.setText(builder.toString());
                } else {
                    holder.cardNumberView.setText(cardNumber);
                }
            }

            holder.ownerNameView.setText(userName);
            // The previous listener is detached and the check state is restored from selectedCards,
            // keyed by card number, before the new listener is attached, so setting it here does not
            // fire the previous card's listener on a recycled holder with this card's data.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedCards.get(card.getCardNumber()) != null);

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        selectedCards.put(card.getCardNumber(), card);
                    } else {
                        selectedCards.remove(card.getCardNumber());
                    }
                    // The delete button is updated only while it is visible, which means only in
                    // edit mode.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        deleteButton.setEnabled(!selectedCards.isEmpty());
                    }

                }
            });

            holders.add(holder);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for the initial null list and for a null data list from the server.
            if (cards != null)
                return cards.size();
            return 0;
        }
    }

    //油卡适配器的VieHolder
    private static class OilCardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once from the item layout in the constructor, so binding does no view lookups.
         */
        private View contentView;
        private TextView cardNumberView;
        private TextView ownerNameView;
        private CheckBox checkBox;
        private ImageView iconView;

        public OilCardViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            contentView = itemView.findViewById(R.id.content_view);
            iconView = (ImageView) itemView.findViewById(R.id.imageview_icon);
            cardNumberView = (TextView) itemView.findViewById(R.id.textview_card_number);
            ownerNameView = (TextView) itemView.findViewById(R.id.textview_card_owner_name);
        }
    }

    //绑定油卡数据改变的Event
    public static class OilCardChangedEvent {
        /**
         * Defaults to false, so an event posted without setChanged(true) does not reload the list.
         */
        private boolean changed;

        public boolean isChanged() {
            return changed;
        }

        /**
         * Returns this so an event can be built and posted in one expression.
         */
        public OilCardChangedEvent setChanged(boolean changed) {
            this.changed = changed;
            return this;
        }
    }
}
