/*
 * These tests exercise the task flows through the app's screens: a user's submissions sorted by
 * audit result, a store's open and past tasks, a task's detail, and taking photos, submitting and
 * resubmitting. Each test logs in through Support and then reads private state of the app's
 * fragments and activities by reflection, including the task list, the camera path, the stamped
 * photo file and the popup. The camera is played by writing a JPEG to the path the app chose and
 * returning RESULT_OK. Audits are made directly on the test server, whose latest submission id
 * ties a submission to its rows. That server lives for the whole JVM, so a task done in one test
 * stays done in the next.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.SplashActivity;
import com.veltanex.yrd.feas.activity.StoreProductsAndTasksActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.activity.task.MyTaskFragment;
import com.veltanex.yrd.feas.activity.task.ShopTaskFragment;
import com.veltanex.yrd.feas.activity.task.TaskDetailActivity;
import com.veltanex.yrd.feas.fragment.TaskListFragment;
import com.veltanex.yrd.feas.network.response.TaskListRespEntity.ResultBean.DataBean.ListBean;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 38-43: my tasks by audit result, a store's tasks, a task's detail, doing and redoing it. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * These are the values of the "mode" argument that each task list page is created with.
     * fragment() matches pages by this value, and 0 there means any mode.
     */
    private static final int PASSED = 4097, FAILED = 4098, PENDING = 4099, SHOP_CURR = 4100, SHOP_HIS = 4101;

    private static MainActivity logIn() {
        MainActivity main = Support.login(Support.SEED_MOBILE, Support.SEED_PASSWORD);
        // The camera permission is granted on top of the start permissions that Support grants, so
        // the photo buttons go straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Fragment> T fragment(List<Fragment> in, Class<T> type, int mode) {
        for (Fragment f : in) {
            // The first match wins. Mode 0 accepts any instance; otherwise the fragment's "mode"
            // argument must equal the requested mode.
            if (type.isInstance(f) && (mode == 0 || f.getArguments().getInt("mode") == mode)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + mode);
    }

    /** The task list page of this mode inside host (MyTaskFragment or ShopTaskFragment), once loaded. */
    private static TaskListFragment page(Fragment host, int mode) {
        // The first wait is for any child page to exist. The second waits until that page's
        // progress view is gone.
        Support.waitUntil("page " + mode, () -> host.getChildFragmentManager().getFragments().size() > 0);
        TaskListFragment page = fragment(host.getChildFragmentManager().getFragments(), TaskListFragment.class, mode);
        Support.waitUntil("page " + mode + " to load", () -> page.getView().findViewById(R.id.progress_container).getVisibility() == View.GONE);
        return page;
    }

    private static List<ListBean> tasks(TaskListFragment page) {
        // taskList is the page's private backing list. The ListView's rows follow its order, with
        // one header row in front.
        return field(page, "taskList");
    }

    private static List<String> ids(TaskListFragment page) {
        // This lists each task's ytuId in page order, and row(page, ytuId) uses the index it
        // gives.
        return tasks(page).stream().map(t -> t.ytuId).collect(Collectors.toList());
    }

    /** Row i of the page's list (its ListView has one header row). */
    private static View row(TaskListFragment page, int i) {
        ListView lv = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Index i of taskList is list position i + 1, because the header row takes position 0. A
        // fresh row view is inflated on each call.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /** The task's one row, once a load (a tab's reload on selection too) has listed it. */
    private static View row(TaskListFragment page, String ytuId) {
        // Requiring a count of exactly one rules out both absence and a duplicate listing before
        // the index is taken.
        Support.waitUntil("one row of " + ytuId, () -> ids(page).stream().filter(ytuId::equals).count() == 1);
        return row(page, ids(page).indexOf(ytuId));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // The view is searched for across the activity's whole window.
        return text(a.getWindow().getDecorView(), id);
    }

    /** A store's screen on its tasks tab, for the first store (from the last) with an open task. */
    private static StoreProductsAndTasksActivity storeWithTask() {
        // Stores st-6 down to st-1 are each opened as a fresh screen with the tasks tab checked.
        // The first store whose current page lists a task is returned. Done tasks leave that page
        // and the server lasts for the whole JVM, so later tests fall through to lower-numbered
        // stores.
        for (int i = 6; i >= 1; i--) {
            Intent intent = new Intent().putExtra("product_store_id", "st-" + i).putExtra("product_is_only_look", "0");
            StoreProductsAndTasksActivity store = Robolectric.buildActivity(StoreProductsAndTasksActivity.class, intent).setup().get();
            store.findViewById(R.id.rb_store_tasks).performClick();
            if (!tasks(page(shopTasks(store), SHOP_CURR)).isEmpty()) return store;
        }
        throw new AssertionError("no store has an open task left");
    }

    private static ShopTaskFragment shopTasks(FragmentActivity store) {
        // Mode 0 accepts any ShopTaskFragment in the store's manager.
        return fragment(store.getSupportFragmentManager().getFragments(), ShopTaskFragment.class, 0);
    }

    private static TaskDetailActivity open(Activity from, View row) {
        row.performClick();
        TaskDetailActivity detail = Support.next(from, TaskDetailActivity.class);
        // Waiting for the task name to be non-empty means the detail has loaded before the caller
        // checks it.
        Support.waitUntil("the task's detail", () -> text(detail, R.id.tv_task_name).length() > 0);
        return detail;
    }

    /** Plays the camera: a dark picture at the path the app gave, then RESULT_OK; gives that path. */
    private static String shoot(TaskDetailActivity detail, View button) throws Exception {
        button.performClick();
        // The app starts the camera for a result. The shadow only records that request, and this
        // takes it from the queue.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // cameraPhtotPath holds the app's file for this shot. Its file name must match the last
        // segment of the EXTRA_OUTPUT URI, which proves the camera was handed that same file.
        String path = field(detail, "cameraPhtotPath");
        assertEquals(new File(path).getName(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // A 240 by 320 dark-grey bitmap written as a JPEG at quality 90 gives the app a non-empty
        // photo to process.
        Bitmap picture = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is delivered with no data, so the app has to take the picture from the file at
        // the path it chose.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        return path;
    }

    private static void shootBoth(TaskDetailActivity detail) throws Exception {
        // The shop-front photo comes first, then the first cell of the content-shot grid. The
        // refusal test shows that a submit without the shop-front photo is stopped.
        shoot(detail, detail.findViewById(R.id.iv_mentou_pic));
        shoot(detail, cell(detail, R.id.recv_task_shot_content, 0));
    }

    private static View cell(Activity detail, int grid, int i) {
        RecyclerView rv = detail.findViewById(grid);
        // Measuring and laying out the grid by hand on a 1080 by 1920 area makes the RecyclerView
        // create its child views, so getChildAt finds cell i. Each cell reuses the iv_mentou_pic
        // id, so the lookup is made inside that cell.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i).findViewById(R.id.iv_mentou_pic);
    }

    private static void submit(TaskDetailActivity detail) {
        // Support.click first waits for the app's click lock. The screen finishing and then the
        // toast mark that the submission was accepted.
        Support.click(detail.findViewById(R.id.bt_sbumit));
        Support.waitUntil("the submission", detail::isFinishing);
        assertEquals("提交成功，请等待审核", Support.toast());
    }

    /** The detail of a store's first open task, opened from the store's tasks tab. */
    private static TaskDetailActivity openTask() {
        StoreProductsAndTasksActivity store = storeWithTask();
        // Row 0 of the store's current page is the first open task.
        return open(store, row(page(shopTasks(store), SHOP_CURR), 0));
    }

    /** Job 41's path; gives the new submission's ytuId. */
    private static String doTask() throws Exception {
        TaskDetailActivity detail = openTask();
        shootBoth(detail);
        submit(detail);
        // The server is asked for this mobile's latest submission, which right after the submit is
        // the one just made.
        return Support.SERVER.lastSubmissionId(Support.SEED_MOBILE);
    }

    /** Checks a tab's radio button (tab_rb_1..3) in MyTaskFragment or ShopTaskFragment and gives its page. */
    private static TaskListFragment tab(Fragment host, int button, int mode) {
        // The radio button is clicked inside the host's own view, and then the page of the given
        // mode is awaited. The tests pass matching pairs: tab_rb_1 with PASSED, tab_rb_2 with
        // FAILED or SHOP_HIS, and tab_rb_3 with PENDING.
        host.getView().findViewById(button).performClick();
        return page(host, mode);
    }

    private static MyTaskFragment tasksTab(MainActivity main) {
        main.findViewById(R.id.ll_tab3).performClick();
        // Idling lets the tasks fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main.getSupportFragmentManager().getFragments(), MyTaskFragment.class, 0);
    }

    @Test
    public void job38_myTasksByAuditResult() throws Exception {
        MainActivity main = logIn();
        // There are two submissions: the first is approved on the server at once, and the second
        // is left waiting.
        String passed = doTask();
        assertTrue(Support.SERVER.auditTask(passed, true, null));
        String pending = doTask();
        MyTaskFragment tab = tasksTab(main);
        // The passed page is read without clicking a radio button. Its row says the reward has
        // arrived and offers no resubmit.
        View row = row(page(tab, PASSED), passed);
        assertTrue(text(row, R.id.tv_red_pocket_checked).endsWith("元已到账"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_re_submit).getVisibility());
        assertFalse(ids(page(tab, PASSED)).contains(pending));

        // The pending row offers no resubmit either. After the server fails it with a reason, the
        // failed page's row shows the resubmit text.
        assertEquals(View.GONE, row(tab(tab, R.id.tab_rb_3, PENDING), pending).findViewById(R.id.tv_re_submit).getVisibility());
        assertTrue(Support.SERVER.auditTask(pending, false, "门头照模糊"));
        assertEquals("重新提交", text(row(tab(tab, R.id.tab_rb_2, FAILED), pending), R.id.tv_re_submit));
    }

    @Test
    public void job39_storeCurrentAndPastTasks() throws Exception {
        logIn();
        StoreProductsAndTasksActivity store = storeWithTask();
        TaskListFragment current = page(shopTasks(store), SHOP_CURR);
        ListBean task = tasks(current).get(0);
        // The first open task's row shows the waiting status and the task's money with a ￥ prefix.
        assertEquals("待完成", text(row(current, 0), R.id.tv_task_status));
        assertEquals("￥" + task.money, text(row(current, 0), R.id.tv_reward_money));
        TaskDetailActivity detail = open(store, row(current, 0));
        shootBoth(detail);
        submit(detail);
        String ytuId = Support.SERVER.lastSubmissionId(Support.SEED_MOBILE);

        // The current page is read again from the same store screen. The done task must leave it,
        // matched by taskId because open tasks are listed per task.
        TaskListFragment after = page(shopTasks(store), SHOP_CURR);
        Support.waitUntil("the done task to leave", () -> tasks(after).stream().noneMatch(t -> t.taskId.equals(task.taskId)));
        // The past page lists the new submission by its ytuId, waiting for audit, and its detail
        // shows the in-audit status.
        TaskListFragment history = tab(shopTasks(store), R.id.tab_rb_2, SHOP_HIS);
        assertEquals("待审核", text(row(history, ytuId), R.id.tv_task_status));
        detail = open(store, row(history, ytuId));
        assertEquals("审核中", text(detail, R.id.tv_shenhe_status));
    }

    @Test
    public void job40_taskDetail_examplePhotosEnlargeOnTap() {
        logIn();
        StoreProductsAndTasksActivity store = storeWithTask();
        ListBean task = tasks(page(shopTasks(store), SHOP_CURR)).get(0);
        TaskDetailActivity detail = open(store, row(page(shopTasks(store), SHOP_CURR), 0));
        // The detail repeats the name and money from the list. ll_check_result stays hidden for a
        // task that has not yet been submitted.
        assertEquals(task.taskName, text(detail, R.id.tv_task_name));
        assertEquals("红包：" + task.money + "元", text(detail, R.id.tv_task_bonus));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_check_result).getVisibility());

        // Tapping an example photo shows it large in the activity's private PopupWindow, and
        // tapping the large photo closes it.
        cell(detail, R.id.recv_task_shot_eg, 0).performClick();
        PopupWindow big = field(detail, "popWindow");
        assertTrue(big.isShowing());
        big.getContentView().findViewById(R.id.photo_view).performClick();
        assertFalse(big.isShowing());
    }

    @Test
    public void job41_doTask_photosStampedUploadedSubmitted_thenAudited() throws Exception {
        MainActivity main = logIn();
        TaskDetailActivity detail = openTask();
        // Once the result is delivered, the file at the path shoot returned no longer exists.
        assertFalse(new File(shoot(detail, detail.findViewById(R.id.iv_mentou_pic))).exists());
        assertTrue(((File) field(detail, "mShopHeadFile")).length() > 0);   // the stamped copy replaces the camera's file
        shoot(detail, cell(detail, R.id.recv_task_shot_content, 0));
        shoot(detail, cell(detail, R.id.recv_task_shot_content, 1));
        // Comparing the latest id before and after the submit shows that a new submission was
        // created.
        String before = Support.SERVER.lastSubmissionId(Support.SEED_MOBILE);
        submit(detail);
        String ytuId = Support.SERVER.lastSubmissionId(Support.SEED_MOBILE);
        assertFalse(ytuId.equals(before));

        MyTaskFragment tab = tasksTab(main);
        // The new submission is listed first under pending and, after the server approves it,
        // under passed. row() waits for it on each page.
        row(tab(tab, R.id.tab_rb_3, PENDING), ytuId);
        assertTrue(Support.SERVER.auditTask(ytuId, true, null));
        row(tab(tab, R.id.tab_rb_1, PASSED), ytuId);
    }

    @Test
    public void job42_redoFailedTask() throws Exception {
        MainActivity main = logIn();
        String ytuId = doTask();
        assertTrue(Support.SERVER.auditTask(ytuId, false, "陈列不完整"));
        MyTaskFragment tab = tasksTab(main);
        TaskDetailActivity detail = open(main, row(tab(tab, R.id.tab_rb_2, FAILED), ytuId));
        // Opened from the failed page, the detail shows the failed status and the server's reason
        // after its label.
        assertEquals("不合格", text(detail, R.id.tv_shenhe_status));
        assertEquals("不合格原因：陈列不完整", text(detail, R.id.tv_wrong_reason));

        // The resubmit button starts a fresh detail screen from the failed detail, with no check
        // result shown.
        TaskDetailActivity redo = open(detail, detail.findViewById(R.id.bt_re_sbumit));
        assertEquals(View.GONE, redo.findViewById(R.id.ll_check_result).getVisibility());
        shootBoth(redo);
        submit(redo);
        // A redo keeps the same ytuId, so the latest id is still the failed submission's.
        assertEquals(ytuId, Support.SERVER.lastSubmissionId(Support.SEED_MOBILE));
        TaskListFragment failed = page(tab, FAILED);
        // The redone submission must leave the failed page and then appear under pending.
        Support.waitUntil("the redone task to leave", () -> !ids(failed).contains(ytuId));
        row(tab(tab, R.id.tab_rb_3, PENDING), ytuId);
    }

    @Test
    public void job43_notificationStartEndsOnFailedTasks() {
        // This starts the app as a tap on a notification would: the saved account first, then
        // SplashActivity with isNotificationClick, through the login screen to the main screen.
        Support.useServer();
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.MOBILE, Support.SEED_MOBILE);
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.USER_PSWD, Support.SEED_PASSWORD);
        Intent tapped = new Intent().putExtra("isNotificationClick", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        MainActivity main = Support.next(Support.next(splash, UserLoginActivity.class), MainActivity.class);
        // 1.7 s of looper time runs work the start posted with a delay before the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        MyTaskFragment tab = fragment(main.getSupportFragmentManager().getFragments(), MyTaskFragment.class, 0);
        assertTrue(tab.isVisible());
        // Pager page 1 must be current; the last line waits for the FAILED page to load.
        assertEquals(1, tab.getView().<ViewPager>findViewById(R.id.pager).getCurrentItem());
        page(tab, FAILED);
    }

    @Test
    public void submitWithoutShopFrontPhotoIsRefused() throws Exception {
        logIn();
        TaskDetailActivity detail = openTask();
        // Only a content shot is taken. The submit is then stopped at once with a toast asking for
        // the shop-front photo, and the progress view stays hidden.
        shoot(detail, cell(detail, R.id.recv_task_shot_content, 0));
        Support.click(detail.findViewById(R.id.bt_sbumit));
        assertEquals("请拍摄门头照", Support.toast());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void failedUploadShowsItsMessageAndSubmitsNothing() throws Exception {
        logIn();
        TaskDetailActivity detail = openTask();
        shootBoth(detail);
        new FileOutputStream(field(detail, "mShopHeadFile").toString()).close();   // the photo is lost: an empty file
        // The latest id must be unchanged afterwards, which shows that no submission reached the
        // server.
        String before = Support.SERVER.lastSubmissionId(Support.SEED_MOBILE);
        Support.click(detail.findViewById(R.id.bt_sbumit));
        Support.waitUntil("the upload's refusal", () -> "未收到上传的图片".equals(Support.toast()));
        // After the refusal the progress view is hidden again and the screen stays open.
        Support.waitUntil("the upload to end", () -> detail.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        assertEquals(before, Support.SERVER.lastSubmissionId(Support.SEED_MOBILE));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void cameraPermissionDeniedOpensNoCamera() {
        logIn();
        // Denying the camera after login's grant leaves the other start permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TaskDetailActivity detail = openTask();
        detail.findViewById(R.id.iv_mentou_pic).performClick();
        // The app asks for the permission with request code 100 instead of starting the camera.
        assertEquals(100, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Every started-for-result intent is drained, checking that none of them is a capture
        // request.
        for (IntentForResult started; (started = shadowOf(detail).getNextStartedActivityForResult()) != null; ) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        }
        // The denial is fed in by hand with grant result -1, which is
        // PackageManager.PERMISSION_DENIED. The app then shows a toast and opens its own page in
        // the system settings.
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("请打开App的相机权限", Support.toast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
    }
}
