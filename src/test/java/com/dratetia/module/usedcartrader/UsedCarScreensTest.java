/*
 * Drives the used-car screens under Robolectric against the stub server that AppTestSupport
 * provides. The screens covered are a car's picture viewer, its dealer's shop and details, the
 * collection list, and the subscription editor and manager. Each test launches a screen through
 * BaojiaScreens and clicks its views. It then takes the intent the click started from nextStarted,
 * and either launches the named activity from that intent or reads its data URI. Server-side
 * effects are checked in the stub server's stored records, always reading the last record of a
 * kind as the newest one.
 */
package com.dratetia.module.usedcartrader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.ui.activity.ChangeSubscribeActivity;
import com.dratetia.module.usedcartrader.ui.activity.CityListActivity;
import com.dratetia.module.usedcartrader.ui.activity.ImageShowActivity;
import com.dratetia.module.usedcartrader.ui.activity.ManageSubScribeActivity;
import com.dratetia.module.usedcartrader.ui.activity.MerchantActivity;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;
import com.dratetia.module.usedcartrader.ui.activity.SelectCarBrandActivity;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarCollectionActivity;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.views.SubscribePriceView;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A car's pictures, a merchant's page, the collection and the subscriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class UsedCarScreensTest {

    /** Signed in (account 10001 of users.json): collecting asks for it. */
    @Before
    public void signIn() {
        // Runs before every test, writing a user and an access token into the app's preferences so
        // screens that check for a signed-in user find one.
        UserPrefs.saveUser(RuntimeEnvironment.getApplication(), "10001", "u10001", "", "13800138000");
        // The token is what the stub server records as the caller: the reset test swaps in
        // token-10002 and finds that value in the stored record.
        UserPrefs.saveAcToken(RuntimeEnvironment.getApplication(), "token-10001");
    }

    /**
     * Takes the intent most recently started and asserts that it targets the expected class. It
     * then launches that activity from the same intent, so the extras arrive exactly as the app
     * sent them.
     */
    private static <A extends Activity> A next(Class<A> type) throws Exception {
        Intent intent = BaojiaScreens.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return BaojiaScreens.launch(type, intent);
    }

    /**
     * The cast throws if the id is not a TextView, so callers pass only ids of text views.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens one car of the partner named in partnerId, then waits until the header image view
     * exists before returning, so callers can click it straight away.
     */
    private static UsedCarDetailActivity detail(String carId) throws Exception {
        UsedCarDetailActivity car = BaojiaScreens.launch(UsedCarDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UsedCarDetailActivity.class)
                .putExtra("partnerId", "优信").putExtra("pCarId", carId));
        BaojiaScreens.waitFor(() -> car.findViewById(R.id.car_head_img) != null);
        return car;
    }

    /**
     * For clicks that hand off to other apps, such as the dialer or a map, the started intent is
     * an ACTION_VIEW. Its URI is returned as a string for exact comparison, for example
     * tel:4000101001.
     */
    private static String nextData() {
        Intent intent = BaojiaScreens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString();
    }

    @Test
    public void picturesTurnWithTheirCaptionsAndCallTheDealer() throws Exception {
        // Car 60001 has three pictures, so the indicator starts at 1/3.
        detail("60001").findViewById(R.id.car_head_img).performClick();
        ImageShowActivity pictures = next(ImageShowActivity.class);
        assertEquals("1/3", text(pictures, R.id.indicator_text));
        assertEquals("外观  外观", text(pictures, R.id.message_text));
        ((ViewPager) pictures.findViewById(R.id.image_show)).setCurrentItem(1);
        // After the pager moves to index 1, both the indicator (2/3) and the caption change to the
        // second picture's, so both follow the page rather than staying on the first.
        assertEquals("2/3", text(pictures, R.id.indicator_text));
        assertEquals("内饰  内饰", text(pictures, R.id.message_text));
        assertEquals("拨打电话", text(pictures, R.id.goTel));
        // The click goes to the container goTelBase, while the label checked above is goTel;
        // either way the started intent dials the dealer's number.
        pictures.findViewById(R.id.goTelBase).performClick();
        assertEquals("tel:4000101001", nextData());
    }

    @Test
    public void merchantPageOpensMapDialerAndDetails() throws Exception {
        // the car's dealer row opens the dealer's shop (the dealer's link)
        UsedCarDetailActivity car = detail("60001");
        // The dealer's address must be on screen before it can be tapped.
        FilterCarScreensTest.see(car, "上海市闵行区申长路 1 号");
        BaojiaScreens.tap(car, "上海市闵行区申长路 1 号");
        MerchantActivity shop = next(MerchantActivity.class);
        FilterCarScreensTest.see(shop, "大众 朗逸 2015款 舒适版");
        // The shop lists this dealer's cars: a car that belongs to it is found, and a car that
        // does not is absent.
        assertTrue(BaojiaScreens.hasText(shop.getWindow().getDecorView(), "比亚迪 秦PLUS 2015款 舒适版"));
        assertFalse(BaojiaScreens.hasText(shop.getWindow().getDecorView(), "丰田 卡罗拉 2018款 豪华版"));
        shop.findViewById(R.id.merchant_location).performClick();
        // The location link is a geo URI with the dealer's coordinates, and the partner name
        // Uri-encoded as the query so its non-ASCII text survives in the URI.
        assertEquals("geo:31.19,121.32?q=" + Uri.encode("优信"), nextData());
        shop.findViewById(R.id.contact_merchant).performClick();
        assertEquals("tel:4000101001", nextData());

        // Tapping the name opens the details page, which carries the opening hours and the same
        // phone number.
        shop.findViewById(R.id.merchant_name).performClick();
        MerchantDetailActivity about = next(MerchantDetailActivity.class);
        FilterCarScreensTest.see(about, "全国二手车直卖网");
        assertEquals("09:00-18:00", text(about, R.id.open_time));
        about.findViewById(R.id.phone).performClick();
        assertEquals("tel:4000101001", nextData());
    }

    @Test
    public void merchantNextPageLeavesTheCarsUncovered() throws Exception {
        // Launches the shop directly with dealer id m01, rather than from a car page.
        MerchantActivity shop = BaojiaScreens.launch(MerchantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("id", "m01"));
        FilterCarScreensTest.see(shop, "大众 朗逸 2015款 舒适版");
        // what the footer asks for when the list reaches it
        MerchantActivity.access$loadData(shop, false);
        // Waits until the shared HTTP client's dispatcher has no running calls, so the next page's
        // request has ended. The loading overlay must then be hidden, leaving the cars visible.
        BaojiaScreens.waitFor(() -> ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        assertEquals(View.GONE, shop.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void collectedCarIsListedAndRemovedByLongPress() throws Exception {
        // The server handle is kept so the collect requests' stored records can be read.
        StubServer server = AppTestSupport.server();
        UsedCarDetailActivity car = detail("60013");
        // The collect button is looked up only once the page has built it, so the click never goes
        // to a null view.
        BaojiaScreens.waitFor(() -> car.findViewById(R.id.collectionBase) != null);
        car.findViewById(R.id.collectionBase).performClick();
        FilterCarScreensTest.see(car, "已收藏");
        List<JsonObject> kept = server.data().stored("usedcar_collect");
        // Only the newest usedcar_collect record is checked, and its action must be add.
        assertEquals("add", kept.get(kept.size() - 1).get("action").getAsString());

        UsedCarCollectionActivity mine = BaojiaScreens.launch(UsedCarCollectionActivity.class);
        FilterCarScreensTest.see(mine, "本田 思域 2015款 舒适版");
        // On failure the assertion message lists the screen's texts, showing what the collection
        // page held instead of the hint.
        assertTrue(BaojiaScreens.texts(mine).toString(), BaojiaScreens.hasText(mine.getWindow().getDecorView(), "长按车辆可以删除该车辆"));
        View row = BaojiaScreens.find(mine.getWindow().getDecorView(), "本田 思域 2015款 舒适版");
        // Climbs from the title's TextView to the RecyclerView's direct child, which is the whole
        // row that takes the long press.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The long press asks for confirmation in an AlertDialog, and its positive button removes
        // the car.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With its only car removed, the list shows the empty state's text.
        FilterCarScreensTest.see(mine, "去看看");
        assertFalse(BaojiaScreens.hasText(mine.getWindow().getDecorView(), "本田 思域 2015款 舒适版"));
        kept = server.data().stored("usedcar_collect");
        // The newest collect record is now a cancel.
        assertEquals("cancel", kept.get(kept.size() - 1).get("action").getAsString());
    }

    @Test
    public void loadedCollectionIsNotCoveredByTheLoadingView() throws Exception {
        UsedCarCollectionActivity mine = BaojiaScreens.launch(UsedCarCollectionActivity.class);
        // Either end state counts as loaded: the empty-state text or the long-press hint. After
        // that, the loading overlay must be gone and the list shown.
        BaojiaScreens.waitFor(() -> BaojiaScreens.hasText(mine.getWindow().getDecorView(), "去看看")
                || BaojiaScreens.hasText(mine.getWindow().getDecorView(), "长按车辆可以删除该车辆"));
        assertEquals(View.GONE, mine.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.car_list).getVisibility());
    }

    @Test
    public void resetDropsTheBrandPickedForANewSubscription() throws Exception {
        // Replaces the token set in signIn, so the stored record's caller identifies this test's
        // request.
        UserPrefs.saveAcToken(RuntimeEnvironment.getApplication(), "token-10002");
        StubServer server = AppTestSupport.server();
        ChangeSubscribeActivity add = BaojiaScreens.launch(ChangeSubscribeActivity.class);
        add.findViewById(R.id.brandBase).performClick();
        // the brand screen's answer for 本田 without a series
        shadowOf(add).receiveResult(BaojiaScreens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("brand", new NormalRange("brand", "本田", "本田")));
        // The result fed back by hand is a NormalRange for brand 本田 with no series; it fills the
        // brand field without running the brand screen.
        assertEquals("本田", text(add, R.id.brand));
        add.findViewById(R.id.reset).performClick();
        // Reset empties the label. The submitted info must then have no brand= part, which shows
        // that reset drops the picked brand itself and not only its text.
        assertEquals("", text(add, R.id.brand));
        add.findViewById(R.id.submit).performClick();
        // Submitting finishes the screen, and the last usedcar_subscribe record is this
        // submission.
        BaojiaScreens.waitFor(add::isFinishing);
        List<JsonObject> kept = server.data().stored("usedcar_subscribe");
        JsonObject made = kept.get(kept.size() - 1);
        assertEquals("token-10002", made.get("caller").getAsString());
        assertFalse(made.toString(), made.get("info").getAsString().contains("brand="));
    }

    @Test
    public void subscriptionIsAddedChangedAndDeleted() throws Exception {
        StubServer server = AppTestSupport.server();
        ChangeSubscribeActivity add = BaojiaScreens.launch(ChangeSubscribeActivity.class);
        add.findViewById(R.id.cityBase).performClick();
        CityListActivity cities = next(CityListActivity.class);
        FilterCarScreensTest.see(cities, "上海");
        BaojiaScreens.tap(cities, "上海");
        // The test hands no result back by hand, yet the add screen shows the tapped city straight
        // away.
        assertEquals("上海", text(add, R.id.city));

        add.findViewById(R.id.brandBase).performClick();
        // The intent is kept so the brand screen's result can later be delivered to the add screen
        // for this same request.
        Intent pick = BaojiaScreens.nextStarted();
        SelectCarBrandActivity brands = BaojiaScreens.launch(SelectCarBrandActivity.class, pick);
        FilterCarScreensTest.see(brands, "本田");
        // Once loaded, the brand screen shows the brand name twice; the test waits for both copies
        // before tapping.
        BaojiaScreens.waitFor(() -> java.util.Collections.frequency(BaojiaScreens.texts(brands), "本田") == 2);
        assertEquals(2, java.util.Collections.frequency(BaojiaScreens.texts(brands), "本田"));
        BaojiaScreens.tap(brands, "本田");
        // The series list is reached with slide before its no-series option can be tapped.
        FilterCarScreensTest.slide(brands);
        FilterCarScreensTest.see(brands, "不限车系");
        BaojiaScreens.tap(brands, "不限车系");
        // Choosing no series finishes the brand screen at once.
        assertTrue(brands.isFinishing());
        // Passes the brand screen's own result code and intent back to the add screen, as a return
        // to it would.
        shadowOf(add).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("本田", text(add, R.id.brand));
        ((SubscribePriceView) add.findViewById(R.id.priceSelect)).getRangeView().setPositions(5 / 60f, 10 / 60f);
        // The range bar takes fractions of a 0-60 scale, so positions 5/60 and 10/60 mean 5 to 10.
        // The info sent then contains price=5-10, which is checked below.
        add.findViewById(R.id.submit).performClick();
        BaojiaScreens.waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
        List<JsonObject> kept = server.data().stored("usedcar_subscribe");
        // made0 is the record count after the add, so the change is stored at index made0 and the
        // delete at made0 + 1.
        int made0 = kept.size();
        JsonObject made = kept.get(made0 - 1);
        assertEquals("上海", made.get("city").getAsString());
        assertTrue(made.toString(), made.get("info").getAsString().contains("price=5-10"));

        ManageSubScribeActivity manage = BaojiaScreens.launch(ManageSubScribeActivity.class);
        // The manage list shows the saved range as 5-10万.
        FilterCarScreensTest.see(manage, "5-10万");
        manage.findViewById(R.id.manage).performClick();
        ChangeSubscribeActivity change = next(ChangeSubscribeActivity.class);
        // The change screen fills its fields after it opens, so the test waits until the brand
        // appears.
        BaojiaScreens.waitFor(() -> "本田".equals(text(change, R.id.brand)));
        assertEquals("本田", text(change, R.id.brand));
        assertEquals("上海", text(change, R.id.city));
        ((SubscribePriceView) change.findViewById(R.id.priceSelect)).getRangeView().setPositions(0, 5 / 60f);
        // Positions 0 and 5/60 give 0-5. After submitting, the manage list shows only the new
        // range.
        change.findViewById(R.id.submit).performClick();
        FilterCarScreensTest.see(manage, "0-5万");
        assertFalse(BaojiaScreens.hasText(manage.getWindow().getDecorView(), "5-10万"));

        manage.findViewById(R.id.delete).performClick();
        // Delete reports success through a toast, and the test waits until that toast is the
        // latest one.
        BaojiaScreens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete request is the second record after the add, and its type field is 3.
        assertEquals("3", server.data().stored("usedcar_subscribe").get(made0 + 1).get("type").getAsString());
    }
}
