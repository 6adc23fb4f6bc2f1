/*
 * Robolectric tests that drive the new-car enquiry, loan, cost calculator, price-cut and city
 * screens against the stub server from AppTestSupport, checking both what each screen shows and
 * what it sends. Each test builds its activities directly and reads the intents they start through
 * shadows, then builds the next screen itself from the captured intent. The stub server keeps each
 * submitted form under a kind such as ask_price, ask_name, ask_question, loan or loan_code, and
 * tests compare counts or look up the latest record with a given field value. The EventBus default
 * instance is replaced before each test and running network calls are drained after it.
 */
package cn.branonex.baojia.askprice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.ask_result.AddinfoContainerActivity;
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.AskFloorDialogActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.DealerListActivity;
import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a floor price (the dialog, the ask page, their checks, the dealer list, the result page, the name and extra questions), a price cut, the cost calculator, the loan form and its checks. */
@RunWith(RobolectricTestRunner.class)
public class AskPriceScreensTest {

    /** A fresh event bus a test: the screens of earlier tests stay registered on the old one (none is finished). */
    @org.junit.Before
    public void freshEventBus() throws Exception {
        // EventBus.getDefault builds a new instance when this static field is null, so clearing it
        // by reflection gives each test an empty bus and drops the subscribers left by activities
        // of earlier tests.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The answers a screen asked for are handled before the next test (late ones reach a dead window). */
    @org.junit.After
    public void answersHandled() throws Exception {
        // Waits until the network client's dispatcher has no calls running. An answer still in
        // flight would otherwise be delivered during a later test, to an activity whose window is
        // gone.
        AppTestSupport.waitFor(() -> com.dratetia.support.network.ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        // Runs the callbacks that the last answers posted to the main thread, so none of them is
        // left queued for the next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The dialog for 朗逸 2024款 1.5L 自动风尚版 in 北京, once the car and its dealers are shown. */
    private static AskFloorDialogActivity open() throws Exception {
        // Gets the stub server before the activity is built, so the dialog's first requests at
        // creation have it to answer them.
        AppTestSupport.server();
        // Car 200101 and city 201 are the ids the submit test later finds again in the stored
        // enquiry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskFloorDialogActivity.class)
                .putExtra("extra_carid", "200101").putExtra("extra_cityid", "201").putExtra("extra_cityname", "北京");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class, intent).setup().visible().get();
        TextView carName = dialog.findViewById(R.id.car_name);
        // The car name is filled in from the server's answer, so waiting for it means the car and
        // its dealers have loaded before callers read the dealer label or submit.
        AppTestSupport.waitFor(() -> "朗逸".contentEquals(carName.getText()));
        return dialog;
    }

    /**
     * Returns all records of one kind. Callers take its size before acting and compare after,
     * which works however many records earlier tests left in the store.
     */
    private static List<JsonObject> sent(String kind) throws Exception {
        return AppTestSupport.server().data().stored(kind);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void submittingSendsTheEnquiryToTheChosenDealersAndOpensItsResult() throws Exception {
        // Opened on the tall screen, so the dialog's lower views have room to lay out.
        AskFloorDialogActivity dialog = open();
        // The dealer label counts the dealers preselected from the loaded list; three are ticked
        // here.
        assertEquals("经销商  已选择3", ((TextView) dialog.findViewById(R.id.tv_dealer)).getText().toString());
        // The record count before submitting; the wait below looks for it to grow by at least one.
        int before = sent("ask_price").size();
        ((EditText) dialog.findViewById(R.id.uphone)).setText("13800138000");
        StubServer server = AppTestSupport.server();
        // Taps until a new enquiry is stored, since the first tap may only start the enquiry
        // session.
        tapUntil(dialog.findViewById(R.id.ask_price_submit_button), () -> server.data().stored("ask_price").size() > before);
        // The newest record of the kind is the one this submit added.
        JsonObject kept = sent("ask_price").get(sent("ask_price").size() - 1);
        assertEquals("200101", kept.get("carid").getAsString());
        // The count sent matches the three shown on the dealer label above.
        assertEquals(3, kept.get("dealer_count").getAsInt());
        assertTrue(kept.get("dealerids").getAsString().contains("9001"));
        // Waits for a started activity, since the pages open only after the server's answer comes
        // back.
        AppTestSupport.waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        // no name was sent: the result page, then the page that asks for it (the last started comes first)
        assertEquals(AddinfoContainerActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        // The second intent taken is the result page, started before the name page.
        Intent result = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
        // the result page lists the loan platforms, two until the rest are unfolded
        android.app.Activity page = Robolectric.buildActivity(BaojiaContainerActivity.class, result).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // The first platform's name showing means the loan list has arrived.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("微众车贷"));
        // A second platform shows and a third is held back until the list is unfolded; the
        // screen's texts are the failure message.
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).contains("易鑫金融")
                && !AppTestSupport.texts(root).contains("平安车主贷"));
        // The see-more row unfolds the rest of the loan platforms.
        clickText(root, "查看更多贷款买车");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("平安车主贷"));
        // Repeats the wait's condition so a failure reports the screen's texts.
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).contains("平安车主贷"));
    }

    @Test
    public void aLoanRowReboundToAnOfferWithoutTagsShowsNone() throws Exception {
        // A bare FragmentActivity only supplies a context for the row's parent view.
        android.app.Activity page = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // Only the loan item class is registered, so both offers go to the same view provider.
        cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter adapter = new cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter();
        adapter.register(cn.branonex.baojia.model.LoanInfo.LoanItem.class,
                new cn.branonex.baojia.ui.fragment.ask_result.provider.BorrowItemNormalViewProvider());
        com.dratetia.libraries.clui.multitype.MultiTypeItems offers = new com.dratetia.libraries.clui.multitype.MultiTypeItems();
        // Two offers with the same name: the first has two tags, the second an empty tag array.
        for (String[] tags : new String[][]{{"低首付", "秒批"}, {}}) {
            cn.branonex.baojia.model.LoanInfo.LoanItem offer = new cn.branonex.baojia.model.LoanInfo.LoanItem();
            offer.name = "微众车贷";
            offer.tags = tags;
            offers.add(offer);
        }
        adapter.setItems(offers);
        // one row, as the list reuses it: the offer with tags, then the one without
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(new android.widget.FrameLayout(page), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // The tag container must hold no child views after the tagless offer is bound, so views
        // added for the first offer's tags must be removed on rebinding.
        assertEquals(0, ((android.view.ViewGroup) row.itemView.findViewById(R.id.fl_tag)).getChildCount());
    }

    @Test
    public void anEnquirySentBeforeTheSessionStartAnswersStillGoesOut() throws Exception {
        StubServer server = AppTestSupport.server();
        // The view model is built without any screen, so its submit runs with no session start
        // answer received yet.
        cn.branonex.baojia.viewmodel.AskFloorDialogViewModel model =
                new cn.branonex.baojia.viewmodel.AskFloorDialogViewModel(RuntimeEnvironment.getApplication());
        List<Object> answers = new java.util.ArrayList<>();
        // observeForever needs no lifecycle owner; each value the model posts is collected in the
        // list.
        model.getSubmitOrderResult().observeForever(answers::add);
        java.util.Map<String, String> order = new java.util.HashMap<>();
        order.put("carid", "200101");
        order.put("mobile", "13700137000");
        // An empty name, as the dialog sends when the user typed none.
        order.put("name", "");
        // the dialog's submit, as it comes before the session start's answer
        model.postOrderParams(order);
        AppTestSupport.waitFor(() -> !answers.isEmpty());
        // The enquiry must reach the server with the given phone, not be dropped while the session
        // is starting.
        assertTrue(server.data().latest("ask_price", "mobile", "13700137000") != null);
    }

    @Test
    public void theNamePageSendsTheNameAndSexThenOpensTheExtraQuestions() throws Exception {
        // The name page sends to the stub server, so it is started first.
        StubServer server = AppTestSupport.server();
        // as startExtraName opens it after an enquiry sent without a name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddinfoContainerActivity.class)
                .putExtra("extra_string_car_price", 2);
        // The price extra is 2 here; the next page started carries 1.
        AddinfoContainerActivity page = Robolectric.buildActivity(AddinfoContainerActivity.class, intent).setup().visible().get();
        ((EditText) page.findViewById(R.id.uname)).setText("赵女士");
        // Picks the woman option of the sex choice.
        page.findViewById(R.id.rb_woman).performClick();
        page.findViewById(R.id.tv_button).performClick();
        // Waits for the ask_name record with the typed name, sent after the button tap.
        AppTestSupport.waitFor(() -> server.data().latest("ask_name", "name", "赵女士") != null);
        // The woman option is sent as sex "0".
        assertEquals("0", server.data().latest("ask_name", "name", "赵女士").get("sex").getAsString());
        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddinfoContainerActivity.class.getName(), next.getComponent().getClassName());
        // The page passes on its step value lowered by one, 2 becoming 1, as the extra of the next
        // page.
        assertEquals(1, next.getIntExtra("extra_string_car_price", 0));
        // The name page finishes itself after starting the next page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theAskPageSendsTheEnquiryOfItsCityToTheCheckedDealers() throws Exception {
        // The ask page loads its dealers from the stub server.
        StubServer server = AppTestSupport.server();
        // as startForCity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.AskFloorPriceActivity.class)
                .putExtra("extra_carid", "200101").putExtra("extra_cityid", "201").putExtra("extra_cityname", "北京")
                .putExtra("extra_type", 1003).putExtra("extra_order_type", 1);
        // Built from the same intent the app passes, with city id 201 and type 1003.
        android.app.Activity ask = Robolectric.buildActivity(cn.branonex.baojia.ui.AskFloorPriceActivity.class, intent).setup().visible().get();
        View root = ask.getWindow().getDecorView();
        // The dealer's name showing means the dealer list for the city has loaded and dealers can
        // be ticked.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("北京金隅大众4S店"));
        // With this type the car button, name, phone and city fields are on screen.
        assertShown(root, R.id.carlist_btn, R.id.uname, R.id.uphone, R.id.city_layout);
        ((EditText) root.findViewById(R.id.uphone)).setText("13600136000");
        // Taps until an ask_price record with this phone is stored.
        tapUntil(root.findViewById(R.id.ask_price_submit_button), () -> server.data().latest("ask_price", "mobile", "13600136000") != null);
        JsonObject kept = server.data().latest("ask_price", "mobile", "13600136000");
        // The city id from the intent is sent as locationid.
        assertEquals("201", kept.get("locationid").getAsString());
        // At least one checked dealer is sent.
        assertTrue(kept.get("dealer_count").getAsInt() > 0);
        AppTestSupport.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        // Repeats the wait's condition so a failure lists the screen's texts.
        assertTrue(AppTestSupport.texts(root).toString(), shadowOf(ask).peekNextStartedActivity() != null);
    }

    @Test
    public void theAskPageFillsInTheSignedInAccountsNameAndPhone() throws Exception {
        StubServer server = AppTestSupport.server();
        // Account data is kept in the application's preferences, so it stays set after the test
        // unless cleared.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // 10001 (13800138000) sent an enquiry with a name before
        JsonObject earlier = new JsonObject();
        earlier.addProperty("mobile", "13800138000");
        earlier.addProperty("name", "周先生");
        // An earlier enquiry with the account's phone and a name lets the page find a name for
        // that phone.
        server.data().store("ask_price", earlier);
        // Signs in account 10001 with the same phone as the stored enquiry.
        cn.branonex.user.prefs.UserPrefs.saveUser(app, "10001", "u10001", "", "13800138000");
        // An access token is saved as well, alongside the user record.
        cn.branonex.user.prefs.UserPrefs.saveAcToken(app, "token-10001");
        try {
            Intent intent = new Intent(app, cn.branonex.baojia.ui.AskFloorPriceActivity.class)
                    .putExtra("extra_carid", "200101").putExtra("extra_cityid", "201").putExtra("extra_cityname", "北京")
                    .putExtra("extra_type", 1003).putExtra("extra_order_type", 1);
            android.app.Activity ask = Robolectric.buildActivity(cn.branonex.baojia.ui.AskFloorPriceActivity.class, intent).setup().visible().get();
            EditText name = ask.getWindow().getDecorView().findViewById(R.id.uname);
            // The name field is empty until the lookup's answer arrives.
            AppTestSupport.waitFor(() -> name.getText().length() > 0);
            // The name comes from the earlier enquiry with the account's phone.
            assertEquals("周先生", name.getText().toString());
            // The phone field holds the signed-in account's phone.
            assertEquals("13800138000", ((EditText) ask.getWindow().getDecorView().findViewById(R.id.uphone)).getText().toString());
        } finally {
            // Signing out in finally keeps the account from affecting later tests in this JVM,
            // even when an assertion fails.
            cn.branonex.user.prefs.UserPrefs.clearUser(app);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void theAskPageSendsItsChosenCarAndCityToThePickedDealers() throws Exception {
        StubServer server = AppTestSupport.server();
        // as a car type row of the series page opens it: no city saved yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskFloorPriceNewActivity.class).putExtra("extra_carid", "200101");
        AskFloorPriceNewActivity ask = Robolectric.buildActivity(AskFloorPriceNewActivity.class, intent).setup().visible().get();
        View root = ask.getWindow().getDecorView();
        // the page's first answer (no city yet) comes in first: a late one would replace the city's dealers
        AppTestSupport.waitFor(() -> com.dratetia.support.network.ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        ask.findViewById(R.id.city_layout).performClick();
        // The city row starts the city list for a result; the test delivers that result itself.
        Intent cities = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(cn.branonex.baojia.ui.CityListYiCheActivity.class.getName(), cities.getComponent().getClassName());
        // Hands back city 201 as the city list would return it after a pick.
        shadowOf(ask).receiveResult(cities, android.app.Activity.RESULT_OK,
                new Intent().putExtra("tag_city_id", "201").putExtra("tag_city_name", "北京"));
        // BaojiaScreens.waitFor also moves the main looper's clock 50 ms a round, so delayed posts
        // on the page run while waiting.
        cn.branonex.baojia.BaojiaScreens.waitFor(() -> AppTestSupport.texts(root).contains("北京金隅大众4S店"));
        // another car type of the series, as the car type list sends it
        cn.branonex.baojia.event.CarSummary car = new cn.branonex.baojia.event.CarSummary();
        car.carId = "200102";
        org.greenrobot.eventbus.EventBus.getDefault().post(car);
        // The new car type's name showing means its answer has arrived.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).toString().contains("满逸版"));
        // a frame, so the list shows the new answer's dealers
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // three dealers come ticked (biggest cut first); the 4S shop is unticked
        clickText(ask.findViewById(R.id.mListView), "北京金隅大众4S店");
        // Name and phone are still empty, so the submit shows the warning instead of sending.
        tapUntil(ask.findViewById(R.id.ask_price_submit_button), () -> ask.findViewById(R.id.tv_warn_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_warn_tip).getVisibility());
        ((EditText) ask.findViewById(R.id.uname)).setText("李女士");
        ((EditText) ask.findViewById(R.id.uphone)).setText("13500135000");
        // With both filled the enquiry goes out; taps until it is stored under the typed phone.
        tapUntil(ask.findViewById(R.id.ask_price_submit_button), () -> server.data().latest("ask_price", "mobile", "13500135000") != null);
        JsonObject kept = server.data().latest("ask_price", "mobile", "13500135000");
        // The car id is the one posted on the bus, not the one in the intent.
        assertEquals("200102", kept.get("carid").getAsString());
        // The city id is the one returned by the city list.
        assertEquals("201", kept.get("locationid").getAsString());
        assertEquals("李女士", kept.get("name").getAsString());
        String dealers = kept.get("dealerids").getAsString();
        // The ids of the ticked dealers must be in the list and 9001 must not.
        assertTrue(dealers, dealers.contains("9002") && dealers.contains("9005") && !dealers.contains("9001"));
    }

    @Test
    public void theAskPageRecreatedOnRotationLeavesTheEventBus() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskFloorPriceNewActivity.class).putExtra("extra_carid", "200101");
        // setup takes the page through create, start and resume, so it has registered with the
        // bus.
        org.robolectric.android.controller.ActivityController<AskFloorPriceNewActivity> page = Robolectric.buildActivity(AskFloorPriceNewActivity.class, intent).setup();
        AskFloorPriceNewActivity before = page.get();
        // recreate destroys this instance and builds a new one, as a rotation does.
        page.recreate();
        // The destroyed instance must be off the bus, or a later CarSummary would reach it.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(before));
        // The new instance must be on it, so it still gets the posted car types.
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(page.get()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void theSeriesPagesAskButtonTakesTheNameAndPhoneAndOpensTheResult() throws Exception {
        StubServer server = AppTestSupport.server();
        // A saved order city lets the ask page open with city 201 already chosen.
        cn.branonex.baojia.utils.AppPreferences.saveString(RuntimeEnvironment.getApplication(), "yiche_order_cityid", "201");
        cn.branonex.baojia.utils.AppPreferences.saveString(RuntimeEnvironment.getApplication(), "yiche_order_cityname", "北京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.CarInfoMainActivity.class)
                .putExtra("extra_string_series_name", "朗逸").putExtra("extra_string_series_id", "2001");
        // BaojiaScreens.launch gets the stub server, builds the page visible and runs the main
        // looper until idle.
        android.app.Activity series = cn.branonex.baojia.BaojiaScreens.launch(cn.branonex.baojia.ui.CarInfoMainActivity.class, intent);
        // The car type's name appears once the series' car types have loaded.
        cn.branonex.baojia.BaojiaScreens.waitForText(series, "2024款 1.5L 自动风尚版");
        // the ask button of the car type's row
        View row = cn.branonex.baojia.BaojiaScreens.find(series.getWindow().getDecorView(), "2024款 1.5L 自动风尚版");
        // Climbs from the name's view through its parents until one holds the ask button, which is
        // the car type's row.
        while (row.findViewById(R.id.bj_cartype_ask_price) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.bj_cartype_ask_price).performClick();
        Intent asked = shadowOf(series).getNextStartedActivity();
        // A row's ask button opens the ask page with type 1000.
        assertEquals(1000, asked.getIntExtra("extra_type", 0));
        android.app.Activity ask = Robolectric.buildActivity(cn.branonex.baojia.ui.AskFloorPriceActivity.class, asked).setup().visible().get();
        View root = ask.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("北京金隅大众4S店"));
        assertShown(root, R.id.carlist_btn, R.id.uname, R.id.uphone, R.id.city_layout);
        // The easy car section is gone on this page type.
        assertEquals(View.GONE, root.findViewById(R.id.easy_car_layout).getVisibility());
        // no phone: the warning, nothing sent
        int before = sent("ask_price").size();
        // isShown is true only if the warning and all its parents are visible.
        tapUntil(root.findViewById(R.id.ask_price_submit_button), () -> root.findViewById(R.id.tv_warn_tip).isShown());
        assertTrue(root.findViewById(R.id.tv_warn_tip).isShown());
        // The warning came from the page's own check and nothing was stored.
        assertEquals(before, sent("ask_price").size());
        ((EditText) root.findViewById(R.id.uname)).setText("吴先生");
        ((EditText) root.findViewById(R.id.uphone)).setText("13812345678");
        // Taps until the enquiry with the typed phone is stored.
        tapUntil(root.findViewById(R.id.ask_price_submit_button), () -> server.data().latest("ask_price", "mobile", "13812345678") != null);
        JsonObject kept = server.data().latest("ask_price", "mobile", "13812345678");
        assertEquals("吴先生", kept.get("name").getAsString());
        assertEquals("200101", kept.get("carid").getAsString());
        // Waits for the result page to be started after the answer.
        AppTestSupport.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        Intent result = shadowOf(ask).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
        // The ask page finishes once it has opened the result page.
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theEnquiryLinkOpensTheAskDialogWithNoBrowserOnTop() throws Exception {
        AppTestSupport.server();
        // A plain activity only serves as the context the link is opened from.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The link's query carries the car id 200101.
        cn.branonex.transfer.utils.BrowserLauncher.open(host, "autopaiwz://clchexingku/enquiry/alert?carid=200101");
        // The link opens the ask dialog itself, with the car id from the query as its extra.
        Intent dialog = shadowOf(host).getNextStartedActivity();
        assertEquals(AskFloorDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("200101", dialog.getStringExtra("extra_carid"));
        // No second activity was started, so no browser was opened for the link.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Fails naming the resource entry of the first given view that is not shown.
     */
    private static void assertShown(View root, int... ids) {
        for (int id : ids) {
            // isShown fails for a view that is visible itself but sits in a hidden parent.
            assertTrue(root.getResources().getResourceEntryName(id), root.findViewById(id).isShown());
        }
    }

    @Test
    public void anEmptyPhoneShowsTheWarningAndSendsNothing() throws Exception {
        // The dialog is opened with its car and dealers shown but the phone empty.
        AskFloorDialogActivity dialog = open();
        int before = sent("ask_price").size();
        // A single click with no looper run: the warning shows at once, so it is set before any
        // request.
        dialog.findViewById(R.id.ask_price_submit_button).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_warn_tip).getVisibility());
        // The store holds as many enquiries as before.
        assertEquals(before, sent("ask_price").size());
    }

    @Test
    public void aWrongPhoneShowsTheServersMessage() throws Exception {
        AskFloorDialogActivity dialog = open();
        ((EditText) dialog.findViewById(R.id.uphone)).setText("1234");
        // Taps until any toast shows, since the message comes from the server's answer.
        tapUntil(dialog.findViewById(R.id.ask_price_submit_button), () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's message text.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDealerListShowsTheDealersOfTheDialog() throws Exception {
        AskFloorDialogActivity dialog = open();
        // The dealer label starts the dealer list with the dialog's dealers.
        dialog.findViewById(R.id.tv_dealer).performClick();
        Intent dealers = shadowOf(dialog).getNextStartedActivity();
        // Built from the captured intent, since the list is not started by Robolectric.
        DealerListActivity list = Robolectric.buildActivity(DealerListActivity.class, dealers).setup().visible().get();
        View root = list.getWindow().getDecorView();
        // The list is filled once its answer arrives.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("北京金隅大众4S店"));
        // Both dealers named here must be listed; the screen's texts are the failure message.
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).contains("北京博瑞大众"));
    }

    @Test
    public void theExtraQuestionsKeepTheChosenAnswer() throws Exception {
        StubServer server = AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddinfoContainerActivity.class)
                .putExtra("extra_string_car_price", 1);
        AddinfoContainerActivity page = Robolectric.buildActivity(AddinfoContainerActivity.class, intent).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // The answer options are loaded before they can be picked.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("一周内"));
        // Clicks only inside the options list, so a same text elsewhere on the page is not
        // clicked.
        View tag = root.findViewById(R.id.ll_list);
        clickText(tag, "一周内");
        // Counts ask_question records so the new one can be told apart.
        int before = server.data().stored("ask_question").size();
        page.findViewById(R.id.tv_button).performClick();
        // Waits for the submitted answers to be stored.
        AppTestSupport.waitFor(() -> server.data().stored("ask_question").size() > before);
        List<JsonObject> answers = server.data().stored("ask_question");
        // The picked option is sent as buy_time "1".
        assertEquals("1", answers.get(answers.size() - 1).get("buy_time").getAsString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void aPriceCutShowsItsDealerAndItsDays() throws Exception {
        AppTestSupport.server();
        // A fixed city for the price cuts; the screen reads it from AppConfig.
        cn.branonex.baojia.model.CityInfo city = new cn.branonex.baojia.model.CityInfo();
        city.setCityId("2401");
        city.setCityName("上海");
        // AppConfig.cityInfo is static and outlives the test, so it is put back to null in
        // finally.
        cn.branonex.baojia.AppConfig.cityInfo = city;
        try {
            // the cuts that the new-car tab's 降价 tag opens (every series) in 上海; a row opens its cut by the NewsID it came with
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.DepreciateActivity.class)
                    .putExtra("extra_string_series_id", "").putExtra("extra_string_series_name", "");
            android.app.Activity cuts = Robolectric.buildActivity(cn.branonex.baojia.ui.DepreciateActivity.class, intent).setup().visible().get();
            // The car type's row shows once the cuts of the city have loaded.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(cuts.getWindow().getDecorView()).contains("双擎 2.5HGVP 豪华版"));
            clickText(cuts.getWindow().getDecorView(), "双擎 2.5HGVP 豪华版");
            android.app.Activity details = Robolectric.buildActivity(cn.branonex.baojia.ui.DepreciateDetailsActivity.class,
                    shadowOf(cuts).getNextStartedActivity()).setup().visible().get();
            TextView saleTime = details.findViewById(R.id.saleTime);
            // The sale time is written once the cut's answer is shown.
            AppTestSupport.waitFor(() -> saleTime.getText().length() > 0);
            // 凯美瑞's cut of 上海丰田永达 (5% off); the cut runs from today for 15 days
            assertEquals(java.time.LocalDate.now() + "日 - " + java.time.LocalDate.now().plusDays(15) + "日", saleTime.getText().toString());
            assertEquals("上海丰田永达", ((TextView) details.findViewById(R.id.dealerName)).getText().toString());
            assertEquals("上海市浦东新区张杨路500号", ((TextView) details.findViewById(R.id.dealer_address)).getText().toString());
            // its ask button asks that dealer of 上海
            details.findViewById(R.id.askLowPriceBtn).performClick();
            // The ask button opens the ask page with the cut's dealer.
            Intent ask = shadowOf(details).getNextStartedActivity();
            // The dealer extra is a JSON string; the test checks its dealer and city fields, keys
            // spelled as the page writes them.
            String dealers = ask.getStringExtra("extra_dealerid");
            // Dealer 9102 in city 2401, the city chosen above.
            assertTrue(dealers, dealers.contains("\"delear_id\":\"9102\"") && dealers.contains("\"delear_city_id\":\"2401\""));
            // the ask page of its dealer (1001), where a user types a name and phone
            assertEquals(1001, ask.getIntExtra("extra_type", 0));
            android.app.Activity page = Robolectric.buildActivity(cn.branonex.baojia.ui.AskFloorPriceActivity.class, ask).setup().visible().get();
            // The ask page opened from a cut shows the car button, name and phone fields.
            assertShown(page.getWindow().getDecorView(), R.id.carlist_btn, R.id.uname, R.id.uphone);
        } finally {
            // Clears the static city so later tests see none.
            cn.branonex.baojia.AppConfig.cityInfo = null;
        }
    }

    @Test
    public void theCalculatorComputesTheTaxesOfThePrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class)
                .putExtra("car_price", 100000);
        // No server is needed; the calculator works from the price extra alone.
        android.app.Activity calc = Robolectric.buildActivity(cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class, intent)
                .setup().visible().get();
        // 2.0L and 5 seats until a car is chosen: purchase tax 100000 / 1.17 * 10%, compulsory insurance, vehicle tax
        assertEquals("8547", digits(calc, R.id.textview_gouzhishui));
        // The compulsory insurance for the default seats.
        assertEquals("950", digits(calc, R.id.textview_jiaoqiangxian));
        // The vehicle tax for the default displacement.
        assertEquals("480", digits(calc, R.id.textview_chechuanshiyongshui));
    }

    @Test
    public void theLoanTabComputesTheMonthlyPaymentWithTheServedRates() throws Exception {
        AppTestSupport.server();
        // as a car type row's calculator opens it: the car type's id, on the loan tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class)
                .putExtra("car_id", "200101").putExtra("loan", true);
        android.app.Activity calc = Robolectric.buildActivity(cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class, intent)
                .setup().visible().get();
        // its price 11.29万, 30% down, 79030 over 36 months at the served 4.75% a year (the built-in table's 6.4% gives 2419)
        AppTestSupport.waitFor(() -> "2360".equals(digits(calc, R.id.textview_monthly_payment)));
        // The payment formula: rate 0.0475/12 per month, 36 months, 79030 borrowed gives about
        // 2359.7, shown as 2360.
        assertEquals("2360", digits(calc, R.id.textview_monthly_payment));
        // Picks the five-year term.
        calc.findViewById(R.id.radiobutton_repayment_term_5).performClick();
        // Over 60 months at the same rate the 79030 loan pays about 1482.3, shown as 1482.
        assertEquals("1482", digits(calc, R.id.textview_monthly_payment));
        // its loan entry opens the loan form of the car type
        calc.findViewById(R.id.linearlayout_loan_advertisement).performClick();
        Intent loan = shadowOf(calc).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.ApplyForLoanActivity.class.getName(), loan.getComponent().getClassName());
        // The form gets the car type's id to look up plans for its price.
        assertEquals("200101", loan.getStringExtra("extra_car_id"));
    }

    @Test
    public void theLoanTabsDownPaymentHoldsTheInsuranceOfThePickedCar() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class)
                .putExtra("car_id", "200101").putExtra("loan", true);
        android.app.Activity calc = Robolectric.buildActivity(cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class, intent)
                .setup().visible().get();
        // 112900 is 11.29万, the first car's served price.
        AppTestSupport.waitFor(() -> "112900".equals(digits(calc, R.id.textview_naked_car_price)));
        // The first car's requests are finished before the second car is picked, so a late answer
        // cannot overwrite it.
        AppTestSupport.waitFor(() -> com.dratetia.support.network.ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        // another car type picked: its served 12.69万
        cn.branonex.baojia.event.CarSummary car = new cn.branonex.baojia.event.CarSummary();
        car.carId = "200102";
        // Posts the new car type as the car picker sends it.
        org.greenrobot.eventbus.EventBus.getDefault().post(car);
        // 12.69万 is shown as 126900.
        AppTestSupport.waitFor(() -> "126900".equals(digits(calc, R.id.textview_naked_car_price)));
        // 30% of it and the required and commercial insurance shown beside it
        int insurance = Integer.parseInt(digits(calc, R.id.textview_total_required_expense))
                + Integer.parseInt(digits(calc, R.id.textview_business_insurance));
        // The down payment is 30% of 126900, which is 38070, plus both insurance amounts.
        assertEquals(String.valueOf(38070 + insurance), digits(calc, R.id.textview_downpayment));
    }

    @Test
    public void theBuyCarCalculatorOpensTheCostsOfThePickedCar() throws Exception {
        // The buy calculator starts with an empty price.
        android.app.Activity buy = Robolectric.buildActivity(cn.branonex.baojia.ui.BuyCarCalculatorActivity.class).setup().visible().get();
        buy.findViewById(R.id.calculator).performClick();
        // Without a price the calculator button only shows a toast.
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        // Opens the car picker, whose answer is the CarSummary posted below.
        buy.findViewById(R.id.select_car).performClick();
        cn.branonex.baojia.event.CarSummary car = new cn.branonex.baojia.event.CarSummary();
        car.carId = "200101";
        // The refer price comes in 万, ten thousands.
        car.referPrice = "12.5万";
        org.greenrobot.eventbus.EventBus.getDefault().post(car);
        // 12.5万 is written into the price field as 125000.
        assertEquals("125000", ((TextView) buy.findViewById(R.id.price)).getText().toString());
        buy.findViewById(R.id.calculator).performClick();
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.CarExpenseCalculatorActivity.class.getName(), next.getComponent().getClassName());
        // The price is passed on as an int extra.
        assertEquals(125000, next.getIntExtra("car_price", -1));
    }

    @Test
    public void theLoanFormChecksThePlansNameAndPhone() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.ApplyForLoanActivity.class)
                .putExtra("extra_car_id", "200101");
        android.app.Activity loan = Robolectric.buildActivity(cn.branonex.baojia.ui.ApplyForLoanActivity.class, intent)
                .setup().visible().get();
        View root = loan.getWindow().getDecorView();
        // the plans of the car's price are listed once the session has started
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).toString().contains("/月"));
        // the first three come chosen: a fourth is one too many
        android.widget.ListView list = loan.findViewById(R.id.apply_list_view);
        // A row view built by the adapter for the fourth plan, not one from the list's layout; its
        // click changes that plan's choice.
        View fourth = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
        // Ticks a fourth plan on top of the three preselected.
        fourth.performClick();
        loan.findViewById(R.id.submit).performClick();
        // More than three chosen plans are refused before anything else is checked.
        assertEquals("一次最多申请3个金融产品", ShadowToast.getTextOfLatestToast());
        // A second click unticks the fourth plan, leaving three.
        fourth.performClick();
        ((EditText) root.findViewById(R.id.et_input_name)).setText("王先生");
        loan.findViewById(R.id.submit).performClick();
        // With a name but no phone the form asks for the phone.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // the form's own check is Android's phone pattern: "12" fails it, the server checks the rest
        ((EditText) root.findViewById(R.id.et_input_phone)).setText("12");
        loan.findViewById(R.id.submit).performClick();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoanWithTheChosenPlansApplicantDetailsAndSmsCodeIsKept() throws Exception {
        StubServer server = AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.ApplyForLoanActivity.class)
                .putExtra("extra_car_id", "200101");
        android.app.Activity loan = Robolectric.buildActivity(cn.branonex.baojia.ui.ApplyForLoanActivity.class, intent)
                .setup().visible().get();
        android.widget.ListView list = loan.findViewById(R.id.apply_list_view);
        // Waits until the adapter holds rows beyond its headers and footers, which means the plans
        // have arrived.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // the first three plans come chosen; a tap on the first row takes it off
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        // the applicant's details on their own screen: the career
        list.findViewById(R.id.fill_info_tv).performClick();
        // The details screen is started for a result; the test builds it from that intent.
        Intent fill = shadowOf(loan).getNextStartedActivityForResult().intent;
        cn.branonex.baojia.ui.ApplyLoanFillInfoActivity info = Robolectric.buildActivity(
                cn.branonex.baojia.ui.ApplyLoanFillInfoActivity.class, fill).setup().visible().get();
        // The first field opens a dialog listing careers.
        info.findViewById(R.id.layout_one).performClick();
        android.support.v7.app.AlertDialog careers = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // performItemClick with position 2 picks the third career in the dialog's list.
        careers.getListView().performItemClick(null, 2, 2);
        // The positive button confirms the pick.
        careers.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's buttons post before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("企业主", ((TextView) info.findViewById(R.id.tv_one_content)).getText().toString());
        info.finish();
        // Hands the details screen's result back to the form, as a return from it would.
        shadowOf(loan).receiveResult(fill, android.app.Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // One field filled, shown as 7% complete.
        assertEquals("信息完整度 7%", ((TextView) list.findViewById(R.id.fill_info_tv)).getText().toString());
        ((EditText) list.findViewById(R.id.et_input_name)).setText("王先生");
        ((EditText) list.findViewById(R.id.et_input_phone)).setText("13900139000");
        // Asks the server to send a code to the typed phone.
        list.findViewById(R.id.button_vercode).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server keeps the code it generated, so the test reads it from the loan_code
        // record.
        String code = server.data().latest("loan_code", "mobile", "13900139000").get("code").getAsString();
        ((EditText) list.findViewById(R.id.et_input_vercode)).setText(code);
        // Taps until the success toast shows.
        tapUntil(loan.findViewById(R.id.submit), () -> "您的订单已提交成功，稍后我们会联系您".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject kept = server.data().latest("loan", "usertel", "13900139000");
        assertEquals("王先生", kept.get("username").getAsString());
        // Two schemes: three preselected with the first unticked.
        assertEquals(2, kept.get("schemes").getAsString().split(",").length);
        // 企业主's code
        assertEquals("74", kept.get("career").getAsString());
    }

    @Test
    public void aLoanRefusedForAWrongSmsCodeAsksForTheCodeAgainNextTime() throws Exception {
        // The stub server is needed for the plans, code and submit.
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.ApplyForLoanActivity.class)
                .putExtra("extra_car_id", "200101");
        android.app.Activity loan = Robolectric.buildActivity(cn.branonex.baojia.ui.ApplyForLoanActivity.class, intent)
                .setup().visible().get();
        View root = loan.getWindow().getDecorView();
        // Waits for the plans before filling the form.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).toString().contains("/月"));
        ((EditText) root.findViewById(R.id.et_input_name)).setText("王先生");
        ((EditText) root.findViewById(R.id.et_input_phone)).setText("13900139001");
        // Requests a code, so the form holds a phone with a sent code.
        root.findViewById(R.id.button_vercode).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) root.findViewById(R.id.et_input_vercode)).setText("1");
        // A code of "1" is refused by the server.
        tapUntil(loan.findViewById(R.id.submit), () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Finishes the form after the refusal, as leaving it does.
        loan.finish();
        // the form comes back with the number, and still asks for its code
        android.app.Activity again = Robolectric.buildActivity(cn.branonex.baojia.ui.ApplyForLoanActivity.class, intent)
                .setup().visible().get();
        View form = again.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(form).toString().contains("/月"));
        // The phone typed before is filled in again.
        assertEquals("13900139001", ((EditText) form.findViewById(R.id.et_input_phone)).getText().toString());
        // The code field is shown again, so the code must be entered anew.
        assertEquals(View.VISIBLE, form.findViewById(R.id.verification_code_layout).getVisibility());
    }

    @Test
    public void theFillInScreenCountsAnIdCardNumberOnlyWhenItsCheckDigitFits() throws Exception {
        // No extras: the details screen starts empty.
        cn.branonex.baojia.ui.ApplyLoanFillInfoActivity info = Robolectric.buildActivity(
                cn.branonex.baojia.ui.ApplyLoanFillInfoActivity.class).setup().visible().get();
        // The third field opens a dialog of document types.
        info.findViewById(R.id.layout_three).performClick();
        android.support.v7.app.AlertDialog types = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the first type, which the result holds as certificateType 0.
        types.getListView().performItemClick(null, 0, 0);
        types.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Picking a type with no number yet asks for the number.
        assertEquals("请输入证件号", ShadowToast.getTextOfLatestToast());
        EditText number = info.findViewById(R.id.et_four_content);
        // The number is checked when the user presses done on the keyboard.
        number.setText("110105194912310021");
        number.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // This number fails the check.
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
        // The same number with only its last character changed passes the check.
        number.setText("11010519491231002X");
        number.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Finishing sets the result intent read below.
        info.finish();
        cn.branonex.baojia.model.LoanApplication filled = (cn.branonex.baojia.model.LoanApplication)
                shadowOf(info).getResultIntent().getSerializableExtra(cn.branonex.baojia.ui.ApplyLoanFillInfoActivity.extraModel);
        assertEquals(0, filled.certificateType);
        assertEquals("11010519491231002X", filled.certificateNumber);
        // The accepted type is counted in the completeness map with "0.12".
        assertEquals("0.12", filled.percent.get("certificateType"));
    }

    @Test
    public void aTradeInSendsTheOldCarWithTheEnquiry() throws Exception {
        StubServer server = AppTestSupport.server();
        // A saved order city lets the trade-in page load that city's dealers.
        cn.branonex.baojia.utils.AppPreferences.saveString(RuntimeEnvironment.getApplication(), "yiche_order_cityid", "201");
        cn.branonex.baojia.utils.AppPreferences.saveString(RuntimeEnvironment.getApplication(), "yiche_order_cityname", "北京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.ZhihuanActivity.class)
                .putExtra("extra_carid", "200101");
        android.app.Activity trade = Robolectric.buildActivity(cn.branonex.baojia.ui.ZhihuanActivity.class, intent).setup().visible().get();
        View root = trade.getWindow().getDecorView();
        // The dealers are loaded before submitting.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("北京金隅大众4S店"));
        ((EditText) root.findViewById(R.id.uphone)).setText("13700137000");
        root.findViewById(R.id.zhihuan_submit_button).performClick();
        // Without an old car the submit stops at a toast.
        assertEquals("请选择旧车款", ShadowToast.getTextOfLatestToast());
        // Opens the car picker; the picked car comes back as the CarSummary posted below.
        root.findViewById(R.id.old_car_layout).performClick();
        cn.branonex.baojia.event.CarSummary old = new cn.branonex.baojia.event.CarSummary();
        old.carId = "200102";
        old.seriesName = "朗逸";
        old.year = "2023";
        old.carName = "1.5L 手动";
        org.greenrobot.eventbus.EventBus.getDefault().post(old);
        // The label joins the series name, the year followed by 款, and the car name.
        assertEquals("朗逸 2023款 1.5L 手动", ((TextView) root.findViewById(R.id.old_car)).getText().toString());
        int before = sent("ask_price").size();
        // Taps until a new enquiry is stored.
        tapUntil(root.findViewById(R.id.zhihuan_submit_button), () -> server.data().stored("ask_price").size() > before);
        JsonObject kept = server.data().latest("ask_price", "mobile", "13700137000");
        // The old car's id is sent as valuationcarid.
        assertEquals("200102", kept.get("valuationcarid").getAsString());
        // The enquiry goes to the loaded dealers, 9002 among them.
        assertTrue(kept.get("dealerids").getAsString().contains("9002"));
    }

    @Test
    public void aLoanResultWithNoStateOpensTheLoanList() throws Exception {
        AppTestSupport.server();
        // A plain activity only serves as the context the result is started from.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // a trade-in answer without its iframe sends an empty state
        BaojiaContainerActivity.startAskResult(host, 2, "200101", "15.89", "201", "北京", "吴先生", "13812345678", "0", "", "", "", "", "", "");
        // The intent that startAskResult started.
        Intent result = shadowOf(host).getNextStartedActivity();
        BaojiaContainerActivity page = Robolectric.buildActivity(BaojiaContainerActivity.class, result).setup().visible().get();
        // With no state the page shows FragmentAskResultOld in its container.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.clwelfare_main_container)
                instanceof cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultOld);
    }

    @Test
    public void theCityListReturnsTheCityPickedInItsProvince() throws Exception {
        AppTestSupport.server();
        // The city list loads its provinces from the stub server.
        android.app.Activity cities = Robolectric.buildActivity(cn.branonex.baojia.ui.CityListYiCheActivity.class).setup().visible().get();
        View root = cities.getWindow().getDecorView();
        // Waits for the provinces before picking one.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("广东"));
        // A province opens its own list of cities.
        clickItem(root.findViewById(R.id.city_listview), "广东");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root.findViewById(R.id.city_sub_list)).contains("深圳"));
        // Picking a city returns it.
        clickItem(root.findViewById(R.id.city_sub_list), "深圳");
        // The city list sets RESULT_OK with the picked city.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The picked city's id is returned as tag_city_id.
        assertEquals("502", shadowOf(cities).getResultIntent().getStringExtra("tag_city_id"));
    }

    @Test
    public void theCityListsSideBarJumpsToTheTouchedLetter() throws Exception {
        AppTestSupport.server();
        android.app.Activity cities = Robolectric.buildActivity(cn.branonex.baojia.ui.CityListYiCheActivity.class).setup().visible().get();
        View root = cities.getWindow().getDecorView();
        // Waits for the letters' data before the side bar is drawn.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("广东"));
        // the letters B (北京), G (广东), S (上海), one a slot as drawn: touch the middle of the second
        View bar = root.findViewById(R.id.sidebar);
        // Drawing into a bitmap lets the bar lay out its letter slots before the touch.
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // With three slots each a third of the height, a touch at half the height falls in the
        // second slot, since 0.5 / (1/3) is 1.5.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        // Runs the list's jump, posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ListView list = root.findViewById(R.id.city_listview);
        // The list's selected row is the second letter's header.
        assertEquals("[G]", AppTestSupport.texts(list.getSelectedView()).toString());
    }

    @Test
    public void theSeriesPriceCutsListTheBestDealerPriceOfEachCar() throws Exception {
        AppTestSupport.server();
        cn.branonex.baojia.model.CityInfo city = new cn.branonex.baojia.model.CityInfo();
        city.setCityId("201");
        city.setCityName("北京");
        // The static city is reset in finally so other tests see none.
        cn.branonex.baojia.AppConfig.cityInfo = city;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.branonex.baojia.ui.DepreciateActivity.class)
                    .putExtra("extra_string_series_id", "2001").putExtra("extra_string_series_name", "朗逸");
            android.app.Activity cuts = Robolectric.buildActivity(cn.branonex.baojia.ui.DepreciateActivity.class, intent).setup().visible().get();
            View root = cuts.getWindow().getDecorView();
            // The dealer's name shows once the cuts have loaded.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root).toString().contains("北京博瑞大众"));
            // biggest cut first: 280TSI 15.89万 at 北京博瑞大众 (8% off) 14.62万, then 满逸版's 1.02万
            List<String> texts = AppTestSupport.texts(root);
            // The bigger 1.27万 cut must be listed before the 1.02万 cut.
            assertTrue(texts.toString(), texts.indexOf("14.62万") >= 0 && texts.indexOf("1.27万") < texts.indexOf("1.02万"));
            // A dealer's label is its type, a dash, then its name.
            assertTrue(texts.toString(), texts.contains("4S-北京博瑞大众"));
        } finally {
            cn.branonex.baojia.AppConfig.cityInfo = null;
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void theCityMenuOfThePriceCutsNamesTheLocatedCityOfAProvince() throws Exception {
        AppTestSupport.server();
        cn.branonex.baojia.model.CityInfo city = new cn.branonex.baojia.model.CityInfo();
        city.setCityId("2401");
        city.setCityName("上海");
        // The screen's chosen city is set to 上海, so its name labels the menu.
        cn.branonex.baojia.AppConfig.cityInfo = city;
        // the last fix: 广州 in 广东 (a city of a province, not a city of its own)
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The located province and city are saved with their 省 and 市 endings.
        com.dratetia.support.location.LocationPrefs.putString(app, com.dratetia.support.location.AppPrefs.KEY_PROVINCE, "广东省");
        com.dratetia.support.location.LocationPrefs.putString(app, com.dratetia.support.location.LocationPrefs.KEY_CITY_NAME, "广州市");
        try {
            Intent intent = new Intent(app, cn.branonex.baojia.ui.DepreciateActivity.class)
                    .putExtra("extra_string_series_id", "").putExtra("extra_string_series_name", "");
            android.app.Activity cuts = Robolectric.buildActivity(cn.branonex.baojia.ui.DepreciateActivity.class, intent).setup().visible().get();
            // the city menu, named by the chosen city
            clickText(cuts.getWindow().getDecorView(), "上海");
            android.widget.ListView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_listview);
            // the list's header row names the located city
            TextView located = cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city);
            // The shown name drops the 市 ending.
            AppTestSupport.waitFor(() -> "广州".contentEquals(located.getText()));
            assertEquals("广州", located.getText().toString());
        } finally {
            // Clears the static city so later tests see none.
            cn.branonex.baojia.AppConfig.cityInfo = null;
        }
    }

    @Test
    public void theNewCarTabOpensThePriceCutsByItsTagAndItsAnnouncement() throws Exception {
        // Starts the app's main screen.
        cn.branonex.transfer.ui.MainActivity main = AppTestSupport.launchMain();
        // Waits for all five tabs.
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        // The new-car tab is the second tab.
        AppTestSupport.tabs(main).getTabAt(1).select();
        View tab = main.findViewById(cn.branonex.transfer.R.id.fragmentContainer);
        // The tag shows once the tab's content has loaded.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(tab).contains("降价"));
        clickText(tab, "降价");
        // The tag opens the price cuts.
        Intent cuts = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.DepreciateActivity.class.getName(), cuts.getComponent().getClassName());
        // An empty series id asks for all series.
        assertEquals("", cuts.getStringExtra("extra_string_series_id"));
        // the tab's announcement of the series with a cut (biggest first, the third cell for the rest) opens one's link: its cuts
        View banner = main.findViewById(R.id.depreciate_view);
        // The banner fills once its answer arrives.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(banner).contains("新车降价啦！看看有没有你关注的车型"));
        // The banner holds two series cells, a more cell with a count, then its message.
        assertEquals(java.util.Arrays.asList("帕萨特", "速腾", "更多(7)", "新车降价啦！看看有没有你关注的车型"), AppTestSupport.texts(banner));
        // Clicks the second series cell.
        clickText(banner, "速腾");
        Intent link = shadowOf(main).getNextStartedActivity();
        // A series cell opens the container page.
        assertEquals(cn.branonex.baojia.ui.BaojiaContainerActivity.class.getName(), link.getComponent().getClassName());
        // The container page is opened as a price-cut entry.
        assertEquals(cn.branonex.baojia.ui.BaojiaContainerActivity.ENTER_TYPE_CAR_DEPRECIATE, link.getIntExtra(cn.branonex.baojia.ui.BaojiaContainerActivity.EXTRA_START_ENTER_TYPE, 0));
        // The cell's series id is passed on.
        assertEquals("2012", link.getStringExtra(cn.branonex.baojia.ui.BaojiaContainerActivity.EXTRA_STRING_SERIES_ID));
    }

    /** Taps until the answer shows, as a user does while the enquiry session is still starting (the first tap only starts it). */
    private static void tapUntil(View button, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to five taps; each waits up to 2 seconds for the condition, so the helper gives up
        // after about 10 seconds and returns without failing. If the condition holds after the
        // second tap's answer, the loop ends with i at 1.
        for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
            // Each tap is another user press; a later tap goes out once the session has started.
            button.performClick();
            long end = System.currentTimeMillis() + 2000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                // Runs the main thread's posted work between checks, so answers reach the screen.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // The sleep lets the network threads deliver their answers.
                Thread.sleep(20);
            }
        }
    }

    /** Clicks the row of an AdapterView that shows the text, as a tap on it does. */
    private static void clickItem(android.widget.AdapterView<?> list, String text) {
        // Only the rows currently laid out are searched, so the wanted row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppTestSupport.texts(row).contains(text)) {
                // getPositionForView maps the laid-out row to its adapter position, counting
                // headers and scrolling.
                int position = list.getPositionForView(row);
                // performItemClick calls the list's item click listener, as a tap on the row does.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                // Runs the work the click posted before returning.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the list's texts if no laid-out row shows the text.
        throw new AssertionError("no row " + text + " in " + AppTestSupport.texts(list));
    }

    private static String digits(android.app.Activity activity, int id) {
        // Keeps only digits, so a text like "8,547 元" compares as "8547"; a decimal point would
        // also be dropped.
        return ((TextView) activity.findViewById(id)).getText().toString().replaceAll("[^0-9]", "");
    }

    /**
     * Clicks every matching TextView in the tree, not only the first, and without checking
     * visibility, unlike BaojiaScreens.find.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            // Walks up to the nearest view with a click listener; if none has one the topmost view
            // is clicked.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            // The loop goes on after a match, so the same text in several rows is clicked in each.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
