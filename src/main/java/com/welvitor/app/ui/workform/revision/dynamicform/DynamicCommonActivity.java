/*
 * Builds an Android form screen from server data. It first fetches a form definition (an element
 * list and a button list) for the button code passed in the launching intent. After that succeeds
 * it fetches the current field values, merges them into the definition by element code, and
 * inflates one row per visible element into a vertical layout. Elements that are not shown are
 * kept in invisibleList, and a hideControls radio group rebuilds the whole form from the stored
 * responses whenever its choice changes. Confirming uploads the photos one at a time, then any
 * drawn signature, and only then asks DynamicDeal for the body of the final request. Results from
 * the scanner, tree, staff and camera screens come back through onActivityResult and are written
 * into the row whose view id and element code match. A single field, mPgDialog, holds whichever
 * progress dialog the current step shows and is replaced at each step.
 */
package com.welvitor.app.ui.workform.revision.dynamicform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.LocationClient;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.bean.base.MyAdapterMatertialItem;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.revision.DynamicBean;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.treelist.DynamicTreeViewActivity;
import com.welvitor.app.treelist.TreeViewReasonActivity;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app.ui.commonActivity.e_signature.DialogListener;
import com.welvitor.app.ui.commonActivity.e_signature.WritePadDialog;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.dynamicform.buttondeal.DynamicDeal;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.FileUtil;
import com.welvitor.app.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that hosts the generated form. aQuery, mAppContext and showSupportActionBar are not
 * declared here, so they come from BaseActivity; every request in this class goes through
 * aQuery.ajax.
 */
public class DynamicCommonActivity extends BaseActivity {
    // 列表
    private LinearLayout dynamicForm;

    private String buttonCode;
    /**
     * Definition response, kept so that a hideControls change can call initPageWithJson again
     * without a new request.
     */
    private JSONObject elementJson;
    /**
     * Value response from qryDatas or qryOverTimeDatas. It is null until parseQryResult succeeds,
     * and onCreate resets it before any request starts.
     */
    private JSONObject dataJson;
    /**
     * The definition's ButtonList. It is used both to build the confirm/cancel rows and as an
     * argument to getSaveArrayObj_JSON.
     */
    private JSONArray buttonArr;
    private JSONArray retArrObj;
    private LinearLayout object_layout;

    private DynamicDeal dyDeal;
    private Session session;
    private Dialog mPgDialog;
    /**
     * The definition's EleList. Values are merged into its JSONObjects in place, so a later
     * rebuild from elementJson already sees the merged values.
     */
    private JSONArray jsonArr;
    /**
     * EleList of the value response. It is matched against jsonArr by the "code" key.
     */
    private JSONArray dataArr;
    /**
     * Index of the option chosen in a hideControls group, starting at 0. createDynamicForm skips
     * every element whose hideState text contains this number.
     */
    private int hideID = 0;

    private static final String TAG = DynamicCommonActivity.class.getSimpleName();
    private Resources res;
    private Context context;

    private String buttonName;
    /**
     * The value "10V" chooses the overtime query and makes the OverTimeReason and OverTimeDesc
     * elements required. Any other value hides those two elements.
     */
    private String alertState;
    /**
     * Path of the value query, appended to the fixed client base address. parseDynamicResult tests
     * its own parameter of the same name rather than this field.
     */
    private String url;
    /**
     * Comma-separated name:value pairs copied into the qryDatas request body.
     */
    private String submitParam;
    /**
     * Comma-separated name:value pairs sent by both value queries, and also handed to DynamicDeal
     * when the form is submitted.
     */
    private String detailParam;

    private static final String mTitleName = "操作";
    /**
     * Passed to getSaveArrayObj_JSON. This class never adds anything to it.
     */
    List<MyAdapterMatertialItem> mMoreList = new ArrayList<MyAdapterMatertialItem>();

    /**
     * Beans whose visible flag is not "W". No view is built for them, but they are passed to
     * DynamicDeal at submit time; the list is cleared before every hideControls rebuild.
     */
    private List<DynamicBean> invisibleList = new ArrayList<DynamicBean>();
    /**
     * EditText of the most recently built select_tree_single row. The LOAD_TREE result is written
     * only here, so when the form has several tree rows only the last one receives a choice.
     */
    private EditText tree_value_record;//TREE控件显示值
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1005;//扫描条码回调ID
    private static final int TREE_REASON_REQUEST_CODE = 1010;//原因树选择回调ID
    /**
     * Request code for DynamicTreeViewActivity. The staff pickers use the literal 131 instead of a
     * named constant.
     */
    private static final int LOAD_TREE = 1004;
    /**********拍照相关************/
    public static final int CAMERA_REQUEST_CODE = 1003;// 调用摄像头的请求值
    /**
     * Name of the photo being taken, set just before the camera is launched and read back in
     * onActivityResult to find the file. Being static, it is shared by every instance of this
     * activity.
     */
    private static String currPhotoName;// 拍照时的相关参数设置
    private static final String EXTENSION = ".jpg";
    /**
     * Photo list of the camara row. It is null until such a row is built and set back to null on a
     * hideControls rebuild; its count bounds the upload loop.
     */
    private MultiCaptureItemAdapter mWorkAdapter = null;
    /**
     * Index of the next photo to upload. Each successful upload increments it, and it is reset to
     * 0 on confirm and when the photo dialog is cancelled.
     */
    private int curPhotoPos = 0;// 当前上传的照片序号
    private Uri photoUri;
    private String picPath;
    /**
     * True when the last camara row built is required, meaning confirm is refused while no photo
     * has been taken.
     */
    private boolean isneedPhotos = false;

    // 保存需要上传的照片ID和照片路径
    private StringBuffer photoRecordIds = new StringBuffer("");
    /**
     * Server file paths of the uploaded photos, joined by commas in the same order as
     * photoRecordIds. Both are sent with the final request as fileIds and filePaths.
     */
    private StringBuffer photoFilePaths = new StringBuffer("");
    /**
     * Bitmap most recently returned by the signature pad.
     */
    private Bitmap mSignBitmap;
    /**
     * Preview image inside the handWrite row. It is made visible once a signature has been drawn.
     */
    private ImageView ivSign;

    /**
     * Local file for the drawn signature. The path is fixed when the activity object is created,
     * from the work order id held at that moment. The signature pad callback overwrites this file,
     * and a successful submit under the button name "回单" deletes it.
     */
    private String signPatnInNative = BaseConstants.BaseFolder.PHOTOS_FOLDER + "sign_" + AppContext.GLOBAL_WORKORDERID + ".jpg";
    /**
     * Server path returned by the signature upload and sent as signUrl. It stays null when no
     * signature was uploaded.
     */
    private String signPathInService;
    /**
     * True when the last handWrite row built is required. Confirm then stops with a prompt if
     * nothing has been drawn.
     */
    private boolean isneedSign = false;

