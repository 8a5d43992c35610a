/*
 * Collects a name, an ID card number and three camera photos, each tied to slot 0, 1 or 2, and
 * then hands them to BindBankCardActivity. Tapping a slot records it in picType and opens the
 * system camera. onActivityResult copies the shot into app storage and uploads it. onHttpSuccess
 * then uses picType to decide which slot gets the returned server value and shows that image. The
 * submit button checks the fields in a fixed order and stops at the first failure. The screen is
 * registered with EventBus for its whole lifetime and closes when it receives a "waiting_finish"
 * message.
 */
package com.veltanex.yrd.feas.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.wallet.BindBankCardActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.UploadEntity;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.EditTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import icepick.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityVerifyID extends BaseHttpActivity {
    /**
     * These REG_* keys are read from the launching Intent by requestSubmit; this screen never
     * writes them.
     */
    public static final String REG_PHONE = "reg_phone";
    public static final String REG_CAPTCHA = "reg_captcha";
    public static final String REG_PASSWORD = "reg_pwd";
    public static final String REG_PROVINCE = "reg_province";
    public static final String REG_CITY = "reg_city";
    public static final String REG_AREA = "reg_area";
    public static final String REG_ADDRESS = "reg_address";
    public static final String REG_PROVINCE_CODE = "reg_province_code";
    public static final String REG_CITY_CODE = "reg_city_code";
    public static final String REG_AREA_CODE = "reg_area_code";

    @BindView(R.id.et_realname)
    EditTextView etRealname;
    @BindView(R.id.et_id_card_num)
    EditTextView etIdCardNum;
    @BindView(R.id.img_id_head_pic)
    ImageView imgIdHead;
    @BindView(R.id.bt_sbumit)
    Button btSbumit;
    @BindView(R.id.action_bar_back)
    LinearLayout actionBarBack;
    @BindView(R.id.img_id_china_pic)
    ImageView imgIdChinaPic;
    @BindView(R.id.img_id_self_pic)
    ImageView imgIdSelfPic;
    /**
     * Built once in onCreate and reused for every displayImage call.
     */
    private DisplayImageOptions imageOptions;
    /**
     * The slot being photographed: 0, 1 or 2. It is saved by Icepick, so the value survives if the
     * activity is recreated while the camera app is open.
     */
    @State
    int picType;
    /**
     * Where the camera writes its temporary file. It is kept in saved state because
     * onActivityResult can reach a recreated instance.
     */
    @State
    String cameraPhototPath;
    /**
     * The display URL for slot 0. The submit check uses it, and it is sent on as extra "img1".
     */
    @State
    String headPath;
    String headPath1;
    @State
    String chinaPath;
    String chinaPath1;
    @State
    String selfPath;
    String selfPath1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        setActionBarTitle(getResources().getString(R.string.identify));
        // The default picture is used while loading, for an empty URI and on failure. RGB_565 uses
        // 2 bytes per pixel instead of 4. Images are decoded at an integer-reduced size and cached
        // in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_picture)
                .showImageForEmptyUri(R.drawable.default_picture)
                .showImageOnFail(R.drawable.default_picture)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        // Paired with unregister in onDestroy. Registering a second time without unregistering
        // would make EventBus throw.
        EventBus.getDefault().register(this);

    }


    /**
     * Receives every posted String event, but only the exact text "waiting_finish" finishes the
     * screen.
     */
    @Subscribe
    public void onEvent(String message) {
        if (TextUtils.equals(message, "waiting_finish")) {
            finish();
        }
    }

    private void takePic(int picType) {
        // A rapid second tap is dropped before picType changes.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        // Set before the camera starts because the upload response is routed by whatever picType
        // holds when the response arrives.
        this.picType = picType;
        // Before Android M, camera permission is granted at install time. From M on, a missing
        // grant triggers a request with code 100, and no camera is launched in that call, so the
        // slot must be tapped again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有拍照权限
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                // A fresh temp path is stored first, then used for the capture file. Request code
                // 1 is the only one handled in onActivityResult.
                cameraPhototPath = UiUtils.getTempCamPath(getActivity());
                startActivityForResult(UiUtils.launchSystemCamera(getActivity(), UiUtils.getTempCamFile(getActivity(), cameraPhototPath)), 1);
            }
        } else {
            cameraPhototPath = UiUtils.getTempCamPath(getActivity());
            startActivityForResult(UiUtils.launchSystemCamera(getActivity(), UiUtils.getTempCamFile(getActivity(), cameraPhototPath)), 1);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 1 is handled. A cancelled capture leaves the temp file and
        // the slot images unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1://拍照
                        String dirStr = getActivity().getFilesDir() + "/";
                        // The copy is named from the current milliseconds and written at JPEG
                        // quality 100 into the app's private files directory.
                        File f = UiUtils.saveMyBitmap(dirStr + System.currentTimeMillis() + ".jpg", UiUtils.getBitmapFromCamer(cameraPhototPath), 100);
                        // The upload is given the copy f, so the camera original can be deleted
                        // right after.
                        requestUpPicNetwork(f);
                        //删除源文件
                        UiUtils.deleteSingleFile(cameraPhototPath);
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
     * Builds the registration payload from the fields and the Intent extras. cardImageUrls joins
     * the slot 0 and slot 1 raw values with a comma, for example "a.jpg,b.jpg". allAddr
     * concatenates province, city and area with no separator.
     */
    private void requestSubmit() {
        Map<String, String> map = new HashMap<>();
        map.put("name", etRealname.getText().toString().trim());
        map.put("cardId", etIdCardNum.getText().toString().trim());
        map.put("cardImageUrls", headPath1 + "," + chinaPath1);
        map.put("headImageUrl", selfPath1);

        map.put("province", getIntent().getStringExtra(REG_PROVINCE));
        map.put("provinceCode", getIntent().getStringExtra(REG_PROVINCE_CODE));
        map.put("city", getIntent().getStringExtra(REG_CITY));
        map.put("cityCode", getIntent().getStringExtra(REG_CITY_CODE));
        map.put("area", getIntent().getStringExtra(REG_AREA));
        map.put("areaCode", getIntent().getStringExtra(REG_AREA_CODE));
        map.put("areaDddr", getIntent().getStringExtra(REG_ADDRESS));
        map.put("allAddr", String.format("%s%s%s", getIntent().getStringExtra(REG_PROVINCE), getIntent().getStringExtra(REG_CITY), getIntent().getStringExtra(REG_AREA)));

        map.put("password", getIntent().getStringExtra(REG_PASSWORD));
        map.put("yzcode", getIntent().getStringExtra(REG_CAPTCHA));
        map.put("mobile", getIntent().getStringExtra(REG_PHONE));

        RSAUploadTask rsaUploadTask = new RSAUploadTask(Protocol.ProtocolType.SUBMIT_REGISTER, map, BaseEntity.class);
        setProgressShown(true);
        rsaUploadTask.execute();
    }

    /**
     * Sends one file under the part name "file" with no other parameters. The result arrives in
     * onHttpSuccess as an UploadEntity.
     */
    private void requestUpPicNetwork(File f) {
        Map<String, String> map = new HashMap<>();

        Map<String, File> fileList = new HashMap<>();
        fileList.put("file", f);

        String url = Protocol.generateUrl(Protocol.ProtocolType.APIUPLOAD);
        UploadTask uploadTask = new UploadTask(url, map, fileList,"IMAGE", ".jpg" ,Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
        setProgressShown(true);
        uploadTask.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object bean) {
        super.onHttpSuccess(protocolType, bean);
        // For the registration response, WaitingActivity is opened in every case. A success value
        // of "1" shows the message, and any other value is passed to UiUtils.updateAndLogin.
        if (protocolType.equals(Protocol.ProtocolType.SUBMIT_REGISTER)) {
            BaseEntity bEntity = (BaseEntity) bean;
            Intent intent = new Intent(this, WaitingActivity.class);
            startActivity(intent);
            if (TextUtils.equals(bEntity.success, "1")) {
                UiUtils.showCrouton(this, bEntity.message);
            } else {
                UiUtils.updateAndLogin(bEntity.success, bEntity.message, this);
            }
        }
        if (protocolType.equals(Protocol.ProtocolType.APIUPLOAD)) {
            UploadEntity uploadEntity = (UploadEntity) bean;
            // An empty result is ignored, which leaves the slot's previous image and paths in
            // place.
            if (!TextUtils.isEmpty(uploadEntity.result)) {
                // Example: with picType 1, the raw result goes to chinaPath1, the URL built by
                // picPath goes to chinaPath, and that URL is shown in imgIdChinaPic. A picType
                // outside 0–2 matches no case.
                switch (picType) {
                    case 0:
                        headPath1 = uploadEntity.result;
                        headPath = UiUtils.picPath(Protocol.PIC_URL, this, uploadEntity.result);
                        ImageLoader.getInstance().displayImage(headPath, imgIdHead, imageOptions);
                        break;
                    case 1:
                        chinaPath1 = uploadEntity.result;
                        chinaPath = UiUtils.picPath(Protocol.PIC_URL, this, uploadEntity.result);
                        ImageLoader.getInstance().displayImage(chinaPath, imgIdChinaPic, imageOptions);
                        break;
                    case 2:
                        selfPath1 = uploadEntity.result;
                        selfPath = UiUtils.picPath(Protocol.PIC_URL, this, uploadEntity.result);
                        ImageLoader.getInstance().displayImage(selfPath, imgIdSelfPic, imageOptions);
                        break;
                }
            }
        }
    }

    @Override
    protected void onHttpFailure(String code, String errmsg) {
        super.onHttpFailure(code, errmsg);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each photo view starts the camera for its own slot, and the submit button validates the
     * inputs before moving on.
     */
    @OnClick({R.id.img_id_head_pic, R.id.img_id_china_pic, R.id.img_id_self_pic, R.id.bt_sbumit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_id_head_pic:
                takePic(0);
                break;
            case R.id.img_id_china_pic:
                takePic(1);
                break;
            case R.id.img_id_self_pic:
                takePic(2);
                break;
            case R.id.bt_sbumit:
                if (TextUtils.isEmpty(etRealname.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入姓名");
                    return;
                }
                // Only a minimum length is checked. A 17-character entry is rejected, while 18 or
                // more characters pass whatever they contain.
                if (TextUtils.isEmpty(etIdCardNum.getText().toString().trim()) || etIdCardNum.getText().toString().trim().length() < 18) {
                    UiUtils.showCrouton(this, "请输入正确的身份证号");
                    return;
                }

                // These checks test the display URLs, which are restored after recreation, not the
                // raw values.
                if (TextUtils.isEmpty(headPath)) {
                    UiUtils.showCrouton(this, "请拍摄身份证人像面照片");
                    return;
                }
                if (TextUtils.isEmpty(chinaPath)) {
                    UiUtils.showCrouton(this, "请拍摄身份证国徽面照片");
                    return;
                }
                if (TextUtils.isEmpty(selfPath)) {
                    UiUtils.showCrouton(this, "请拍摄本人照片");
                    return;
                }
                // The extras carry the trimmed name and ID number plus the three display URLs.
                // This screen stays open beneath the next one.
                Intent intent = new Intent(this, BindBankCardActivity.class);
                intent.putExtra("name",etRealname.getText().toString().trim());
                intent.putExtra("id_card",etIdCardNum.getText().toString().trim());
                intent.putExtra("img1",headPath);
                intent.putExtra("img2",chinaPath);
                intent.putExtra("img3",selfPath);
                startActivity(intent);
                break;
        }
    }
}
