/*
 * Builds one row for each map in the list given to the constructor, numbered from 1 and labelled
 * with the map's Name, inside the rg group. Tapping a row dismisses the dialog and then sends that
 * map through AndroidEventManager under the teach_taskitem code. ivClose only dismisses.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.R;

import java.util.List;
import java.util.Map;

public class ExChooseDialog extends XDialog {

    private List<Map<String, Object>> list;

    public ExChooseDialog(Context context, List<Map<String, Object>> list) {
        super(context);
        setContentView(R.layout.dialog_exchose);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        // A null list counts as zero rows, so the loop is skipped instead of failing.
        final int count = list == null ? 0 : list.size();
        findViewById(R.id.vBg).setBackgroundResource(R.drawable.ic_mycls_stubg);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        for (int i = 0; i < count; i++) {
            final Map<String, Object> map = list.get(i);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_exchose_item, null);
            ((TextView) v.findViewById(R.id.rbtn)).setText((i + 1) + "." + JsonUtil.getItemString(map, "Name"));
            v.findViewById(R.id.rbtn).setTag(map);
            v.findViewById(R.id.rbtn).setBackgroundResource(R.drawable.ic_choose_rbg);
            // The listener goes on the inflated row, not on rbtn. Because map is final and
            // declared inside the loop, each anonymous listener keeps its own row's map.
            v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                        AndroidEventManager.getInstance().runEvent(R.id.evevnt_run, R.id.teach_taskitem, map);
                        Log.e("规划学习dialog", map.toString());
                    }
                });
            rg.addView(v);
        }
    }
}
