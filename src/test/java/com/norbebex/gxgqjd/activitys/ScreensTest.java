package com.norbebex.gxgqjd.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ListView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.platform.MyTaoBao;
import com.norbebex.jiuyuangou.utils.MyImagUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's screens, used as a user uses them: the launcher, the real activities and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the adapter's own size rather than the ListView's count; in browse mode the ListView
     * count is two higher, as the browse-mode test asserts.
     */
    private static int count(JYGListActivity tab) {
        return tab.mAdapter.getSize();
    }

    private static Product item(JYGListActivity tab, int index) {
        return (Product) tab.mAdapter.getItem(index);
    }

    /**
     * Clicks the tab header by its position among the children of R.id.tabs. It returns the same
     * group so calls can be chained.
     */
    private static MainGroupActivity showTab(MainGroupActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
        JYGListActivity tab = AppHost.tab(main, index);
        AppHost.waitFor(() -> count(tab) > 0);
        return main;
    }

    @Test
    public void startOpensTheGroupAndSendsTheShortcutOnTheFirstRunOnly() throws Exception {
        MainGroupActivity main = AppHost.launch();
        // The image folder must exist right after startup, before any picture is fetched.
        assertTrue(new File(JYGAPP.getImageFiles(app)).isDirectory());
        assertNotNull(JYGAPP.mainHttpClient);
        ((JYGAPP) app).onCreate();
        // Robolectric already ran the application's onCreate before the test. A second call stands
        // for a later run, so a count of exactly 1 over both runs shows the shortcut broadcast is
        // sent on the first run only.
        long shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")).count();
        assertEquals(1, shortcuts);
        assertTrue(AppHost.tab(main, 0) instanceof JYGListActivityOne);
    }

    @Test
    public void tabsSwitchAndKeepTheirLists() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 0);
        JYGListActivity one = AppHost.tab(main, 0);
        int items = count(one);
        showTab(main, 3);
        // mJYGListType follows the index of the tab shown, 3 here and 0 below.
        assertEquals(3, main.mJYGListType);
        assertTrue(AppHost.tab(main, 3) instanceof JYGListActivityFour);
        showTab(main, 0);
        assertEquals(0, main.mJYGListType);
        // assertSame shows the group reuses the first tab's activity rather than starting a new
        // one. The unchanged count shows its list was not reloaded.
        assertSame(one, AppHost.tab(main, 0));
        assertEquals(items, count(one));
    }

    @Test
    public void tmallSortButtonsReorderTheItems() throws Exception {
        JYGListActivity one = AppHost.tab(showTab(AppHost.launch(), 0), 0);
        // In the default order the server keeps the data file's order, so the first item is the
        // first matching row.
        assertEquals("5200", item(one, 0).id);
        Button price = (Button) one.findViewById(R.id.sort_price);
        // The first click sorts by price from high to low and relabels the button. The second
        // click reverses the order. Each order is checked on the coupon_price of the first two
        // items.
        price.performClick();
        AppHost.waitFor(() -> count(one) > 0);
        assertEquals("价格从高到低", price.getText().toString());
        assertTrue(Double.parseDouble(item(one, 0).coupon_price) > Double.parseDouble(item(one, 1).coupon_price));
        price.performClick();
        AppHost.waitFor(() -> count(one) > 0);
        assertEquals("价格从低到高", price.getText().toString());
        assertTrue(Double.parseDouble(item(one, 0).coupon_price) < Double.parseDouble(item(one, 1).coupon_price));
        one.findViewById(R.id.sort_volume).performClick();
        // A second click on a sort that is already chosen must leave the adapter in place, meaning
        // no reload happens.
        Object adapter = one.mAdapter;
        one.findViewById(R.id.sort_volume).performClick();
        assertSame(adapter, one.mAdapter);
    }

    @Test
    public void jygTabLoadsTheNextPageOnPullUpUntilTheEnd() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 1);
        JYGListActivity two = AppHost.tab(main, 1);
        assertEquals(10, count(two));
        ListView list = two.getListView();
        pullUp(main, list);
        // The server pages by 10, so this category's 13 items come as 10, then 3. The next pull-up
        // asks for page 3, which starts at 20. Since 20 is at least 13, the server answers "null",
        // which ends the list and shows page_end.
        AppHost.waitFor(() -> count(two) == 13);
        pullUp(main, list);
        AppHost.waitFor(() -> two.isEnd);
        assertEquals(app.getString(R.string.page_end), ShadowToast.getTextOfLatestToast());
        // a refresh starts the list again, so pull-up loads and the end shows once more
        list.setSelection(1);
        AppHost.idle(100);
        AppHost.drag(main, list, 100, 20, 100, 300);
        AppHost.idle(2500);
        AppHost.waitFor(() -> count(two) == 10);
        // Clearing the toasts makes the last wait see only a toast raised after the refresh.
        ShadowToast.reset();
        pullUp(main, list);
        AppHost.waitFor(() -> count(two) == 13);
        pullUp(main, list);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void tmallPullUpAsksForTheNextPageNotTheSameOne() throws Exception {
        MyTaoBao.Page_Size = 100; // a shop with many pages, so only an empty page ends the list
        try {
            MainGroupActivity main = showTab(AppHost.launch(), 0);
            JYGListActivity one = AppHost.tab(main, 0);
            // After the pull-up ends the list, 20 distinct ids show no page was added twice;
            // asking for the same start again would repeat ids.
            AppHost.waitFor(() -> count(one) == 20);
            pullUp(main, one.getListView());
            AppHost.waitFor(() -> one.isEnd);
            assertEquals(20, one.mAdapter.getmList().stream().map(p -> p.id).distinct().count());
        } finally {
            // Page_Size is static, so it is set back to -1 in finally; otherwise later tests in
            // the same JVM would see 100.
            MyTaoBao.Page_Size = -1;
        }
    }

    /**
     * Selecting the second-last row puts the list at its bottom, and the drag from y 250 up to 50
     * is a pull-up. The short idles separate the steps so each one is handled before the next.
     */
    private static void pullUp(MainGroupActivity main, ListView list) throws Exception {
        AppHost.idle(100);
        list.setSelection(list.getCount() - 2);
        AppHost.idle(100);
        AppHost.drag(main, list, 100, 250, 100, 50);
        AppHost.idle(100);
    }

    @Test
    public void pullDownRefreshesTheFirstPageAfterTwoSeconds() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 2);
        JYGListActivity three = AppHost.tab(main, 2);
        Object before = three.mAdapter;
        AppHost.drag(main, three.getListView(), 100, 20, 100, 300);
        AppHost.idle(1000);
        // After 1 s the adapter is still the old one. After 2.5 s in all, a new adapter with a
        // full page of 10 appears, so the refresh delay lies between those two times.
        assertSame(before, three.mAdapter);
        AppHost.idle(1500);
        AppHost.waitFor(() -> three.mAdapter != before && count(three) == 10);
    }

    @Test
    public void leftSwipeOpensTheCategoriesAndOneReloadsTheList() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 2);
        JYGListActivity three = AppHost.tab(main, 2);
        ListView types = (ListView) main.findViewById(R.id.type_list);
        // A leftward drag from x 300 to 100, with only 20 px of vertical movement, opens the
        // category panel. The zero-length drag at x 10 below acts as a tap that closes it, and so
        // does the back key.
        AppHost.drag(main, three.getListView(), 300, 100, 100, 120);
        AppHost.idle(1000);
        assertTrue(three.getTypeIsShow());
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("数码", types.getAdapter().getItem(2));
        AppHost.drag(main, three.getListView(), 10, 100, 10, 100);
        AppHost.idle(1000);
        assertFalse(three.getTypeIsShow());
        AppHost.drag(main, three.getListView(), 300, 100, 100, 120);
        AppHost.idle(1000);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(1000);
        assertFalse(three.getTypeIsShow());
        // Choosing position 2 reloads the list with that category's 4 items from the server.
        types.performItemClick(null, 2, 2);
        AppHost.waitFor(() -> count(three) > 0);
        assertEquals(4, count(three));
    }

    @Test
    public void picturesAreDownloadedIntoTheImageFolderAndShown() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 0);
        View row = AppHost.tab(main, 0).getListView().getChildAt(1);
        // Child 1 of the list holds item 0, because child 0 is not an item row. The same offset
        // appears in the promotion-page test.
        ViewGroup frame = (ViewGroup) row.findViewById(R.id.list_left_item).findViewById(R.id.xd_list_img);
        // default_pic is 32 px wide, the server draws _b pictures 300 px wide
        AppHost.waitFor(() -> frame.getChildCount() > 0
                && ((BitmapDrawable) frame.getChildAt(0).getBackground()).getBitmap().getWidth() == 300);
        // The file name is built by MyImagUtils.currUrlPath with the _b.jpg suffix, the same
        // suffix the server's picture pattern answers at 300 px.
        assertTrue(new File(JYGAPP.getImageFiles(app), MyImagUtils.currUrlPath(item(AppHost.tab(main, 0), 0).pic_url,
                "_b.jpg", true)).isFile());
    }

    @Test
    public void tmallItemOpensItsPromotionPage() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 0);
        View row = AppHost.tab(main, 0).getListView().getChildAt(1);
        row.findViewById(R.id.list_left_item).performClick();
        // peekNextStartedActivity leaves the intent queued, so AppHost.follow can still act on it.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals("5200", ((Product) started.getSerializableExtra("product")).id);
        Activity page = AppHost.follow();
        AppHost.waitFor(() -> "http://s.click.taobao.com/t?e=5200".equals(shadowOf(webView(page)).getLastLoadedUrl()));
    }

    /**
     * The promotion page's WebView is taken as the first child of android.R.id.content.
     */
    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void browseModeFromTheMenuRebuildsEveryTab() throws Exception {
        MainGroupActivity main = showTab(AppHost.launch(), 1);
        // After menu item 1, the ListView shows two rows beyond the adapter's items and
        // isRefreshThree is set.
        shadowOf(main).clickMenuItem(1);
        JYGListActivity two = AppHost.tab(main, 1);
        AppHost.waitFor(() -> count(two) > 0);
        assertEquals(count(two) + 2, two.getListView().getCount());
        assertTrue(main.isRefreshThree);
        ListView list = two.getListView();
        // List position 2 maps to adapter item 1, one row ahead of the items. The started intent
        // carries that product and list type 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(item(two, 1).id, ((Product) started.getSerializableExtra("product")).id);
        assertEquals(1, started.getIntExtra("jyglisttype", -1));
        assertEquals(item(two, 1).click_url, shadowOf(webView(AppHost.follow())).getLastLoadedUrl());
        // After menu item 2, rows of tab index 2 hide item_image and isRefreshThree is false
        // again.
        shadowOf(main).clickMenuItem(2);
        showTab(main, 2);
        View row = AppHost.tab(main, 2).getListView().getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.item_image).getVisibility());
        assertFalse(main.isRefreshThree);
    }
}
