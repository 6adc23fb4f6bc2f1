/*
 * Drives the 朗逸 series page (series 2001) and the screens it opens, checking the texts each one
 * shows against the stub server's data: the configuration, owners' and media praise, asking a
 * price and collecting the car type, competing series, tag lists and the price-cut tab. Most tests
 * start from langyi(), so they begin on a page whose car-type list has already loaded. A tap
 * usually starts another activity. The test takes that intent with BaojiaScreens.nextStarted() and
 * launches it itself, so each step works on the screen that the step before it opened. Tests that
 * route a link call AppTestSupport.server() first, to make sure the stub server is there before
 * any request is made.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.prefs.UserPrefs;

import com.dratetia.libraries.login.LoginActivity;
import com.google.gson.JsonObject;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The series page beyond its car-type list: configuration, owners' praise, collecting a car type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarInfoTabsTest {
    /**
     * On-screen name of one 朗逸 car type row. It serves both as the sign that the list has loaded
     * and as the row to tap; askingForACarTypesPriceCollectsItForMyCars expects this row's ask to
     * collect car 200103.
     */
    private static final String TSI = "2024款 280TSI DSG尊贵版";

    /**
     * Opens the series page the same way the car-type list does, with a series name and id as
     * extras. It returns only after the TSI row is shown, so callers can tap rows and tabs at
     * once.
     */
    private static CarInfoMainActivity langyi() throws Exception {
        // Resets the collection database first, so car types collected by an earlier test don't
        // appear in this one.
        AppTestSupport.freshDatabase(cn.branonex.baojia.db.CollectionDbHelper.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoMainActivity.class)
                .putExtra("extra_string_series_name", "朗逸")
                .putExtra("extra_string_series_id", "2001");
        CarInfoMainActivity page = BaojiaScreens.launch(CarInfoMainActivity.class, intent);
        BaojiaScreens.waitForText(page, TSI);
        return page;
    }

    /**
     * True when every given text appears somewhere among the screen's texts; their order and any
     * other texts on the screen don't matter.
     */
    private static boolean shows(Activity screen, String... texts) {
        return BaojiaScreens.texts(screen).containsAll(Arrays.asList(texts));
    }

    @Test
    public void carTypeRowsShowTheirNameWithTheYearOnce() throws Exception {
        CarInfoMainActivity page = langyi();
        // data/baojia_cars.json: 朗逸's car types of 2024 on sale, each under the year tab "2024款"
        assertTrue(BaojiaScreens.texts(page).toString(), shows(page, "2024款 1.5L 自动风尚版", "2024款 1.5L 自动满逸版", TSI));
        // Catches a year that is prefixed twice, such as "2024款 2024款 1.5L 自动风尚版", which would
        // happen if the row added the year to a name that already holds it.
        assertFalse(BaojiaScreens.texts(page).toString(), BaojiaScreens.texts(page).stream().anyMatch(t -> t.contains("款 2024款")));
    }

    @Test
    public void aCarTypeRowsAskButtonShowsItsWord() throws Exception {
        CarInfoMainActivity page = langyi();
        // Finds the view showing the TSI text, then climbs its parents until one of them holds an
        // ask button; that ancestor is the car type's row.
        View row = BaojiaScreens.find(page.getWindow().getDecorView(), TSI);
        while (row.findViewById(R.id.bj_cartype_ask_price) == null) {
            row = (View) row.getParent();
        }
        // the ask-price title of data/baojia_videos.json
        assertEquals("询问底价", ((TextView) row.findViewById(R.id.bj_cartype_ask_price)).getText().toString());
    }

    @Test
    public void configTabListsTheCarTypesParametersAndARowOpensOnesConfiguration() throws Exception {
        CarInfoMainActivity page = langyi();
        // The 配置 tab loads the parameters separately, so the test waits for the 1.4T displacement
        // value before it reads the tab.
        BaojiaScreens.tap(page, "配置");
        BaojiaScreens.waitForText(page, "1.4T");
        assertTrue(BaojiaScreens.texts(page).toString(), shows(page, "2024款 1.5L 自动满逸版", "12.69万", "15.89万", "排量", "1.5L"));

        // Tapping a row on the config tab starts that car type's configuration screen, hosted in
        // BaojiaContainerActivity.
        BaojiaScreens.tap(page, TSI);
        BaojiaContainerActivity config = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(config, "紧凑型车");
        // data/baojia_pictures.json counts 59 pictures of 朗逸; parameters without a value are left out
        assertTrue(BaojiaScreens.texts(config).toString(), shows(config, "朗逸", "59张图片", "指导价 15.89万",
                "级别", "厂商", "上汽大众", "排量", "1.4T", "加入对比"));
        // The configuration screen carries no dealer quote section.
        assertFalse(BaojiaScreens.texts(config).contains("经销商报价"));
    }

    @Test
    public void configOfACarTypeTheServerHasNoneOfSaysSo() throws Exception {
        // the parameter groups come, but data/baojia_cars.json holds no car type 999999
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaojiaContainerActivity.class)
                .putExtra(BaojiaContainerActivity.EXTRA_START_ENTER_TYPE, BaojiaContainerActivity.ENTER_TYPE_CAR_CONFIG)
                .putExtra(BaojiaContainerActivity.EXTRA_STRING_CAR_TYPE_ID, "999999");
        // The screen is launched directly with the car-config enter type and an id that has no car
        // data, so no series page stands in front of it.
        BaojiaContainerActivity config = BaojiaScreens.launch(BaojiaContainerActivity.class, intent);
        BaojiaScreens.waitForText(config, "暂无数据");
        assertTrue(BaojiaScreens.texts(config).toString(), shows(config, "暂无数据"));
        // Once the empty message shows, the loading view must be gone as well, so no spinner is
        // left over the message.
        assertEquals(View.GONE, config.findViewById(R.id.bj_loading_view).getVisibility());
    }

    @Test
    public void praiseTabShowsOwnersAndMediaAndACategoryListsTheOwnersWhoRatedIt() throws Exception {
        CarInfoMainActivity page = langyi();
        BaojiaScreens.tap(page, "口碑");
        // The header counts 3 owner entries. The media score is (4.5+4.0)/2 = 4.25, and the page
        // shows it as 4.3分.
        BaojiaScreens.waitForText(page, "真实车主口碑(3条)");
        // newest owner first; data/baojia_praise.json rates 朗逸 5 times good, 3 times bad; media score (4.5+4.0)/2
        assertTrue(BaojiaScreens.texts(page).toString(), shows(page, "好评 5", "差评 3", "北京老李", "2024-05-18",
                "来自汽车媒体车主口碑(2条)", "4.3分", "车评人小林"));

        // Tapping a category chip, shown with its count (2 here), opens the owners who rated that
        // category.
        BaojiaScreens.tap(page, "动力(2)");
        BaojiaContainerActivity owners = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(owners, "北京老李");
        // the rating header comes from a request of its own
        BaojiaScreens.waitForText(owners, "共有5项好评和3项差评");
        assertTrue(BaojiaScreens.texts(owners).toString(), shows(owners, "共有5项好评和3项差评", "朗逸车主小王"));
        // 小周爱开车 is one of 朗逸's owners but didn't rate 动力, so the filtered list must leave that
        // owner out.
        assertFalse(BaojiaScreens.texts(owners).contains("小周爱开车"));
    }

    @Test
    public void askingForACarTypesPriceCollectsItForMyCars() throws Exception {
        CarInfoMainActivity page = langyi();
        View row = BaojiaScreens.find(page.getWindow().getDecorView(), TSI);
        while (row.findViewById(R.id.bj_cartype_ask_price) == null) {
            row = (View) row.getParent();
        }
        // Tapping this row's ask button opens the ask screen for that car type.
        row.findViewById(R.id.bj_cartype_ask_price).performClick();
        AskFloorPriceActivity ask = BaojiaScreens.launch(AskFloorPriceActivity.class, BaojiaScreens.nextStarted());
        // no city known yet: the user picks 北京
        ask.findViewById(R.id.city_layout).performClick();
        // With no city known yet, tapping the city row starts a picker for a result. receiveResult
        // then hands back id 201 (北京), as if the user had picked it.
        Intent cities = shadowOf(ask).getNextStartedActivityForResult().intent;
        shadowOf(ask).receiveResult(cities, Activity.RESULT_OK,
                new Intent().putExtra("tag_city_id", "201").putExtra("tag_city_name", "北京"));
        StubServer server = AppTestSupport.server();
        // the page collects the car type before a city is picked too, and other tests collect theirs in 北京
        BaojiaScreens.waitFor(() -> {
            // latest() returns the newest collect record with cityID 201. Other tests also collect
            // in 北京, so checking carID makes the wait end only once this page's own post for
            // 200103 has arrived.
            JsonObject kept = server.data().latest("collect", "cityID", "201");
            return kept != null && "200103".equals(kept.get("carID").getAsString());
        });
        assertEquals("200103", server.data().latest("collect", "cityID", "201").get("carID").getAsString());

        // Opens My Cars from the ask screen. The garage lists the series, the car type name
        // without its year, and the city in brackets.
        MyCarCollectionActivity.start(ask, false);
        MyCarCollectionActivity garage = BaojiaScreens.launch(MyCarCollectionActivity.class, BaojiaScreens.nextStarted());
        assertTrue(BaojiaScreens.texts(garage).toString(), shows(garage, "朗逸", "280TSI DSG尊贵版", "(北京)"));
        // The car type is also stored in the local collections database, not only on the server.
        assertEquals("200103", new CarPriceDao(garage).getCollections().get(0).getCarID());
    }

    @Test
    public void overviewShowsCompetingSeriesAndMoreListsTheSeriesOfItsLevel() throws Exception {
        CarInfoMainActivity page = langyi();
        // the compact cars on sale nearest to 朗逸's lowest guide price (11.29万), three shown
        BaojiaScreens.waitForText(page, "朗逸的竞争车系");
        // Three competing series are shown. 秦PLUS belongs to the level but isn't among the three
        // shown.
        assertTrue(BaojiaScreens.texts(page).toString(), shows(page, "卡罗拉", "思域", "速腾"));
        assertFalse(BaojiaScreens.texts(page).contains("秦PLUS"));

        // The more button opens the whole list for 朗逸's level. It includes 朗逸 itself and 秦PLUS,
        // but not 帕萨特.
        page.findViewById(R.id.bj_carinfo_introduce_list_foot_title_morebtn).performClick();
        BaojiaContainerActivity more = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(more, "秦PLUS");
        assertTrue(BaojiaScreens.texts(more).toString(), shows(more, "朗逸", "速腾", "卡罗拉", "思域", "7.98-14.58万"));
        assertFalse(BaojiaScreens.texts(more).contains("帕萨特"));
    }

    @Test
    public void overviewReloadedAfterAnAskKeepsOneRowPerCompetingSeries() throws Exception {
        CarInfoMainActivity page = langyi();
        BaojiaScreens.waitForText(page, "思域");
        // Counts the 思域 rows before the reload. A reload that appended the list instead of
        // replacing it would raise this count.
        int rows = java.util.Collections.frequency(BaojiaScreens.texts(page), "思域");
        // a sent ask tells the series page so (AskFloorPriceActivity), which loads its list again
        org.greenrobot.eventbus.EventBus.getDefault().post(new cn.branonex.baojia.event.SelectionState(true, 1));
        // The wait ends early only if rows are duplicated. Otherwise it runs to the 3 s deadline,
        // which gives the reload time to finish before the count is compared.
        long until = System.currentTimeMillis() + 3000;
        BaojiaScreens.waitFor(() -> java.util.Collections.frequency(BaojiaScreens.texts(page), "思域") > rows
                || System.currentTimeMillis() > until);
        assertEquals(rows, java.util.Collections.frequency(BaojiaScreens.texts(page), "思域"));
    }

    @Test
    public void carTagLinkListsTheTagsSeriesOnSaleAndAnotherTagItsOwn() throws Exception {
        AppTestSupport.server();
        // A bare activity is used only as the context that routes the link and starts the tag
        // screen.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // route returns true when it handles the link.
        assertTrue(cn.branonex.baojia.UriRouter.route(host, android.net.Uri.parse("autopaiwz://baojia/features?tagIndex=1")));
        BaojiaContainerActivity tags = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        // data/baojia_tags.json: 新能源 holds 秦PLUS, 汉 (nothing on sale) and Model Y
        BaojiaScreens.waitForText(tags, "秦PLUS");
        assertTrue(BaojiaScreens.texts(tags).toString(), shows(tags, "家用首选", "纯电与插混车型，可享新能源补贴", "Model Y", "24.99-28.99万"));
        assertFalse(BaojiaScreens.texts(tags).contains("汉"));

        // Tapping another tag reloads the list with that tag's series, so 秦PLUS from the first tag
        // must be gone.
        BaojiaScreens.tap(tags, "商务座驾");
        BaojiaScreens.waitForText(tags, "帕萨特");
        assertTrue(BaojiaScreens.texts(tags).toString(), shows(tags, "凯美瑞", "后排宽敞、乘坐舒适的中型车"));
        assertFalse(BaojiaScreens.texts(tags).contains("秦PLUS"));
    }

    @Test
    public void mediaPraiseOfThePraiseTabListsTheReviewsAndOpensOne() throws Exception {
        CarInfoMainActivity page = langyi();
        BaojiaScreens.tap(page, "口碑");
        BaojiaScreens.waitForText(page, "查看全部口碑(2条)");
        // This link opens the media praise list for the series.
        BaojiaScreens.tap(page, "查看全部口碑(2条)");
        BaojiaContainerActivity media = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(media, "汽车之声评测");
        assertTrue(BaojiaScreens.texts(media).toString(), shows(media, "2条车主口碑", "4.3分", "车评人小林"));

        // Tapping one media entry opens its full text, with the score, the car type, where it was
        // bought, and its good and bad points.
        BaojiaScreens.tap(media, "汽车之声评测");
        BaojiaContainerActivity detail = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(detail, "动力充沛，变速箱换挡迅速");
        assertTrue(BaojiaScreens.texts(detail).toString(), shows(detail, "4.5分", "朗逸 2024款 280TSI DSG尊贵版",
                "购车地点：北京", "一点四T加七速双离合，起步轻快", "内饰用料普通"));
    }

    /** The send screen that a praise link opens (速腾), with the categories to mark. */
    private static BaojiaContainerActivity praiseLink(String link) throws Exception {
        AppTestSupport.server();
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The link must be handled. The screen it starts is launched and returned.
        assertTrue(cn.branonex.baojia.UriRouter.route(host, android.net.Uri.parse(link)));
        return BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
    }

    @Test
    public void praiseSentFromThePraisePageIsKeptAndListedWithTheOwners() throws Exception {
        // Saves a user and an access token, so that sending praise goes through instead of asking
        // the user to sign in (compare sendingPraiseSignedOutAsksToSignIn).
        UserPrefs.saveUser(RuntimeEnvironment.getApplication(), "10001", "u10001", "", "13800138000");
        UserPrefs.saveAcToken(RuntimeEnvironment.getApplication(), "token-10001");
        // Series 2012 has no owner praise yet, so the header reads 0条.
        BaojiaContainerActivity main = praiseLink("autopaiwz://baojia/praise/main?serialID=2012");
        BaojiaScreens.waitForText(main, "真实车主口碑(0条)");
        // The owner post button opens the send screen.
        main.findViewById(R.id.bj_car_praise_main_owner_post_button).performClick();
        BaojiaContainerActivity send = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(send, "外观");
        // the first category's choice opens by itself: 外观 good
        send.getWindow().getDecorView().findViewById(R.id.good_point).performClick();
        // The car name field opens the car-type picker. Tapping a type there sets it on the send
        // screen, which stays open underneath.
        send.findViewById(R.id.bj_car_praise_send_carname).performClick();
        SelectCarTypeActivity types = BaojiaScreens.launch(SelectCarTypeActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(types, "2024款 300TSI DSG超越版");
        BaojiaScreens.tap(types, "2024款 300TSI DSG超越版");
        ((EditText) send.findViewById(R.id.bj_car_praise_send_content)).setText("外观大气，开了半年很满意，推荐购买");
        BaojiaScreens.tap(send, "发表");

        StubServer server = AppTestSupport.server();
        // The send screen finishes once the praise has been accepted. Only after that is the
        // record read from the server.
        BaojiaScreens.waitFor(() -> send.isFinishing());
        // The picked car type is kept as carId 201202.
        JsonObject kept = server.data().latest("praise", "carId", "201202");
        // marks holds a single entry, for the one category marked good, keyed by that category's
        // id with value 1.
        assertEquals("{\"1001\":1}", kept.get("marks").toString());
        // When it finishes, the send screen starts the owners list, and the new praise appears
        // there.
        BaojiaContainerActivity owners = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(owners, "外观大气，开了半年很满意，推荐购买");
        // The list names the new owner "车主" followed by the id the server gave the record.
        assertTrue(BaojiaScreens.texts(owners).toString(), shows(owners, "车主" + kept.get("id").getAsString()));
    }

    @Test
    public void sendingPraiseSignedOutAsksToSignIn() throws Exception {
        BaojiaContainerActivity send = praiseLink("autopaiwz://baojia/praise/post?serialID=2012");
        BaojiaScreens.waitForText(send, "外观");
        // Without a signed-in user, 发表 starts the login screen. The send screen stays open, so
        // nothing is lost.
        BaojiaScreens.tap(send, "发表");
        assertEquals(LoginActivity.class.getName(), BaojiaScreens.nextStarted().getComponent().getClassName());
        assertFalse(send.isFinishing());
    }

    @Test
    public void priceCutTabShowsTheHostCityAndItsDealersPrices() throws Exception {
        CarInfoMainActivity page = langyi();
        BaojiaScreens.tap(page, "降价");
        // the host's city (上海 when none was picked) reaches the tab as price-service city 2401: its 大众 dealer's price
        BaojiaScreens.waitForText(page, "4S-上海大众申新4S店");
        // "售上海" shows the selling city next to the dealer's price. The 北京 dealer must not show up
        // for the 上海 host.
        assertTrue(BaojiaScreens.texts(page).toString(), shows(page, "上海", "车款", "售上海"));
        assertFalse(BaojiaScreens.texts(page).contains("4S-北京博瑞大众"));
    }
}
