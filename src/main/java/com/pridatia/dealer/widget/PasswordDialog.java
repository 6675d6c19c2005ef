/*
 * Six-digit PIN entry dialog. An EditText takes the input while six TextViews mirror its length as
 * asterisks, and commit hands the text to an IPwdDialog listener once it is exactly six characters
 * long. The constructor shows the dialog itself, so onCreate and every view lookup have already
 * run when it returns; that is what lets the chained setters touch views straight away. Commit
 * leaves the dialog open, so the caller can show an error with setTvErrorMsg or reset the input
 * with clearEdittext.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.IPwdDialog;

public class PasswordDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private EditText edit;
    /**
     * Order matters: textId[i] is the box that shows a star once the input has more than i
     * characters.
     */
    private int[] textId = {R.id.text1, R.id.text2, R.id.text3,
            R.id.text4, R.id.text5, R.id.text6};
    private TextView tvErrorMsg, titleName, btnCancel, btnCommit;
    private IPwdDialog listener;
    /**
     * Kept for the Toast shown in onClick.
     */
    private Context context;

    public PasswordDialog(Context context) {
        super(context, R.style.MyLoadingDialog);
        // Outside taps are ignored; setCancelable is not changed here, so back keeps its default
        // behavior.
        this.setCanceledOnTouchOutside(false);

        this.context = context;
        // show() runs onCreate right away, so the views exist before any setter is called. The
        // listener is set afterward but is still in place before the user can tap.
        show();
    }

    public PasswordDialog setOnDialogClickListener(IPwdDialog listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_edit_view);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    private void initView() {
        edit = (EditText) findViewById(R.id.edit);
        edit.addTextChangedListener(this);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        titleName = (TextView) findViewById(R.id.tv_title);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCommit = (TextView) findViewById(R.id.btn_commit);

    }

    public void setTvErrorMsg(String text) {
        tvErrorMsg.setText(text);
    }

    public PasswordDialog setTitleName(String title) {
        titleName.setText(title);
        return this;
    }


    public PasswordDialog setCancelName(String text) {
        btnCancel.setText(text);
        return this;
    }

    public PasswordDialog setCommitName(String text) {
        btnCommit.setText(text);
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // The loop is fixed at six boxes. Input of 4 characters gives four stars and two blanks;
        // input longer than six still shows only six stars, and commit then rejects it.
        for (int i = 0; i < 6; i++) {

            if (i < input.length()) {
                ((TextView) findViewById(textId[i])).setText("*");
            } else {
                ((TextView) findViewById(textId[i])).setText("");
            }
        }
    }

    public void clearEdittext() {
        // Setting empty text triggers onTextChanged, which blanks all six boxes.
        edit.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String pwd = edit.getText().toString();
                // Only the length is checked, so any six characters are passed to the listener.
                if (pwd.length() != 6) {
                    Toast.makeText(context, "请输入6位数密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays open after commit in every case; closing it is left to the
                // listener.
                if (listener != null) {
                    listener.commit(pwd);
                }
                break;
            case R.id.btn_cancel:
                // Without a listener, cancel neither reports nor closes.
                if (listener != null) {
                    listener.cancel();
                    dismiss();
                }
                break;
        }
    }
}
