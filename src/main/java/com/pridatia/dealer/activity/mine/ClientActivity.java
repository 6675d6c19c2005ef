/*
 * Customer service screen. It shows a FAQ list fetched at startup, links to the feedback screen,
 * and offers a dialog that phones the hotline. fagList refills commonProblemList, which is the
 * same list the adapter reads. A call goes from the dialog's positive button to a permission
 * check. If the permission is missing, the request uses code 0 and onRequestPermissionsResult then
 * calls callPhone.
 */
package com.pridatia.dealer.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.CommomProblemsListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CommomProblemModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客服
 */

public class ClientActivity extends BaseActivity {


    @BindView(R.id.lv_common_problems)
    ListView lvCommonProblems;

    /**
     * This list instance is handed to the adapter, so fagList clears and refills it rather than
     * replacing it.
     */
    private List<CommomProblemModel> commonProblemList = new ArrayList<>();
    private CommomProblemsListAdapter commomProblemsListAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_client;
    }

    @Override
    protected void initSomething() {
        setTitle("客服");
        // fagList is called before the adapter exists; this works because the response is posted
        // to the main thread and cannot run until initSomething returns with the adapter set.
        fagList();
        //设置常见问题列表适配器
        commomProblemsListAdapter = new CommomProblemsListAdapter(this, commonProblemList);
        lvCommonProblems.setAdapter(commomProblemsListAdapter);
    }

    @OnClick({R.id.ll_feedback, R.id.ll_connect_client})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_feedback://投诉建议
                startActivity(new Intent(ClientActivity.this, FeedBackActivity.class));
                break;
            case R.id.ll_connect_client://联系在线客服
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("提示");
                // The number shown here and the number dialed in callPhone are separate literals
                // and must be changed together.
                alertDialog.setMessage("400-555-0123");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(ClientActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有授权
                            // Request code 0 is the one matched in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(ClientActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);//申请授权
                        } else {
                            callPhone();
                        }
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
                break;
        }
    }

    /**
     * 呼叫
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "4005550123");
        intent.setData(data);
        // The permission is checked again, so without CALL_PHONE this method does nothing at all.
        if (ActivityCompat.checkSelfPermission(ClientActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or cancelled request is ignored silently; no toast is shown.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }


    /**
     * 获取常见问题列表
     */
    private void fagList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("read_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body is the JSON object serialized to a string; work runs on a new thread
        // and results come back on the main thread.
        RetrofitRequest.getService().fagList(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        //常见问题列表
                        List<CommomProblemModel> datas = JSONUtils.parseJsonArray(data,
                                new TypeToken<ArrayList<CommomProblemModel>>() {
                                }.getType());
                        // Clearing before addAll makes each successful load replace the previous
                        // items instead of appending.
                        commonProblemList.clear();
                        commonProblemList.addAll(datas);
                        commomProblemsListAdapter.setData(commonProblemList);
                    }
                });
    }


}
