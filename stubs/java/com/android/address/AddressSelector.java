package com.android.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Address picker dialog: a province, then one of its cities, then one of its districts, from the
 * regions data file next to this class (regions.json: name, code and children at each level). The
 * three names and the three codes go to the listener once the district is picked.
 */
public class AddressSelector {

    private static final String[] PROMPTS = {"请选择省份", "请选择城市", "请选择区县"};

    private final Context context;
    private final OnAddressSelectListener listener;
    private Dialog dialog;
    private TextView tv_title;
    private ListView lv_content;
    private final String[] names = new String[3];
    private final String[] codes = new String[3];

    private AddressSelector(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /**
     * 显示地址选择对话框
     */
    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tv_title = new TextView(context);
        tv_title.setPadding(padding, padding, padding, padding);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(Color.parseColor("#333333"));
        root.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv_content = new ListView(context);
        root.addView(lv_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        showLevel(loadRegions(), 0);
        dialog.show();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85f), (int) (metrics.heightPixels * 0.6f));
    }

    /**
     * 列出一级地区，选中后进入下一级，选中区县后回调
     */
    private void showLevel(final JSONArray regions, final int depth) {
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            title.append(names[i]).append(" ");
        }
        tv_title.setText(title.append(PROMPTS[depth]).toString());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < regions.length(); i++) {
            items.add(regions.optJSONObject(i).optString("name"));
        }
        lv_content.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject region = regions.optJSONObject(position);
                names[depth] = region.optString("name");
                codes[depth] = region.optString("code");
                if (depth < 2) {
                    showLevel(region.optJSONArray("children"), depth + 1);
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onAddressSelected(names[0], names[1], names[2], codes[0], codes[1], codes[2]);
                }
            }
        });
    }

    /**
     * 读取地区数据 regions.json
     */
    private static JSONArray loadRegions() {
        try (InputStream in = AddressSelector.class.getResourceAsStream("regions.json")) {
            if (in == null) {
                throw new IllegalStateException("regions.json not found");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("regions.json unreadable", e);
        }
    }

    public static class Builder {

        private final Context context;
        private OnAddressSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(OnAddressSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public AddressSelector build() {
            return new AddressSelector(this);
        }
    }
}