    /**
     * Sets up the screen and starts the first request. The intent extras are read before initPage
     * runs, because that request sends buttonCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sx_dynamic_form_reply);
        // The button name from the intent becomes the bar title when it is present and non-empty;
        // otherwise the fixed default title is used.
        if (getIntent() != null && getIntent().getStringExtra("buttonName") != null && !"".equals(getIntent().getStringExtra("buttonName"))) {
            buttonName = getIntent().getStringExtra("buttonName");
            showSupportActionBar(buttonName, true, false);
        } else {
            showSupportActionBar(mTitleName, true, false);
        }
        res = getResources();
        session = mAppContext.getSession();
        context = DynamicCommonActivity.this;

        // initPage creates and shows its own dialog, so this one only ensures mPgDialog is never
        // null.
        mPgDialog = createPgDialog();
        initControls();
        dyDeal = new DynamicDeal();

        dataJson = null;
        // With no current order code, a default code and a default photo folder under the photos
        // folder are installed, so later photo paths still have a folder.
        if(StringUtils.isBlank(AppContext.GLOBAL_ORDERCODE)){
        	AppContext.GLOBAL_ORDERCODE = "ShiGongPhotosDefault";
        	AppContext.CONSTRUCT_PHOTOS =  BaseConstants.BaseFolder.PHOTOS_FOLDER + "ShiGongPhotosDefault" + "/";
        }
        
        if (getIntent() != null) {
            buttonCode = getIntent().getStringExtra("buttonCode");
            submitParam = getIntent().getStringExtra("submitParam");
            detailParam = getIntent().getStringExtra("detailParam");
            alertState = getIntent().getStringExtra("alertState");
            url = getIntent().getStringExtra("url");
            Log.e("work=", AppContext.GLOBAL_ORDERID);
        }
        initPage();
    }

    /**
     * Sends the form-definition request with the staff and organisation identity from the session,
     * the operation name queryFormEleForEBiz and buttonCode. The callback closes the dialog and
     * passes the reply to parseDynamicResult. If anything throws while the request is being built,
     * the unknown-error alert is shown and no request is sent.
     */
    private void initPage() {
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("staffId", session.getStaffInfo().getStaffId());
            json.put("userName", session.getStaffInfo().getUsername());
            json.put("orgId", session.getDefaultJob().getOrgId());
            json.put("orgName", session.getDefaultJob().getOrgName());

            json.put("OperName", "queryFormEleForEBiz");

            json.put("buttonCode", buttonCode);


            // Fixed address of the definition service. The value queries share the same base
            // address.
            String requestUrl = "http://203.0.113.10:7003/MOBILE/api/client/sx/mobile/dynamic/form";
            // ParamHelper builds, from the address and the JSON body, the parameter map that
            // aQuery posts.
            Map<String, Object> params = ParamHelper.buildJSONParam(requestUrl, json);
            // The callback is kept in a field, so it remains referenced while the request is in
            // flight.
            workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseDynamicResult(url, json, status);
                }
            };
            Log.d(TAG, json.toString());
            aQuery.ajax(requestUrl, params, JSONObject.class, workOrderDetailCallback);

        } catch (Exception ex) {
            AlertUtils.showAlert(DynamicCommonActivity.this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    /**
     * Value query for the normal case: identity fields and buttonCode, then the pairs from
     * submitParam and then those from detailParam. Because JSONObject.put replaces a key, a name
     * that appears in both lists takes its detailParam value. The reply goes to parseQryResult,
     * which builds the form.
     */
    private void qryDatas() {
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("staffId", session.getStaffInfo().getStaffId());
            json.put("userName", session.getStaffInfo().getUsername());
            json.put("orgId", session.getDefaultJob().getOrgId());
            json.put("orgName", session.getDefaultJob().getOrgName());

            json.put("buttonCode", buttonCode);
            // Null, the literal text "null" and the empty string all count as "no parameters".
            if(submitParam!=null&&!submitParam.equals("null")&&!submitParam.equals("")){
                // For example, "orderId:12,step:3" adds orderId="12" and step="3" to the body. A
                // piece without a colon is skipped, and every value is sent as a string.
                String[] dp = submitParam.split(",");
                for(int i=0;i<dp.length;i++){
                    if(dp[i].indexOf(":")>-1){
                        // The split is at the first colon only, so "a:b:c" gives the name "a" and
                        // the value "b:c".
                        String param = dp[i].substring(0, dp[i].indexOf(":"));
                        String paramValue = dp[i].substring(dp[i].indexOf(":")+1, dp[i].length());
                        json.put(param, paramValue);
                    }
                }
            }
            if(detailParam!=null&&!detailParam.equals("null")&&!detailParam.equals("")){
                String[] dp = detailParam.split(",");
                for(int i=0;i<dp.length;i++){
                    if(dp[i].indexOf(":")>-1) {
                        String param = dp[i].substring(0, dp[i].indexOf(":"));
                        String paramValue = dp[i].substring(dp[i].indexOf(":") + 1, dp[i].length());
                        json.put(param, paramValue);
                    }
                }
            }

            // The full address is the fixed client base plus the url extra. For a url of "/x/y",
            // the request goes to the base followed by "/x/y".
            String requestUrl = "http://203.0.113.10:7003/MOBILE/api/client" + url;
            Map<String, Object> params = ParamHelper.buildJSONParam(requestUrl, json);
            // qryOverTimeDatas uses the same callback field and the same parser, so both queries
            // end in initPageWithJson.
            qryDetailCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseQryResult(url, json, status);
                }
            };
            Log.d(TAG, json.toString());
            aQuery.ajax(requestUrl, params, JSONObject.class, qryDetailCallback);

        } catch (Exception ex) {
            AlertUtils.showAlert(DynamicCommonActivity.this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    /**
     * Value query for the overtime case: the same identity fields and buttonCode plus the
     * operation name queryOverTimeValue. Only detailParam pairs are added; submitParam is not
     * sent.
     */
    private void qryOverTimeDatas() {
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();

            json.put("staffId", session.getStaffInfo().getStaffId());
            json.put("userName", session.getStaffInfo().getUsername());
            json.put("orgId", session.getDefaultJob().getOrgId());
            json.put("orgName", session.getDefaultJob().getOrgName());
            json.put("buttonCode", buttonCode);
            // The operation name is set before the pairs are copied, so a detailParam pair named
            // OperName would replace it.
            json.put("OperName", "queryOverTimeValue");
            if(detailParam!=null&&!detailParam.equals("null")&&!detailParam.equals("")){
                String[] dp = detailParam.split(",");
                for(int i=0;i<dp.length;i++){
                    if(dp[i].indexOf(":")>-1) {
                        String param = dp[i].substring(0, dp[i].indexOf(":"));
                        String paramValue = dp[i].substring(dp[i].indexOf(":") + 1, dp[i].length());
                        json.put(param, paramValue);
                    }
                }
            }

            String requestUrl = "http://203.0.113.10:7003/MOBILE/api/client" + url;
            Map<String, Object> params = ParamHelper.buildJSONParam(requestUrl, json);
            qryDetailCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseQryResult(url, json, status);
                }
            };
            Log.d(TAG, json.toString());
            aQuery.ajax(requestUrl, params, JSONObject.class, qryDetailCallback);

        } catch (Exception ex) {
            AlertUtils.showAlert(DynamicCommonActivity.this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    private void initControls() {
        dynamicForm = (LinearLayout) findViewById(R.id.dynamicForm);
    }

    private AjaxCallback<JSONObject> workOrderDetailCallback;

    /**
     * Runs when the definition request answers. The overridden onSuccess stores the definition and
     * starts the matching value query; JsonCallbackHandler decides whether onSuccess is called at
     * all.
     */
    private void parseDynamicResult(final String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                elementJson = json;
                // Inside this method, url is the parameter, i.e. the address the definition reply
                // came from, not the url field. The form is built only after a value query
                // succeeds, so if neither branch runs the screen stays empty.
                if("10V".equals(alertState)&&url!=null&&!url.equals("null")&&!url.equals("")){
                    qryOverTimeDatas();
                }else if(url!=null&&!url.equals("null")&&!url.equals("")){
                    qryDatas();
                }
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    private AjaxCallback<JSONObject> qryDetailCallback;

    /**
     * Stores the values and builds the whole form from both replies. A rebuild after a
     * hideControls change reuses exactly these two objects.
     */
    private void parseQryResult(final String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                dataJson = json;
                initPageWithJson(elementJson, dataJson);
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    private AjaxCallback<JSONObject> replyOrderCallback;

    /**
     * After a successful submit, a confirmation dialog is shown. Pressing its button deletes the
     * local signature file when the button name is "回单", returns REFRESH to the caller and closes
     * the screen.
     */
    private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(DynamicCommonActivity.this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                CustomDialog.Builder builder = new CustomDialog.Builder(DynamicCommonActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if("回单".equals(buttonName)){
                            File signFile = new File(signPatnInNative);
                            if(signFile.exists()){
                                signFile.delete();
                            }
                        }
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
                        dialog.dismiss();
                        finish();


                    }
                });
                builder.create().show();
            }
        };

        new JsonCallbackHandler(DynamicCommonActivity.this).handle(url, json, status, parser);
    }

    /**
     * 解析上传结果
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseUploadResult(String url, JSONObject json, AjaxStatus status) {
        // Drives the photo upload chain. Each success records the returned id and path and then
        // either uploads the next photo or moves on. For three photos: after the first success
        // curPhotoPos is 1, 1 < 3, so photo 1 is sent; after the third success 3 == 3, so the
        // chain moves to the signature step.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // 增加上传成功的照片ID和照片路径字符串拼接功能
                ++curPhotoPos;
                String photoRecordId = json.getString("photoRecordId");
                String filePath = json.getString("filePath");
                // Ids and paths are joined with commas, with no leading comma. Three uploads
                // returning 11, 12 and 13 give "11,12,13".
                if (photoRecordIds.length() > 0) {
                    // append returns the same buffer, so this assignment keeps the same object.
                    photoRecordIds = photoRecordIds.append("," + photoRecordId);
                    photoFilePaths = photoFilePaths.append("," + filePath);
                } else {
                    photoRecordIds.append(photoRecordId);
                    photoFilePaths.append(filePath);
                }
                // The count is read at each step, so removing a photo from the grid during the
                // upload changes where the loop stops.
                if (curPhotoPos < mWorkAdapter.getCount()) {
                    doSubmitUpload();// 上传下一张
                } else {
                    Log.e(TAG, "json:" + json);
                    Toast.makeText(DynamicCommonActivity.this, "照片上传完成", Toast.LENGTH_SHORT).show();
                    // After the photos, a drawn signature is uploaded before submitting. A
                    // required signature that has not been drawn stops the chain with a prompt,
                    // and otherwise the form is submitted.
                    if (isHaveSign) {
                        doUploadESignature();
                    } else if (isneedSign) {
                        new DialogFactory().createAlertDialog(DynamicCommonActivity.this, "提示", "请先手写签名！", "确定").show();
                    } else {
                        doSubmit();
                    }
                }
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    /**
     * 解析电子签名上传结果
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseUploadEsResult(String url, JSONObject json, AjaxStatus status) {
        // Keeps the server path of the uploaded signature in signPathInService, where doSubmit
        // sends it as signUrl, and then submits the form.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                String photoRecordId = json.getString("photoRecordId");
                signPathInService = json.getString("filePath");
                Log.e(TAG, "json:" + json);
                Toast.makeText(DynamicCommonActivity.this, "电子签名上传完成", Toast.LENGTH_SHORT).show();
                doSubmit();
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    //提交数据
    private void doSubmit() {
        // Asks DynamicDeal for the request body built from the form rows, the hidden beans, the
        // buttons, the session and detailParam. A null result sends nothing and shows no dialog.
        // The body carries its own target address under APK_URL, which is removed before sending.
        try {
            JSONObject json = new JSONObject();
            json = dyDeal.getSaveArrayObj_JSON(dynamicForm, this, mMoreList, invisibleList, buttonArr, session, detailParam);// 返回json串
            if (!(json == null)) {
                // getString throws JSONException when APK_URL is missing, which leads to the
                // JSON-parse alert instead of a request.
                String url = json.getString("APK_URL");
                json.remove("APK_URL");
                // 添加上传照片ID和照片路径字符串
                json.put("fileIds", photoRecordIds.toString());
                json.put("filePaths", photoFilePaths.toString());
                json.put("signName", "签名");
                // JSONObject.put with a null value removes the key, so signUrl is left out of the
                // body when no signature was uploaded.
                json.put("signUrl", signPathInService);
                Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
                replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // A fresh, unshown loading dialog replaces the finished one, so mPgDialog
                        // is never left pointing at a dismissed dialog.
                        mPgDialog.dismiss();
                        mPgDialog = createPgDialog();
                        parseSubmitResult(url, json, status);
                    }
                };
                // The processing dialog is shown before the request goes out and closed in the
                // callback.
                mPgDialog = createPgDealingDialog();
                mPgDialog.show();
                Log.d(TAG, "请求参数json:" + json.toString());
                aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
            }

        } catch (JSONException e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    //逐张上传照片
    private void doSubmitUpload() {
        // Uploads the photo at curPhotoPos. It sends the thumbnail file, not the full image,
        // re-encoded as JPEG at quality 100, together with the staff id and name and the type
        // "PH". parseUploadResult then either calls this method again or finishes the chain.
        try {
            // Each photo gets its own dialog, because the dialog text shows the position, e.g.
            // "(2/3)". The previous one is closed first.
            if (mPgDialog != null && mPgDialog.isShowing()) {
                mPgDialog.dismiss();
            }
            mPgDialog = createPhotoDialog(R.string.photo_uploading_and_wait);
            mPgDialog.show();
            uploadCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Only the callback created by the latest call may continue the chain.
                    // Cancelling sets uploadCallback to null, and a later upload replaces it, so a
                    // late reply from an abandoned request is dropped.
                    if (uploadCallback != this) {
                        return;
                    }
                    if (mPgDialog != null && mPgDialog.isShowing()) {
                        mPgDialog.dismiss();
                    }
                    parseUploadResult(url, json, status);
                }
            };
            Long staffId = SessionManager.getInstance().getStaffId();
            Map<String, Object> uploadparams = new HashMap<String, Object>();
            // Bitmap2Bytes compresses the decoded bitmap into the byte array that aQuery posts as
            // the photoFile part.
            uploadparams.put("photoFile", Bitmap2Bytes(ImageUtils.getBitmapByPath(mWorkAdapter.get(curPhotoPos).getThumbnailPath())));
            uploadparams.put("StaffId", staffId);
            uploadparams.put("StaffName", SessionManager.getInstance().getStaffName());
            uploadparams.put("Type", "PH");
            Log.e("-------->>>>>>>>>", uploadCallback.getEncoding() + "");

            String requestUrl = "http://203.0.113.10:7003/MOBILE/api/client/upload/dynamic/photo";
            aQuery.ajax(requestUrl, uploadparams, JSONObject.class, uploadCallback);
        } catch (Exception ex) {
            AlertUtils.showAlert(DynamicCommonActivity.this,
                    R.string.opt_prompt,
                    R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    //提交上传数据上传
    private AjaxCallback<JSONObject> uploadCallback;

    /**
     * 上传电子签名图片
     */
    private void doUploadESignature() {
        // Uploads the saved signature file with type "ES" and the name "sign_" plus the work order
        // id. The reply goes to parseUploadEsResult, which submits the form. Its callback has no
        // staleness check, and the dialog's cancel only closes the dialog, so the request
        // continues and its reply still leads to the submit.
        try {
            if (mPgDialog != null && mPgDialog.isShowing()) {
                mPgDialog.dismiss();
            }
            mPgDialog = createESDialog(R.string.e_signature_uploading);
            mPgDialog.show();
            // Replacing uploadCallback here makes any photo callback still in flight fail its
            // identity check.
            uploadCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (mPgDialog != null && mPgDialog.isShowing()) {
                        mPgDialog.dismiss();
                    }
                    parseUploadEsResult(url, json, status);
                }
            };
            Long staffId = SessionManager.getInstance().getStaffId();
            Map<String, Object> uploadparams = new HashMap<String, Object>();
            uploadparams.put("photoFile", Bitmap2Bytes(ImageUtils.getBitmapByPath(signPatnInNative)));
            uploadparams.put("StaffId", staffId);
            uploadparams.put("StaffName", SessionManager.getInstance().getStaffName());
            uploadparams.put("Type", "ES");
            uploadparams.put("SignName", "sign_" + AppContext.GLOBAL_WORKORDERID);
            String requestUrl = "http://203.0.113.10:7003/MOBILE/api/client/upload/dynamic/photo";
            aQuery.ajax(requestUrl, uploadparams, JSONObject.class, uploadCallback);
        } catch (Exception ex) {
            AlertUtils.showAlert(DynamicCommonActivity.this,
                    R.string.opt_prompt,
                    R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    //显示添加数据
    private void changePageWithJson() {
        // Clears the form and rebuilds it from jsonArr and dataArr, both already set by
        // initPageWithJson. It merges values and builds beans the same way, but without the
        // overtime rules or the button rows.
        dynamicForm.removeAllViews();
        try {
            if (dataArr != null) {
                // Merge rule: each element takes the first value entry with the same code. For an
                // element with code "A" and value "x", a value entry {code:"A", value:"null"}
                // leaves "x" in place, while a valueList or valueListArray present in the entry
                // replaces the element's own.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jobj = jsonArr.getJSONObject(i);
                    for (int j = 0; j < dataArr.length(); j++) {
                        JSONObject dataobj = dataArr.getJSONObject(j);
                        if (jobj.optString("code").equals(dataobj.optString("code"))) {
                            // optString returns "" for a missing key, so this test keeps only real
                            // values and skips both an absent value and the literal text "null".
                            if ((dataobj.optString("value") != null) && ((dataobj.optString("value") != "") && (!("null".equals(dataobj.optString("value")))))) {
                                jobj.put("value", dataobj.optString("value"));
                            }
                            if (dataobj.optJSONArray("valueList") != null) {
                                jobj.put("valueList", dataobj.optJSONArray("valueList"));
                            }
                            if (dataobj.optJSONArray("valueListArray") != null) {
                                jobj.put("valueListArray", dataobj.optJSONArray("valueListArray"));
                            }
                            // Stops at the first matching value entry, so any later entries with
                            // the same code are ignored.
                            break;
                        }
                    }
                }
            }

            String j_json = jsonArr.toString();
            Log.d(TAG, ("json=" + j_json));
            int len = jsonArr.length();
            if (jsonArr != null && len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject jobj = jsonArr.getJSONObject(i);
                    DynamicBean dbean = new DynamicBean();
                    dbean.setCode(jobj.optString("code") == null ? "" : jobj.optString("code"));
                    dbean.setAllowBlank(jobj.optString("allowBlank") == null ? "" : jobj.optString("allowBlank"));
                    // A stored "null" becomes the empty string, which the row builders treat as no
                    // preset value.
                    dbean.setValue(jobj.optString("value") == null ? "" : "null".equals(jobj.optString("value")) ? "" : jobj.optString("value"));
                    dbean.setLength(jobj.optString("length") == null ? "" : "null".equals(jobj.optString("length")) ? "" : jobj.optString("length"));
                    dbean.setTitle(jobj.optString("title") == null ? "" : jobj.optString("title"));
                    dbean.setTitle_Color(jobj.optString("title_Color") == null ? "" : "null".equals(jobj.optString("title_Color")) ? "" : jobj.optString("title_Color"));
                    dbean.setType(jobj.optString("type") == null ? "" : jobj.optString("type"));
                    dbean.setVisible(jobj.optString("visible") == null ? "" : jobj.optString("visible"));
                    dbean.setHideState(jobj.optString("hideState") == null ? "" : jobj.optString("hideState"));
                    Log.e("jobj.HIDE_STATE_INS", jobj.optString("hideState") + " ");
                    // Each option becomes a map with value and name. File rows also keep href and
                    // fileSize, and tree rows keep type, parent_Id, has_Child and level for the
                    // tree screen.
                    JSONArray valueListJson = jobj.optJSONArray("valueList");
                    //循环json的list
                    if (!(valueListJson == null) && valueListJson.length() > 0) {
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>(valueListJson.length());
                        for (int k = 0; k < valueListJson.length(); k++) {
                            JSONObject jobjk = valueListJson.getJSONObject(k);
                            Map<String, String> map_ = new HashMap<String, String>();
                            map_.put("value", jobjk.optString("value"));
                            map_.put("name", jobjk.optString("name"));
                            if ("file".equals(dbean.getType())) {
                                map_.put("href", jobjk.optString("href"));
                                map_.put("fileSize", jobjk.optString("fileSize"));
                            } else if ("select_tree_single".equals(dbean.getType())) {
                                map_.put("type", jobjk.optString("type"));
                                map_.put("parent_Id", jobjk.optString("parent_Id"));
                                map_.put("has_Child", jobjk.optString("has_Child"));
                                map_.put("level", jobjk.optString("level"));
                            }
                            list.add(map_);
                        }
                        dbean.setValueList(list);
                    }
                    // Only the last object in valueListArray is used. Its keys "0", "1", ...
                    // follow the indexes of valueList, and each key's array becomes a list of
                    // value/name maps. This step needs valueList to be present and needs every
                    // index from 0 up to valueList's size to exist as a key.
                    JSONArray valueListArrayJson = jobj.optJSONArray("valueListArray");
                    if (!(valueListArrayJson == null) && valueListArrayJson.length() > 0) {
                        List<Map<String, Object>> listArray = new ArrayList<Map<String, Object>>(valueListArrayJson.length());
                        JSONObject mapObject = null;
                        for (int k = 0; k < valueListArrayJson.length(); k++) {
                            mapObject = valueListArrayJson.getJSONObject(k);
                        }
                        Map<String, Object> arrayMap = new HashMap<String, Object>();
                        for (int j = 0; j < valueListJson.length(); j++) {
                            JSONArray jsonList = mapObject.optJSONArray(j + "");
                            List<Map<String, String>> subValueList = new ArrayList<Map<String, String>>(valueListJson.length());
                            for (int z = 0; z < jsonList.length(); z++) {
                                JSONObject jobjk = jsonList.getJSONObject(z);
                                Map<String, String> map_ = new HashMap<String, String>();
                                map_.put("value", jobjk.optString("value"));
                                map_.put("name", jobjk.optString("name"));
                                subValueList.add(map_);
                            }
                            arrayMap.put(j + "", subValueList);
                        }
                        listArray.add(arrayMap);
                        dbean.setValueListArray(listArray);
                    }
                    createDynamicForm(dbean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示数据
    private void initPageWithJson(JSONObject json, JSONObject data) {
        // Main builder. It merges the value reply into the definition, builds one bean per element
        // and hands each to createDynamicForm, then appends one confirm/cancel row per button of
        // type "button". data may be null, in which case the definition's own values are used. A
        // hideControls change calls this method again with the same two objects.
        jsonArr = json.optJSONArray("EleList");
        buttonArr = json.optJSONArray("ButtonList");
        try {
            if (data != null) {
                // When a value reply is present it must contain an EleList, because the merge loop
                // below uses it without a null check.
                dataArr = data.optJSONArray("EleList");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jobj = jsonArr.getJSONObject(i);
                    for (int j = 0; j < dataArr.length(); j++) {
                        JSONObject dataobj = dataArr.getJSONObject(j);
                        // Same merge rule as in changePageWithJson: the first entry with a
                        // matching code wins, its value is copied only when it is non-empty and
                        // not "null", and its lists replace the element's own.
                        if (jobj.optString("code").equals(dataobj.optString("code"))) {
                            if ((dataobj.optString("value") != null) && ((dataobj.optString("value") != "") && (!("null".equals(dataobj.optString("value")))))) {
                                jobj.put("value", dataobj.optString("value"));
                            }
                            if (dataobj.optJSONArray("valueList") != null) {
                                jobj.put("valueList", dataobj.optJSONArray("valueList"));
                            }
                            if (dataobj.optJSONArray("valueListArray") != null) {
                                jobj.put("valueListArray", dataobj.optJSONArray("valueListArray"));
                            }
                            break;
                        }
                    }
                }
            }

            String j_json = jsonArr.toString();
            Log.d(TAG, ("json=" + j_json));
            int len = jsonArr.length();
            if (json != null && len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject jobj = jsonArr.getJSONObject(i);
                    DynamicBean dbean = new DynamicBean();
                    dbean.setCode(jobj.optString("code") == null ? "" : jobj.optString("code"));
                    // visible is set before the overtime branch so that branch can override it.
                    dbean.setVisible(jobj.optString("visible") == null ? "" : jobj.optString("visible"));
                    // Example: with alertState "10V", OverTimeReason gets allowBlank "N" and is
                    // shown as required. With any other state it gets visible "H", so
                    // createDynamicForm puts it in invisibleList, and its allowBlank is never set.
                    if("10V".equals(alertState)){
                        if("OverTimeReason".equals(jobj.optString("code")) || "OverTimeDesc".equals(jobj.optString("code"))){
                            dbean.setAllowBlank("N");
                        }else{
                            dbean.setAllowBlank(jobj.optString("allowBlank") == null ? "" : jobj.optString("allowBlank"));
                        }
                    }else if("OverTimeReason".equals(jobj.optString("code")) || "OverTimeDesc".equals(jobj.optString("code"))){
                        dbean.setVisible("H");
                    }else{
                        dbean.setAllowBlank(jobj.optString("allowBlank") == null ? "" : jobj.optString("allowBlank"));
                    }

                    // A stored "null" value or length becomes the empty string, which the builders
                    // treat as "no preset" and "no length limit".
                    dbean.setValue(jobj.optString("value") == null ? "" : "null".equals(jobj.optString("value")) ? "" : jobj.optString("value"));
                    dbean.setLength(jobj.optString("length") == null ? "" : "null".equals(jobj.optString("length")) ? "" : jobj.optString("length"));
                    dbean.setTitle(jobj.optString("title") == null ? "" : jobj.optString("title"));
                    dbean.setTitle_Color(jobj.optString("title_Color") == null ? "" : "null".equals(jobj.optString("title_Color")) ? "" : jobj.optString("title_Color"));
                    dbean.setType(jobj.optString("type") == null ? "" : jobj.optString("type"));
                    dbean.setHideState(jobj.optString("hideState") == null ? "" : jobj.optString("hideState"));
                    // Options become value/name maps; file and select_tree_single rows keep extra
                    // keys that their own screens use.
                    JSONArray valueListJson = jobj.optJSONArray("valueList");
                    //循环json的list
                    if (!(valueListJson == null) && valueListJson.length() > 0) {
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>(valueListJson.length());
                        for (int k = 0; k < valueListJson.length(); k++) {
                            JSONObject jobjk = valueListJson.getJSONObject(k);
                            Map<String, String> map_ = new HashMap<String, String>();
                            map_.put("value", jobjk.optString("value"));
                            map_.put("name", jobjk.optString("name"));
                            if ("file".equals(dbean.getType())) {
                                map_.put("href", jobjk.optString("href"));
                                map_.put("fileSize", jobjk.optString("fileSize"));
                            } else if ("select_tree_single".equals(dbean.getType())) {
                                map_.put("type", jobjk.optString("type"));
                                map_.put("parent_Id", jobjk.optString("parent_Id"));
                                map_.put("has_Child", jobjk.optString("has_Child"));
                                map_.put("level", jobjk.optString("level"));
                            }
                            list.add(map_);
                        }
                        dbean.setValueList(list);
                    }

                    // Only the last object of valueListArray is used. Its keys "0".."n-1" follow
                    // the valueList indexes, each holding the second-level options for that
                    // first-level choice. For two options, {"0":[...],"1":[...]} becomes a map
                    // with the same two keys. valueList must be present and must match those keys.
                    JSONArray valueListArrayJson = jobj.optJSONArray("valueListArray");
                    if (!(valueListArrayJson == null) && valueListArrayJson.length() > 0) {
                        List<Map<String, Object>> listArray = new ArrayList<Map<String, Object>>(valueListArrayJson.length());
                        JSONObject mapObject = null;
                        Log.e("jsonArr3", valueListArrayJson.length() + "   " + valueListArrayJson.toString());
                        for (int k = 0; k < valueListArrayJson.length(); k++) {
                            mapObject = valueListArrayJson.getJSONObject(k);
                            Log.e("mapObject", mapObject.toString());
                        }
                        Map<String, Object> arrayMap = new HashMap<String, Object>();
                        for (int j = 0; j < valueListJson.length(); j++) {
                            JSONArray jsonList = mapObject.optJSONArray(j + "");
                            Log.e("jsonList", jsonList.toString() + " ");
                            List<Map<String, String>> subValueList = new ArrayList<Map<String, String>>(valueListJson.length());
                            for (int z = 0; z < jsonList.length(); z++) {
                                JSONObject jobjk = jsonList.getJSONObject(z);
                                Map<String, String> map_ = new HashMap<String, String>();
                                map_.put("value", jobjk.optString("value"));
                                map_.put("name", jobjk.optString("name"));
                                subValueList.add(map_);
                            }
                            arrayMap.put(j + "", subValueList);
                        }
                        listArray.add(arrayMap);
                        dbean.setValueListArray(listArray);
                    }
                    createDynamicForm(dbean);
                }

            }

            String buttonJson = String.valueOf(buttonArr);
            Log.d(TAG, ("buttonJson=" + buttonJson));
            // A missing ButtonList means no button rows, which leaves the form without a confirm
            // button.
            int len_But = buttonArr == null ? 0 : buttonArr.length();
            if (buttonArr != null && len_But > 0) {
                for (int i = 0; i < len_But; i++) {
                    JSONObject jobj = buttonArr.getJSONObject(i);
                    DynamicBean dbean = new DynamicBean();
                    dbean.setCode(jobj.optString("code"));
                    dbean.setTitle(jobj.optString("title"));
                    dbean.setValue(jobj.optString("value"));
                    dbean.setVisible(jobj.optString("visible"));
                    dbean.setType(jobj.optString("type"));
                    // Only buttons of type "button" produce a row, and each such button adds its
                    // own confirm/cancel pair.
                    if ("button".equals(dbean.getType())) {
                        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_submit, null);
                        Button confirm = (Button) convertView.findViewById(R.id.confirm);
                        confirm.setTag(dbean);
                        confirm.setOnClickListener(new OnClickListener() {//效验录入内容是否匹配
                            @Override
                            public void onClick(View v) {
                                // each confirm uploads its photos afresh (a refused one left these set)
                                curPhotoPos = 0;
                                // Confirm order: photos first; with no photos, a required camera
                                // row stops with a prompt; then a drawn signature is uploaded; a
                                // required but missing signature stops with a prompt; otherwise
                                // the form is submitted directly.
                                photoRecordIds = new StringBuffer("");
                                photoFilePaths = new StringBuffer("");
                                if (mWorkAdapter != null && mWorkAdapter.getCount() > 0) {
                                    doSubmitUpload();
                                } else {
                                    if (isneedPhotos) {
                                        new DialogFactory().createAlertDialog(DynamicCommonActivity.this, "提示", "请先拍照或者选择照片上传", "确定").show();
                                    }else if(isHaveSign){
                                        doUploadESignature();
                                    } else if (isneedSign) {
                                        new DialogFactory().createAlertDialog(DynamicCommonActivity.this, "提示", "请先手写签名！", "确定").show();
                                    } else {
                                        doSubmit();
                                    }
                                }
                            }
                        });
                        Button cancel = (Button) convertView.findViewById(R.id.cancel);
                        cancel.setTag(dbean);
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the screen without setting a result.
                                finish();
                            }
                        });
                        dynamicForm.addView(convertView);
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展示表单布局
    private void createDynamicForm(final DynamicBean bean) {
        // Builds the row for one bean by its type, fills in the title and any preset value, tags
        // the input view with the bean, and adds the row to dynamicForm. Only beans whose visible
        // flag is "W" get a view; the rest go to invisibleList. DynamicDeal and onActivityResult
        // find a row's element again through these tags.
        LinearLayout convertView = null;
        Log.d("createDynamicForm", bean.getCode() + "," + bean.getType());
        if (("W").equals(bean.getVisible())) {
            // This is a substring test on the text of hideID. With hideID 1, a hideState of "1",
            // "10" or "21" all hide the element; with hideID 0, an empty hideState never does.
            // Elements hidden this way are neither shown nor put in invisibleList.
            if (bean.getHideState().contains(Integer.toString(hideID))) {
                return;
            }
            Log.e("hideID", hideID + "");
            Log.e("HideState", bean.getHideState() + "");
            if ("text".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_edittext, null);
                TextView name = (TextView) convertView.findViewById(R.id.text_name);
                EditText value = (EditText) convertView.findViewById(R.id.text_value);//获取值
                // Required marker: the title gets "*：" appended and only the "*" is painted red.
                // For "Name" the text is "Name*：", six characters long, and the span runs from
                // index 4 to 5.
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                // The bean on the EditText tells DynamicDeal which element code the typed text
                // belongs to.
                value.setTag(bean);
                setTitleColor(name, bean);
                // The length must parse as an integer. A non-numeric value throws
                // NumberFormatException, which the JSONException handler of the caller does not
                // catch.
                if (bean.getLength() != null && !"".equals(bean.getLength()) && (Integer.parseInt(bean.getLength()) > 0)) {
                    final int num = Integer.parseInt(bean.getLength());

                    value.addTextChangedListener(new TextWatcher() {
                        private CharSequence temp;
                        private int selectStart;
                        private int selectEnd;

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            temp = s;
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // When the text becomes longer than the limit, one character before the
                        // cursor is removed and the cursor is restored. With a limit of 5 and a
                        // sixth character typed at the end, the cursor is at 6, the range 5..6 is
                        // deleted, and five characters remain. setText runs this watcher again,
                        // but the text is then within the limit.
                        @Override
                        public void afterTextChanged(Editable s) {
                            int i1 = num - s.length();
                            selectStart = value.getSelectionStart();
                            selectEnd = value.getSelectionEnd();
                            if (temp.length() > num) {
                                s.delete(selectStart - 1, selectEnd);
                                int tempSel = selectStart;
                                value.setText(s);
                                value.setSelection(tempSel);
                            }
                        }
                    });
                }
            } else if ("textarea".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_edittextarea, null);
                TextView name = (TextView) convertView.findViewById(R.id.textarea_name);
                EditText value = (EditText) convertView.findViewById(R.id.textarea_value);//获取值
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);
                // Same length limit as in the text row: a non-numeric length throws, and 0 or an
                // empty value means no limit.
                if (bean.getLength() != null && !"".equals(bean.getLength()) && (Integer.parseInt(bean.getLength()) > 0)) {
                    final int num = Integer.parseInt(bean.getLength());

                    value.addTextChangedListener(new TextWatcher() {
                        private CharSequence temp;
                        private int selectStart;
                        private int selectEnd;

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            temp = s;
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int i1 = num - s.length();
                            selectStart = value.getSelectionStart();
                            selectEnd = value.getSelectionEnd();
                            if (temp.length() > num) {
                                s.delete(selectStart - 1, selectEnd);
                                int tempSel = selectStart;
                                value.setText(s);
                                value.setSelection(tempSel);
                            }
                        }
                    });
                }

            } else if ("phoneCall".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_phone_call, null);
                TextView name = (TextView) convertView.findViewById(R.id.phone_name);
                final EditText numValue = (EditText) convertView.findViewById(R.id.number_et);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    numValue.setText(bean.getValue());
                }
                numValue.setTag(bean);
                setTitleColor(name, bean);
                Button call_btn = (Button) convertView.findViewById(R.id.call_btn);
                call_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_CALL places the call straight away with whatever number is in the
                        // field, without showing the dialler first.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + numValue.getText().toString()));
                        startActivity(intent);
                    }
                });
            } else if ("barcode".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_bar_code, null);
                TextView name = (TextView) convertView.findViewById(R.id.bar_name);
                EditText barCodevalue = (EditText) convertView.findViewById(R.id.sn_et);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    barCodevalue.setText(bean.getValue());
                }
                barCodevalue.setTag(bean);
                setTitleColor(name, bean);
                // The bean travels to the scanner as a serializable extra and comes back in the
                // result, which is how onActivityResult knows which barcode row to fill.
                final DynamicBean barbean = bean;
                Button scan_btn = (Button) convertView.findViewById(R.id.scan_btn);
                scan_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicCommonActivity.this, CaptureActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("barbean", barbean);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
                    }
                });
            } else if ("gps".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_gps, null);
                TextView name = (TextView) convertView.findViewById(R.id.gps_name_tv);
                TextView value = (TextView) convertView.findViewById(R.id.gps_value_tv);
                TextView longitude_tv = (TextView) convertView.findViewById(R.id.longitude_tv);
                TextView latitude_tv = (TextView) convertView.findViewById(R.id.latitude_tv);
                TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);

                // With the location client running, a new fix is requested, but the row shows the
                // last location stored under "uploadlocation" without waiting for it. With nothing
                // stored, it shows longitude 0.0, latitude 0.0 and an empty address. A client that
                // has not started is started instead, and the fields stay empty.
                final LocationClient mLocClient = ((AppContext) mAppContext.getApplicationContext()).getLocationClient();
                if (mLocClient != null && mLocClient.isStarted()) {
                    Log.d(TAG, "发起百度定位请求");
                    mLocClient.requestLocation();
                    SharedPreferences usersetting = mAppContext.getSharedPreferences("uploadlocation", 0);
                    double longitude = Double.parseDouble(usersetting.getString("Location_longitude", "0"));
                    double latitude = Double.parseDouble(usersetting.getString("Location_latitude", "0"));
                    String address = usersetting.getString("Location_address", "");
                    String textStr = "经度：" + longitude + " 纬度：" + latitude + "(" + address + ")";
                    Log.e(TAG, textStr);
                    value.setText(textStr);
                    longitude_tv.setText(longitude + "");
                    latitude_tv.setText(latitude + "");
                    address_tv.setText(address);
                } else {
                    mLocClient.start();
                }
                Button gps_btn = (Button) convertView.findViewById(R.id.gps_btn);
                // Each press reads the stored location again, so a second press can show the fix
                // that the first one requested.
                gps_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLocClient != null && mLocClient.isStarted()) {
                            Log.d(TAG, "发起百度定位请求");
                            mLocClient.requestLocation();

                        }
                        SharedPreferences usersetting = mAppContext.getSharedPreferences("uploadlocation", 0);
                        double longitude = Double.parseDouble(usersetting.getString("Location_longitude", "0"));
                        double latitude = Double.parseDouble(usersetting.getString("Location_latitude", "0"));
                        String address = usersetting.getString("Location_address", "");
                        String textStr = "经度：" + longitude + " 纬度：" + latitude + "(" + address + ")";
                        Log.e(TAG, textStr);
                        value.setText(textStr);
                        longitude_tv.setText(longitude + "");
                        latitude_tv.setText(latitude + "");
                        address_tv.setText(address);
                    }
                });
            } else if ("treeControls".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_tree_reason, null);
                TextView name = (TextView) convertView.findViewById(R.id.reason_name_tv);
                EditText value = (EditText) convertView.findViewById(R.id.reason_name);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);

                // The element code is sent as TreeType, and the bean comes back with the chosen
                // reason so the result can be matched to this row.
                final DynamicBean reasonbean = bean;
                final String Code = bean.getCode();
                Button reason_btn = (Button) convertView.findViewById(R.id.reason_btn);
                reason_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("reasonbean", reasonbean);
                        Intent intent = new Intent();
                        intent.putExtra("TreeType", Code);
                        intent.putExtras(bundle);
                        intent.setClass(DynamicCommonActivity.this, TreeViewReasonActivity.class);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, TREE_REASON_REQUEST_CODE);
                    }
                });

            } else if ("selStaff".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_sel_staff, null);
                TextView name = (TextView) convertView.findViewById(R.id.staff_name_tv);
                EditText value = (EditText) convertView.findViewById(R.id.staff_name);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);

                // Opens the organisation/staff tree at the current job's organisation with party
                // type STA. The reply arrives under request code 131 and is matched to this row by
                // the bean's code.
                final DynamicBean staffbean = bean;
                Button staff_btn = (Button) convertView.findViewById(R.id.staff_btn);
                staff_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("staffbean", staffbean);
                        Intent intent = new Intent();
                        intent.putExtra("OrgId", mAppContext.getSession().getCurrentJob().getOrgId()+"");
                        intent.putExtra("PartyType", "STA");
                        intent.putExtras(bundle);
                        intent.setClass(DynamicCommonActivity.this, OrgStaffTreeView.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 131);

                    }
                });

            } else if ("selOrgAndStaff".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_sel_staff, null);
                TextView name = (TextView) convertView.findViewById(R.id.staff_name_tv);
                EditText value = (EditText) convertView.findViewById(R.id.staff_name);
                if ("N".equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);

                // Same picker with party type ORG. Both picker rows use the same layout, so the
                // same 131 branch of onActivityResult fills them.
                final DynamicBean staffbean = bean;
                Button staff_btn = (Button) convertView.findViewById(R.id.staff_btn);
                staff_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("staffbean", staffbean);
                        Intent intent = new Intent();
                        intent.putExtra("OrgId", mAppContext.getSession().getCurrentJob().getOrgId()+"");
                        intent.putExtra("PartyType", "ORG");
                        intent.putExtras(bundle);
                        intent.setClass(DynamicCommonActivity.this, OrgStaffTreeView.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 131);

                    }
                });

            } else if ("hideControls".equals(bean.getType())) {
                // Option group that decides which elements are hidden. Radio ids are the option
                // indexes 0..n-1, so the checked id is used directly as hideID.
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_hide_controls, null);
                RadioGroup group = (RadioGroup) convertView.findViewById(R.id.radio_group);
                List<Map<String, String>> valueList = bean.getValueList();
                group.setTag(bean);
                TextView tv = (TextView) convertView.findViewById(R.id.radios_name);
                setTitleColor(tv, bean);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(mSpannableStringBuilder);
                } else {
                    tv.setText(bean.getTitle() + "：");
                }
                if (valueList != null && valueList.size() > 0) {
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        RadioButton radio = new RadioButton(this);
                        radio.setId(i);
                        radio.setTag(map_.get("value"));
                        // When the bean has a value, the option with that value is checked
                        // whatever hideID is. Otherwise the option at index hideID is checked.
                        // With options A, B, C, no value and hideID 1, B stays checked after the
                        // rebuild.
                        if (bean.getValue() != null && !"".equals(bean.getValue())) {
                            String value = bean.getValue();
                            if (map_.get("value") != null && value.equals(map_.get("value"))) {
                                radio.setChecked(true);
                            } else {
                                radio.setChecked(false);
                            }
                        } else {
                            if(i==hideID){
                                radio.setChecked(true);
                            }else{
                                radio.setChecked(false);
                            }
                        }
                        radio.setText(map_.get("name"));
                        group.addView(radio);
                    }
                    // The listener is attached only after all radios have been checked and added,
                    // so building the group does not trigger a rebuild of its own.
                    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            hideID = checkedId;
                            dynamicForm.removeAllViews();
                            invisibleList.clear();
                            // the rows shown again set these; a hidden photo or signature row needs none
                            isneedPhotos = false;
                            isneedSign = false;
                            mWorkAdapter = null;
                            // Rebuilds from the stored replies, so rows that stay visible get back
                            // their server values, not what the user typed. Photos already taken
                            // are lost, because the camara row creates a new adapter.
                            initPageWithJson(elementJson, dataJson);
                        }
                    });
                }
            } else if ("radio".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_radio, null);
                RadioGroup group = (RadioGroup) convertView.findViewById(R.id.radio_group);
                List<Map<String, String>> valueList = bean.getValueList();
                group.setTag(bean);
                TextView tv = (TextView) convertView.findViewById(R.id.radio_name);
                setTitleColor(tv, bean);

                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(mSpannableStringBuilder);
                } else {
                    tv.setText(bean.getTitle() + "：");
                }
                if (valueList != null && valueList.size() > 0) {
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        RadioButton radio = new RadioButton(this);
                        radio.setId(i);
                        radio.setTag(map_.get("value"));
                        if (bean.getValue() != null && !"".equals(bean.getValue())) {
                            String value = bean.getValue();
                            if (map_.get("value") != null && value.equals(map_.get("value"))) {
                                radio.setChecked(true);
                            } else {
                                radio.setChecked(false);
                            }
                        } else {
                            // With no preset value, the first option is checked, so a radio row
                            // always has a selection.
                            if (i == 0) {
                                radio.setChecked(true);
                            } else {
                                radio.setChecked(false);
                            }
                        }
                        radio.setText(map_.get("name"));
                        group.addView(radio);
                    }
                }
            } else if ("checkbox".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_checkbox, null);
                TextView tv = (TextView) convertView.findViewById(R.id.checkbox_name);
                setTitleColor(tv, bean);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(mSpannableStringBuilder);
                } else {
                    tv.setText(bean.getTitle() + "：");
                }

                LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.checkbox_item);
                List<Map<String, String>> valueList = bean.getValueList();
                ly.setTag(bean);
                LayoutInflater mInflater = LayoutInflater.from(this);
                if (valueList != null && valueList.size() > 0) {
                    // The value is a comma-separated list of option values. For "a,c" with options
                    // a, b and c, the boxes for a and c are checked and b is left unchecked.
                    String value = bean.getValue();
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        CheckBox ck = (CheckBox) mInflater.inflate(R.layout.dynamic_checkbox_item, null);
                        ck.setTag(map_.get("value"));
                        if (bean.getValue() != null && !"".equals(bean.getValue())) {
                            String[] valList = value.split(",");
                            for (int p = 0; p < valList.length; p++) {
                                String temp = valList[p];
                                if (map_.get("value") != null && temp.equals(map_.get("value"))) {
                                    ck.setChecked(true);
                                    break;
                                } else {
                                    ck.setChecked(false);
                                }
                            }
                        } else {
                            ck.setChecked(false);
                        }

                        ck.setText("   " + map_.get("name"));
                        ly.addView(ck);
                    }
                }
            } else if ("select_single".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_selectsingle, null);
                TextView tv = (TextView) convertView.findViewById(R.id.selectsingle_name);
                Spinner sp = (Spinner) convertView.findViewById(R.id.selectsingle_sp);
                setTitleColor(tv, bean);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(mSpannableStringBuilder);
                } else {
                    tv.setText(bean.getTitle() + "：");
                }
                sp.setTag(bean);
                List<Map<String, String>> valueList = bean.getValueList();
                if (valueList != null && valueList.size() > 0) {
                    String[] selectArr = null;
                    String value = bean.getValue();
                    selectArr = new String[valueList.size()];
                    // The spinner shows option names. The position is the last option whose value
                    // equals the preset value, or 0 when none matches.
                    int selectedPosition = 0;
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        selectArr[i] = map_.get("name");

                        if (bean.getValue() != null && !"".equals(bean.getValue())) {
                            if (map_.get("value") != null && value.equals(map_.get("value"))) {
                                selectedPosition = i;
                            }
                        }

                    }
                    ArrayAdapter<String> selectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, selectArr);
                    selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp.setAdapter(selectAdapter);
                    sp.setSelection(selectedPosition);
                }

            } else if ("union_select_single".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_union_selectsingle, null);
                TextView tv1 = (TextView) convertView.findViewById(R.id.selectsingle_name1);
                Spinner sp1 = (Spinner) convertView.findViewById(R.id.selectsingle_sp1);
                TextView tv2 = (TextView) convertView.findViewById(R.id.selectsingle_name2);
                Spinner sp2 = (Spinner) convertView.findViewById(R.id.selectsingle_sp2);
                setTitleColor(tv1, bean);
                setTitleColor(tv2, bean);

                // Two linked spinners. The title must hold both labels separated by "|", e.g.
                // "Province|City"; a title without "|" leaves dp null, and the label code below
                // fails on it.
                String[] dp = null;
                if (bean.getTitle().contains("|")) {
                    dp = bean.getTitle().split("\\|");
                }
                if (("N").equals(bean.getAllowBlank())) {
                    String title1 = dp[0] + "*：";
                    String title2 = dp[1] + "*：";
                    SpannableStringBuilder mSpannableStringBuilder1 = new SpannableStringBuilder(title1);
                    mSpannableStringBuilder1.setSpan(new ForegroundColorSpan(Color.RED), title1.length() - 2, title1.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    SpannableStringBuilder mSpannableStringBuilder2 = new SpannableStringBuilder(title2);
                    mSpannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.RED), title2.length() - 2, title2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv1.setText(mSpannableStringBuilder1);
                    tv2.setText(mSpannableStringBuilder2);
                } else {
                    tv1.setText(dp[0] + "：");
                    tv2.setText(dp[1] + "：");
                }
                sp1.setTag(bean);
                sp2.setTag(bean);
                List<Map<String, String>> valueList = bean.getValueList();
                List<Map<String, Object>> valueListArray = bean.getValueListArray();
                Map<String, Object> mapArray = new HashMap<String, Object>();
                // Only the last map in valueListArray is kept, matching how the builder filled it
                // with a single map. The list must be non-null here.
                for (int i = 0; i < valueListArray.size(); i++) {
                    mapArray = valueListArray.get(i);
                }

                if (valueList != null && valueList.size() > 0) {
                    String[] selectArr = null;
                    String value = bean.getValue();
                    selectArr = new String[valueList.size()];

                    String[][] selectArrList = new String[valueList.size()][];
                    int selectedPosition = 0;
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        selectArr[i] = map_.get("name");

                        if (bean.getValue() != null && !"".equals(bean.getValue())) {
                            if (map_.get("value") != null && value.equals(map_.get("value"))) {
                                selectedPosition = i;
                            }
                        }
                    }
                    // The second-level names for first-level option i are read from key i. With
                    // first-level options [X, Y] and {"0":[p,q],"1":[r]}, choosing Y gives sp2 the
                    // options [r].
                    for (int i = 0; i < valueList.size(); i++) {
                        List<Map<String, String>> subValueList = (List<Map<String, String>>) mapArray.get(i + "");
                        selectArrList[i] = new String[subValueList.size()];
                        for (int j = 0; j < subValueList.size(); j++) {
                            Map<String, String> map_ = subValueList.get(j);
                            selectArrList[i][j] = map_.get("name");
                        }
                    }
                    ArrayAdapter<String> selectAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, selectArr);
                    selectAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp1.setAdapter(selectAdapter1);
                    sp1.setSelection(selectedPosition);
                    // A Spinner also reports its initial selection, so sp2 is filled when the row
                    // is first laid out, without any user action.
                    sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            ArrayAdapter<String> selectAdapter2 = new ArrayAdapter<String>(DynamicCommonActivity.this, android.R.layout.simple_spinner_item, selectArrList[arg2]);
                            selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp2.setAdapter(selectAdapter2);
                            selectAdapter2.notifyDataSetChanged();
                        }

                        @Override
                        public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                        }
                    });
                }
            } else if ("select_multi".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_selectmulti, null);
                TextView tv = (TextView) convertView.findViewById(R.id.selectmulti_name);
                final EditText value = (EditText) convertView.findViewById(R.id.selectmulti_value);
                Button btn = (Button) convertView.findViewById(R.id.selectmulti_btn);
                setTitleColor(tv, bean);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(mSpannableStringBuilder);
                } else {
                    tv.setText(bean.getTitle() + "：");
                }
                tv.setTag(bean);
                List<Map<String, String>> valueList = bean.getValueList();
                // The field shows the chosen names, and its tag holds the matching values, both
                // comma-separated. For a value "2,3" and options 1:A, 2:B, 3:C, it shows "B,C"
                // with tag "2,3". Names follow the order of the option list, not the order of the
                // value.
                if (valueList != null && valueList.size() > 0) {
                    String[] values = new String[valueList.size()];
                    final String[] selects = new String[valueList.size()];
                    StringBuffer valueStr = new StringBuffer("");
                    String value_check = bean.getValue();
                    for (int i = 0; i < valueList.size(); i++) {
                        Map<String, String> map_ = valueList.get(i);
                        values[i] = map_.get("name");
                        selects[i] = map_.get("value");
                        if (value_check != null && value_check.length() > 0) {
                            String[] value_temp = value_check.split(",");
                            for (int y = 0; y < value_temp.length; y++) {
                                if (value_temp[y].equals(map_.get("value"))) {
                                    if (valueStr.length() > 0) {
                                        valueStr.append("," + map_.get("name"));
                                    } else {
                                        valueStr.append(map_.get("name"));
                                    }
                                    break;
                                }
                            }
                        }

                        if (valueStr.length() > 0) {
                            value.setText(valueStr.toString());
                            value.setTag(value_check);
                        }
                    }

                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checked states are rebuilt from the tag each time the dialog
                            // opens, so cancelling the dialog keeps the previous choice.
                            boolean[] states = new boolean[valueList.size()];
                            String value_check = "";
                            if (value.getTag() != null) {
                                value_check = value.getTag().toString();
                            }
                            for (int i = 0; i < valueList.size(); i++) {
                                Map<String, String> map_ = valueList.get(i);
                                if (value_check != null && value_check.length() > 0) {
                                    String[] value_temp = value_check.split(",");
                                    states[i] = false;
                                    for (int y = 0; y < value_temp.length; y++) {
                                        if (value_temp[y].equals(map_.get("value"))) {
                                            states[i] = true;
                                            break;
                                        }
                                    }
                                } else {
                                    states[i] = false;
                                }
                            }
                            AlertDialog ad = new AlertDialog.Builder(DynamicCommonActivity.this).setTitle("选择").setMultiChoiceItems(values, states, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                    states[whichButton] = isChecked;
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The position counter leaves the comma off the first chosen
                                    // entry. Choosing nothing sets both the text and the tag to
                                    // the empty string.
                                    StringBuffer valueStr = new StringBuffer("");
                                    StringBuffer selectStr = new StringBuffer("");
                                    int position = 0;
                                    for (int a = 0; a < values.length; a++) {
                                        if (states[a]) {
                                            if (++position == 1) {
                                                valueStr.append("" + values[a]);
                                                selectStr.append("" + selects[a]);
                                            } else {
                                                valueStr.append("," + values[a]);
                                                selectStr.append("," + selects[a]);
                                            }
                                        }
                                    }
                                    value.setText(valueStr.toString());
                                    value.setTag(selectStr.toString());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
                            ad.show();
                        }
                    });
                }
            } else if ("select_tree_single".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_select_tree_single, null);
                TextView name = (TextView) convertView.findViewById(R.id.tree_name);
                EditText value = (EditText) convertView.findViewById(R.id.tree_value);
                // This row becomes the target of the next LOAD_TREE result.
                tree_value_record = value;
                Button btn = (Button) convertView.findViewById(R.id.tree_btn);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }

                // The field shows the name of the option whose value equals the preset value, and
                // its tag holds that value. Here the bean goes on the row instead of on the
                // EditText.
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    List<Map<String, String>> valueList = bean.getValueList();
                    if (valueList != null && valueList.size() > 0) {
                        String valueStr = bean.getValue();
                        for (int i = 0; i < valueList.size(); i++) {
                            Map<String, String> map_ = valueList.get(i);
                            if (valueStr.equals(map_.get("value"))) {
                                value.setText(map_.get("name"));
                                value.setTag(bean.getValue());
                            }

                        }
                    }
                }
                convertView.setTag(bean);
                setTitleColor(name, bean);
                final List<Map<String, String>> valueList = bean.getValueList();
                final String title = bean.getTitle();
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicCommonActivity.this, DynamicTreeViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole option list, including parent_Id, has_Child and level, is
                        // handed to the tree screen, which returns the chosen value and name.
                        bundle.putSerializable("valueList", (Serializable) valueList);
                        bundle.putString("title", title);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, LOAD_TREE);
                    }
                });

            } else if (("select_tree_multi").equals(bean.getType())) {
                // Tree multi-select elements get no row and are not put in invisibleList either.
                return;
            } else if ("date".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_date, null);
                TextView name = (TextView) convertView.findViewById(R.id.date_name);
                final EditText value = (EditText) convertView.findViewById(R.id.date_value);
                Button btn = (Button) convertView.findViewById(R.id.date_btn);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DynamicCommonActivity.this.hideIM(v);

                        // The date picker is given today's date as yyyy-MM-dd text together with
                        // the field it writes into.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String dateTime = sdf.format(new Date());

                        new DialogFactory().createDateSelDialog(DynamicCommonActivity.this, value, dateTime).show();
                    }
                });
            } else if ("datetime".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_datetime, null);
                TextView name = (TextView) convertView.findViewById(R.id.date_name);
                final EditText value = (EditText) convertView.findViewById(R.id.date_value);
                Button btn = (Button) convertView.findViewById(R.id.date_btn);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }

                // dateTime is fixed when the row is built. AcceptTime defaults to that time when
                // it has no value, and the picker always starts from it.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                } else if ("AcceptTime".equals(bean.getCode())) {
                    value.setText(dateTime);
                }
                value.setTag(bean);
                setTitleColor(name, bean);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DynamicCommonActivity.this.hideIM(v);

                        new DialogFactory().createTimeSelDialog(DynamicCommonActivity.this, value, dateTime).show();
                    }
                });
            } else if ("time".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_time, null);
                TextView name = (TextView) convertView.findViewById(R.id.date_name);
                final EditText value = (EditText) convertView.findViewById(R.id.date_value);
                Button btn = (Button) convertView.findViewById(R.id.date_btn);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                } else {
                    name.setText(bean.getTitle() + "：");
                }
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                value.setTag(bean);
                setTitleColor(name, bean);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicCommonActivity.this.hideIM(v);

                        // The time picker starts at the current time as HH:mm:ss.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String dateTime = sdf.format(new Date());
                        new DialogFactory().createSelDialog_time(DynamicCommonActivity.this, value, dateTime).show();
                    }
                });
            } else if ("label".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_textview, null);
                TextView name = (TextView) convertView.findViewById(R.id.label_name);
                TextView value = (TextView) convertView.findViewById(R.id.label_value);
                name.setText(bean.getTitle() + "：");
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    value.setText(bean.getValue());
                }
                // For these two codes the label shows the logged-in staff name, replacing any
                // value from the server.
                if ("Label_reply_staffname".equals(bean.getCode())) {
                    value.setText(SessionManager.getInstance().getStaffName());
                } else if ("Label_return_staff".equals(bean.getCode())) {
                    value.setText(SessionManager.getInstance().getStaffName());
                }
                value.setTag(bean);
                setTitleColor(name, bean);
            } else if ("title".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_titleview, null);
                TextView name = (TextView) convertView.findViewById(R.id.title_name);
                name.setText(bean.getTitle());
                setTitleColor(name, bean);
            } else if ("file".equals(bean.getType())) {
                // The file row shows only its title. The href and fileSize kept in its option list
                // are not displayed.
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_file, null);
                TextView name = (TextView) convertView.findViewById(R.id.file_name);
                name.setText(bean.getTitle() + "：");
                name.setTag(bean);

            } else if ("handWrite".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_esignature, null);
                TextView name = (TextView) convertView.findViewById(R.id.e_signature_name);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                    // isneedSign follows the last handWrite row built, so with several signature
                    // rows only the last one's required flag counts.
                    isneedSign = true;
                } else {
                    isneedSign = false;
                    name.setText(bean.getTitle() + "：");
                }
                setTitleColor(name, bean);
                ivSign = (ImageView) convertView.findViewById(R.id.iv_sign);
                Button e_signature_btn = (Button) convertView.findViewById(R.id.e_signature_btn);
                e_signature_btn.setTag(bean);
                e_signature_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritePadDialog writeTabletDialog = new WritePadDialog(DynamicCommonActivity.this, new DialogListener() {

                            @Override
                            public void refreshActivity(Object object) {
                                mSignBitmap = (Bitmap) object;
                                //保存在本地
                                File f = new File(signPatnInNative);
                                // The signature is written as a JPEG at quality 100 to
                                // signPatnInNative, replacing any earlier file, and is then shown
                                // in the row. doUploadESignature later reads the image back from
                                // that file.
                                try {
                                    f.createNewFile();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    System.out.println(e1.getMessage());
                                }

                                //write the bytes in file
                                FileOutputStream fOut = null;
                                try {
                                    fOut = new FileOutputStream(f);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                try {
                                    fOut.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    fOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                ivSign.setVisibility(View.VISIBLE);
                                ivSign.setImageBitmap(mSignBitmap);
                                isHaveSign = true;
                            }

                        });
                        writeTabletDialog.show();
                    }
                });
            } else if ("camara".equals(bean.getType())) {
                convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dynamic_camara, null);
                TextView name = (TextView) convertView.findViewById(R.id.camara_name);
                if (("N").equals(bean.getAllowBlank())) {
                    String title = bean.getTitle() + "*：";
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(title);
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), title.length() - 2, title.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(mSpannableStringBuilder);
                    // isneedPhotos follows the last camara row built, like isneedSign for
                    // signatures.
                    isneedPhotos = true;
                } else {
                    isneedPhotos = false;
                    name.setText(bean.getTitle() + "：");
                }
                // Every build creates a new, empty adapter, so a rebuild discards the photos
                // already taken. The camera result adds photos to whichever adapter is current.
                ArrayList<AppUploadPhoto> mList_d = new ArrayList<AppUploadPhoto>();
                mWorkAdapter = new MultiCaptureItemAdapter(this, mList_d);
                GridView workPhotosView = (GridView) convertView.findViewById(R.id.workPhotos);
                workPhotosView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
                        AppUploadPhoto item = mWorkAdapter.get(position);
                        String imagePath = item.getPhotoPath();
                        UIHelper.showImagePreview(DynamicCommonActivity.this, imagePath);
                    }
                });
                // The long-press menu comes from R.array.reply_order_pic_opt: item 0 previews the
                // full photo, and item 1 removes it from the list.
                workPhotosView.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View child, final int position, long id) {
                        new AlertDialog.Builder(DynamicCommonActivity.this).setItems(R.array.reply_order_pic_opt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        AppUploadPhoto item = mWorkAdapter.get(position);
                                        String imagePath = item.getPhotoPath();
                                        UIHelper.showImagePreview(DynamicCommonActivity.this, imagePath);
                                        break;
                                    case 1:
                                        mWorkAdapter.remove(position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
                        return true;
                    }
                });
                workPhotosView.setAdapter(mWorkAdapter);
                setTitleColor(name, bean);
                Button camara_btn = (Button) convertView.findViewById(R.id.camara_btn);
                camara_btn.setTag(bean);
                camara_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file name is the current time to the second plus ".jpg", and the
                        // camera writes the full image to that file in CURRENT_PHOTOS_FOLDER
                        // through EXTRA_OUTPUT. Two photos taken within the same second get the
                        // same name.
                        currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
                        Log.e(TAG, "新建相片文件名: " + currPhotoName);
                        Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName));
                        Log.e(TAG, "图片Uri: " + uri.toString());
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                });
            }
            if (convertView != null) {
                dynamicForm.addView(convertView);
            }
        } else {
            // A bean whose visible flag is not "W" is not shown and is kept so its value can still
            // be submitted.
            Log.d("hidden", bean.getCode());
            invisibleList.add(bean);
        }
    }

    /** An element without title_Color keeps the layout's own text colour. */
    private void setTitleColor(TextView view, DynamicBean bean) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
        // colour name it does not know.
        if (StringUtils.isNotBlank(bean.getTitle_Color())) {
            view.setTextColor(Color.parseColor(bean.getTitle_Color()));
        }
    }

    /**
     * Handles the results of the tree, scanner, staff, reason and camera screens. Only RESULT_OK
     * is handled. Anything thrown here is printed and swallowed, so a bad result leaves the form
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // The chosen name is shown and its value kept in the tag. Only the last tree row
                // built can receive it.
                if (requestCode == LOAD_TREE) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String value = extras.getString("value");
                        String name = extras.getString("name");
                        if (tree_value_record != null) {
                            tree_value_record.setText(name);
                            tree_value_record.setTag(value);
                        }
                    }
                } else if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {//扫码回调
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        DynamicBean barbean = (DynamicBean) (extras.getSerializable("barbean"));
                        // Rows are found by the id of their root layout plus the element code in
                        // the bean. This relies on each row layout's root id (bar_code, selStaff,
                        // treeControls) and on the input view having been tagged with its bean.
                        for (int i = 0, isize = dynamicForm.getChildCount(); i < isize; i++) {
                            JSONObject object = new JSONObject();
                            View v = dynamicForm.getChildAt(i);

                            if (v instanceof LinearLayout) {
                                int lId = v.getId();
                                if (lId == R.id.bar_code) {
                                    EditText bar_value = (EditText) v.findViewById(R.id.sn_et);
                                    DynamicBean bn = (DynamicBean) bar_value.getTag();
                                    if (bn.getCode().equals(barbean.getCode())) {
                                        bar_value.setText(extras.getString("result"));
                                    }
                                }
                            }
                        }
                    }
                } else if (requestCode == 131) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        DynamicBean barbean = (DynamicBean) (extras.getSerializable("staffbean"));
                        for (int i = 0, isize = dynamicForm.getChildCount(); i < isize; i++) {
                            JSONObject object = new JSONObject();
                            View v = dynamicForm.getChildAt(i);

                            if (v instanceof LinearLayout) {
                                int lId = v.getId();
                                if (lId == R.id.selStaff) {
                                    final EditText staff_name = (EditText) v.findViewById(R.id.staff_name);
                                    final TextView party_id_tv = (TextView) v.findViewById(R.id.party_id_tv);
                                    final TextView party_org_id_tv = (TextView) v.findViewById(R.id.party_org_id_tv);
                                    final TextView party_type_tv = (TextView) v.findViewById(R.id.party_type_tv);
                                    DynamicBean bn = (DynamicBean) staff_name.getTag();
                                    if (bn.getCode().equals(barbean.getCode())) {
                                        String objName = extras.getString("partyName");
                                        String partyType = extras.getString("partyType");
                                        String partyId = extras.getString("partyId");
                                        String partyOrgId = extras.getString("partyOrgId");
                                        staff_name.setText(objName);
                                        party_type_tv.setText(partyType);
                                        party_id_tv.setText(partyId);
                                        party_org_id_tv.setText(partyOrgId);
                                    }
                                }
                            }
                        }
                    }
                } else if (requestCode == TREE_REASON_REQUEST_CODE) {//故障原因树形回调
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        DynamicBean barbean = (DynamicBean) (extras.getSerializable("reasonbean"));
                        for (int i = 0, isize = dynamicForm.getChildCount(); i < isize; i++) {
                            JSONObject object = new JSONObject();
                            View v = dynamicForm.getChildAt(i);

                            if (v instanceof LinearLayout) {
                                int lId = v.getId();
                                if (lId == R.id.treeControls) {
                                    final EditText reason_name = (EditText) v.findViewById(R.id.reason_name);
                                    final TextView reason_id_tv = (TextView) v.findViewById(R.id.reason_id_tv);
                                    DynamicBean bn = (DynamicBean) reason_name.getTag();
                                    if (bn.getCode().equals(barbean.getCode())) {
                                        String objName = extras.getString("RecoverReasonName");
                                        String reasonId = extras.getString("RecoverReasonId");
                                        reason_name.setText(objName);
                                        reason_id_tv.setText(reasonId);
                                    }
                                }
                            }
                        }
                    }
                } else if (requestCode == CAMERA_REQUEST_CODE) {
                    // currPhotoName is null when no photo name was recorded, for example when no
                    // capture was started from this screen.
                    if (currPhotoName == null) {
                        Log.e(TAG, "创建照片失败");
                        UIHelper.toastMessage(DynamicCommonActivity.this, "创建图片失败，请重试！");
                    } else {
                        try {
                            // Rescans the photo folder, then creates the normal and square
                            // thumbnails from the saved full image. The photo joins the list as a
                            // personal, not-yet-uploaded item, and upload later sends its
                            // thumbnail.
                            FileUtil.folderScan(this, AppContext.CURRENT_PHOTOS_FOLDER);
                            String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;
                            String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName;
                            String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName;
                            ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath, 1000, 100);
                            AppUploadPhoto item = new AppUploadPhoto();
                            item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.UNCAPTURED);
                            item.setBuildTime(DateUtils.getCurrentDateStr());
                            item.setPhotoName(currPhotoName);
                            item.setPhotoPath(largeImgPath);
                            item.setThumbnailPath(thumbnailImgPath);
                            item.setThumbnailSquarePath(thumbnailSquareImgPath);
                            item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
                            item.setPhotoOwner(session.getStaffInfo().getStaffId());
                            item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
                            mWorkAdapter.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DynamicCommonActivity.this, "创建图片缩略图失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Returns the text after the last "/": "a/b/c.jpg" gives "c.jpg", a path without "/" is
     * returned whole, and null or "" gives null.
     */
    private String getFileName(String filePath) {
        String s = null;
        if (filePath != null && !"".equals(filePath)) {
            s = filePath.substring(filePath.lastIndexOf("/") + 1);
            Log.d(TAG, "文件名：" + s);
        }
        return s;
    }

    /**
     * The batch number is the time as yyyyMMddHHmmss followed by the staff id. For staff id 42
     * that is 14 digits and then "42"; a null id adds the text "null".
     */
    private static String genBatchNo(Long staffId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String current = format.format(new Date());
        return current + staffId;
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 in memory, for the photoFile part of an upload.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Loading dialog. Cancelling it cancels every aQuery request in progress, not only the current
     * one.
     */
    private Dialog createPgDialog() {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(DynamicCommonActivity.this, res.getString(R.string.loading_and_wait));

        mPgDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * Same as createPgDialog but with the processing message, used while the final submit runs.
     */
    private Dialog createPgDealingDialog() {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(DynamicCommonActivity.this, res.getString(R.string.dealing_and_wait));

        mPgDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * Upload progress dialog. For the photo message it appends the position: with curPhotoPos 1
     * and three photos the text ends in "(2/3)". Cancelling clears uploadCallback before aborting
     * it, so the aborted request's callback fails its identity check, and resets curPhotoPos so
     * the next confirm starts over.
     */
    private ProgressDialog createPhotoDialog(int messageResId) {
        ProgressDialog mPgDialog = new ProgressDialog(this);
        String msg = null;
        if (messageResId == R.string.photo_uploading_and_wait) {
            String hint = "(" + (curPhotoPos + 1) + "/" + mWorkAdapter.getCount() + ")";
            msg = res.getString(messageResId) + hint;
        } else {
            msg = res.getString(messageResId);
        }
        mPgDialog.setMessage(msg);
        mPgDialog.setCancelable(true);
        mPgDialog.setIndeterminate(false);
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AjaxCallback<JSONObject> pending = uploadCallback;
                uploadCallback = null;
                if (pending != null) {
                    pending.abort();
                }
                curPhotoPos = 0;
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * 创建电子签名加载进度框
     *
     * @param messageResId
     * @return
     */
    private ProgressDialog createESDialog(int messageResId) {
        // Progress dialog for the signature upload. Cancelling only closes the dialog; the upload
        // itself is not aborted.
        ProgressDialog mPgDialog = new ProgressDialog(this);
        String msg = null;
        msg = res.getString(messageResId);
        mPgDialog.setMessage(msg);
        mPgDialog.setCancelable(true);
        mPgDialog.setIndeterminate(false);
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set to true when a signature is drawn and never set back to false, so every later confirm
     * uploads the saved signature file again.
     */
    private boolean isHaveSign = false;
}
