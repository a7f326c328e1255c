/*
 * Robolectric checks of the rules the screens depend on. They cover the crash handler's restart
 * alarm, the product adapter's row counts, states and start times, and page renumbering around
 * changeNum. They also cover parsing of TOP answers and keyword search against ShopServer, shop
 * answers that cannot be parsed, shortcut removal with resource lookups, and showing a picture
 * already saved on disk.
 */
package com.norbebex.gxgqjd.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.ParserJygProject;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.platform.MyTaoBao;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.utils.MyImagUtils;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import shop.ShopServer;

/**
 * The rules and error paths that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ArrayList<Product> products(int count) {
        // Every entry is the same Product instance, which is enough for tests that only count
        // rows.
        return new ArrayList<>(Collections.nCopies(count, new Product()));
    }

    @Test
    @SuppressWarnings("removal")
    public void crashRestartsTheWelcomeScreenThreeSecondsLater() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This manager allows every permission but turns System.exit into a SecurityException. The
        // handler's exit can then be caught and its status checked, and the finally block removes
        // the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        long now = System.currentTimeMillis();
        try {
            // The default handler in place when the test runs is called directly with a made-up
            // crash, and is expected to end the process with status 0.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            fail("the handler ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The next alarm is expected between three and four seconds after the crash, and its
        // PendingIntent should open WelcomeActivity.
        assertTrue(alarm.getTriggerAtMs() >= now + 3000 && alarm.getTriggerAtMs() < now + 4000);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adapterRowsStatesAndStartTimes() {
        // With mode 0, five products are expected to give 3 rows and four to give 2, matching
        // halves rounded up; with mode 1 each product is its own row; a null list gives 0.
        assertEquals(3, new MyAdapter(app, products(5), 0).getCount());
        assertEquals(2, new MyAdapter(app, products(4), 0).getCount());
        assertEquals(5, new MyAdapter(app, products(5), 1).getCount());
        assertEquals(0, new MyAdapter(app, null, 0).getCount());

        MyAdapter adapter = new MyAdapter(app, null, 0);
        TextView state = new TextView(app);
        // Before setMiaoSha, the "0", "1" pair is expected to return false and leave the text
        // empty. After setMiaoSha(2), the same pair returns true and shows beginbuy on the begin
        // color. "0", "0" shows buy, and "1", "1" shows nobuy on grey; both return false.
        assertFalse(adapter.setViewBg(state, "0", "1"));
        assertEquals("", state.getText().toString());
        adapter.setMiaoSha(2);
        assertTrue(adapter.setViewBg(state, "0", "1"));
        assertEquals(app.getString(R.string.beginbuy), state.getText().toString());
        assertEquals(app.getColor(R.color.begin), ((ColorDrawable) state.getBackground()).getColor());
        assertFalse(adapter.setViewBg(state, "0", "0"));
        assertEquals(app.getString(R.string.buy), state.getText().toString());
        assertFalse(adapter.setViewBg(state, "1", "1"));
        assertEquals(app.getString(R.string.nobuy), state.getText().toString());
        assertEquals(app.getColor(R.color.grey), ((ColorDrawable) state.getBackground()).getColor());

        // A start time in yyyy-MM-dd HH:mm form is expected back as the day of month, 号, and the
        // time.
        assertEquals("17号 10:00", adapter.getStartTime("2026-12-17 10:00"));
    }

    @Test
    public void pagesSwapAroundChangeNum() {
        // With changeNum 5, endPageHandle is expected to swap pages 5 and 1 and keep 3, and
        // startPageHandle to swap 0 and 4. With changeNum 1 both keep the page unchanged.
        // changeNum is static and is left at 1 when the test ends.
        JYGListActivityOne.changeNum = 5;
        assertEquals(1, JYGListActivityOne.endPageHandle(5));
        assertEquals(5, JYGListActivityOne.endPageHandle(1));
        assertEquals(3, JYGListActivityOne.endPageHandle(3));
        assertEquals(4, JYGListActivityOne.startPageHandle(0));
        assertEquals(0, JYGListActivityOne.startPageHandle(4));
        JYGListActivityOne.changeNum = 1;
        assertEquals(5, JYGListActivityOne.endPageHandle(5));
        assertEquals(0, JYGListActivityOne.startPageHandle(0));
    }

    @Test
    public void topAnswersAreParsedIntoItemsPageSizeAndTheConvertLink() throws JSONException {
        MyTaoBao taoBao = new MyTaoBao(app);
        // Page_Size is static, so it is set to -1 before each check and reset afterwards. That way
        // each check shows what parserItem itself wrote, and later tests do not see leftovers.
        MyTaoBao.Page_Size = -1;
        ArrayList<Product> items = taoBao.parserItem(new JSONObject("{\"tmall_items_search_response\":{\"page_size\":3,"
                + "\"item_list\":{\"tmall_search_item\":[{\"item_id\":\"7\",\"url\":\"u\",\"title\":\"t\",\"price\":\"9\","
                + "\"price_with_rate\":\"5\",\"pic_path\":\"p\"}]}}}"));
        // coupon_price is expected to come from price_with_rate, and page_size to be copied into
        // Page_Size.
        assertEquals("5", items.get(0).coupon_price);
        assertEquals(3, MyTaoBao.Page_Size);
        // An answer without item_list is expected to give null and to leave Page_Size at the
        // earlier 3 rather than 4. An empty object gives null and sets Page_Size to 0.
        assertNull(taoBao.parserItem(new JSONObject("{\"tmall_items_search_response\":{\"page_size\":4}}")));
        assertEquals(3, MyTaoBao.Page_Size);
        MyTaoBao.Page_Size = -1;
        assertNull(taoBao.parserItem(new JSONObject("{}")));
        assertEquals(0, MyTaoBao.Page_Size);
        MyTaoBao.Page_Size = -1;

        // The first click_url under taobaoke_items is the converted link; without taobaoke_items
        // the result is null.
        assertEquals("c", taoBao.parserItemConvert(new JSONObject("{\"taobaoke_widget_items_convert_response\":"
                + "{\"taobaoke_items\":{\"taobaoke_item\":[{\"click_url\":\"c\"}]}}}")));
        assertNull(taoBao.parserItemConvert(new JSONObject("{\"taobaoke_widget_items_convert_response\":{}}")));
    }

    @Test
    public void keywordSearchFindsTheShopsItemsThroughTheTopClient() throws Exception {
        ShopServer.start();
        MyTaoBao taoBao = new MyTaoBao(app);
        CompletableFuture<JSONObject> answer = new CompletableFuture<>();
        // The query goes through the TOP client to ShopServer for page "0". onError and
        // onException fail the future, so get rethrows them, and a missing answer times out after
        // five seconds.
        taoBao.api(taoBao.getQParameters("马甲", "0"), new TopApiListener() {
            @Override
            public void onComplete(JSONObject json) {
                answer.complete(json);
            }

            @Override
            public void onError(ApiError error) {
                answer.completeExceptionally(new AssertionError(error.toString()));
            }

            @Override
            public void onException(Exception e) {
                answer.completeExceptionally(e);
            }
        });
        ArrayList<Product> items = taoBao.parserItem(answer.get(5, TimeUnit.SECONDS));
        // ShopServer is expected to hold exactly two items whose titles contain the keyword.
        assertEquals(2, items.size());
        for (Product item : items) {
            assertTrue(item.title.contains("马甲"));
        }
    }

    @Test
    public void shopAnswersTheAppCannotParseEndTheList() {
        assertNull(ParserJygProject.newInstance().parserJson("jiu", null));
        // A key other than the one asked for makes getJSONArray throw, which parserJson turns into
        // null.
        assertNull(ParserJygProject.newInstance().parserJson("jiu", "{\"miaosha\":[]}"));
        try {
            // The text "null" is not a JSON array, so analysisProduct is expected to throw instead
            // of returning an empty list.
            JsonUtil.analysisProduct("null");
            fail("past the last page the list ends");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void shortcutRemovalAndResourceLookups() {
        JYGAPP.delShortcut(app);
        // The last broadcast the app sent is expected to carry the launcher's uninstall-shortcut
        // action.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // PackageName is expected to resolve resource names to the same ids as R and to write
        // MinHeight by class and field name so that it reads back as 42.
        assertEquals(R.string.page_end, PackageName.getIntValue(PackageName.STRING_CLASS, "page_end"));
        assertEquals(R.id.type_list, PackageName.getIntValue(PackageName.ID_CLASS, "type_list"));
        PackageName.setActivityValue("MainGroupActivity", "MinHeight", 42);
        assertEquals(42, PackageName.getActivityValue("MainGroupActivity", "MinHeight"));
    }

    @Test
    public void pictureOnDiskIsShownWithoutTheNetwork() throws Exception {
        Product product = new Product();
        product.id = "1";
        product.pic_url = "http://nowhere.example/1.jpg";
        // The file is named exactly as MyImagUtils names a download with the _b.jpg suffix, so the
        // adapter finds it in the picture folder.
        File file = new File(JYGAPP.getImageFiles(app), MyImagUtils.currUrlPath(product.pic_url, "_b.jpg", true));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // The picture URL cannot be reached, so a BitmapDrawable background can only come from the
        // saved file. The tag is expected to be the product id.
        new MyAdapter(app, null, 0).setPicToImageView(product, view, "_b.jpg");
        assertTrue(view.getBackground() instanceof BitmapDrawable);
        assertEquals("1", view.getTag());
    }
}
