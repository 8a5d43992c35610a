/*
 * Shows a PDF, either from assets or downloaded from a URL and cached in the app's files
 * directory, with an optional bar to sign. onCreate sets the title and calls initView, which picks
 * the source from the PDF_FILEPATH extra. When IS_SHOW_BOTTOM equals "yeyun", the bottom bar
 * appears: its no button closes the screen and its yes button sends the sign request. The result
 * of that request arrives in onHttpSuccess.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.YeYunSignRespEntity;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PDFDatabaseActivity extends BaseHttpActivity {
    /**
     * 该字段用来判断是显示下载PDF还是asset中的PDF，值为“asset_file”时表示显示asset中的PDF
     */
    public static final String PDF_FILEPATH = "PDFDatabaseActivity_PDF_FILEPATH";
    /**
     * 该字段是asset中PDF的读取路径
     */
    public static final String ASSET_FILE_PATH = "asset_file_path";
    /**
     * 该字段表示持有的标题内容
     */
    public static final String TITLE = "PDFDatabaseActivityTitle";
    /**
     * 该字段用来判断是显示下载PDF还是asset中的PDF，值为“asset_file”时表示显示asset中的PDF
     */
    public static final String ASSET_FILE = "asset_file";
    /**
     * 是否显示底部按钮
     */
    public static final String IS_SHOW_BOTTOM = "IS_SHOW_BOTTOM";
    /**
     * ButterKnife.bind fills this view in onCreate.
     */
    @BindView(R.id.pdfView)
    PDFView pdfView;
    /**
     * fileUrl is the extra or ""; fileName is the local cache path built from the last segment of
     * the URL.
     */
    private String fileUrl;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pdf);
        ButterKnife.bind(this);
        // A missing or empty TITLE extra falls back to "协议明细".
        setActionBarTitle(TextUtils.isEmpty(getIntent().getStringExtra(TITLE)) ? "协议明细" : getIntent().getStringExtra(TITLE));
        initView();
        // Only the exact value "yeyun" shows the bar; any other value, or none, hides it.
        if (TextUtils.equals("yeyun", getIntent().getStringExtra(IS_SHOW_BOTTOM))) {//判断是否需要签约
            findViewById(R.id.ll_bottom_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_action_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.tv_action_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSign();
                }
            });
        } else {
            findViewById(R.id.ll_bottom_actions).setVisibility(View.GONE);
        }
    }

    private void initView() {
        // A null or empty extra becomes "", which skips all loading below.
        if (TextUtils.isEmpty(getIntent().getStringExtra(PDF_FILEPATH))) {
            fileUrl = "";
        } else {
            fileUrl = getIntent().getStringExtra(PDF_FILEPATH);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            //显示asset中的pdf文件（示例pdf文件）。
            if (TextUtils.equals(fileUrl, ASSET_FILE)) {
                // The asset path comes from the ASSET_FILE_PATH extra.
                pdfView.fromAsset(getIntent().getStringExtra(ASSET_FILE_PATH)).load();
            } else {
                D.loge("com.veltanex===PDF下载地址：" + fileUrl);
                //文件保存路径
                fileName = getActivity().getFilesDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                D.loge("com.veltanex===PDF文件保存路径：" + fileName);
                // Example: ".../docs/a.pdf" maps to filesDir + "/a.pdf", and a URL without "/"
                // keeps its full text. A file already at that path is loaded without a download,
                // so URLs with the same last segment share one cache file.
                File file = new File(fileName);
                if (file.exists()) {
                    pdfView.fromFile(file).load();
                } else {
                    // The progress indicator stays up until onSuccess or onFailure hides it.
                    setProgressShown(true);
                    AsyncHttpWraper.downloadFile(fileUrl, new FileAsyncHttpResponseHandler(new File(fileName)) {
                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                        }

                        @Override
                        public void onSuccess(File response) {
                            super.onSuccess(response);
                            setProgressShown(false);
                            // The handler writes into the target file and passes that file back
                            // here to display.
                            pdfView.fromFile(response).load();
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable throwable, File response) {
                            super.onFailure(statusCode, throwable, response);
                            D.loge("下载失败：" + throwable.toString());
                            setProgressShown(false);
                            UiUtils.showCrouton(getActivity(), "下载失败，请重试！");
                            // The partial file is deleted; otherwise the exists check would load
                            // it from the cache next time.
                            if (new File(fileName).exists()) {
                                new File(fileName).delete();
                            }
                        }
                    });
                }
            }
        } else {
            // Only a log entry is written here; the view stays empty.
            D.loge("com.veltanex pdf下载地址为空!");
        }
    }

    /**
     * 执行签约
     */
    private void requestSign() {
        // The request carries an empty parameter map; its answer comes back in onHttpSuccess.
        setProgressShown(true);
        Map<String, String> param2 = new HashMap<>();
        RSAUploadTask rsaUpTask2 = new RSAUploadTask(Protocol.ProtocolType.YEYUN_SIGN, param2, YeYunSignRespEntity.class);
        setProgressShown(true);
        rsaUpTask2.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object result) {
        super.onHttpSuccess(type, result);
        if (type.equals(Protocol.ProtocolType.YEYUN_SIGN)) {
            YeYunSignRespEntity response = (YeYunSignRespEntity) result;
            // Success "1" reports completion and closes the screen. Code "2011" and every other
            // code show the server message and keep the screen open.
            if (TextUtils.equals(response.success, "1")) {
                UiUtils.showCrouton(getActivity(), "签约完成");
                finish();
            } else if (TextUtils.equals(response.success, "2011")) {
                UiUtils.showCrouton(getActivity(), response.message);
            } else {
                UiUtils.showCrouton(getActivity(), response.message);
            }
        }
    }

}
