/*
 * Hosts exactly one fragment per launch, chosen by a screen code. Each static start method puts
 * its arguments into Intent extras under the key constants and stores the code under
 * EXTRA_START_ENTER_TYPE. onCreate inflates the container layout and then calls initFragment,
 * which reads the code back, pulls the extras for that case and builds the fragment. A start
 * method and its switch case must therefore agree on every key and on its type. For example, a
 * String stored under a key that is read with getIntExtra comes back as that case's default. The
 * ask-price entry points all use the loan code, and that case then picks the result fragment from
 * the state extra.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.bean.KeyValue;
import cn.branonex.baojia.ui.fragment.FragmentCarCompare;
import cn.branonex.baojia.ui.fragment.FragmentCarCompareList;
import cn.branonex.baojia.ui.fragment.FragmentCarConfig;
import cn.branonex.baojia.ui.fragment.FragmentCarDepreciate;
import cn.branonex.baojia.ui.fragment.FragmentCarPicture;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseMain;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseOwnerList;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseSend;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseThreePartyDetail;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseThreePartyList;
import cn.branonex.baojia.ui.fragment.FragmentCarRecommendList;
import cn.branonex.baojia.ui.fragment.FragmentCarTag;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeSuv;
import cn.branonex.baojia.ui.fragment.FragmentCarVoteSelectList;
import cn.branonex.baojia.ui.fragment.FragmentNewCarDepreciateList;
import cn.branonex.baojia.ui.fragment.FragmentPickCarResult;
import cn.branonex.baojia.ui.fragment.FragmentSearchCarTypeResult;
import cn.branonex.baojia.ui.fragment.ask_result.AddinfoContainerActivity;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResult;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultLoan;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultOld;
import cn.branonex.baojia.ui.fragment.searchcartype.view.FragmentSearchCarTypeMain;

import org.greenrobot.eventbus.EventBus;

public class BaojiaContainerActivity extends BaseActionBarActivity {

    /**
     * Key for the screen code that initFragment switches on. It is separate from EXTRA_ENTER_TYPE,
     * which carries the caller's own enterType argument through to the ask-result fragments.
     */
    public static final String EXTRA_START_ENTER_TYPE = "extra_enter_type";
    public static final String EXTRA_SEARCH_CAR_TYPE_KEYWORD = "extra_search_car_type_keyword";
    public static final String EXTRA_STRING_CAR_TYPE_ID = "extra_string_car_type_id";
    public static final String EXTRA_STRING_SERIES_ID = "extra_string_series_id";
    public static final String EXTRA_STRING_SERIES_NAME = "extra_string_series_name";
    public static final String EXTRA_ASK_PRICE_CAR_ID = "extra_ask_price_car_id";
    public static final String EXTRA_GUIDE_PRICE = "extra_guide_price";
    public static final String EXTRA_BOTTOM_BUTTON = "extra_bottom_button";
    public static final String EXTRA_STRING_CAR_PRAISE_ID = "extra_string_car_praise_id";
    public static final String EXTRA_STRING_RATE = "extra_string_rate";
    public static final String TAG_INDEX = "tag_index";
    public static final String EXTRA_PRICE = "extra_price";
    public static final String EXTRA_L = "extra_l";
    public static final String SERIALID = "serialId";
    public static final String P_INDEX = "p_index";
    public static final String L_INDEX = "l_index";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_STRING_CAR_TYPE_NAME = "extra_string_car_type_name";
    public static final String EXTRA_STRING_CAR_TYPE_PHOTO = "extra_string_car_type_photo";
    public static final String SOURCE_FLAG = "SOURCE_FLAG";
    public static final String EXTRA_ENTER_TYPE = "enter_type";
    public static final String EXTRA_STRING_CAR_PRICE = "extra_string_car_price";
    public static final String EXTRA_STRING_CITY_ID = "extra_string_city_id";
    public static final String EXTRA_STRING_CITY_NAME = "extra_string_city_name";
    public static final String EXTRA_STRING_LOAN_NAME = "extra_string_loan_name";
    /**
     * The put in startAskPriceResult and every get in initFragment use this constant, so the
     * literal value only has to match itself.
     */
    public static final String EXTRA_STRING_PHONE = "extra_string_phine";
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_H5 = "extra_h5";
    public static final String EXTRA_MSG = "extra_msg";
    public static final String EXTRA_STRING_CAR_SERIES_NAME_SPELL = "extra_string_car_series_name_spell";
    public static final String EXTRA_STRING_VALUE_CHANNEL_ID = "extra_string_value_channel_id";
    public static final String EXTRA_STRING_VALUE_TIP_IMG = "extra_string_value_tip_img";

    /**
     * The codes are distinct powers of two, but initFragment compares them in a switch for exact
     * equality. A combined value such as 1 | 2 = 3 therefore matches no case, and each launch
     * honours a single code.
     */
    public static final int ENTER_TYPE_CAR_COMPARE_LIST = 1;
    public static final int ENTER_TYPE_CAR_CONFIG = 2;
    public static final int ENTER_TYPE_CAR_COMPARE = 4;
    public static final int ENTER_TYPE_CAR_COMPARE_ALT = 8;
    public static final int ENTER_TYPE_CAR_TYPE_SUV = 16;
    public static final int ENTER_TYPE_CAR_SERIES_PICTURE_DETAIL = 32;
    public static final int ENTER_TYPE_CAR_TYPE_LIST = 64;
    public static final int ENTER_TYPE_SERIES_CAR_COMPARE = 128;
    public static final int ENTER_TYPE_CAR_DEPRECIATE = 256;
    public static final int ENTER_TYPE_CAR_PRAISE_DETAIL = 512;
    public static final int ENTER_TYPE_CAR_TAG = 1024;
    public static final int ENTER_TYPE_CAR_RECOMMEND_LIST = 2048;
    public static final int ENTER_TYPE_PICK_CAR_RESULT = 4096;
    public static final int ENTER_TYPE_CAR_PRAISE_SEND = 8192;
    public static final int ENTER_TYPE_CAR_PRAISE_THREE_PARTY = 16384;
    public static final int ENTER_TYPE_CAR_PRAISE_OWNER = 32768;
    public static final int ENTER_TYPE_CAR_VOTE_SELECT_LIST = 65536;
    public static final int ENTER_TYPE_CAR_PRAISE_MAIN = 131072;
    public static final int ENTER_TYPE_ASK_PRICE_RESULT_OLD = 524288;
    public static final int ENTER_TYPE_ASK_PRICE_RESULT_LOAN = 1048576;
    public static final int ENTER_TYPE_ASK_PRICE_RESULT_CHANNEL = 2097152;
    public static final int ENTER_TYPE_SEARCH_CAR_TYPE_MAIN = 4194304;
    public static final int ENTER_TYPE_SEARCH_CAR_TYPE_RESULT = 8388608;
    public static final int ENTER_TYPE_NEW_CAR_DEPRECIATE_LIST = 16777216;

    /**
     * Holds the screen code read at the start of initFragment. Inside that method's switch block,
     * the local enterType declared in the old ask-result case hides this field for the statements
     * that follow it.
     */
    private int enterType;

    public static void startSearchCarTypeMain(Context context) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        // Only this entry adds FLAG_ACTIVITY_NO_HISTORY. The search-main screen is therefore
        // finished once the user navigates away from it, and Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_SEARCH_CAR_TYPE_MAIN);
        context.startActivity(intent);
    }
    public static void startSearchCarTypeResult(Context context, String keyword) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        // The search-result case reads this keyword and passes it unchanged to
        // FragmentSearchCarTypeResult.newInstance.
        intent.putExtra(EXTRA_SEARCH_CAR_TYPE_KEYWORD, keyword);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_SEARCH_CAR_TYPE_RESULT);
        context.startActivity(intent);
    }

    public static void startCarCompareList(Context context) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_COMPARE_LIST);
        context.startActivity(intent);
    }

    public static void startCarConfig(Context context, String carTypeId, String pos, String refer) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_CONFIG);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        // pos and refer are stored under raw literal keys rather than constants. The config and
        // loan cases read them back with the same literals, so any rename must change both sides.
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }

    public static void startCarCompare(Context context, String carTypeId) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        // The compare case passes this id to FragmentCarCompare.newInstanceForCarType with a first
        // argument of 0; the ALT code uses 2 with the same extra.
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_COMPARE);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        context.startActivity(intent);
    }

    public static void startCarTypeSuv(Context context) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_TYPE_SUV);
        context.startActivity(intent);
    }

    public static void startSeriesPicture(Context context, String seriesId, String seriesName,
                                          String carTypeId, String askPriceCarId, String refer,
                                          String bottomButton, String guidePrice) {
        // The picture case reads these extras back and passes bottomButton before guidePrice to
        // FragmentCarPicture.newInstance, the reverse of this method's parameter order. Values are
        // matched by key, not by position.
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_SERIES_PICTURE_DETAIL);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_STRING_SERIES_NAME, seriesName);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_ASK_PRICE_CAR_ID, askPriceCarId);
        intent.putExtra(EXTRA_GUIDE_PRICE, guidePrice);
        intent.putExtra(EXTRA_BOTTOM_BUTTON, bottomButton);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }

    public static void startCarTypeList(Context context) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_TYPE_LIST);
        context.startActivity(intent);
    }

    public static void startSeriesCarCompare(Context context, String seriesId, String seriesName) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_SERIES_CAR_COMPARE);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        // The series-compare case uses this name as the activity title rather than handing it to
        // the fragment.
        intent.putExtra(EXTRA_STRING_SERIES_NAME, seriesName);
        context.startActivity(intent);
    }

    public static void startCarPraiseDetail(Context context, String id) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_DETAIL);
        // The praise-detail case hands this id to FragmentCarPraiseThreePartyDetail.
        intent.putExtra(EXTRA_STRING_CAR_PRAISE_ID, id);
        context.startActivity(intent);
    }

    public static void startCarPraiseThreePartyList(Context context, String serialId) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_THREE_PARTY);
        // The series id parameter is named serialId here, but it is stored under the shared
        // EXTRA_STRING_SERIES_ID key that the three-party list case reads.
        intent.putExtra(EXTRA_STRING_SERIES_ID, serialId);
        context.startActivity(intent);
    }

    public static void startCarPraiseOwnerList(Context context, String serialId, String rate) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_OWNER);
        intent.putExtra(EXTRA_STRING_SERIES_ID, serialId);
        // rate travels as a String and is passed to FragmentCarPraiseOwnerList together with the
        // series id.
        intent.putExtra(EXTRA_STRING_RATE, rate);
        context.startActivity(intent);
    }

    public static void startCarDepreciate(Context context, String seriesId) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_DEPRECIATE);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        context.startActivity(intent);
    }

    public static void startCarTag(Context context,int index){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_TAG);
        // Stored as an int; the tag case reads it with getIntExtra and a default of 0, so an
        // absent index opens at 0.
        intent.putExtra(TAG_INDEX, index);
        context.startActivity(intent);
    }
    public static void startCarRecommendList(Context context,String priceP, int extraL,String serialId) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_RECOMMEND_LIST);
        intent.putExtra(EXTRA_PRICE, priceP);
        // extraL is an int and falls back to -1 when absent, while priceP and serialId are Strings
        // that come back null when absent.
        intent.putExtra(EXTRA_L, extraL);
        intent.putExtra(SERIALID, serialId);
        context.startActivity(intent);
    }

    public static void startPickCarResult(Context context,String pIndex, int lIndex) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_PICK_CAR_RESULT);
        // pIndex is a String and lIndex is an int, read with a default of 0.
        intent.putExtra(P_INDEX, pIndex);
        intent.putExtra(L_INDEX, lIndex);
        context.startActivity(intent);
    }

    public static void startCarPraiseMain(Context context,String seriesId) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_MAIN);
        // The praise-main case passes this series id to FragmentCarPraiseMain.newInstance with an
        // empty second argument.
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        context.startActivity(intent);
    }

    /**
     * 发表口碑
     */
    public static void startCarPraiseSend(Context context,String seriesId, int type) {
        // Only the series id and the type are set, so the send case finds neither a car type id
        // nor a car type name and takes the newInstanceForSeries branch.
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_SEND);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }
    /**
     * Sets a car type id and name but no series id. A non-empty id or a non-empty name sends the
     * send case to newInstanceForCarType, and an absent type reads back as 1001.
     */
    public static void startCarPraiseSendWithName(Context context,String carTypeId,String carTypeName, int type) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_PRAISE_SEND);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_NAME, carTypeName);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_NAME, carTypeName);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Builds an ask-price result launch and then, depending on isSet, starts a second screen or
     * records a tracking event. The caller's enterType is stored under EXTRA_ENTER_TYPE, while the
     * screen code is fixed.
     */
    public static void startAskPriceResult(Context context, final int enterType, final String carTypeId, final String carPrice,
                                           final String cityId, final String cityName, final String loanName,
                                           final String phone, final String pos, final String refer, final String sourceFlag,
                                           final String state, String title, String h5, String msg, String isSet,String carTypeName,String carTypePhoto) {
        // Posted on the default EventBus before any activity starts, with a KeyValue built from
        // carTypeName and the literal "series_name". carTypeName is null when this is reached
        // through startAskResult or enter.
        EventBus.getDefault().post(new KeyValue(carTypeName, "series_name"));
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        // The screen code is always the loan code, whatever enterType says. The state extra then
        // decides which of three result fragments the loan case builds.
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_ASK_PRICE_RESULT_LOAN);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_NAME, carTypeName);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_PHOTO, carTypePhoto);
        intent.putExtra(SOURCE_FLAG, sourceFlag);
        intent.putExtra(EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_STRING_CAR_PRICE, carPrice);
        intent.putExtra(EXTRA_STRING_CITY_ID, cityId);
        intent.putExtra(EXTRA_STRING_CITY_NAME, cityName);
        intent.putExtra(EXTRA_STRING_LOAN_NAME, loanName);
        intent.putExtra(EXTRA_STRING_PHONE, phone);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_H5, h5);
        intent.putExtra(EXTRA_MSG, msg);
        context.startActivity(intent);
        // This runs after the result activity has been started, so the extra-name screen is
        // launched second. TextUtils.equals treats null as unequal to "1", so startAskResult's
        // null isSet always reaches the tracking branch.
        if (TextUtils.equals(isSet,"1")) {
            //设置
            AddinfoContainerActivity.startExtraName(context);
        } else {
            EventTracker.trackEventWithTag(context,"","");
        }
    }

    /**
     * Delegates with null isSet, carTypeName and carTypePhoto. The loan case therefore receives
     * null name and photo extras.
     */
    public static void startAskResult(Context context, int enterType, String carTypeId, String carPrice, String cityId,
                                      String cityName, String loanName, String phone, String pos, String refer,
                                      String sourceFlag, String state, String title, String h5, String msg) {
        startAskPriceResult(context, enterType, carTypeId, carPrice, cityId, cityName, loanName, phone, pos, refer,
                sourceFlag, state, title, h5, msg, null, null, null);
    }

    /**
     * The result page of an enquiry; jumpType "1" also asks for the name that was not sent.
     */
    public static void enter(Context context, int enterType, String carTypeId, String carPrice, String cityId,
                             String cityName, String loanName, String phone, String pos, String refer,
                             String sourceFlag, String state, String title, String h5, String msg, String jumpType) {
        // Forwards jumpType as isSet, so only the value "1" triggers
        // AddinfoContainerActivity.startExtraName. The name and photo are null, as in
        // startAskResult.
        startAskPriceResult(context, enterType, carTypeId, carPrice, cityId, cityName, loanName, phone, pos, refer,
                sourceFlag, state, title, h5, msg, jumpType, null, null);
    }

    /**
     * Carries no extras beyond the screen code; the case creates FragmentNewCarDepreciateList with
     * no arguments.
     */
    public static void startNewCarDepreciateList(Context context) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_NEW_CAR_DEPRECIATE_LIST);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment, because the transaction there targets
        // R.id.clwelfare_main_container inside this layout.
        setContentView(R.layout.bj_activity_container);
        initFragment();
    }

    private void initFragment() {
        Fragment fragment = null;

        // An intent without this extra, or with a non-int value under it, falls back to the
        // compare list.
        enterType = getIntent().getIntExtra(EXTRA_START_ENTER_TYPE, ENTER_TYPE_CAR_COMPARE_LIST);
        switch (enterType) {
            case ENTER_TYPE_CAR_COMPARE_LIST:
                fragment = FragmentCarCompareList.newInstance();
                break;
            case ENTER_TYPE_CAR_CONFIG:
                String configCarTypeId = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                String pos = getIntent().getStringExtra("pos");
                String refer = getIntent().getStringExtra("refer");
                fragment = FragmentCarConfig.newInstance(configCarTypeId,pos,refer);
                break;
            case ENTER_TYPE_CAR_COMPARE:
                String carSeriesKeyValue = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                fragment = FragmentCarCompare.newInstanceForCarType(0, carSeriesKeyValue);
                break;
            case ENTER_TYPE_CAR_COMPARE_ALT:
                fragment = FragmentCarCompare.newInstanceForCarType(2, getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID));
                break;
            case ENTER_TYPE_CAR_TYPE_SUV:
                // Several cases set the title before creating their fragment. The series-compare
                // case is the exception and sets the series name instead.
                setTitle("");
                fragment = FragmentCarTypeSuv.newInstance();
                break;
            case ENTER_TYPE_CAR_SERIES_PICTURE_DETAIL:
                String seriesId2 = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
                String seriesName2 = getIntent().getStringExtra(EXTRA_STRING_SERIES_NAME);
                String carTypeId2 = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                String askPriceCarId = getIntent().getStringExtra(EXTRA_ASK_PRICE_CAR_ID);
                String guidePrice = getIntent().getStringExtra(EXTRA_GUIDE_PRICE);
                String bottomButton = getIntent().getStringExtra(EXTRA_BOTTOM_BUTTON);
                // The leading 1 is passed as is; the remaining values are the extras stored by
                // startSeriesPicture.
                fragment = FragmentCarPicture.newInstance(1, seriesId2, seriesName2, carTypeId2, askPriceCarId, bottomButton, guidePrice);
                break;
            case ENTER_TYPE_CAR_TYPE_LIST:
                setTitle("");
                // The constant 1001 is passed unchanged to FragmentCarTypeList.newInstance.
                fragment = FragmentCarTypeList.newInstance(1001);
                break;
            case ENTER_TYPE_SERIES_CAR_COMPARE:
                String seriesId3 = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
                setTitle(getIntent().getStringExtra(EXTRA_STRING_SERIES_NAME));
                fragment = FragmentCarCompare.newInstanceForSeries(seriesId3, "");
                break;
            case ENTER_TYPE_CAR_DEPRECIATE:
                setTitle("");
                fragment = FragmentCarDepreciate.newInstance(getIntent().getStringExtra(EXTRA_STRING_SERIES_ID));
                break;
            case ENTER_TYPE_CAR_PRAISE_DETAIL:
                setTitle("");
                fragment = FragmentCarPraiseThreePartyDetail.newInstance(getIntent().getStringExtra(EXTRA_STRING_CAR_PRAISE_ID));
                break;
            case ENTER_TYPE_CAR_TAG:
                setTitle("");
                fragment = FragmentCarTag.newInstance(getIntent().getIntExtra(TAG_INDEX, 0));
                break;
            case ENTER_TYPE_CAR_RECOMMEND_LIST:
                setTitle("");
                String priceP = getIntent().getStringExtra(EXTRA_PRICE);
                // A missing EXTRA_L reads as -1, matching what startCarRecommendList would store
                // if it never ran.
                int extraL = getIntent().getIntExtra(EXTRA_L, -1);
                String serialId = getIntent().getStringExtra(SERIALID);
                fragment = FragmentCarRecommendList.newInstance(priceP, extraL, serialId);
                break;
            case ENTER_TYPE_CAR_VOTE_SELECT_LIST:
                // Reads only the car type id extra and hands it to FragmentCarVoteSelectList.
                fragment = FragmentCarVoteSelectList.newInstance(getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID));
                break;
            case ENTER_TYPE_PICK_CAR_RESULT:
                setTitle("");
                fragment = FragmentPickCarResult.newInstance(getIntent().getStringExtra(P_INDEX), getIntent().getIntExtra(L_INDEX,0));
                break;
            case ENTER_TYPE_CAR_PRAISE_MAIN:
                String praiseSeriesId = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
                setTitle("");
                fragment = FragmentCarPraiseMain.newInstance(praiseSeriesId,"");
                break;
            case ENTER_TYPE_CAR_PRAISE_SEND:
                String seriesId4 = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
                String carTypeId4 = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                String carTypeName = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_NAME);
                // A missing type reads as 1001, the same constant the car-type-list case passes.
                int praiseType = getIntent().getIntExtra(EXTRA_TYPE, 1001);
                // TextUtils.isEmpty is true for both null and "". The series branch is taken only
                // when both the id and the name are empty. For example, startCarPraiseSend leaves
                // both null and gets the series fragment, while an id of "12" with a null name
                // gets the car-type fragment.
                if (TextUtils.isEmpty(carTypeId4) && TextUtils.isEmpty(carTypeName)) {
                    fragment = FragmentCarPraiseSend.newInstanceForSeries(seriesId4, praiseType);
                } else {
                    fragment = FragmentCarPraiseSend.newInstanceForCarType(carTypeId4, carTypeName, praiseType);
                }
                break;
            case ENTER_TYPE_CAR_PRAISE_THREE_PARTY:
                fragment = FragmentCarPraiseThreePartyList.newInstance(getIntent().getStringExtra(EXTRA_STRING_SERIES_ID));
                break;
            case ENTER_TYPE_CAR_PRAISE_OWNER:
                fragment = FragmentCarPraiseOwnerList.newInstance(getIntent().getStringExtra(EXTRA_STRING_SERIES_ID)
                        , getIntent().getStringExtra(EXTRA_STRING_RATE));
                break;
            // Takes a two-way split on state. "1" builds FragmentAskResult.newCarResult, including
            // title, h5 and msg. Any other value, null included, builds
            // FragmentAskResultOld.newMortgageInstance without those three.
            case ENTER_TYPE_ASK_PRICE_RESULT_OLD:
                // A missing EXTRA_ENTER_TYPE reads as 1, here and in the loan and channel cases.
                final int enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 1);
                final String carTypeId = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                final String carSeriesNameSpell = getIntent().getStringExtra(EXTRA_STRING_CAR_SERIES_NAME_SPELL);
                final String cityId = getIntent().getStringExtra(EXTRA_STRING_CITY_ID);
                final String cityName = getIntent().getStringExtra(EXTRA_STRING_CITY_NAME);
                final String phone = getIntent().getStringExtra(EXTRA_STRING_PHONE);
                final String state = getIntent().getStringExtra(EXTRA_STATE);
                final String title = getIntent().getStringExtra(EXTRA_TITLE);
                final String h5 = getIntent().getStringExtra(EXTRA_H5);
                final String msg = getIntent().getStringExtra(EXTRA_MSG);
                if (TextUtils.equals(state, "1")) {
                    fragment = FragmentAskResult.newCarResult(enterType, carTypeId, carSeriesNameSpell, cityId, cityName, phone, state, title, h5, msg);
                } else {
                    fragment = FragmentAskResultOld.newMortgageInstance(enterType, carTypeId, carSeriesNameSpell, cityId, cityName, phone);
                }
                break;
            // Takes a three-way split on state. "1" builds FragmentAskResult.newLoanResult with
            // every extra. "3" builds FragmentAskResultLoan.newLoanResult without state, title, h5
            // or msg. Any other value, for example "2" or null, builds
            // FragmentAskResultOld.newLoanInstance, which also drops the name and photo.
            case ENTER_TYPE_ASK_PRICE_RESULT_LOAN:
                final int enterType1 = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 1);
                final String carTypeName1 = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_NAME);
                final String carTypePhoto = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_PHOTO);
                final String carTypeId1 = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
                final String carPrice = getIntent().getStringExtra(EXTRA_STRING_CAR_PRICE);
                final String cityId1 = getIntent().getStringExtra(EXTRA_STRING_CITY_ID);
                final String cityName1 = getIntent().getStringExtra(EXTRA_STRING_CITY_NAME);
                final String loanName = getIntent().getStringExtra(EXTRA_STRING_LOAN_NAME);
                final String phone1 = getIntent().getStringExtra(EXTRA_STRING_PHONE);
                final String pos1 = getIntent().getStringExtra("pos");
                final String refer1 = getIntent().getStringExtra("refer");
                final String sourceFlag = getIntent().getStringExtra(SOURCE_FLAG);
                final String state1 = getIntent().getStringExtra(EXTRA_STATE);
                final String title1 = getIntent().getStringExtra(EXTRA_TITLE);
                final String h51 = getIntent().getStringExtra(EXTRA_H5);
                final String msg1 = getIntent().getStringExtra(EXTRA_MSG);
                if (TextUtils.equals(state1, "1")) {
                    fragment = FragmentAskResult.newLoanResult(enterType1, carTypeId1, carPrice, cityId1, cityName1, loanName, phone1, pos1, refer1, sourceFlag, state1, title1, h51, msg1, carTypeName1, carTypePhoto);
                } else if (!TextUtils.equals(state1, "3")) {
                    fragment = FragmentAskResultOld.newLoanInstance(enterType1, carTypeId1, carPrice, cityId1, cityName1, loanName, phone1, pos1, refer1, sourceFlag);
                } else {
                    fragment = FragmentAskResultLoan.newLoanResult(enterType1, carTypeId1, carPrice, cityId1, cityName1, loanName, phone1, pos1, refer1, sourceFlag, carTypeName1, carTypePhoto);
                }
                break;
            // Reads the channel id and tip image extras, then splits on state like the old case.
            // "1" builds FragmentAskResult.newChannelResult, and anything else, null included,
            // builds FragmentAskResultOld.newValuationInstance.
            case ENTER_TYPE_ASK_PRICE_RESULT_CHANNEL:
                final int enterTypeChannel = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 1);
                final String cityIdChannel = getIntent().getStringExtra(EXTRA_STRING_CITY_ID);
                final String cityNameChannel = getIntent().getStringExtra(EXTRA_STRING_CITY_NAME);
                final String valuePhone = getIntent().getStringExtra(EXTRA_STRING_PHONE);
                final String valueChannelId = getIntent().getStringExtra(EXTRA_STRING_VALUE_CHANNEL_ID);
                final String valueTipImg = getIntent().getStringExtra(EXTRA_STRING_VALUE_TIP_IMG);
                final String valueState = getIntent().getStringExtra(EXTRA_STATE);
                final String valueTitle = getIntent().getStringExtra(EXTRA_TITLE);
                final String valueH5 = getIntent().getStringExtra(EXTRA_H5);
                final String valueMsg = getIntent().getStringExtra(EXTRA_MSG);
                if (TextUtils.equals(valueState, "1")) {
                    fragment = FragmentAskResult.newChannelResult(enterTypeChannel, cityIdChannel, cityNameChannel, valueChannelId, valuePhone, valueTipImg, valueState, valueTitle, valueH5, valueMsg);
                } else {
                    fragment = FragmentAskResultOld.newValuationInstance(enterTypeChannel, cityIdChannel, cityNameChannel, valueChannelId, valuePhone, valueTipImg);
                }
                break;
            case ENTER_TYPE_NEW_CAR_DEPRECIATE_LIST:
                setTitle("");
                fragment = FragmentNewCarDepreciateList.newInstance();
                break;
            case ENTER_TYPE_SEARCH_CAR_TYPE_MAIN:
                fragment = FragmentSearchCarTypeMain.newInstance();
                break;
            case ENTER_TYPE_SEARCH_CAR_TYPE_RESULT:
                // Null when the intent lacks the keyword; it is passed on unchanged.
                String keyword =  getIntent().getStringExtra(EXTRA_SEARCH_CAR_TYPE_KEYWORD);
                fragment = FragmentSearchCarTypeResult.newInstance(keyword);
                break;
        }

        // Marks the new fragment as visible to the user and lets its options menu items show. This
        // is done before it is added.
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
            fragment.setMenuVisibility(true);
        }
        // replace removes whatever fragment is already in the container. On recreation the
        // fragment manager restores the earlier fragment first, and this call then swaps in a
        // fresh one built from the same intent. commitAllowingStateLoss lets the commit go through
        // even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.clwelfare_main_container, fragment).commitAllowingStateLoss();
    }

}
