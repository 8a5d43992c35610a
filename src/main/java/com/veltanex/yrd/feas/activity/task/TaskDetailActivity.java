/*
 * Shows one task's detail fetched from the server, lets the user photograph a shop-front picture
 * and up to five task photos, then uploads them one at a time and submits the task. onCreate sets
 * up two three-column grids and the click handlers, then calls requestDetail, whose callback picks
 * one of four screen layouts from the audit fields. Camera results arrive in onActivityResult.
 * getWhichPic then stamps and saves each photo and puts it either in the shop-head field or in the
 * content list, as chosen by mShootType. Submitting chains the uploads through onHttpSuccess,
 * filling mShopHeadUrl first and then mUploadResult, and ends in requestSubmit.
 */
package com.veltanex.yrd.feas.activity.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.bean.ImgUrlAndTitle;
import com.veltanex.yrd.feas.bean.TaskPicEntity;
import com.veltanex.yrd.feas.bean.TaskReqBean;
import com.veltanex.yrd.feas.listener.TaskContentPhotoListener;
import com.veltanex.yrd.feas.listener.TaskEgPhotoListener;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.TaskDetailRespEntity;
import com.veltanex.yrd.feas.network.response.UploadEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.pop.LookBigPicturePop;
import com.veltanex.yrd.feas.tools.ImageUtil;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功  能：任务详情
 */
public class TaskDetailActivity extends BaseHttpActivity {

    /**
     * Values of mShootType; the value set just before startCam decides where getWhichPic puts the
     * next photo.
     */
    private static final String CAM_SHOOT_TYPE_SHOP_HEAD = "CAM_SHOOT_TYPE_SHOP_HEAD";
    private static final String CAM_SHOOT_TYPE_EXHIBIT = "CAM_SHOOT_TYPE_EXHIBIT";
    /**
     * Path of the temporary file the camera writes to; startCam sets it, and onActivityResult
     * reads it and then deletes the file.
     */
    private String cameraPhtotPath;
    /**
     * Detail response kept for later use. It stays null until requestDetail succeeds, so the
     * shop-head preview click returns early before then. requestSubmit and the resubmit button
     * read ids and names from it.
     */
    private TaskDetailRespEntity mDetailData;

    @BindView(R.id.tv_shenhe_status)
    TextView tvShenheStatus;

    @BindView(R.id.iv_eg_shop_head)
    ImageView ivEgShopHead;

    @BindView(R.id.tv_task_name)
    TextView tvTaskName;
    @BindView(R.id.tv_task_describe)
    TextView tvTaskDescribe;

    @BindView(R.id.tv_task_bonus)
    TextView tvTaskBonus;

    /**
     * Delete icon for the shop-front photo; getWhichPic shows it and gives it a click handler only
     * after a shop-head photo is taken.
     */
    @BindView(R.id.iv_pic_del)
    ImageView ivMentouDel;
    @BindView(R.id.iv_mentou_pic)
    ImageView ivMentouPic;

    /**
     * Backs the example grid. In submittable states it holds the sample task images; in reviewed
     * states it holds the user's submitted photos, with the shop-front photo first. The adapter
     * holds this same list, so every change needs notifyDataSetChanged.
     */
    private List<ImgUrlAndTitle> egListData = new ArrayList<>();
    private EgPicsListAdapter egPicsListAdapter;
    @BindView(R.id.recv_task_shot_eg)
    RecyclerView recvTaskShotEg;

    /**
     * Photos taken for the task content, in the order they will be uploaded. It is shared by
     * reference with contentPicsListAdapter, which shows at most five cells.
     */
    private List<TaskPicEntity> mTaskContentList = new ArrayList<>();
    private ContentPicsListAdapter contentPicsListAdapter;
    @BindView(R.id.recv_task_shot_content)
    RecyclerView recvTaskShotContent;

