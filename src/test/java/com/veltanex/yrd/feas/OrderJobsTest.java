/*
 * Robolectric tests of the orders tab, order detail and monthly analysis screens against
 * Support.SERVER. Each test adds its own user, then creates orders on the server. It can shift the
 * server clock to date them, and it opens the screens by logging in. Helpers find the
 * OrderMainFragment, its child page per status code (DZF, DFH, DSH, YWC, YQX), and that page's
 * list rows and data items. Most helpers read the main field, so openOrders or analysis must run
 * before them. Dialog confirmation and layout rely on idling the main looper, and server replies
 * are awaited with Support.waitUntil.
 */
package com.veltanex.yrd.feas;

import static com.veltanex.yrd.feas.Support.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.activity.CustomOrderAnalyseActivity;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.OrderDetailActivity;
import com.veltanex.yrd.feas.fragment.OrderMainFragment;
import com.veltanex.yrd.feas.network.response.OrderListEntity.ResultBean.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Jobs 31-37: orders by status, payment QR, cancels, detail, calls and the monthly analysis. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Set by openOrders or analysis. The fragment lookups below read it and fail with a
     * NullPointerException before it is set.
     */
    private MainActivity main;

    /** An unpaid order of 4 × ¥60 at the store; paid: placed and paid at that time of the server's clock. */
    private static String order(String mobile, String store) {
        // Every order here is 4 of product p-5, so its total is 4 × ¥60 = ¥240 as the detail test
        // expects.
        return SERVER.placeOrder(mobile, store, "p-5", 4);
    }

    private static String paid(String mobile, String store, long at) {
        // advanceClock(0) reads the server's current time without moving it, so shift is the
        // distance to the wanted time. For example, at = now − 25 h gives shift = −25 h.
        long shift = at - SERVER.advanceClock(0);
        SERVER.advanceClock(shift);
        String id = order(mobile, store);
        SERVER.payOrder(id);
        // Moving the clock back by the same shift restores server time, so later orders are placed
        // at the present.
        SERVER.advanceClock(-shift);
        return id;
    }

    /** Logs in and opens the orders tab, whose first page lists the unpaid orders. */
    private void openOrders(String mobile, int unpaid) {
        main = Support.login(mobile, Support.SEED_PASSWORD);
        main.findViewById(R.id.ll_tab2).performClick();
        // The wait ends only when the fragment has a view and the unpaid page holds exactly the
        // expected number of data rows.
        Support.waitUntil(unpaid + " unpaid orders", () -> orders() != null && rows("DZF") == unpaid);
    }

    /**
     * Returns null until an OrderMainFragment has created its view. openOrders waits on that
     * before using the other helpers.
     */
    private Fragment orders() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderMainFragment && f.getView() != null) return f;
        }
        return null;
    }

    /** A view of the orders tab: the stores tab uses the same ids. */
    private View tab(int id) {
        return orders().getView().findViewById(id);
    }

    /**
     * Each child page is matched by its "type" argument. An unknown status fails the test with an
     * AssertionError naming it.
     */
    private View page(String status) {
        for (Fragment f : orders().getChildFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("type"))) return f.getView();
        }
        throw new AssertionError(status);
    }

    private ListView list(String status) {
        return ((PullToRefreshListView) page(status).findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private int rows(String status) {
        // A null adapter counts as no rows. Otherwise the header adapter is unwrapped so header
        // and footer views are not counted.
        return list(status).getAdapter() == null ? 0 : ((HeaderViewListAdapter) list(status).getAdapter()).getWrappedAdapter().getCount();
    }

    private DataBean item(String status, int i) {
        return (DataBean) ((HeaderViewListAdapter) list(status).getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** The row of order i, once the list is laid out (a frame). */
    private View row(String status, int i) {
        idle(100);
        ListView l = list(status);
        // ListView only has children for visible rows, so the child index is the position plus
        // headers minus the first visible position. With one header and no scroll, order 0 is
        // child 1.
        return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    /** Taps the first order of a tab: the header row is position 0. */
    private OrderDetailActivity detail(String status) {
        // Position 1 is the first order because the header takes position 0; the id argument is
        // unused here.
        list(status).performItemClick(row(status, 0), 1, 0);
        return Support.next(main, OrderDetailActivity.class);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog confirm() {
        // Clicks the positive button of the latest alert dialog, then idles so the click's posted
        // work runs. The dialog is returned so callers can check its message.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    /** The texts of the views, one after the other. */
    private static String text(Object screen, int... ids) {
        // An Activity is searched from its decor view, and anything else must be a View, otherwise
        // the cast fails. Each id must be a TextView.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        StringBuilder text = new StringBuilder();
        for (int id : ids) text.append(((TextView) root.findViewById(id)).getText());
        return text.toString();
    }

    private static PopupWindow popup() {
        // Robolectric records the most recently shown popup on the application, which is how the
        // QR window is reached.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void job31_ordersByStatusInFiveTabsWithPaging() {
        String mobile = Support.SERVER.addUser("13610000031", Support.SEED_PASSWORD);
        // Placed before the clock moves, so the 16-minute jump below takes it past its pay
        // deadline and it ends up closed (YQX).
        String closed = order(mobile, "st-1");
        long now = SERVER.advanceClock(16 * 60000L);   // past its pay deadline: closed (YQX)
        String[] ids = {paid(mobile, "st-1", now), paid(mobile, "st-2", now), paid(mobile, "st-3", now), closed};
        SERVER.shipOrder(ids[1]);
        SERVER.shipOrder(ids[2]);
        SERVER.deliverOrder(ids[2]);
        // Eleven unpaid orders with a first page of ten leave exactly one for the second page.
        for (int i = 0; i < 11; i++) SERVER.placeOrder(mobile, "st-1", "p-1", 8);
        openOrders(mobile, 10);
        ListView unpaid = list("DZF");
        // Scrolling to the last row and laying out a frame puts the list at its end, so the
        // pull-up gesture loads more instead of refreshing.
        unpaid.setSelection(10);
        row("DZF", 9);
        View pull = (View) unpaid.getParent();   // pull up at the end of the list: the next page
        // The drag goes from y=300 to y=100, a 200-pixel upward pull on the PullToRefresh
        // container.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        Support.waitUntil("the second page", () -> rows("DZF") == 11);
        int[] tabs = {R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5};
        String[] status = {"DFH", "DSH", "YWC", "YQX"};
        for (int i = 0; i < 4; i++) {
            String s = status[i];
            tab(tabs[i]).performClick();
            Support.waitUntil(s, () -> rows(s) == 1);
            assertEquals(ids[i], item(s, 0).yrdOrderMainId);
        }
        // Rows should drop back from 11 to 10, which shows the page was reloaded and not just
        // shown again.
        tab(R.id.tab_rb_1).performClick();   // selecting a tab again reloads its first page
        Support.waitUntil("the first page again", () -> rows("DZF") == 10);
        SERVER.advanceClock(16 * 60000L);   // the unpaid orders close and give their stock back
    }

    @Test
    public void job32_paymentQrOfAnUnpaidOrderFromTheList() {
        String mobile = Support.SERVER.addUser("13610000032", Support.SEED_PASSWORD);
        String id = order(mobile, "st-2");
        openOrders(mobile, 1);
        row("DZF", 0).findViewById(R.id.iv_click_to_qrcode).performClick();
        Support.waitUntil("the QR code", () -> popup() != null && popup().isShowing());
        assertNotNull(((ImageView) popup().getContentView().findViewById(R.id.iv_qr_wx)).getDrawable());
        // The countdown text must begin with the shown prefix, which proves the timer has started
        // filling it in.
        assertTrue(text(popup().getContentView(), R.id.tv_qr_countdown).startsWith("剩余支付时间"));
        SERVER.payOrder(id);
        idle(2000);   // the next status poll
        // Paying on the server should close the popup and refresh the unpaid page to empty.
        Support.waitUntil("the refreshed list", () -> !popup().isShowing() && rows("DZF") == 0);
        assertEquals("支付成功", Support.toast());
        // The countdown text is read after the window closes and compared two seconds later. An
        // equal value means its timer stopped.
        String left = text(popup().getContentView(), R.id.tv_qr_countdown);
        idle(2000);
        assertEquals("the countdown stops with the window", left, text(popup().getContentView(), R.id.tv_qr_countdown));
    }

    @Test
    public void job33_cancelAnUnpaidOrderFromTheListAndFromTheDetail() {
        String mobile = Support.SERVER.addUser("13610000033", Support.SEED_PASSWORD);
        String first = order(mobile, "st-1");
        String second = order(mobile, "st-1");
        openOrders(mobile, 2);
        row("DZF", 0).findViewById(R.id.tv_order_cancel).performClick();
        confirm();
        Support.waitUntil("the list without it", () -> rows("DZF") == 1);
        assertEquals("取消成功", Support.toast());
        assertEquals("YQX", SERVER.orderStatus(second));
        OrderDetailActivity detail = detail("DZF");
        // Pausing main by hand matches the activity stack, so the list reacts to the detail's
        // cancel as it would when it comes back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);   // covered by the detail
        detail.findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        // The cancel must both finish the detail screen and leave the unpaid page empty once the
        // list refreshes.
        Support.waitUntil("the detail to close and the list to refresh", () -> detail.isFinishing() && rows("DZF") == 0);
        assertEquals("YQX", SERVER.orderStatus(first));
    }

    @Test
    public void job34_orderDetailWithGoodsReceiverDistributorTotalsProfitAndQr() {
        String mobile = Support.SERVER.addUser("13610000034", Support.SEED_PASSWORD);
        String id = order(mobile, "st-1");
        openOrders(mobile, 1);
        String code = item("DZF", 0).orderCode;
        OrderDetailActivity detail = detail("DZF");
        assertEquals(code + "待支付", text(detail, R.id.tv_order_id, R.id.tv_order_status));
        assertEquals("陈福源13900000001地址：上海市黄浦区南京东路101号",
                text(detail, R.id.tv_reciver_name, R.id.tv_reciver_phone, R.id.tv_reciever_addr));
        assertEquals("沪东食品配送中心021-65550101", text(detail, R.id.tv_deliver_odp, R.id.tv_deliver_odp_phone));
        // The total is 4 × ¥60 = ¥240, and the expected profit ¥9.60 is 4% of it.
        assertEquals("¥240.00预计获得分润¥9.60", text(detail, R.id.tv_order_total_price, R.id.tv_text_profit_get, R.id.tv_order_profit_amount));
        // The goods RecyclerView has no child views until a frame has been laid out.
        idle(100);
        View goods = ((RecyclerView) detail.findViewById(R.id.rv_order_prolist)).getChildAt(0);
        assertEquals("雪峰清爽啤酒 500ml*12 x 4", text(goods, R.id.list_item_product_sp_name, R.id.list_item_product_sp_num));
        Support.waitUntil("the QR code", () -> ((ImageView) detail.findViewById(R.id.iv_qr_wx)).getDrawable() != null);
        SERVER.payOrder(id);
        // Paying while the detail shows the QR code should make the detail finish itself after its
        // next status poll.
        idle(2000);   // the next status poll
        Support.waitUntil("the paid order's detail to close", detail::isFinishing);
        assertEquals("支付成功", Support.toast());
    }

    @Test
    public void job35_cancelAnOrderAwaitingShipmentOnceAllowed() {
        String mobile = Support.SERVER.addUser("13610000035", Support.SEED_PASSWORD);
        // Placed and paid 25 hours before the server's current time, so the order is old enough
        // for its cancel button to be enabled.
        String id = paid(mobile, "st-1", SERVER.advanceClock(0) - 25 * 3600000L);
        // The user has no unpaid orders, so the first page is expected empty before switching to
        // the DFH tab.
        openOrders(mobile, 0);
        tab(R.id.tab_rb_2).performClick();
        Support.waitUntil("the order awaiting shipment", () -> rows("DFH") == 1);
        OrderDetailActivity detail = detail("DFH");
        assertTrue(detail.findViewById(R.id.tv_cancel_order).isEnabled());
        detail.findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        Support.waitUntil("the cancel", () -> "订单取消成功".equals(Support.toast()) && detail.isFinishing());
        assertEquals("YQX", SERVER.orderStatus(id));
    }

    @Test
    public void job36_callTheStoreOrTheDistributorAboutAnOrder() {
        String mobile = Support.SERVER.addUser("13610000036", Support.SEED_PASSWORD);
        // The unpaid order should offer the store's number and the paid one the distributor's
        // number, as the two dial checks expect.
        order(mobile, "st-1");
        paid(mobile, "st-2", SERVER.advanceClock(0));
        openOrders(mobile, 1);
        assertEquals("tel:13900000001", dial(detail("DZF"), "拨打终端商户电话\n13900000001"));
        tab(R.id.tab_rb_2).performClick();
        Support.waitUntil("the paid order", () -> rows("DFH") == 1);
        assertEquals("tel:021-64440202", dial(detail("DFH"), "拨打经销商电话\n021-64440202"));
    }

    /**
     * Taps contact, checks the confirmation dialog's message, confirms it, and returns the tel:
     * data of the ACTION_DIAL intent the detail starts.
     */
    private static String dial(OrderDetailActivity detail, String message) {
        detail.findViewById(R.id.tv_contact_shop).performClick();
        assertEquals(message, shadowOf(confirm()).getMessage().toString());
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        return call.getDataString();
    }

    /**
     * Logs in, opens the fourth tab, waits for its order-check entry, and opens the monthly
     * analysis screen from it.
     */
    private CustomOrderAnalyseActivity analysis(String mobile) {
        main = Support.login(mobile, Support.SEED_PASSWORD);
        main.findViewById(R.id.ll_tab4).performClick();
        Support.waitUntil("the mine tab", () -> main.findViewById(R.id.ll_shop_order_check) != null);
        main.findViewById(R.id.ll_shop_order_check).performClick();
        return Support.next(main, CustomOrderAnalyseActivity.class);
    }

    @Test
    public void job37_monthlyAnalysisOfCustomersOrders() {
        String mobile = Support.SERVER.addUser("13610000037", Support.SEED_PASSWORD);
        // The first day of this month a year ago, at noon, so a later shift of one month stays
        // inside the month.
        Calendar month = Calendar.getInstance();   // this month a year ago, and the month before it
        month.add(Calendar.YEAR, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 12);
        // Three paid orders in that month, two at st-1 and one at st-2, give 3 orders, 3 × ¥240 =
        // ¥720 and 2 stores.
        for (String store : new String[]{"st-1", "st-1", "st-2"}) paid(mobile, store, month.getTimeInMillis());
        month.add(Calendar.MONTH, -1);
        // One order in the month before gives the comparison base: 1 order, ¥240 and 1 store.
        paid(mobile, "st-1", month.getTimeInMillis());
        month.add(Calendar.MONTH, 1);
        CustomOrderAnalyseActivity page = analysis(mobile);
        // The screen opens on the current month, which has no orders for this user.
        Support.waitUntil("this month", () -> text(page, R.id.tv_order_count_this_month).equals("0单"));
        page.findViewById(R.id.tv_current_check_month).performClick();
        // The month picker dialog's first child holds the buttons row (child 0) and the picker row
        // (child 1). Only the year is changed because the month already matches.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(month.get(Calendar.YEAR));
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();   // 确定
        Support.waitUntil("the picked month", () -> text(page, R.id.tv_order_count_this_month).equals("3单"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), text(page, R.id.tv_current_check_month));
        // Each percentage is the picked month's figure over the month before's: 3/1 orders and
        // 720/240 yuan give 300%, and 2/1 stores gives 200%.
        assertEquals("▲300.00%￥720.00▲300.00%2家▲200.00%", text(page, R.id.tv_text_circle_ratio_growth_order_count,
                R.id.tv_circle_ratio_growth_value_order_count, R.id.tv_order_money_this_month, R.id.tv_text_circle_ratio_growth_order_money,
                R.id.tv_circle_ratio_growth_value_order_money, R.id.tv_shop_count_this_month, R.id.tv_text_circle_ratio_growth_shop_count,
                R.id.tv_circle_ratio_growth_value_shop_count));
        idle(100);
        View store = ((ListView) page.findViewById(R.id.lv_shops_data)).getChildAt(0);
        // st-1's row shows its two orders of the picked month: 2 × ¥240 = ¥480.
        assertEquals("福源便利店2笔/￥480.00", text(store, R.id.tv_shop_name, R.id.tv_shop_data));
    }

    @Test
    public void emptyTabShowsItsEmptyState() {
        openOrders(Support.SERVER.addUser("13610000038", Support.SEED_PASSWORD), 0);
        // A user with no orders should get the no-data layout made visible on the unpaid page.
        Support.waitUntil("the empty state", () -> page("DZF").findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelRefusedByTheServerShowsItsMessage() {
        String mobile = Support.SERVER.addUser("13610000039", Support.SEED_PASSWORD);
        String id = order(mobile, "st-1");
        openOrders(mobile, 1);
        // The row still offers cancel, but the server now has the order as paid. It refuses with
        // its own message and the status stays DFH.
        SERVER.payOrder(id);   // the customer pays while the list still shows it unpaid
        row("DZF", 0).findViewById(R.id.tv_order_cancel).performClick();
        confirm();
        Support.waitUntil("the refusal", () -> "订单待发货，不可取消".equals(Support.toast()));
        assertEquals("DFH", SERVER.orderStatus(id));
    }

    @Test
    public void monthWithNoOrdersShowsNoData() {
        CustomOrderAnalyseActivity page = analysis(Support.SERVER.addUser("13610000040", Support.SEED_PASSWORD));
        // A new user's current month has no orders, so the no-data view shows and the count reads
        // zero.
        Support.waitUntil("the empty month", () -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals("0单", text(page, R.id.tv_order_count_this_month));
    }
}
