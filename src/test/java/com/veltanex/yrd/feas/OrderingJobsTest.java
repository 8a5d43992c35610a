/*
 * Drives a logged-in user through a store's ordering screens under Robolectric: catalogue and
 * cart, search, product and promotion detail, order confirmation and the QR-payment screen. It
 * checks what each screen shows and what the test server records. Each test starts with openStore,
 * which logs in only when no MainActivity exists yet, launches the store screen with the extras a
 * stores-list row supplies, and waits for the catalogue to finish loading. The tap, row, plus and
 * typeQuantity helpers run or advance the main looper, so posted work, animations and async
 * answers finish before an assertion reads the screen. Screens the store starts are taken through
 * nextOfStore, which stops the store, and backToStore, which restarts it and delivers the result.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanex.yrd.feas.activity.GoodPactDetailActivity;
import com.veltanex.yrd.feas.activity.GoodsDetailActivity;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.OrderDetailActivity;
import com.veltanex.yrd.feas.activity.OrderFinishedActivity;
import com.veltanex.yrd.feas.activity.OrderHdSubmitActivity;
import com.veltanex.yrd.feas.activity.OrderSubmitActivity;
import com.veltanex.yrd.feas.activity.ProductSearchActivity;
import com.veltanex.yrd.feas.activity.StoreProductsAndTasksActivity;
import com.veltanex.yrd.feas.network.response.OrderListEntity.ResultBean.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** Jobs 24-30: a store's catalogue and cart, search, detail, orders, promotions, QR payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderingJobsTest {

    /**
     * Shorthand for the store's product RecyclerView. A row position passed with it counts from
     * the top of the goods of the currently selected menu.
     */
    private static final int GOODS = R.id.product_list_view;
    /**
     * Set once by login and kept for the whole test, so a second openStore reuses the same
     * MainActivity; job30 needs this to hand the "continue ordering" intent back to it.
     */
    private MainActivity main;
    /**
     * The controller is kept beside the activity so tests can pause, stop, restart, resume or
     * destroy the store while another screen is in front.
     */
    private ActivityController<StoreProductsAndTasksActivity> storeScreen;
    private StoreProductsAndTasksActivity store;

    private void login() {
        main = Support.login(Support.SEED_MOBILE, Support.SEED_PASSWORD);
        // Taking this intent off the queue means later getNextStartedActivity calls on main return
        // only what the test itself triggered.
        shadowOf(main).getNextStartedActivity();   // the READ_PHONE_STATE request MainActivity makes at start
    }

    /** Opens store st-1 with the extras a stores-list row puts (CusListFragment:97-108). */
    private void openStore() {
        // Only the first call in a test logs in. Later calls open a fresh store screen on the same
        // main activity, which is how the kept-cart checks reopen the store.
        if (main == null) {
            login();
        }
        Intent i = new Intent(main, StoreProductsAndTasksActivity.class)
                .putExtra("product_store_id", "st-1").putExtra("product_cola_num", "C001")
                .putExtra("product_user_id", "cust-1").putExtra("product_user_role", "1")
                .putExtra("product_cus_phone", "13900000001").putExtra("product_cus_name", "福源便利店")
                .putExtra("product_owner_name", "陈福源").putExtra("PRODUCT_ODP_STORE_ID", "odp-1")
                .putExtra("product_is_only_look", "0");
        // setup runs create, start and resume on the store, so its chain of loads begins here; the
        // wait below is what makes the catalogue readable.
        storeScreen = Robolectric.buildActivity(StoreProductsAndTasksActivity.class, i).setup();
        store = storeScreen.get();
        // shown once the whole load chain (menus ... share rate, kept cart) has answered
        Support.waitUntil("the catalogue", () -> text(store, R.id.tv_submit_order).equals("最低起订额\n¥200.0"));
    }

    /** Lets time pass on the main looper: frames, animations, timers. */
    private static boolean later(long ms) {
        // idleFor advances the paused main looper's clock and runs every task that falls due
        // within that span, including delayed posts and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Returning true lets this be chained with && inside a waitUntil condition, so each poll
        // first lets time pass and then checks.
        return true;
    }

    /** Clicks, then runs the looper (ButterKnife's listeners re-enable by a post). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two overloads: this one searches the whole activity, the other searches a single list row,
     * so the same view id can be read row by row.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Each poll lets 20 ms pass so the RecyclerView can lay out after an adapter change. The
        // holder stays null until that position is laid out, so reading it earlier would throw.
        Support.waitUntil("row " + position, () -> later(20) && rv.findViewHolderForAdapterPosition(position) != null);
        // Looked up again here because the condition lambda can only return a boolean, not hand
        // back the holder it found.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void menu(int position, int row, int nameId, String name) {
        ((ListView) store.findViewById(R.id.expand_list)).getChildAt(position).findViewById(R.id.brand_name_layout).performClick();
        // Waiting for the expected name on the given row keeps the test from reading the goods
        // list of the previously selected category.
        Support.waitUntil(name, () -> text(row(store, GOODS, row), nameId).startsWith(name));
    }

    /** A product's plus: the count changes when the 750 ms fly-to-cart animation ends. */
    private static void plus(Activity a, int list, int position) {
        tap(row(a, list, position).findViewById(R.id.list_item_product_sp_jia));
        // One second covers the 750 ms animation with some margin. Reading the count straight
        // after the tap would still show the old value.
        later(1000);
    }

    /** Tapping a count opens UiUtils.etNumSubmit's dialog. */
    private static void typeQuantity(View count, String n) {
        count.performClick();
        // The newest dialog Robolectric has recorded is taken, so this relies on the click opening
        // a fresh dialog; its custom view is the number field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(n);
        // Confirming through tap runs the looper, so the new count has reached the cart before the
        // caller reads it.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The store screen's next screen; the store goes to the background. */
    private <T extends Activity> T nextOfStore(Class<T> type) {
        // The started intent is read from the store before the store is paused. Stopping it
        // afterwards matches the lifecycle of a screen covered by another, which backToStore later
        // reverses.
        T next = Support.next(store, type);
        storeScreen.pause().stop();
        return next;
    }

    /** Back from a screen the store started for a result: the store resumes with it. */
    private void backToStore(Activity from) {
        from.onBackPressed();
        // onBackPressed has set the leaving screen's result. The store is restarted, handed that
        // result, and only then resumed, which is the order the framework uses when returning to a
        // caller.
        storeScreen.restart();
        shadowOf(store).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        storeScreen.resume();
        // Runs what the store posted while handling the result and resuming, before the caller
        // asserts on the cart.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 4 boxes of 雪峰清爽啤酒 at 60.00, above the 200.00 minimum; the count typed on its row. */
    private void fourBoxesOfBeer() {
        // Selecting the category puts the beer on row 0. The plus puts one box in the cart, and
        // typing 4 replaces that count, so the cart holds 4 × 60.00 = 240.00.
        menu(4, 0, R.id.list_item_product_sp_name, "雪峰清爽啤酒");   // 酒类
        plus(store, GOODS, 0);
        typeQuantity(row(store, GOODS, 0).findViewById(R.id.list_item_product_sp_num), "4");
    }

    /**
     * Submits the cart, checks the confirm screen's supplier, receiver and 240.00 total, then
     * submits again. Callers must have run fourBoxesOfBeer first, or the total assertion fails.
     */
    private OrderFinishedActivity placeOrder() {
        tap(store.findViewById(R.id.tv_submit_order));
        OrderSubmitActivity confirm = nextOfStore(OrderSubmitActivity.class);
        // The receiver arrives in an async answer, so the fixed-field checks wait until it is
        // filled in.
        Support.waitUntil("the receiver", () -> !text(confirm, R.id.tv_reciver_name).isEmpty());
        assertEquals("沪东食品配送中心", text(confirm, R.id.tv_order_deliver));
        assertEquals("陈福源", text(confirm, R.id.tv_reciver_name));
        assertEquals("¥240.00", text(confirm, R.id.tv_order_time));
        Support.click(confirm.findViewById(R.id.bt_sbumit));
        return Support.next(confirm, OrderFinishedActivity.class);
    }

    /**
     * The finished screen receives the placed order as a serializable extra; tests read its id,
     * price and goods from there rather than from the UI.
     */
    private static DataBean order(OrderFinishedActivity finished) {
        return (DataBean) finished.getIntent().getSerializableExtra(OrderFinishedActivity.ORDER_DETAIL);
    }

    @Test
    public void job24_catalogueByCategory_minimumOrderAndProfitEstimate() {
        openStore();
        ListView menus = store.findViewById(R.id.expand_list);
        // Six menu entries are expected; the tests use position 1 for promotions and position 4
        // for the alcohol category.
        assertEquals(6, menus.getCount());
        assertEquals("清泉饮用天然水 550ml*24", text(row(store, GOODS, 0), R.id.list_item_product_sp_name));
        menu(4, 0, R.id.list_item_product_sp_name, "雪峰清爽啤酒");   // 酒类
        assertEquals(3, ((RecyclerView) store.findViewById(GOODS)).getAdapter().getItemCount());
        plus(store, GOODS, 0);   // 60.00 with a red pocket of 2.00, at the store's share rate 0.04
        // For one box, 60.00 × 0.04 = 2.40, and the 2.00 red pocket added to that gives the
        // expected 4.40.
        assertEquals("预计分润合计¥4.40", text(store, R.id.tv_fenrun_1));
    }

    @Test
    public void job25_perStoreCart_plusMinusTypedClear_keptWhenLeft() {
        openStore();
        plus(store, GOODS, 0);   // 清泉 550ml*24, 28.00
        tap(store.findViewById(R.id.ll_cart_bottom));
        tap(row(store, R.id.rv_cart, 0).findViewById(R.id.list_item_selected_product_jia));
        assertEquals("2", text(store, R.id.tv_cart_nums));
        tap(row(store, R.id.rv_cart, 0).findViewById(R.id.list_item_selected_product_jian));
        assertEquals("1", text(store, R.id.tv_cart_nums));
        typeQuantity(row(store, R.id.rv_cart, 0).findViewById(R.id.list_item_selected_product_num), "5");
        // Typing 5 replaces the count, so the total is 5 × 28.00 = 140.00.
        assertEquals("¥140.00", text(store, R.id.tv_cart_price));

        storeScreen.pause().stop().destroy();
        Robolectric.buildActivity(StoreProductsAndTasksActivity.class, store.getIntent()).setup()
                .pause().stop().destroy();   // left again before the kept cart came back
        openStore();
        // The count of 5 survives both the destroyed store and the second screen that was closed
        // while still loading.
        assertEquals("5", text(store, R.id.tv_cart_nums));
        assertEquals("5", text(row(store, GOODS, 0), R.id.list_item_product_sp_num));
        // Adds one of the second product, so one item is left after the kept entry is removed.
        plus(store, GOODS, 1);
        tap(store.findViewById(R.id.ll_cart_bottom));
        for (int i = 0; i < 5; i++) {   // the kept entry leaves the cart
            tap(row(store, R.id.rv_cart, 0).findViewById(R.id.list_item_selected_product_jian));
        }
        // Five minus taps take the kept entry from 5 to 0 and drop its row, so only the single
        // second product is counted.
        assertEquals("1", text(store, R.id.tv_cart_nums));
        // Once its product leaves the cart, the goods row shows an empty count rather than 0.
        assertEquals("", text(row(store, GOODS, 0), R.id.list_item_product_sp_num));
        tap(store.findViewById(R.id.tv_clear_cart));
        assertEquals(View.GONE, store.findViewById(R.id.ll_cart_page).getVisibility());
        storeScreen.pause().stop().destroy();
        // After a full destroy and reopen, the cart page is still hidden, so the cleared cart was
        // kept as empty.
        openStore();
        assertEquals(View.GONE, store.findViewById(R.id.ll_cart_page).getVisibility());
    }

    @Test
    public void job26_searchGoodsInTheStore_addFromResults() {
        openStore();
        tap(store.findViewById(R.id.ll_click_to_search));
        ProductSearchActivity search = nextOfStore(ProductSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("啤酒");
        later(1000);   // it searches 1 s after the typing stops
        // Two results are expected for the keyword. The search answers asynchronously, so the
        // count is polled.
        Support.waitUntil("the results", () -> ((RecyclerView) search.findViewById(R.id.search_list_view)).getAdapter().getItemCount() == 2);
        // plus works on the search list too because its rows use the same view ids as the store's
        // goods.
        plus(search, R.id.search_list_view, 0);
        assertEquals("¥60.00", text(search, R.id.tv_cart_price));
        // The store must show the count and the 60.00 total from the search screen once the result
        // has been delivered.
        backToStore(search);
        assertEquals("1", text(store, R.id.tv_cart_nums));
        assertEquals("¥60.00", text(store, R.id.tv_cart_price));
    }

    @Test
    public void job27_productDetail_addToCart() {
        openStore();
        tap(row(store, GOODS, 1).findViewById(R.id.list_item_product_layout));   // 橙乐橙味汽水
        GoodsDetailActivity detail = nextOfStore(GoodsDetailActivity.class);
        Support.waitUntil("the detail", () -> !text(detail, R.id.tv_goods_name).isEmpty());
        assertEquals("橙乐橙味汽水 330ml*24", text(detail, R.id.tv_goods_name));
        assertEquals("保质期12个月", text(detail, R.id.tv_keep_value_time));
        tap(detail.findViewById(R.id.iv_add_cart_detail));
        // As with plus, the count is read only after a second has passed.
        later(1000);
        assertEquals("1", text(detail, R.id.list_item_product_sp_num));
        assertEquals("¥45.00", text(detail, R.id.tv_cart_price));
        tap(detail.findViewById(R.id.ll_cart_bottom));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_cart_list).getVisibility());
        tap(detail.findViewById(R.id.rl_fenrun_layout));   // the profit detail takes the cart list's place
        assertEquals(View.GONE, detail.findViewById(R.id.ll_cart_list).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_fenrun_layout_detail).getVisibility());
        // Row 1 of the store reflects the box added on the detail screen once backToStore has
        // delivered the result.
        backToStore(detail);
        assertEquals("1", text(store, R.id.tv_cart_nums));
        assertEquals("1", text(row(store, GOODS, 1), R.id.list_item_product_sp_num));
    }

    @Test
    public void job28_stockCheckAndPlaceANormalOrder() {
        openStore();
        fourBoxesOfBeer();
        // At 240.00 the order is above the 200.00 minimum, so the button drops the minimum-order
        // text and becomes a plain confirm.
        assertEquals("确认", text(store, R.id.tv_submit_order));
        DataBean order = order(placeOrder());
        // A newly placed order is recorded as DZF; job30 sees it become DFH after payment.
        assertEquals("DZF", Support.SERVER.orderStatus(order.yrdOrderMainId));
        assertEquals("240.00", order.orderPrice);
        assertEquals("p-5", order.goods.get(0).proId);
        assertEquals("4", order.goods.get(0).num);
        // The cart is emptied after a successful order, even though the store was only stopped,
        // not destroyed.
        assertEquals(View.GONE, store.findViewById(R.id.ll_cart_page).getVisibility());
        assertEquals("", text(row(store, GOODS, 0), R.id.list_item_product_sp_num));
    }

    @Test
    public void job28_theConfirmedCountsStay_aReplyWithoutMessageStillMovesOn() throws Exception {
        openStore();
        fourBoxesOfBeer();
        tap(store.findViewById(R.id.tv_submit_order));
        OrderSubmitActivity confirm = nextOfStore(OrderSubmitActivity.class);
        // This is the dialog from the typed quantity. It is kept so the identity check below
        // proves that no newer dialog appeared.
        AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
        View count = row(confirm, R.id.rv_order_prolist, 0).findViewById(R.id.list_item_product_sp_num);
        long t = android.os.SystemClock.uptimeMillis();   // a finger's tap, not performClick
        // A down and up pair 50 ms apart, sent as touch events, so any touch handling on the count
        // runs as it would for a real finger.
        count.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        count.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == typed);   // no quantity dialog on the confirm screen
        // onHttpSuccess is private, so it is called by reflection with a place-order reply that
        // has success 1, an empty message and only a share amount.
        java.lang.reflect.Method reply = OrderSubmitActivity.class.getDeclaredMethod("onHttpSuccess",
                com.veltanex.yrd.feas.network.Protocol.ProtocolType.class, Object.class);
        reply.setAccessible(true);
        reply.invoke(confirm, com.veltanex.yrd.feas.network.Protocol.ProtocolType.PLACE_ORDER, new com.google.gson.Gson().fromJson(
                "{\"success\":\"1\",\"message\":\"\",\"result\":{\"shareMoney\":\"9.60\"}}", com.veltanex.yrd.feas.network.response.OrderSubRespEntity.class));
        // Even with no message, the screen starts the finished screen and finishes itself.
        assertEquals(OrderFinishedActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void job29_orderAPlatformPromotion_packageChoiceLimitsConfirmCreate() {
        openStore();
        menu(1, 1, R.id.list_item_product_tc_title, "雪峰啤酒夏季套餐");   // 达标活动
        tap(row(store, GOODS, 1).findViewById(R.id.list_item_product_layout));
        GoodPactDetailActivity pact = nextOfStore(GoodPactDetailActivity.class);
        Support.waitUntil("the promotion", () -> text(pact, R.id.tv_act_type).equals("套餐购买"));
        // A plus before any package is chosen is refused with a toast, not counted.
        tap(pact.findViewById(R.id.activity_product_detail_num_jia));
        assertEquals("请先选择套餐", Support.toast());
        ListView packages = pact.findViewById(R.id.lv_step_choices);
        packages.performItemClick(packages.getChildAt(0), 0, 0);   // 满3箱赠1箱, 3 × 58.00
        assertEquals("174.00", text(pact, R.id.tv_price_current));
        EditText count = pact.findViewById(R.id.activity_product_detail_num);
        // 99 exceeds what the promotion has left. The screen toasts the remaining count and caps
        // the field at it; the next check compares the two by stripping non-digits from the toast.
        count.setText("99");
        assertTrue(Support.toast(), Support.toast().matches("套餐剩余\\d+套"));
        assertEquals(Support.toast().replaceAll("\\D", ""), count.getText().toString());
        count.setText("1");
        tap(pact.findViewById(R.id.activity_product_detail_num_jia));
        // From 1, a plus gives 2 packages, and 2 × 174.00 = 348.00.
        assertEquals("348.00", text(pact, R.id.tv_price_current));
        tap(pact.findViewById(R.id.tv_confirm_order));
        OrderHdSubmitActivity confirm = Support.next(pact, OrderHdSubmitActivity.class);
        Support.waitUntil("the totals", () -> !text(confirm, R.id.tv_order_time).isEmpty() && !text(confirm, R.id.tv_reciver_name).isEmpty());
        assertEquals("¥348.00", text(confirm, R.id.tv_order_time));
        assertEquals("x2箱", text(row(confirm, R.id.rv_order_zplist, 0), R.id.list_item_fill_order_price));   // the gift
        Support.click(confirm.findViewById(R.id.bt_sbumit));
        DataBean order = order(Support.next(confirm, OrderFinishedActivity.class));
        assertEquals("DZF", Support.SERVER.orderStatus(order.yrdOrderMainId));
        assertEquals("348.00", order.orderPrice);
        // Two packages of three boxes each give 6 ordered boxes.
        assertEquals("6", order.goods.get(0).num);
        // The promotion screen finishes once the order goes through.
        assertTrue(pact.isFinishing());
    }

    @Test
    public void job29_aTypedQuantityIsOrderedAtItsPrice() {
        openStore();
        menu(1, 1, R.id.list_item_product_tc_title, "雪峰啤酒夏季套餐");
        tap(row(store, GOODS, 1).findViewById(R.id.list_item_product_layout));
        GoodPactDetailActivity pact = nextOfStore(GoodPactDetailActivity.class);
        Support.waitUntil("the promotion", () -> text(pact, R.id.tv_act_type).equals("套餐购买"));
        ListView packages = pact.findViewById(R.id.lv_step_choices);
        packages.performItemClick(packages.getChildAt(0), 0, 0);   // 满3箱赠1箱, 3 × 58.00
        ((EditText) pact.findViewById(R.id.activity_product_detail_num)).setText("2");
        assertEquals("348.00", text(pact, R.id.tv_price_current));
        tap(pact.findViewById(R.id.tv_confirm_order));
        OrderHdSubmitActivity confirm = Support.next(pact, OrderHdSubmitActivity.class);
        Support.waitUntil("the totals", () -> !text(confirm, R.id.tv_order_time).isEmpty());
        assertEquals("¥348.00", text(confirm, R.id.tv_order_time));
    }

    @Test
    public void job30_paymentQrCodesWithCountdown_continueOrdering_customerPays() throws Exception {
        login();
        tap(main.findViewById(R.id.ll_tab2));   // MainActivity left on the orders tab, so the way back to the stores tab shows
        openStore();
        fourBoxesOfBeer();
        OrderFinishedActivity finished = placeOrder();
        // Both QR images have been drawn on the finished screen.
        assertNotNull(((ImageView) finished.findViewById(R.id.iv_qr_wx)).getDrawable());
        assertNotNull(((ImageView) finished.findViewById(R.id.iv_qr_ali)).getDrawable());
        String left = text(finished, R.id.tv_qr_countdown);
        // The countdown shows minutes and two-digit seconds. A second later the text must differ,
        // which shows the timer runs on the main looper.
        assertTrue(left, left.matches("剩余支付时间 \\d+:\\d\\d"));
        later(1000);
        assertNotEquals(left, text(finished, R.id.tv_qr_countdown));
        tap(finished.findViewById(R.id.tv_to_order_detail));   // 查看订单详情
        Intent detail = shadowOf(finished).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order-detail intent carries the same order id as the finished screen's extra.
        assertEquals(order(finished).yrdOrderMainId, ((DataBean) detail.getSerializableExtra(OrderDetailActivity.ORDER_ENTITY)).yrdOrderMainId);
        tap(finished.findViewById(R.id.tv_go_shopping));   // 继续下单
        Intent back = shadowOf(finished).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(main, back);   // MainActivity is singleTask
        later(200);
        // The label colour on main shows which tab the new intent selected; having chosen the
        // orders tab at the start makes the switch visible.
        assertEquals(main.getResources().getColor(R.color.common_red), ((TextView) main.findViewById(R.id.bf_tv1)).getCurrentTextColor());

        // main is reused, so the second order needs no further login.
        openStore();
        fourBoxesOfBeer();
        OrderFinishedActivity second = placeOrder();
        // Reading the whole pay link from the test server is how this test has the customer pay;
        // the finished screen learns of the payment only through its polling.
        try (InputStream in = new URL(second.getIntent().getStringExtra(OrderFinishedActivity.PAY_LINK_WX)).openStream()) {
            while (in.read() >= 0) {   // the customer opens the pay link
            }
        }
        // Each poll advances the looper by 500 ms, so the screen's 2 s polling timer gets to fire.
        Support.waitUntil("the screen to follow the payment", () -> later(500) && second.isFinishing());   // polled every 2 s
        assertEquals("支付成功", Support.toast());
        assertEquals("DFH", Support.SERVER.orderStatus(order(second).yrdOrderMainId));
    }

    @Test
    public void belowTheMinimumOrderConfirmStaysDisabled() {
        openStore();
        plus(store, GOODS, 0);   // 28.00 of 200.00
        assertEquals("最低起订额\n¥200.0", text(store, R.id.tv_submit_order));
        // At 28.00 against the 200.00 minimum, the button keeps its minimum text and is not
        // clickable.
        assertFalse(store.findViewById(R.id.tv_submit_order).isClickable());
    }

    @Test
    public void stockShortfallFromTheServerIsShownOnTheCartRows() {
        openStore();
        menu(4, 1, R.id.list_item_product_sp_name, "雪峰纯生啤酒");   // 酒类; a few boxes in stock
        plus(store, GOODS, 1);
        // 999 is far above the few boxes in stock. Stock is checked on submit, not while typing.
        typeQuantity(row(store, GOODS, 1).findViewById(R.id.list_item_product_sp_num), "999");
        tap(store.findViewById(R.id.tv_submit_order));
        // The server's shortfall answer reopens the cart list instead of moving on to the confirm
        // screen.
        Support.waitUntil("the shortfall", () -> store.findViewById(R.id.ll_cart_list).getVisibility() == View.VISIBLE);
        assertEquals("部分商品库存不足", Support.toast());
        TextView error = row(store, R.id.rv_cart, 0).findViewById(R.id.tv_stock_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString(), error.getText().toString().matches("库存不足，当前库存为\\d+"));
        // No confirm screen was started.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void soldOutPromotionCannotBeConfirmed() {
        openStore();
        menu(1, 2, R.id.list_item_product_tc_title, "麦香苏打饼干限量特惠");   // 达标活动
        tap(row(store, GOODS, 2).findViewById(R.id.list_item_product_layout));
        GoodPactDetailActivity pact = nextOfStore(GoodPactDetailActivity.class);
        // The sold-out toast comes after the promotion loads, so it is waited for rather than read
        // at once.
        Support.waitUntil("the promotion", () -> "已售罄".equals(Support.toast()));
        assertFalse(pact.findViewById(R.id.tv_confirm_order).isEnabled());
        // INVISIBLE, not GONE, so the quantity controls disappear but still take up their space.
        assertEquals(View.INVISIBLE, pact.findViewById(R.id.ll_num_control).getVisibility());
    }
}
