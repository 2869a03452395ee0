/*
 * Single-choice picker for one camera setting, opened for a result. The caller passes parallel
 * arrays of option values and display names, the current value, a param key and a read-only flag.
 * The screen lists the names and pre-checks the current value. On back it returns the picked value
 * with the param, or cancels if the choice did not change.
 */
package com.ralreren.camera.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.ralreren.camera.ui.view.ReadonlyListView;
import com.ralreren.geneliveman.R;

public class CameraSettingOptionsActivity extends CameraControlBaseActivity {

    public static final String EXTRA_READONLY = "read_only";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_OPTIONS_NAME = "names";
    public static final String EXTRA_DEFAULT_OPTION = "default_option";
    public static final String EXTRA_RESULT_OPTION = "result_option";
    public static final String EXTRA_PARAM = "param";

    @Bind(R.id.listview)
    ReadonlyListView listView;

    private String[] options;
    private String[] names;
    private String defaultOption;
    /**
     * Position of defaultOption in options. It stays 0 when no option matches, so the first row is
     * then pre-checked.
     */
    private int defaultOptionIndex;
    /**
     * Taken from the launching intent and put back into the result unchanged.
     */
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_options);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        boolean readOnly = getIntent().getBooleanExtra(EXTRA_READONLY, false);
        if (title == null) {
            title = "";
        }
        if (readOnly) {
            // A read-only list shows the title with a "(read-only)" suffix, and a missing title
            // becomes just that suffix.
            title += "(只读)";
        }
        setTitle(title);
        options = getIntent().getStringArrayExtra(EXTRA_OPTIONS);
        names = getIntent().getStringArrayExtra(EXTRA_OPTIONS_NAME);
        defaultOption = getIntent().getStringExtra(EXTRA_DEFAULT_OPTION);
        param = getIntent().getStringExtra(EXTRA_PARAM);

        // Linear scan with TextUtils.equals, which also treats two nulls as equal. For example,
        // options {"a","b","c"} with default "b" stops at i = 1.
        for (int i = 0; i < options.length; i++) {
            String op = options[i];
            if (TextUtils.equals(op, defaultOption)) {
                defaultOptionIndex = i;
                break;
            }

        }
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setReadonly(readOnly);
        listView.setAdapter(listView.new Adapter<ListViewHolder, String>() {
            @Override
            public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = getLayoutInflater().inflate(R.layout.setting_option_item, parent, false);
                ListViewHolder holder = new ListViewHolder(itemView);
                holder.checkedTextView = (TextView) itemView.findViewById(R.id.checked_text);
                return holder;
            }

            @Override
            public void onBindViewHolder(ListViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.checkedTextView.setText(getItem(position));
            }

            @Override
            public int getItemCount() {
                // Rows come from names, but the result is read from options at the same position,
                // so both arrays must have the same length and order.
                return names.length;
            }

            @Override
            public String getItem(int position) {
                return names[position];
            }
        });
        // single choice
        listView.setChoiceMode(1);
        // Pre-checks the row of the current value, which is what the back handler compares
        // against.
        listView.setItemChecked(defaultOptionIndex, true);
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        TextView checkedTextView;

        public ListViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBackPressed() {
        int pos = listView.getCheckedItemPosition();
        // Only a changed choice gives RESULT_OK. For example, with the default at 1 and row 2
        // picked, it returns options[2]. Leaving row 1 checked returns RESULT_CANCELED with no
        // data.
        if (pos != defaultOptionIndex) {
            Intent i = new Intent();
            i.putExtra(EXTRA_RESULT_OPTION, options[pos]);
            i.putExtra(EXTRA_PARAM, param);
            setResult(Activity.RESULT_OK, i);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        super.onBackPressed();
    }

    /**
     * Puts every extra that onCreate reads into the intent and starts this screen. The reply comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void startOptionsActivityForResult(Activity activity, int requestCode, String title, String param, String[] options, String[] names, String deaultOption, boolean readOnly) {
        Intent i = new Intent();
        i.setClass(activity, CameraSettingOptionsActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_PARAM, param);
        i.putExtra(EXTRA_OPTIONS, options);
        i.putExtra(EXTRA_OPTIONS_NAME, names);
        i.putExtra(EXTRA_DEFAULT_OPTION, deaultOption);
        i.putExtra(EXTRA_READONLY, readOnly);
        activity.startActivityForResult(i, requestCode);
    }
}
