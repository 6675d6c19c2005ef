/*
 * Shows a titled screen with a search field and a list backed by an AddFormatAdapter. Only the
 * adapter is wired here; the search field gets no listener in this class.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.AddFormatAdapter;
import com.pridatia.dealer.base.BaseActivity;

public class FormatLibActivity extends BaseActivity {

    @BindView(R.id.et_search_format)
    EditText etSearchFormat;
    @BindView(R.id.lv_format)
    ListView lvFormat;
    private AddFormatAdapter addFormatAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_format_lib;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("添加规格");
        addFormatAdapter=new AddFormatAdapter(this);
        lvFormat.setAdapter(addFormatAdapter);
    }
}
