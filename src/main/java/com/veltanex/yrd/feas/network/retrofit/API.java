/*
 * Declares the Retrofit service interfaces for the app's backend; each nested interface declares
 * one call, and its relative path resolves against the base URL set in RetrfitUtil. Most calls
 * POST a string map as a JSON body and return a Call of a response entity, which MyRetrfitCallback
 * can check for a success flag before passing it on. The RetrfitUtil interceptor reparses JSON
 * POST bodies and merges in stored user, token and device fields, so callers only put
 * endpoint-specific keys in the map; the upload path is exempt from that rewriting. ApiCommon
 * alone returns an RxJava Observable of the raw body.
 */
package com.veltanex.yrd.feas.network.retrofit;

import com.veltanex.yrd.feas.bean.TaskReqBean;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.CashOutConfigRespEntity;
import com.veltanex.yrd.feas.network.response.CusOrderAnalyseRespEntity;
import com.veltanex.yrd.feas.network.response.GoodRecieveInfoRespEntity;
import com.veltanex.yrd.feas.network.response.MineInfoRespEntity;
import com.veltanex.yrd.feas.network.response.OrderPayLinkRespEntity;
import com.veltanex.yrd.feas.network.response.OrderPaymentStatusRespEntity;
import com.veltanex.yrd.feas.network.response.OrderSubRespEntity;
import com.veltanex.yrd.feas.network.response.PcdListRespEntity;
import com.veltanex.yrd.feas.network.response.PicUploadEntity;
import com.veltanex.yrd.feas.network.response.PlatHdDetailRespEntity;
import com.veltanex.yrd.feas.network.response.PlatOrderConfirmRespEntity;
import com.veltanex.yrd.feas.network.response.TaskDetailRespEntity;
import com.veltanex.yrd.feas.network.response.TaskListRespEntity;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public class API {

    /**
     * 下载文件
     */
    public interface ApiDownload {
        /**
         * Streaming keeps the APK body unbuffered, so the caller must read the ResponseBody stream
         * itself and close it; the Url parameter is a full address that replaces the base URL.
         */
        @Streaming
        @GET
        public Call<ResponseBody> downloadApk(@Url String url);
    }

    /**
     * 图片上传接口
     */
    public interface ApiImgUpload {
        /**
         * Each map entry becomes one multipart part named by its key; the interceptor matches this
         * exact URL and passes the request on without touching the body, since it is not JSON.
         */
        @Multipart
        @POST("yrd-app/aliyun/uploadFiled")
        Call<PicUploadEntity> myUpload(@PartMap Map<String, okhttp3.RequestBody> filesPath);
    }

    /**
     * 任务列表
     */
    public interface ApiTaskList {
        /**
         * The map is written as a flat JSON object of strings; user, token and device fields need
         * not be added here because the interceptor merges them in.
         */
        @POST("yrd-app/task/list")
        Call<TaskListRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 我的任务列表
     */
    public interface ApiMyTaskList {
        @POST("yrd-app/task/myList")
        Call<TaskListRespEntity> getCall(@Body Map<String, String> reqParams);
    }


    /**
     * 任务详情
     */
    public interface ApiTaskDetail {
        @POST("yrd-app/task/taskDetail")
        Call<TaskDetailRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 任务提交
     */
    public interface ApiTaskSubmit {
        /**
         * Here the body is a TaskReqBean serialized by the Gson converter; it must still come out
         * as a JSON object, because the interceptor parses every JSON POST body back into a map.
         */
        @POST("yrd-app/task/taskSubmit")
        Call<BaseEntity> getCall(@Body TaskReqBean reqParams);
    }

    /**
     * 平台活动详情
     */
    public interface ApiPlatHDDetail {
        @POST("yrd-app/plat/activity/details")
        Call<PlatHdDetailRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 平台活动订单确认
     */
    public interface ApiPlatHDConfirm {
        @POST("yrd-app/plat/activity/confirm")
        Call<PlatOrderConfirmRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 平台活动提交订单
     */
    public interface ApiPlatHDOrderCreate {
        @POST("yrd-app/plat/activity/submit/create/order")
        Call<OrderSubRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 提现选项配置
     */
    public interface ApiCashoutConfig {
        @POST("yrd-app/money/withdraw/option")
        Call<CashOutConfigRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 查询订单状态
     */
    public interface ApiQueryOrderStatus {
        @POST("yrd-app/order/pay/status")
        Call<OrderPaymentStatusRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 获取订单支付链接
     */
    public interface ApiOrderPayLink {
        @POST("yrd-app/order/pay/link")
        Call<OrderPayLinkRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 取消待支付订单
     */
    public interface ApiUnpayOrderCancel {
        @POST("yrd-app/order/unpay/cancel")
        Call<BaseEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 获取收货信息
     */
    public interface ApiGetGoodRecieveInfo {
        @POST("yrd-app/store/receive/info")
        Call<GoodRecieveInfoRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 获取省市县
     */
    public interface ApiGetPcdData {
        @POST("yrd-app/store/region/list")
        Call<PcdListRespEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 门店新增接口
     */
    public interface ApiStoreAdd {
        @POST("yrd-app/store/add/save")
        Call<BaseEntity> getCall(@Body Map<String, String> params);
    }

    /**
     * 图片上传接口
     */
    public interface ApiImgUploadCola {
        /**
         * Both part maps go into one multipart body, so a key present in both maps yields two
         * parts with the same name.
         */
        @Multipart
        @POST("yrd-app/aliyun/uploadFiled")
        Call<PicUploadEntity> myUpload(@PartMap Map<String, RequestBody> body, @PartMap Map<String, RequestBody> files);
    }

    /**
     * 个人中心头部信息
     */
    public interface ApiMineDatas {
        @POST("yrd-app/user/main/info")
        Call<MineInfoRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 昵称设置
     */
    public interface ApiNickNameSet {
        @POST("yrd-app/user/nick/name/save")
        Call<BaseEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 客户订单分析
     */
    public interface ApiCusOrderAnalyse {
        @POST("yrd-app/order/analyze")
        Call<CusOrderAnalyseRespEntity> getCall(@Body Map<String, String> reqParams);
    }

    /**
     * 保存邀请码
     */
    public interface ApiSaveInviteCode {
        @POST("yrd-app/user/invitation/code/save")
        Call<BaseEntity> getCall(@Body Map<String, String> reqParams);
    }

    public interface ApiCommon {
        /**
         * encoded = true leaves slashes in url as they are, so "yrd-app/task/list" stays a
         * multi-segment path instead of becoming yrd-app%2Ftask%2Flist; the raw ResponseBody is
         * returned for the caller to parse, and the Observable comes from
         * RxJavaCallAdapterFactory.
         */
        @POST("{url}")
        Observable<ResponseBody> doCommonPost(@Path(value = "url", encoded = true) String url, @Body Map<String, String> params);
    }
}
