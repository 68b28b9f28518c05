/*
 * Base for jobs the scheduler runs: execute runs the parent's step first and then the subclass's
 * run. Every such job shares one type id.
 */
package com.igexin.push.report;

import com.igexin.common.base.task.Task;

// A background job of the push client, run by the task scheduler.
public abstract class ReportTask extends Task {
    public static final int TYPE = -2147483640;

    public ReportTask() {
        super(0);
    }

    public abstract void run();

    @Override
    public void execute() throws Exception {
        super.execute();
        run();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
