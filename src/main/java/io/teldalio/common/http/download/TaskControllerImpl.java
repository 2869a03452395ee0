/*
 * State machine that drives one CallableTask on an executor, moving INIT to RUNNING, between
 * RUNNING and PAUSED, and to STOPED. Pausing only raises the task's cancel flag, and resuming
 * clears it and submits the same task again, which for a download continues from its partial temp
 * file.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.http.TaskController;

import java.util.concurrent.ExecutorService;

class TaskControllerImpl implements TaskController {

    private CallableTask<?> task;

    private ExecutorService executor;

    public TaskControllerImpl(ExecutorService executor, CallableTask<?> task) {
        this.task = task;
        this.executor = executor;
        this.task.setTaskController(this);
    }

    private State state = State.INIT;

    @Override
    public void start() {
        // Guarded by state, so repeated start calls submit the task only once.
        if (state == State.INIT) {
            executor.submit(task);
            state = State.RUNNING;
        }
    }

    @Override
    public void pause() {
        if (state == State.RUNNING) {
            task.setCanceled(true);
            state = State.PAUSED;
        }
    }

    @Override
    public void resume() {
        if (state == State.PAUSED) {
            task.setCanceled(false);
            executor.submit(task);
            state = State.RUNNING;
        }

    }

    @Override
    public void stop() {
        // the task may already have stopped itself after finishing
        if (task != null) {
            task.setCanceled(true);
        }
        // Dropping the task ends the controller; from STOPED every other method's state check
        // fails.
        task = null;
        state = State.STOPED;
    }

    static enum State {
        INIT, RUNNING, PAUSED, STOPED;
    }

}