    @BindView(R.id.bt_sbumit)
    Button btSbumit;
    @BindView(R.id.tv_ok_tip)
    TextView tvOkTip;
    @BindView(R.id.tv_wrong_reason)
    TextView tvWrongReason;
    @BindView(R.id.tv_wrong_extra_info)
    TextView tvWrongExtraInfo;
    @BindView(R.id.bt_re_sbumit)
    Button btReSbumit;

    /**
     * Intent extras read by requestDetail: the task id, and an optional type that is sent to the
     * server only when non-empty.
     */
    public static final String ID_EXTRA_KEY = "TaskDetailActivity_ID_EXTRA_KEY";
    public static final String TYPE_EXTRA_KEY = "TaskDetailActivity_TYPE_EXTRA_KEY";
    //任务(当前/历史)
    public static final String TASK_STS_CURR = "TaskDetailActivity_TASK_STS_CURR";
    public static final String TASK_STS_HIS = "TaskDetailActivity_TASK_STS_HIS";

    /**
     * When true, the detail is shown in the submittable state whatever the audit fields say; the
     * resubmit button sets it when it relaunches this screen.
     */
    public static final String BOOLEAN_IS_FORCE_CHANGE_TO_UNDO = "TaskDetailActivity_BOOLEAN_IS_FORCE_CHANGE_TO_UNDO";

