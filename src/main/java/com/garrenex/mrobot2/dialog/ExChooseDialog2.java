/*
 * Builds one row for each map in the list given to the constructor, labelled with the map's bare
 * Name and given a fixed height, inside the rg group. Tapping a row dismisses the dialog, logs,
 * and sends that map through AndroidEventManager under the txb_unitmodule code. ivClose only
 * dismisses. A null list gives zero rows.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.R;

import java.util.List;
import java.util.Map;

public class ExChooseDialog2 extends XDialog {

    private List<Map<String, Object>> list;

    public ExChooseDialog2(Context context, List<Map<String, Object>> list) {
        super(context);
        setContentView(R.layout.dialog_exchose);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        final int count = list == null ? 0 : list.size();
        findViewById(R.id.vBg).setBackgroundResource(R.drawable.ic_mycls_stubg);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        for (int i = 0; i < count; i++) {
            final Map<String, Object> map = list.get(i);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_exchose_item, null);
            // The value SystemUtils.dipToPixel returns for 44 replaces the height in rbtn's
            // existing layout params. The change takes effect when the row is laid out after
            // rg.addView.
            v.findViewById(R.id.rbtn).getLayoutParams().height = SystemUtils.dipToPixel(context, 44);
            ((TextView) v.findViewById(R.id.rbtn)).setText(JsonUtil.getItemString(map, "Name"));
            v.findViewById(R.id.rbtn).setTag(map);
            // The final map captured here is this row's own item, so each row posts its own data.
            v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                        Log.e("woshi", "ExChooseDialog2------------" + 1);
                        AndroidEventManager.getInstance().runEvent(R.id.evevnt_run, R.id.txb_unitmodule, map);
                    }
                });
            rg.addView(v);
        }
    }
}
