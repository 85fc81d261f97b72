/*
 * Registers a runner under R.id.tch_clstask_view, paired with the TextBookUnitList URL.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public  class ClsTaskViewRunner extends  HttpRunner {

    private final static  String url = "https://lms.example/api/Teacher/TextBookUnitList";
    public ClsTaskViewRunner(Object... args) {
        super(R.id.tch_clstask_view, url, args);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {

    }
}
