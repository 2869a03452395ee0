/*
 * Base for tasks run on an executor: it holds a cancel flag that the task body polls between its
 * own steps, and a back-reference to the TaskController that submitted it, set by that
 * controller's constructor.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.TaskController;

import java.util.concurrent.Callable;

/**
 * 抽象的可执行任务
 * 
 * @param <T> 任务完成后返回值类型
 */
public abstract class CallableTask<T> implements Callable<T>, Cancelable {

    private boolean canceled;

    private TaskController controller;

    public void setTaskController(TaskController controller) {
        this.controller = controller;
    }

    public TaskController getTaskController() {
        return controller;
    }

    /**
     * Always reports success; the flag only stops work when the running task next calls
     * isCanceled(), and clearing it lets the same instance be submitted again.
     */
    public boolean setCanceled(boolean canceled) {
        this.canceled = canceled;
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean cancel() {
        return setCanceled(true);
    }
}
