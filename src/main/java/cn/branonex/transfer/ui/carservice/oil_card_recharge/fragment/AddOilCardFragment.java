/*
 * Runs a dialog for adding an oil card: the user types a card number, the field groups it in
 * blocks of four, and once the digits fit a provider's prefix and length the server is asked for
 * the card owner's name. A successful lookup stores the card in cardInfo. OK then binds that card
 * and, on success, posts an OilCardChangedEvent on the default EventBus and closes. The provider
 * rules come from the argument list stored by newInstance. onCreate flattens them into a prefix
 * set, a length set and a prefix-to-lengths map, which the text watcher consults on every edit.
 */
package cn.branonex.transfer.ui.carservice.oil_card_recharge.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceOilCardRechargeInfoModel;
import cn.branonex.transfer.model.carservice.OilCardInfo;
import cn.branonex.transfer.model.carservice.OilCard;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.AddOilCardActivity;
import cn.branonex.transfer.widget.CustomProgressFragment;

import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOilCardFragment extends DialogFragment {

    private View rootView;
    private EditText cardNumberEdit;
    private FrameLayout ownerNameLayout;
    private TextView ownerNameText;
    private ProgressBar loadingBar;
    private TextView cancelText;
    private TextView okText;

    /**
     * The card found by the last successful owner lookup, or null. A failed bind clears it, but
     * editing the field does not, which is why OK compares its number with the current text.
     */
    private OilCard cardInfo;

    /**
     * Stores the provider list under the same key onCreate reads, so the dialog has to be created
     * through this factory.
     */
    public static AddOilCardFragment newInstance(ArrayList<CarServiceOilCardRechargeInfoModel.ProviderInfo> providerInfo) {
        AddOilCardFragment fragment = new AddOilCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("providerInfo", providerInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.clcs_custom_dialog_style);

        // Every prefix and length goes into the shared sets, and each prefix maps to its own
        // provider's length list. If two providers list the same prefix, the later provider's
        // lengths replace the earlier ones in the map. With no providers the sets stay empty and
        // no lookup ever starts.
        List<CarServiceOilCardRechargeInfoModel.ProviderInfo> providerInfo = (List<CarServiceOilCardRechargeInfoModel.ProviderInfo>) getArguments().get("providerInfo");
        if (providerInfo != null && !providerInfo.isEmpty()) {
            for (CarServiceOilCardRechargeInfoModel.ProviderInfo info : providerInfo) {
                ArrayList<String> cardPrefix = info.getCardPrefix();
                ArrayList<String> cardLength = info.getCardLength();
                prefixes.addAll(cardPrefix);
                lengths.addAll(cardLength);
                for (String prefix : cardPrefix) {
                    prefixLengths.put(prefix, info.getCardLength());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; when the dialog's view is requested again, the
        // cached rootView with its listeners is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_oil_card, container, false);
            cardNumberEdit = (EditText) rootView.findViewById(R.id.edittext_card_number);
            cardNumberEdit.addTextChangedListener(cardNumberWatcher);
            ownerNameLayout = (FrameLayout) rootView.findViewById(R.id.framelayout_owner_name);
            ownerNameText = (TextView) rootView.findViewById(R.id.textview_owner_name);
            loadingBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
            cancelText = rootView.findViewById(R.id.textview_cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okText = rootView.findViewById(R.id.textview_ok);
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cardNumber = cardNumberEdit.getText().toString().replaceAll(" ", "");
                    // OK only proceeds after a successful owner lookup has set cardInfo. The
                    // number sent is the one captured in cardInfo, which must match the text
                    // currently in the field.
                    if (!TextUtils.isEmpty(cardNumber) && cardInfo != null && cardNumber.equals(cardInfo.getCardNumber())) {
                        final CustomProgressFragment progressFragment = new CustomProgressFragment();
                        progressFragment.showProgress(getActivity().getSupportFragmentManager());
                        CarServiceApi service = ApiFactory.create(CarServiceApi.class);
                        // The bind request uses the number held in cardInfo. A late owner reply
                        // for an older number could have set cardInfo, and the equality check
                        // above keeps that number from being bound while the field shows a
                        // different one.
                        service.bindOilCard(cardInfo.getCardNumber()).enqueue(new Callback<ApiResponseBase>() {
                            @Override
                            public void onResponse(Call<ApiResponseBase> call,
                                                   Response<ApiResponseBase> response) {
                                progressFragment.dismissAllowingStateLoss();
                                ApiResponseBase result = response.body();
                                if (result != null) {
                                    // On code 0 the dialog closes and listeners are told the card
                                    // list changed. On any other code cardInfo is cleared, so the
                                    // number must be looked up again before OK works. A null body
                                    // only closes the progress dialog.
                                    if (result.getCode() == 0) {
                                        dismiss();
                                        EventTracker.onEvent(getActivity(), "585_youkachongzhi", "多张油卡-添加油卡成功");
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new AddOilCardActivity.OilCardChangedEvent().setChanged(true));
                                    } else {
                                        cardInfo = null;
                                        if (!TextUtils.isEmpty(result.getMessage())) {
                                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                                progressFragment.dismissAllowingStateLoss();
                                // cardInfo is kept on a network failure, so OK can be pressed
                                // again without a new lookup.
                                Toast.makeText(getContext(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "请输入正确的中石油或中石化油卡卡号", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Provider rules built in onCreate: prefixLengths maps a prefix to its provider's allowed
     * lengths (held as strings), and prefixes and lengths hold every prefix and every length
     * across all providers.
     */
    private ArrayMap<String, ArrayList<String>> prefixLengths = new ArrayMap<>();
    private HashSet<String> prefixes = new HashSet<>();
    private HashSet<String> lengths = new HashSet<>();
    /**
     * Keeps the field formatted in groups of four and starts an owner lookup when the digits fit a
     * provider rule. The watcher removes itself while writing the formatted text back, so that
     * write does not re-enter it.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {

        // lastText is the last formatted value; cursorPosition is where the caret goes after
        // reformatting.
        private String lastText;
        private int cursorPosition;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A change that inserts at position 0, including the first character typed, returns
            // early and leaves cursorPosition as it was. An empty field or a null lastText does
            // the same.
            if (start == 0 && count > 0) {
                return;
            }
            final String oilCardNumber = cardNumberEdit.getText().toString();
            if (TextUtils.isEmpty(oilCardNumber) || TextUtils.isEmpty(lastText)) {
                return;
            }
            String number = formatCardNumber(oilCardNumber);
            // If reformatting does not make the text longer than lastText (a deletion, for
            // instance), the caret stays where the edit started; otherwise it goes to the end. For
            // example, with lastText "1234 5678", typing 9 at the end formats to "1234 5678 9"; 11
            // is greater than 9, so the caret moves to 11.
            if (number.length() <= lastText.length()) {
                cursorPosition = start;
            } else {
                cursorPosition = number.length();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When formatting changed the text, it is written back with this watcher detached, and
            // the caret is clamped to the new length.
            String number = formatCardNumber(s.toString());
            lastText = number;
            if (!s.toString().equals(number)) {
                cardNumberEdit.removeTextChangedListener(this);
                cardNumberEdit.setText(number);
                cardNumberEdit.setSelection(cursorPosition > number.length() ? number.length() : cursorPosition);
                cardNumberEdit.addTextChangedListener(this);
            }
            // The digits without spaces drive the lookup. In a hypothetical case where one
            // provider allows prefix "12" and length "16", sixteen digits starting with "12" pass
            // both checks and query once. Fifteen digits, if no provider allows 15, hide the owner
            // name and spinner.
            String editable = s.toString().replaceAll(" ", "");
            if (!TextUtils.isEmpty(editable)) {
                // 卡号长度和前缀符合某个服务商的要求时才查询
                String oilCardLength = String.valueOf(editable.length());
                if (lengths.contains(oilCardLength)) {
                    // prefixes is a HashSet, so the order in which matching prefixes are tried is
                    // not fixed. When the length is in the overall set but no prefix fits it,
                    // nothing is queried and the owner views keep their last state.
                    for (Iterator<String> iterator = prefixes.iterator(); iterator.hasNext(); ) {
                        String prefix = iterator.next();
                        // The prefix must match at the start of the number. Only the first
                        // matching prefix starts an owner query.
                        if (editable.startsWith(prefix)) {
                            ArrayList<String> prefixLength = prefixLengths.get(prefix);
                            if (prefixLength != null && prefixLength.contains(String.valueOf(editable.length()))) {
                                queryOwnerName(editable);
                                break;
                            }
                        }
                    }
                } else {
                    ownerNameText.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
            } else {
                ownerNameText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
        }

        // Strips spaces and puts one back after every fourth character except the last, so no
        // trailing space appears. "12345678" gives "1234 5678", and "123456789" gives "1234 5678
        // 9". Empty or all-space input gives "".
        private String formatCardNumber(String oilCardNumber) {
            if (TextUtils.isEmpty(oilCardNumber)) {
                return "";
            }
            final String number = oilCardNumber.replaceAll(" ", "");
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            StringBuilder numberBuilder = new StringBuilder();
            for (int i = 1; i <= number.length(); i++) {
                if (i % 4 == 0 && i != number.length()) {
                    numberBuilder.append(number.charAt(i - 1));
                    numberBuilder.append(" ");
                } else {
                    numberBuilder.append(number.charAt(i - 1));
                }
            }
            return numberBuilder.toString();
        }
    };

    /**
     * Shows the owner area with its spinner and asks the server who owns the number. The reply
     * either fills in the name and cardInfo or hides the name.
     */
    private void queryOwnerName(final String oilCardNumber) {
        // No lookup starts once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        ownerNameLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        CarServiceApi service = ApiFactory.create(CarServiceApi.class);
        service.queryOilCard(oilCardNumber).enqueue(new Callback<ApiResponse<OilCardInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<OilCardInfo>> call,
                                   Response<ApiResponse<OilCardInfo>> response) {
                // A reply that arrives after the activity is gone or finishing is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingBar.setVisibility(View.GONE);
                ApiResponse<OilCardInfo> apiResponse = response.body();
                if (apiResponse != null) {
                    // On code 0 the name view is shown, but cardInfo is set only when the name is
                    // non-empty, so a nameless reply leaves OK rejecting the number. Any other
                    // code hides the name and shows the server message, if there is one. A null
                    // body only stops the spinner.
                    if (apiResponse.getCode() == 0) {
                        ownerNameText.setVisibility(View.VISIBLE);
                        OilCardInfo oilCardInfo = apiResponse.getData();
                        if (!TextUtils.isEmpty(oilCardInfo.getName())) {
                            ownerNameText.setText(oilCardInfo.getName());
                            OilCard item = new OilCard();
                            // The card number is the number that was queried.
                            item.setCardNumber(oilCardNumber);
                            item.setType(String.valueOf(oilCardInfo.getType()));
                            item.setCardOwnerName(oilCardInfo.getName());
                            cardInfo = item;
                        }
                    } else {
                        ownerNameText.setVisibility(View.GONE);
                        String message = apiResponse.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OilCardInfo>> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failed request hides the whole owner area, spinner included, and leaves
                // cardInfo untouched.
                loadingBar.setVisibility(View.GONE);
                ownerNameLayout.setVisibility(View.GONE);
                ownerNameLayout.setVisibility(View.GONE);
            }
        });
    }

}
