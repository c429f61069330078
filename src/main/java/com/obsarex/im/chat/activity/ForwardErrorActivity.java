/*
 * Shows a list of forward failures from a forward pre-check. start passes the results as a JSON
 * string extra. initView parses that string with Gson into MessageForwardPreCheckApi.Response
 * items, fills a lookup from error code to display text, and gives both to ForwardErrorAdapter to
 * build the rows.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ForwardErrorAdapter;
import com.obsarex.im.chat.api.MessageForwardPreCheckApi;
import com.obsarex.im.chat.databinding.ActivityForwardErrorBinding;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 转发错误
 */
public class ForwardErrorActivity extends BaseActivity<ActivityForwardErrorBinding> {
    /**
     * Maps an integer error code to its display text; codes never put here have no entry.
     */
    public SparseArray<String> errorMessages = new SparseArray<>();

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rvData);
        String data = getIntent().getStringExtra("data");
        // The TypeToken subclass keeps the generic List element type, so Gson builds Response
        // objects rather than plain maps.
        List<MessageForwardPreCheckApi.Response> dataList = new Gson().fromJson(data, new TypeToken<List<MessageForwardPreCheckApi.Response>>() {
        }.getType());
        // Filled before the adapter is built, because the adapter receives this lookup when it is
        // created.
        fillErrorMessages();
        setTitle(StringUtils.getString(R.string.chat_pop_forward_error_details));
        mBinding.rvData.setLayoutManager(new LinearLayoutManager(this));
        ForwardErrorAdapter adapter = new ForwardErrorAdapter(dataList, errorMessages);
        mBinding.rvData.setAdapter(adapter);
    }

    /**
     * Texts for most codes come from this module's strings, but code 99999 uses the base module's
     * resource.
     */
    public final void fillErrorMessages() {
        errorMessages.put(41003, StringUtils.getString(R.string.chat_forward_error_code_41003));
        errorMessages.put(41032,StringUtils.getString(R.string.chat_forward_error_code_41032));
        errorMessages.put(41045, StringUtils.getString(R.string.chat_forward_error_code_41045));
        errorMessages.put(41046,StringUtils.getString(R.string.chat_forward_error_code_41046));
        errorMessages.put(41051,StringUtils.getString(R.string.chat_forward_error_code_41051));
        errorMessages.put(41052,StringUtils.getString(R.string.chat_forward_error_code_41052));
        errorMessages.put(900018, StringUtils.getString(R.string.chat_forward_error_code_900018));
        errorMessages.put(900019, StringUtils.getString(R.string.chat_forward_error_code_900019));
        errorMessages.put(99999, StringUtils.getString(com.obsarex.base.R.string.business_code_99999));
        errorMessages.put(-9999, StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
        errorMessages.put(52001, StringUtils.getString(R.string.business_code_52001));
    }

    /**
     * data must be a JSON array that matches MessageForwardPreCheckApi.Response.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context, ForwardErrorActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {
    }
}
