/*
 * Drives the app's store screens end to end under Robolectric: each test logs in through
 * Support.login against the shared test server, after planting a last-known GPS fix unless none is
 * asked for, then reads the stores tab's child pages, their pull-to-refresh lists and the screens
 * they start. The helpers reduce a list to its data rows and find a store's row by the text of its
 * name label. Rows are rebuilt from the adapter on each read, never taken from laid-out children.
 * Waiting goes through Support.waitUntil, which runs the main looper until a condition holds, and
 * Support.next, which builds the activity that was started next. Support.useServer, called at each
 * login, clears the static fields that would otherwise carry over from one test to the next.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.activity.AddStoreActivity;
import com.veltanex.yrd.feas.activity.BaiduMapActivity;
import com.veltanex.yrd.feas.activity.GeneralSubActivitySingleTop;
import com.veltanex.yrd.feas.activity.GoldCompanyListActivity;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.SettingsActivity;
import com.veltanex.yrd.feas.activity.StoreProductsAndTasksActivity;
import com.veltanex.yrd.feas.activity.StoreSearchActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.activity.task.ShopTaskFragment;
import com.veltanex.yrd.feas.fragment.CusListCollectedFragment;
import com.veltanex.yrd.feas.fragment.CusListFragment;
import com.veltanex.yrd.feas.fragment.MenDianFragment;
import com.veltanex.yrd.feas.fragment.ProductFragment;
import com.veltanex.yrd.feas.tools.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

/** Jobs 15-23: the store jobs, from the stores tab (partners: the Mine tab), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /** Logs in with the device at this position (null: no position), as the platform's location reports it. */
    private static MainActivity start(Double lat, double lng) {
        // A null latitude skips planting a fix, and lng is then ignored; the noPositionYet test
        // relies on this.
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            // The fix is planted before login, so it is already in place when the main screen and
            // its stores list are built.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        return Support.login(Support.SEED_MOBILE, Support.SEED_PASSWORD);
    }

    private static MainActivity start() {
        // This is the fixed position from which the distance assertions in jobs 15, 18 and 20 are
        // measured.
        return start(31.2304, 121.4737);
    }

    /** The root view of the stores tab's page. */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // MainActivity holds the stores tab as a MenDianFragment, and that fragment's own child
        // manager holds the list pages. The first child of the requested class gives the root
        // view. When no child matches, an AssertionError naming the class is thrown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MenDianFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) if (type.isInstance(child)) return child.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static ListView list(View root) {
        // The pull-to-refresh wrapper is not itself a ListView. The inner refreshable view carries
        // the adapter and the header and footer rows.
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static ListView loaded(View root) {
        ListView list = list(root);
        // This polls until at least one data row exists, so callers never read the list while it
        // is still empty. If no row appears, Support.waitUntil fails once its time limit runs out.
        Support.waitUntil("the stores", () -> rows(list) > 0);
        return list;
    }

    /** Data rows: the header and footer rows left out. */
    private static int rows(ListView list) {
        // The adapter's count includes header and footer rows. For example, 1 header, 5 stores and
        // 1 footer give 7 - 1 - 1 = 5.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list position of the store's row (data rows start at 1, after the header row), or -1. */
    private static int at(ListView list, String name) {
        // This scans positions 1 to rows, taking one header row in front of the data. Each
        // candidate row is a fresh view from getView. The first name that matches wins, so a
        // duplicate name resolves to the upper row.
        for (int i = 1; i <= rows(list); i++) if (name.equals(text(row(list, i), R.id.cus_store_name))) return i;
        return -1;
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a new row on every call. The
        // result is a detached snapshot, so to see a later change you must call again rather than
        // keep the view.
        return list.getAdapter().getView(position, null, list);
    }

    private static View row(ListView list, String name) {
        // This returns null when the name is absent, and job16 uses that to see a row leave. When
        // the name is present, the list is scanned twice.
        return at(list, name) < 0 ? null : row(list, at(list, name));
    }

    private static double km(View row) {
        // The distance label is parsed after its km suffix is dropped, so "0.7km" becomes 0.7.
        // Only use this on rows whose label holds a number; job16's collected rows do not.
        return Double.parseDouble(text(row, R.id.tv_distance).replace("km", ""));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row's (or card's) collect label, confirms an uncollect, and waits for the label to read then. */
    private static void tapLabel(Supplier<View> row, String then) {
        row.get().findViewById(R.id.tv_collection).performClick();
        // Only uncollecting raises a confirmation dialog, so the confirm step runs only when the
        // label is expected to return to ＋收藏.
        if (then.equals("＋收藏")) confirm();
        // The row comes from a Supplier because each row view is a snapshot. The wait fetches it
        // again on every poll until the label shows the expected text.
        Support.waitUntil(then, () -> then.equals(text(row.get(), R.id.tv_collection)));
    }

    /** A finger pulling the list down by 200 px. */
    private static void pullDown(View root) {
        // The events go to the PullToRefreshListView itself, so its own touch handling sees the
        // drag. A down, a move and an up, in that order, make one gesture from y 10 to y 210 at x
        // 10, all stamped at time 0.
        View view = root.findViewById(R.id.pull_refresh_list);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 210, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 210, 0));
    }

    private static void confirm() {
        // This takes the most recent AlertDialog, so call it straight after the action that opened
        // that dialog, with no other dialog in between. Idling the main looper then runs whatever
        // the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StoreSearchActivity search(MainActivity main, String text) {
        // Tapping the search field on the main screen starts a separate search activity rather
        // than filtering the list in place.
        main.findViewById(R.id.et_men_dian_search).performClick();
        StoreSearchActivity screen = Support.next(main, StoreSearchActivity.class);
        ((EditText) screen.findViewById(R.id.et_store_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the search waits 1 s after typing
        // This returns before any results arrive, so callers wrap the screen's content view with
        // loaded or waitUntil.
        return screen;
    }

    private static void savedCart(String storeId) {
        // The setting is saved as a JSON array holding the single store id. Rows whose store is in
        // that array are the ones expected to show their cart image.
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, "[\"" + storeId + "\"]");
    }

    @Test
    public void job15_nearbyStoresNearestFirst_withDistanceAndCartMark() {
        // The id is saved before login so it is present when the stores list first renders.
        savedCart("st-2");
        ListView list = loaded(page(start(), CusListFragment.class));
        for (int i = 2; i <= rows(list); i++) {   // each row no nearer than the one before
            // Each row is compared with the one before it, starting at the second data row. With a
            // single store the loop does not run.
            assertTrue(km(row(list, i)) >= km(row(list, i - 1)));
        }
        assertEquals("0.2km", text(row(list, "万家鲜超市"), R.id.tv_distance));
        // The saved id st-2 belongs to 万家鲜超市, as job22 shows by reading that id from the screen it
        // opens. Its row shows the cart image, while another store's image is INVISIBLE and still
        // keeps its space.
        assertEquals(View.VISIBLE, row(list, "万家鲜超市").findViewById(R.id.img_cart).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "福源便利店").findViewById(R.id.img_cart).getVisibility());
    }

    @Test
    public void job15_afterLoggingOutAndInAgain_nearbyStoresLoadAgain() {
        // The credentials are typed and the login button pressed here, instead of using the
        // saved-account auto-login that start() relies on. The list must then load again on the
        // new MainActivity.
        MainActivity main = start();
        loaded(page(main, CusListFragment.class));
        SettingsActivity settings = Support.openSettings(main);
        settings.findViewById(R.id.tv_logout).performClick();
        // Logging out shows a dialog that must be accepted before the login screen starts.
        confirm();
        UserLoginActivity login = Support.next(settings, UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.user_tel)).setText(Support.SEED_MOBILE);
        ((EditText) login.findViewById(R.id.user_password)).setText(Support.SEED_PASSWORD);
        // Support.click waits until the app's click lock is open again before pressing, so a
        // recent tap elsewhere cannot swallow this one.
        Support.click(login.findViewById(R.id.user_btn_login));
        loaded(page(Support.next(login, MainActivity.class), CusListFragment.class));
    }

    @Test
    public void job16_collectedStoresWithCartMark_uncollectRemovesRow() {
        // st-4 is expected to be 佳惠便利店, whose row must show the cart mark in the collected list.
        savedCart("st-4");
        MainActivity main = start();
        ListView nearby = loaded(page(main, CusListFragment.class));
        // The store is collected from the nearby list first, so the collected page has a row to
        // show.
        tapLabel(() -> row(nearby, "佳惠便利店"), "已收藏");
        main.findViewById(R.id.tab_rb_1).performClick();
        // The pull makes the collected page fetch again, so it lists the store that was just
        // collected.
        pullDown(page(main, CusListCollectedFragment.class));
        ListView list = list(page(main, CusListCollectedFragment.class));
        Support.waitUntil("the collected store", () -> row(list, "佳惠便利店") != null);
        // In the collected list the distance label holds fixed text instead of a km value, so km()
        // is not used on these rows.
        assertEquals("导航", text(row(list, "佳惠便利店"), R.id.tv_distance));
        assertEquals(View.VISIBLE, row(list, "佳惠便利店").findViewById(R.id.img_cart).getVisibility());
        row(list, "佳惠便利店").findViewById(R.id.tv_collection).performClick();   // uncollect: the row goes
        confirm();
        // The list variable stays usable because row() rebuilds its views from the live adapter on
        // each poll.
        Support.waitUntil("the row to go", () -> row(list, "佳惠便利店") == null);
    }

    @Test
    public void job17_collectAndUncollect_inListSearchAndMapCard() {
        MainActivity main = start();
        ListView nearby = loaded(page(main, CusListFragment.class));
        // The same row is collected and then uncollected. tapLabel reads the row again for each
        // step, because row views are snapshots.
        tapLabel(() -> row(nearby, "福源便利店"), "已收藏");
        tapLabel(() -> row(nearby, "福源便利店"), "＋收藏");

        // The search screen's content root is passed to loaded, which finds the same
        // pull-to-refresh list id inside it.
        ListView found = loaded(search(main, "鑫隆").findViewById(android.R.id.content));
        tapLabel(() -> row(found, "鑫隆烟酒店"), "已收藏");
        tapLabel(() -> row(found, "鑫隆烟酒店"), "＋收藏");

        main.findViewById(R.id.tv_to_map).performClick();
        BaiduMapActivity map = Support.next(main, BaiduMapActivity.class);
        ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
        tapLabel(() -> map.findViewById(R.id.rl_shop_info), "已收藏");
        tapLabel(() -> map.findViewById(R.id.rl_shop_info), "＋收藏");
    }

    @Test
    public void job18_searchStoresByNameOrPhone() {
        MainActivity main = start();
        ListView list = loaded(search(main, "福源").findViewById(android.R.id.content));
        // A fragment of the name matches exactly one store, and that store is shown with its
        // distance from the default position.
        assertEquals(1, rows(list));
        assertEquals("0.7km", text(row(list, "福源便利店"), R.id.tv_distance));
        // A phone number also finds exactly one store, so the search looks beyond store names.
        list = loaded(search(main, "13900000003").findViewById(android.R.id.content));
        assertEquals(1, rows(list));
        assertEquals("1.3km", text(row(list, "鑫隆烟酒店"), R.id.tv_distance));
    }

    @Test
    public void searchFindingNothingShowsNoStores() {
        // A query that matches nothing shows the no-data layout and leaves zero data rows. loaded
        // cannot be used here, because it waits for more than zero rows.
        StoreSearchActivity screen = search(start(), "无此门店");
        Support.waitUntil("the empty result", () -> screen.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(screen.findViewById(android.R.id.content))));
    }

    @Test
    public void job19_storesOnTheMap_clustersByZoom_markerCardOpensStore() throws Exception {
        MainActivity main = start();
        // The nearby stores are counted first, and the map's summary and marker count are checked
        // against this number.
        int stores = rows(loaded(page(main, CusListFragment.class)));
        // GPS off: no fix moves the map, which stays at its first zoom
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.tv_to_map).performClick();
        BaiduMapActivity map = Support.next(main, BaiduMapActivity.class);
        // The summary embeds the store count. For example, a count of 6 reads 共找到6个店铺/.
        assertEquals("共找到" + stores + "个店铺/", text(map.findViewById(android.R.id.content), R.id.tv_sum_info));
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        // Fewer marker views than stores means that some stores share a cluster marker at the
        // first zoom.
        assertTrue(mapView.getChildCount() < stores);
        int cluster = 0;
        while (mapView.getChildAt(cluster).findViewById(R.id.tv_shop_money_can_make) != null) cluster++;
        mapView.getChildAt(cluster).performClick();   // a cluster marker zooms in: each store gets its own marker
        // After the zoom each store has its own marker, so the child count equals the store count.
        assertEquals(stores, mapView.getChildCount());
        mapView.getChildAt(0).performClick();
        View card = map.findViewById(R.id.rl_shop_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card's store name must reach the store screen as the product_cus_name extra, which
        // proves the card opened the store it showed.
        card.performClick();
        StoreProductsAndTasksActivity store = Support.next(map, StoreProductsAndTasksActivity.class);
        assertEquals(text(card, R.id.cus_store_name), store.getIntent().getStringExtra("product_cus_name"));

        // the shared location client keeps no listener of a map that was closed
        java.lang.reflect.Field client = com.veltanex.yrd.feas.location.service.LocationService.class.getDeclaredField("client");
        // The service's private client and that client's private listeners list are read by
        // reflection. If either field name changes in the app's classes, getDeclaredField throws.
        client.setAccessible(true);
        Object locationClient = client.get(((SpuuPriApplication) map.getApplication()).locationService);
        java.lang.reflect.Field field = locationClient.getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.List<?> listeners = (java.util.List<?>) field.get(locationClient);
        int before = listeners.size();
        // A second map activity is run through its whole lifecycle. If it kept a listener
        // registered after destroy, the list would be longer than before.
        Robolectric.buildActivity(BaiduMapActivity.class, map.getIntent()).setup().pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void job20_navigateWithTheMapApp() {
        MainActivity main = start();
        View row = row(loaded(page(main, CusListFragment.class)), "福源便利店");
        // Tapping the distance label starts navigation. With the map app not installed, a toast
        // asks for it instead.
        row.findViewById(R.id.tv_distance).performClick();
        assertEquals("请安装百度地图App", Support.toast());
        Intent none = shadowOf(main).getNextStartedActivity();   // at most the start's permission request
        assertTrue(none == null || !Intent.ACTION_VIEW.equals(none.getAction()));

        // A package under the map app's name is registered with the shadow package manager. After
        // that, the second tap starts an intent aimed at that package instead of showing the
        // toast.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.baidu.BaiduMap";
        shadowOf(main.getPackageManager()).installPackage(app);
        row.findViewById(R.id.tv_distance).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", intent.getPackage());
        // The marker's location differs from the user's fixed position, so it is the chosen
        // store's point. More query parameters follow the &, and the data string is passed as the
        // message if the check fails.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("baidumap://map/marker?location=31.2351,121.479&"));
    }

    private static AddStoreActivity addStore(MainActivity main) {
        // This opens the add screen from the main screen and waits for its progress view to go,
        // which the wait's label ties to the regions loading. It then fills every field except the
        // region, which each test either picks or leaves out.
        main.findViewById(R.id.tv_add_store).performClick();
        AddStoreActivity add = Support.next(main, AddStoreActivity.class);
        Support.waitUntil("the regions", () -> add.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13712345678");
        ((EditText) add.findViewById(R.id.et_store_name)).setText("远郊新开便利店");
        ((EditText) add.findViewById(R.id.et_reciever_name)).setText("钱新开");
        ((EditText) add.findViewById(R.id.et_addr_detail)).setText("沪太路8号");
        return add;
    }

    @Test
    public void job21_addStore_thenItIsListed() {
        // 40 km north of the seed stores: nothing else is near, and the new store lies at the user's position
        MainActivity main = start(31.60, 121.47);
        AddStoreActivity add = addStore(main);
        // This opens the region picker. Confirming without turning any wheel takes their first
        // entries, which are the three names asserted below.
        add.findViewById(R.id.tv_shengshiqu).performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its visible text anywhere in the dialog window's decor
        // view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals("上海市,上海市,黄浦区", text(add.findViewById(android.R.id.content), R.id.tv_shengshiqu));
        add.findViewById(R.id.tv_submit_store_add).performClick();
        // The activity finishing marks a successful submit, and only after that is the toast
        // checked.
        Support.waitUntil("the store added", add::isFinishing);
        assertEquals("添加成功", Support.toast());
        ListView list = loaded(page(main, CusListFragment.class));
        // The new store's position is the user's fix, so its distance reads zero.
        assertEquals("0.0km", text(row(list, "远郊新开便利店"), R.id.tv_distance));
    }

    @Test
    public void job21_addStoreInACityWithoutDistricts() {
        AddStoreActivity add = addStore(start());
        ((EditText) add.findViewById(R.id.et_store_name)).setText("嘉兴城区便利店");
        add.findViewById(R.id.tv_shengshiqu).performClick();
        // The dialog's view tree is walked by position: the content's first child, then that
        // child's second child, holds the wheels, with the province wheel at index 0 and the city
        // wheel at index 1. Any change to the picker's layout would shift these indexes.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        wheels = (ViewGroup) wheels.getChildAt(1);
        // pick starts at 2 for the province wheel and becomes 1 for the city wheel. The listener
        // is called by hand because NumberPicker.setValue does not fire onValueChange.
        for (int level = 0, pick = 2; level < 2; level++, pick = 1) {   // 浙江省, then 嘉兴市
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(level);
            wheel.setValue(pick);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, pick);
        }
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The chosen city has no districts, so the third part of the text is 城区 rather than empty.
        assertEquals("浙江省,嘉兴市,城区", text(add.findViewById(android.R.id.content), R.id.tv_shengshiqu));
        add.findViewById(R.id.tv_submit_store_add).performClick();
        Support.waitUntil("the store added", add::isFinishing);
        assertEquals("添加成功", Support.toast());
    }

    @Test
    public void addStoreWithoutRegionIsRefused() {
        AddStoreActivity add = addStore(start());
        // With only the text fields filled, the submit is stopped at once: a toast asks for the
        // region and the screen stays open.
        add.findViewById(R.id.tv_submit_store_add).performClick();
        assertEquals("请选择省市区", Support.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void job22_openStore_goodsTabAndTasksTab() {
        MainActivity main = start();
        ListView list = loaded(page(main, CusListFragment.class));
        // performItemClick takes the row view and its list position; at() gives the position,
        // counting the header row.
        list.performItemClick(row(list, "万家鲜超市"), at(list, "万家鲜超市"), 0);
        StoreProductsAndTasksActivity store = Support.next(main, StoreProductsAndTasksActivity.class);
        assertEquals("st-2", store.getIntent().getStringExtra("product_store_id"));
        // The goods page sits in fl_store_content and is the one shown first.
        Fragment goods = store.getSupportFragmentManager().findFragmentById(R.id.fl_store_content);
        assertTrue(goods instanceof ProductFragment && goods.isVisible());
        // The tasks radio button shows a ShopTaskFragment and hides the goods page rather than
        // removing it, so goods stays attached but hidden.
        store.findViewById(R.id.rb_store_tasks).performClick();
        boolean tasks = false;
        // The flag is set if any fragment in the store's manager is a visible ShopTaskFragment.
        for (Fragment f : store.getSupportFragmentManager().getFragments()) tasks |= f instanceof ShopTaskFragment && f.isVisible();
        assertTrue(tasks && goods.isHidden());
    }

    @Test
    public void job22_leavingTheStoreBeforeItsGoodsLoad() {
        MainActivity main = start();
        ListView list = loaded(page(main, CusListFragment.class));
        list.performItemClick(row(list, "万家鲜超市"), at(list, "万家鲜超市"), 0);
        // This waits until the store screen has been requested, peeking so the intent stays queued
        // for the build below.
        Support.waitUntil("the store", () -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        // The screen is built and torn down at once, so the replies to its loading requests arrive
        // after destroy.
        Robolectric.buildActivity(StoreProductsAndTasksActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .pause().stop().destroy();   // back before the replies came
        // The looper keeps running for 1.5 s so those late replies are delivered to the closed
        // screen. The test passes as long as nothing throws meanwhile.
        long end = System.currentTimeMillis() + 1500;
        Support.waitUntil("the replies to reach the closed screen", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void job23_partners_rankedList_viewOnlyCatalogue_callPartner() {
        MainActivity main = start();
        main.findViewById(R.id.ll_tab4).performClick();
        // The looper is idled so the switch to the Mine tab finishes before the partners entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_partnar_shop).performClick();
        GoldCompanyListActivity partners = Support.next(main, GoldCompanyListActivity.class);
        ListView list = partners.findViewById(R.id.lv_good_company);
        // The partner list has no header row, so adapter position 0 is the first partner.
        Support.waitUntil("the partners", () -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("申城酒水批发部", text(first, R.id.cus_store_name));   // the most sales first, with a medal
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_grade).getVisibility());
        list.performItemClick(first, 0, 0);
        // Opening a partner starts a general single-top screen that shows the partner's catalogue.
        GeneralSubActivitySingleTop catalogue = Support.next(partners, GeneralSubActivitySingleTop.class);
        RecyclerView goods = catalogue.findViewById(R.id.product_list_view);
        Support.waitUntil("the catalogue", () -> goods.getChildCount() > 0);
        assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.list_item_product_sp_jia).getVisibility());   // view only
        TextView call = catalogue.findViewById(R.id.action_bar_right_text);
        assertEquals("联系店铺", call.getText().toString());
        // The call action asks for confirmation and then starts an ACTION_DIAL intent, which fills
        // the dialer without placing a call.
        call.performClick();
        confirm();
        Intent dial = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void noPositionYet_listWaits_pullDoesNotCrash() {
        // With no fix planted, a pull on the nearby list must not crash, no rows may appear, and
        // the map button answers with a toast instead of opening.
        MainActivity main = start(null, 0);
        View nearby = page(main, CusListFragment.class);
        pullDown(nearby);
        // This waits a full second of wall time while running the looper, so any reply the pull
        // could have triggered has time to arrive.
        long end = System.currentTimeMillis() + 1000;
        Support.waitUntil("a reply that could have come", () -> System.currentTimeMillis() > end);
        assertEquals(0, rows(list(nearby)));
        main.findViewById(R.id.tv_to_map).performClick();
        assertEquals("请等待店铺加载", Support.toast());
    }
}
