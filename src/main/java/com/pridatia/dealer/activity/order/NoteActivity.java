/*
 * Lets the dealer write a note for one order and saves it to the server. initData reads the order
 * id and any existing note from the intent extras. The save button checks the text, then
 * saveRemarks posts it and closes the screen once the server answers with success.
 */
package com.pridatia.dealer.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoteActivity extends BaseActivity {

	@BindView(R.id.et_note)
	EditText etNote;

	/**
	 * Order the note belongs to; it is -1 when the intent has no id, and that value is then sent
	 * as it is.
	 */
	private int order_id;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_note;
	}

	@Override
	protected void initSomething() {
		initData();
	}

	private void initData() {
		setTitleBarViewVisible(true);
		setTitle("备注");
		Intent intent = getIntent();
		boolean isRemarks = intent.getBooleanExtra("isRemarks", false);
		if (isRemarks) {
			etNote.setText(intent.getStringExtra("remarks"));
			// Puts the cursor after the prefilled note, so typing adds to the end of it.
			etNote.setSelection(etNote.getText().toString().length());
		}

		order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
	}

	@OnClick(R.id.btn_save) public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				// All whitespace is stripped before both checks, so a note of only spaces counts
				// as empty and the 50 limit counts only the other characters: 60 characters with
				// 12 spaces pass as 48.
				String s = etNote.getText().toString().replaceAll("\\s*", "");
				if (s.isEmpty()) {
					showToast("备注不能为空");
					return;
				}
				if (s.length() > 50) {
					showToast("备注最多不超过50个字");
					return;
				}
				saveRemarks();
				break;
		}
	}

	private void saveRemarks() {
		showLoadingDialog();
		JSONObject j = new JSONObject();
		String s = etNote.getText().toString();

		try {
			j.put("shop_id", SPUtil.getDealerId());
			j.put("member_type", 2);
			j.put("order_id", order_id);
			// The note is sent with its whitespace stripped the same way, so "a b" is saved as
			// "ab".
			j.put("remarks", s.replaceAll("\\s*", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RetrofitRequest.getService()
				.saveRemarks(j.toString())
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
					@Override
					protected void return200(String bytes) {
						// Closes the screen; OrderDetailActivity, which opens this screen, reloads
						// the order in onResume and so shows the saved note.
						finish();
					}
				});
	}
}