    /**
     * Most recently opened large-picture popup. Each click handler replaces it, and each close
     * listener dismisses whichever popup this field holds at that moment.
     */
    private LookBigPicturePop popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);
        setActionBarTitle("任务详情");

        // Three columns with vertical scrolling turned off, so the grid does not scroll on its own
        // inside the page.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recvTaskShotEg.setLayoutManager(layoutManager);
        egPicsListAdapter = new EgPicsListAdapter(this, egListData);
        recvTaskShotEg.setAdapter(egPicsListAdapter);

        // Tapping a sample or submitted picture wraps its url in a TaskPicEntity, so the same
        // large-picture popup used for local photos can show it.
        egPicsListAdapter.setOnTakePhotoListener(new TaskEgPhotoListener() {
            @Override
            public void onLookBigPic(ImgUrlAndTitle data) {
                TaskPicEntity tpe = new TaskPicEntity();
                tpe.netUrl = data.url;

                popWindow = new LookBigPicturePop(mContext, tpe, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                popWindow.showAtLocation((View) findViewById(R.id.fr_container), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recvTaskShotContent.setLayoutManager(layoutManager1);
        contentPicsListAdapter = new ContentPicsListAdapter(this, mTaskContentList);
        recvTaskShotContent.setAdapter(contentPicsListAdapter);

        //拍照、弹窗查看大图、删除
        contentPicsListAdapter.setOnTakePhotoListener(new TaskContentPhotoListener() {
            @Override
            public void onTakePhoto() {
                // Marks the next camera result as a content photo before the camera opens.
                mShootType = CAM_SHOOT_TYPE_EXHIBIT;
                startCam();
            }

            @Override
            public void onLookBigPic(TaskPicEntity data) {
                popWindow = new LookBigPicturePop(mContext, data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                popWindow.showAtLocation((View) findViewById(R.id.fr_container), Gravity.NO_GRAVITY, 0, 0);
            }

            @Override
            public void onDelPic(int position) {
                // The position comes from the bound cell. notifyDataSetChanged rebinds every cell,
                // so the remaining cells get their new positions, and the camera tile comes back
                // once fewer than five photos remain.
                mTaskContentList.remove(position);
                contentPicsListAdapter.notifyDataSetChanged();
            }
        });

        // Tapping the shop-front example shows the server's headImg large; before the detail has
        // loaded there is nothing to show.
        ivEgShopHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskPicEntity tpe = new TaskPicEntity();
                if (mDetailData == null) {
                    return;
                }
                tpe.netUrl = mDetailData.result.data.headImg;
                popWindow = new LookBigPicturePop(mContext, tpe, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                popWindow.showAtLocation((View) findViewById(R.id.fr_container), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        // Tapping the shop-front tile always opens the camera and tags the result as the shop-head
        // photo, which replaces any earlier one.
        ivMentouPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShootType = CAM_SHOOT_TYPE_SHOP_HEAD;
                startCam();
            }
        });

        // Submitting needs a shop-front photo and at least one content photo. It then starts the
        // upload chain with the shop-head file, and onHttpSuccess carries it on.
        btSbumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopHeadFile == null) {
                    UiUtils.showCrouton(getActivity(), "请拍摄门头照");
                    return;
                }
                if (mTaskContentList.size() == 0) {
                    UiUtils.showCrouton(getActivity(), "请拍摄任务要求内容");
                    return;
                }
                // Reset so that the chain starts with the first content photo once the shop-head
                // upload is done.
                mUploadCurrentPos = 0;
                // 重新提交时清掉上一次的上传结果
                mShopHeadUrl = null;
                mUploadResult.clear();
                requestUpPicNetwork(mShopHeadFile);
            }
        });

        requestDetail();
    }

    /**
     * Fetches the task detail. Its callback only appends to egListData and never clears it, so it
     * relies on running once per screen instance.
     */
    private void requestDetail() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(ID_EXTRA_KEY));
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TYPE_EXTRA_KEY))) {
            params.put("type", getIntent().getStringExtra(TYPE_EXTRA_KEY));
        }
        // storeId is passed through from the launching intent; the resubmit button forwards it
        // unchanged.
        params.put("storeId", getIntent().getStringExtra("storeId"));//传店铺id

        MyRetrfitCallback<TaskDetailRespEntity> taskDetailRespEntityMyRetrfitCallback = new MyRetrfitCallback<TaskDetailRespEntity>(getActivity()) {

            @Override
            public void onApiSuccess(TaskDetailRespEntity data) {
                setProgressShown(false);
                mDetailData = data;
                tvTaskName.setText(data.result.data.taskName);
                tvTaskDescribe.setText(data.result.data.taskDescribe);
                // The money is wrapped in a red font tag and rendered with Html.fromHtml; for
                // money 5 the text reads 红包：5元 with the 5 in red.
                String bonusString = "红包：<font color='#ff0000'>" + data.result.data.money + "</font>元" ;
                tvTaskBonus.setText(Html.fromHtml(bonusString));
                // The store name is kept for the text that getWhichPic stamps onto every new
                // photo.
                shopName = mDetailData.result.data.storeName;
                // The force flag wins over any audit status and gives the same submittable layout
                // as an unaudited task.
                if (getIntent().getBooleanExtra(BOOLEAN_IS_FORCE_CHANGE_TO_UNDO, false)) {//强制转为可提交状态。
                    tvTaskPicsContentTitle.setText("任务拍照");
                    findViewById(R.id.ll_check_result).setVisibility(View.GONE);
                    if (data.result.data.taskImg != null) {
                        // Sample images arrive as one comma-separated string; "a.jpg,b.jpg" gives
                        // two cells with empty titles.
                        String[] split = data.result.data.taskImg.split(",");
                        for (int i = 0; i < split.length; i++) {
                            egListData.add(new ImgUrlAndTitle("", split[i]));
                        }
                    }
                    egPicsListAdapter.notifyDataSetChanged();
                    PicassoUtils.loadImg(data.result.data.headImg, ivEgShopHead);
                } else {
                    // An empty auditStatus means no audit yet, so the capture controls stay
                    // visible and the audit result block is hidden.
                    if (TextUtils.isEmpty(data.result.data.auditStatus)) {//是否审核，如果没状态表示未审核，展示可提交状态
                        tvTaskPicsContentTitle.setText("任务拍照");
                        findViewById(R.id.ll_check_result).setVisibility(View.GONE);
                        if (data.result.data.taskImg != null) {
                            String[] split = data.result.data.taskImg.split(",");
                            for (int i = 0; i < split.length; i++) {
                                egListData.add(new ImgUrlAndTitle("", split[i]));
                            }
                        }
                        egPicsListAdapter.notifyDataSetChanged();
                        PicassoUtils.loadImg(data.result.data.headImg, ivEgShopHead);
                    } else {//审核过了，分审核中和审核过了
                        // auditStatus "1" means under review. Otherwise the audit is done:
                        // auditResult "0" means qualified, and any other value means unqualified.
                        // All three branches hide the capture controls and show the submitted
                        // photos instead.
                        if (TextUtils.equals("1", data.result.data.auditStatus)) {//审核中
                            tvTaskPicsContentTitle.setText("任务照");
                            findViewById(R.id.ll_shop_head).setVisibility(View.GONE);
                            recvTaskShotContent.setVisibility(View.GONE);
                            btSbumit.setVisibility(View.GONE);
                            tvShenheStatus.setText("审核中");
                            tvShenheStatus.setTextColor(getResources().getColor(R.color.common_yellow));
                            tvOkTip.setVisibility(View.GONE);
                            tvWrongReason.setVisibility(View.GONE);
                            tvWrongExtraInfo.setVisibility(View.GONE);
                            btReSbumit.setVisibility(View.GONE);
                            setContentPics(data);
                        } else if (TextUtils.equals("0", data.result.data.auditResult)) {//合格
                            tvTaskPicsContentTitle.setText("任务照");
                            findViewById(R.id.ll_shop_head).setVisibility(View.GONE);
                            recvTaskShotContent.setVisibility(View.GONE);
                            btSbumit.setVisibility(View.GONE);
                            tvShenheStatus.setText("合格");
                            tvShenheStatus.setTextColor(getResources().getColor(R.color.btn_green_color));
                            tvOkTip.setText(data.result.data.arrivalMsg);
                            tvWrongReason.setVisibility(View.GONE);
                            tvWrongExtraInfo.setVisibility(View.GONE);
                            btReSbumit.setVisibility(View.GONE);
                            setContentPics(data);
                        } else {//不合格
                            tvTaskPicsContentTitle.setText("任务照");
                            findViewById(R.id.ll_shop_head).setVisibility(View.GONE);
                            recvTaskShotContent.setVisibility(View.GONE);
                            btSbumit.setVisibility(View.GONE);
                            tvShenheStatus.setText("不合格");
                            tvShenheStatus.setTextColor(getResources().getColor(R.color.btn_red));
                            tvOkTip.setVisibility(View.GONE);
                            tvWrongReason.setText("不合格原因：" + data.result.data.resultReason);
                            tvWrongExtraInfo.setText("备注：" + data.result.data.remark);
                            btReSbumit.setVisibility(View.VISIBLE);
                            setContentPics(data);
                            // Resubmitting reopens this screen for the same ytuId, with type "1"
                            // and the force flag, then finishes this instance so only the
                            // submittable copy stays on the back stack.
                            btReSbumit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//逻辑：返回到此页面，强制转为可提交状态
                                    Intent intent = new Intent(mContext, TaskDetailActivity.class);
                                    intent.putExtra(TaskDetailActivity.ID_EXTRA_KEY, mDetailData.result.data.ytuId);
                                    intent.putExtra(TaskDetailActivity.TYPE_EXTRA_KEY, "1");
                                    intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
                                    intent.putExtra(TaskDetailActivity.BOOLEAN_IS_FORCE_CHANGE_TO_UNDO, true);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                }

            }

            // Fills the example grid with the user's submitted photos, then inserts the shop-front
            // photo at index 0 titled 门头照; for "x,y" the grid shows head, x, y.
            private void setContentPics(TaskDetailRespEntity data) {
                //设置拍摄内容列表数据
                if (data.result.data.userTaskImg != null) {
                    String[] split2 = data.result.data.userTaskImg.split(",");
                    for (int i = 0; i < split2.length; i++) {
                        egListData.add(new ImgUrlAndTitle("", split2[i]));
                    }
                }
                egListData.add(0, new ImgUrlAndTitle("门头照", data.result.data.userHeadImg));
                egPicsListAdapter.notifyDataSetChanged();
            }

            // An error only hides the spinner and shows the message, leaving the layout unfilled.
            @Override
            public void onApiError(String data) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), data);
            }
        };
        // The request runs asynchronously, and the callback above handles its result.
        API.ApiTaskDetail apiTaskDetail = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiTaskDetail.class);
        apiTaskDetail.getCall(params).enqueue(taskDetailRespEntityMyRetrfitCallback);

    }

    /**
     * Handles only successful results with request code 1, the code startCam passes to the camera;
     * a cancelled shot leaves all state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    case 1:
                        if (!TextUtils.isEmpty(cameraPhtotPath)) {
                            // The camera's full-size file becomes a stamped copy, saved with 60 as
                            // wholePercent, and then the temporary camera file is deleted.
                            Bitmap fromCamera = UiUtils.getBitmapFromCamera(cameraPhtotPath);
                            getWhichPic(fromCamera, 60);
                            UiUtils.deleteSingleFile(cameraPhtotPath);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null means no shop-front photo has been taken; the submit button won't start the upload
     * until it is set.
     */
    private File mShopHeadFile;
    /**
     * Server url of the uploaded shop-front photo. While it is empty, onHttpSuccess treats the
     * next upload result as the shop-head url, so the shop-head file must be uploaded first.
     */
    private String mShopHeadUrl;

    /**
     * Stamps the store name and current time at the bottom centre of the photo, saves it to a new
     * jpg file, and routes it by mShootType. A null bitmap shows an error message; a failed save
     * drops the photo without one.
     */
    private void getWhichPic(Bitmap bitmap, int wholePercent) {

        if (bitmap == null) {
            UiUtils.showCrouton(getActivity(), getString(R.string.fragment_repair_pic_isempty));
            return;
        }
        // The stamp is the store name on one line and, below it, the time in year-month-day
        // hour:minute:second form.
        String time = (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")).format(new Date(System.currentTimeMillis()));

        Bitmap bmTimeAndShopName = ImageUtil.drawTextToBottomCenter(this, bitmap, shopName + "\n" + time, 16, Color.WHITE, 0, 24);
        File bigFile = UiUtils.saveMyBitmapTask("taskPhoto", ".jpg", bmTimeAndShopName, wholePercent, this);
        if (bigFile == null) {
            return;
        } else {
            Log.i("保存照片路径", "===>" + bigFile.getAbsolutePath() + "|||||||fileSize==>" + bigFile.length() / 1024 + "KB");
        }
        // The preview bitmap is decoded from the saved file, so it shows the stamped image as
        // saved.
        Bitmap bigBm = BitmapFactory.decodeFile(bigFile.getAbsolutePath());

        // Any shoot type other than the shop-head one goes to the content list.
        if (TextUtils.equals(mShootType, CAM_SHOOT_TYPE_SHOP_HEAD)) {

            mShopHeadFile = bigFile;

            ivMentouPic.setImageBitmap(bigBm);
            ivMentouDel.setVisibility(View.VISIBLE);
            // Deleting only clears the file reference and resets the tile; this handler does not
            // remove the saved file.
            ivMentouDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShopHeadFile = null;
                    ivMentouDel.setVisibility(View.INVISIBLE);
                    ivMentouPic.setImageResource(R.drawable.icon_click_take_photo);
                }
            });

        } else {
            TaskPicEntity taskPicEntity = new TaskPicEntity();
            taskPicEntity.bm = bigBm;
            taskPicEntity.file = bigFile;
            // An 80dp square thumbnail is made for the grid cell, while the full file is kept for
            // uploading.
            taskPicEntity.bmSmallForShow = UiUtils.compressByResolution(bigFile.getAbsolutePath(), UiUtils.dip2px(mContext, 80), UiUtils.dip2px(mContext, 80));

            mTaskContentList.add(taskPicEntity);

            contentPicsListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Index of the next content photo to upload. While an upload is in flight it is one ahead of
     * the size of mUploadResult.
     */
    private int mUploadCurrentPos;

    /**
     * Uploads one file under the "file" key through UploadTask. The result comes back in
     * onHttpSuccess as APIUPLOAD, or in onHttpFailure.
     */
    private void requestUpPicNetwork(File upFile) {
        HashMap<String, String> params = new HashMap<String, String>();

        Map<String, File> params1 = new HashMap<String, File>();
        params1.put("file", upFile);
        String url = Protocol.generateUrl(Protocol.ProtocolType.APIUPLOAD);
        UploadTask task = new UploadTask(url, params, params1, "IMAGE", ".jpg", Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
        setProgressShown(true);
        task.execute();
    }

    /**
     * Server urls of the uploaded content photos, in the same order as mTaskContentList.
     */
    private List<String> mUploadResult = new ArrayList<>();

    /**
     * Builds the submit request from the loaded detail, the uploaded urls and the stored user id.
     * It is called only after the last content photo's url arrives.
     */
    private void requestSubmit() {
        setProgressShown(true);
        TaskReqBean reqBean = new TaskReqBean();

        StringBuilder sb = new StringBuilder();
        // Joins the urls with commas and no trailing comma: [u1, u2, u3] gives "u1,u2,u3".
        for (int i = 0; i < mUploadResult.size(); i++) {
            if (i == mUploadResult.size() - 1) {
                sb.append(mUploadResult.get(i));
            } else {
                sb.append(mUploadResult.get(i) + ",");
            }
        }
        reqBean.taskId = mDetailData.result.data.taskId;
        reqBean.ytuId = mDetailData.result.data.ytuId;
        // The user id comes from saved preferences, and is an empty string when unset.
        reqBean.yrdUserId = PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.USER_ID, "");
        reqBean.taskName = mDetailData.result.data.taskName;
        reqBean.taskDescribe = mDetailData.result.data.taskDescribe;
        reqBean.headImg = mShopHeadUrl;
        reqBean.money = mDetailData.result.data.money;
        reqBean.storeId = mDetailData.result.data.storeId;
        reqBean.taskImg = sb.toString();
        MyRetrfitCallback<BaseEntity> baseEntityMyRetrfitCallback = new MyRetrfitCallback<BaseEntity>(getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity data) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), data.message);
                // On success, three event strings are posted on the default EventBus and the
                // screen closes.
                EventBus.getDefault().post("TaskListFragment_REFRESH_TAG");
                EventBus.getDefault().post("StoreProductsAndTasksActivity_TO_TASK_TAB");
                EventBus.getDefault().post("OrderFinishedActivity_EVENT_FINISH");
                finish();
            }

            @Override
            public void onApiError(String data) {
                setProgressShown(false);
                // On failure, a one-button dialog shows the message, and clicking it closes the
                // screen.
                UiUtils.showOneDialog(getActivity(), "提示", data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setProgressShown(false);
                        finish();
                    }
                });
            }
        };
        API.ApiTaskSubmit apiTaskSubmit = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiTaskSubmit.class);
        apiTaskSubmit.getCall(reqBean).enqueue(baseEntityMyRetrfitCallback);
    }

    @BindView(R.id.tv_task_pics_content_title)
    TextView tvTaskPicsContentTitle;
    /**
     * Text stamped on photos; replaced by the store name once the detail loads.
     */
    private String shopName = "店铺命名明明";

    /**
     * 内容拍摄的照片
     */
    private class ContentPicsListAdapter extends RecyclerView.Adapter<ContentPicsListAdapter.PicsRecylerViewHolder> {

        private Activity activity;
        private List<TaskPicEntity> taskContentList;
        private TaskContentPhotoListener listener;

        /**
         * Keeps the caller's list itself, so the activity's changes appear after
         * notifyDataSetChanged.
         */
        public ContentPicsListAdapter(Activity activity, List<TaskPicEntity> taskContentList) {

            this.activity = activity;

            this.taskContentList = taskContentList;
        }

        public void setOnTakePhotoListener(TaskContentPhotoListener listener) {
            this.listener = listener;
        }

        @Override
        public PicsRecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_eg_pics_list, parent, false);
            PicsRecylerViewHolder picsRecylerViewHolder = new PicsRecylerViewHolder(inflate);

            return picsRecylerViewHolder;
        }

        private class PicsRecylerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivPic;
            private final TextView tvTip;
            private final ImageView ivDel;

            public PicsRecylerViewHolder(View view) {
                super(view);
                ivPic = (ImageView) view.findViewById(R.id.iv_mentou_pic);
                tvTip = (TextView) view.findViewById(R.id.tv_pics_tip);
                ivDel = (ImageView) view.findViewById(R.id.iv_pic_del);
            }
        }

        /**
         * Shows the photos in order and, while there are fewer than five, a camera tile in the
         * last cell.
         */
        @Override
        public void onBindViewHolder(PicsRecylerViewHolder holder, int position) {
            if (taskContentList.size() == 0) {//显示第一个格子
                showClickShot(holder, position);
            } else {
                // With three photos, positions 0 to 2 show pictures and position 3 is the camera
                // tile.
                if (taskContentList.size() < 5) {
                    if (position == taskContentList.size()) {
                        showClickShot(holder, position);
                    } else {
                        showPicture(holder, position);
                    }
                } else {//>=5
                    // At five photos every cell is a picture and there is no camera tile, which
                    // caps the list at five.
                    showPicture(holder, position);
                    holder.tvTip.setText("");
                    holder.ivDel.setVisibility(View.VISIBLE);
                }
            }

        }

        /**
         * Binds a thumbnail with view and delete actions. The position is captured at bind time,
         * so after a delete the cells must be rebound to keep later positions right.
         */
        private void showPicture(PicsRecylerViewHolder holder, final int position) {
            Log.i("showPicture","dodododododod");
            holder.ivPic.setImageBitmap(taskContentList.get(position).bmSmallForShow);
            holder.tvTip.setText("");
            holder.ivDel.setVisibility(View.VISIBLE);
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLookBigPic(taskContentList.get(position));
                    }

                }
            });
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelPic(position);
                    }
                }
            });
        }

        /**
         * Camera tile: take-photo icon, 拍照 label and a hidden delete icon; a tap asks the listener
         * to open the camera.
         */
        private void showClickShot(PicsRecylerViewHolder holder, final int position) {
            holder.ivPic.setImageResource(R.drawable.icon_click_take_photo);
            holder.tvTip.setText("拍照");
            holder.ivDel.setVisibility(View.INVISIBLE);
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTakePhoto();
                    }

                }
            });
        }

        /**
         * One extra cell for the camera tile while there are fewer than five photos: 0 photos give
         * 1 cell, 4 give 5, and 5 or more give 5.
         */
        @Override
        public int getItemCount() {
            if (taskContentList == null) {
                return 1;
            } else {
                if (taskContentList.size() < 5) {
                    return taskContentList.size() + 1;
                } else {
                    return 5;
                }
            }


        }
    }


    /**
     * 示例图
     */
    private class EgPicsListAdapter extends RecyclerView.Adapter<EgPicsListAdapter.PicsRecylerViewHolder> {

        private Activity activity;
        private List<ImgUrlAndTitle> egListData;
        private TaskEgPhotoListener listener;

        /**
         * Shares the activity's egListData list rather than a copy.
         */
        public EgPicsListAdapter(Activity activity, List<ImgUrlAndTitle> egListData) {

            this.activity = activity;

            this.egListData = egListData;
        }

        public void setOnTakePhotoListener(TaskEgPhotoListener listener) {
            this.listener = listener;
        }

        @Override
        public PicsRecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_eg_pics_list, parent, false);
            PicsRecylerViewHolder picsRecylerViewHolder = new PicsRecylerViewHolder(inflate);

            return picsRecylerViewHolder;
        }

        private class PicsRecylerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivPic;
            private final TextView tvTip;

            public PicsRecylerViewHolder(View view) {
                super(view);
                ivPic = (ImageView) view.findViewById(R.id.iv_mentou_pic);
                tvTip = (TextView) view.findViewById(R.id.tv_pics_tip);
            }
        }

        /**
         * Loads each image by url and shows its title. Submitted photos carry 门头照 only on the
         * first cell, and samples have empty titles. Taps go to the listener set in onCreate.
         */
        @Override
        public void onBindViewHolder(PicsRecylerViewHolder holder, final int position) {

            PicassoUtils.loadImg(egListData.get(position).url, holder.ivPic);
            holder.tvTip.setText(egListData.get(position).title);
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLookBigPic(egListData.get(position));
                }
            });

        }

        @Override
        public int getItemCount() {
            return egListData == null ? 0 : egListData.size();
        }
    }

    /**
     * On API 23 and later, if camera permission is missing this asks for it (request code 100) and
     * returns without opening the camera. Otherwise it opens the camera with request code 1,
     * writing to a new temporary path.
     */
    private void startCam() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        100);
            } else {
                cameraPhtotPath = UiUtils.getTempCamPath(this);
                UiUtils.startCamera(TaskDetailActivity.this, 1, cameraPhtotPath);
            }
        } else {
            cameraPhtotPath = UiUtils.getTempCamPath(this);
            UiUtils.startCamera(TaskDetailActivity.this, 1, cameraPhtotPath);
        }

    }

    /**
     * Set just before startCam and read in getWhichPic to route the photo.
     */
    private String mShootType;

    /**
     * Drives the upload chain: each successful result sends the next upload. With three content
     * photos, the head url is saved and photo 0 is sent. The urls for photos 0 and 1 are then
     * stored as photos 1 and 2 are sent. After the third url, 3 is not below 3, so requestSubmit
     * runs: four uploads in all.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType requestType, Object obj) {
        super.onHttpSuccess(requestType, obj);
        if (requestType.equals(Protocol.ProtocolType.APIUPLOAD)) {
            UploadEntity result = (UploadEntity) obj;
            // A failed upload shows the server message and stops the chain; a success with an
            // empty result also stops it, without a message.
            if (TextUtils.equals(result.success, "1")) {
                if (!TextUtils.isEmpty(result.result)) {

                    if (TextUtils.isEmpty(mShopHeadUrl)) {
                        mShopHeadUrl = result.result;
                        requestUpPicNetwork(mTaskContentList.get(mUploadCurrentPos).file);
                        mUploadCurrentPos++;
                    } else {
                        mUploadResult.add(result.result);
                        if (mUploadCurrentPos < mTaskContentList.size()) {
                            requestUpPicNetwork(mTaskContentList.get(mUploadCurrentPos).file);
                            mUploadCurrentPos++;
                        } else {
                            requestSubmit();
                        }
                    }

                }
            } else {
                UiUtils.showCrouton(getActivity(), result.message);
            }
        }
    }

    /**
     * Any HTTP failure reported to this screen shows an image-upload error, and no further upload
     * is sent.
     */
    @Override
    protected void onHttpFailure(String failType, String failureString) {
        super.onHttpFailure(failType, failureString);
        UiUtils.showCrouton(getActivity(), "图片上传失败");
    }
}
