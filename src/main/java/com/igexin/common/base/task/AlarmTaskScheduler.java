/*
 * Runs Task objects on a dedicated dispatcher thread and uses AlarmManager alarms plus a broadcast
 * receiver to wake the device and prompt that thread. Tasks enter a TaskQueue ordered by compare:
 * earliest runAt first, then higher priority, then older createdAt. The DispatcherThread polls
 * that queue and runs each task inline, or hands pooled tasks to a WorkerPool; it puts a task back
 * unless the task is completed or removed. Events, including failed tasks, go onto pendingEvents
 * and are drained by processEvents, which gives each to a registered EventHandler while holding
 * queueLock. initialize must run first, because it fills the service, receiver and PendingIntent
 * fields that the alarm methods use.
 */
package com.igexin.common.base.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.UrlRequest;
import com.igexin.net.session.PacketQueue;
import com.igexin.log.LogHelper;
import com.igexin.common.base.task.event.EventHandler;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.common.base.task.event.TaskCallback;
import com.igexin.common.base.task.event.TaskListener;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.event.ResetEvent;
import com.igexin.push.protocol.event.ResumeEvent;
import com.igexin.push.protocol.packet.ControlPacket;
import com.igexin.push.protocol.packet.TopicPacket;
import com.igexin.push.protocol.packet.StatusPacket;
import com.igexin.push.util.DeviceInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class AlarmTaskScheduler extends BroadcastReceiver implements Comparator {

    protected static final String tagPrefix = "";
    protected static final String tagSuffix = "";
    protected static final String tagSeparator = "";
    public static final String logPrefix = "";
    public static final String logTag = "";
    public volatile long lastEventTime;
    /**
     * Set true by initialize and by one broadcast action, and false by another. scheduleWakeup
     * sets an alarm only while this is true.
     */
    public volatile boolean interactive;
    /**
     * Guards handlersById. processEvents blocks on it, but registerHandler only tries it, so a
     * registration made during dispatch returns false instead of waiting.
     */
    final ReentrantLock queueLock;
    /**
     * Makes initialize a one-shot call. It is set only after the dispatcher thread has been
     * started.
     */
    public boolean started;
    /**
     * Built in the instance initializer with this object, which is also the task Comparator,
     * passed for both constructor arguments.
     */
    public final TaskQueue<Task> taskQueue;
    /**
     * Events waiting for processEvents. postEvent fills it, and so does the dispatcher when an
     * inline task fails.
     */
    final EventQueue pendingEvents;
    public final DispatcherThread dispatcher;
    public PowerManager powerManager;
    public AlarmManager alarmManager;
    /**
     * Action of the per-package broadcast used by actionPendingIntent and matched in onReceive's
     * last branch.
     */
    public String packageAction;
    public Intent wakeupIntent;
    /**
     * Created with request code hashCode(), while actionPendingIntent uses hashCode()+2, so the
     * two broadcasts stay separate PendingIntents.
     */
    public PendingIntent wakeupPendingIntent;
    public Intent actionIntent;
    public PendingIntent actionPendingIntent;
    /**
     * True below API 31. On API 31 and above it takes the result of a reflective AlarmManager
     * call, and it stays false if that call throws, which sends alarms through
     * setAndAllowWhileIdle.
     */
    public boolean exactAlarmSupported;
    /**
     * Event handlers keyed by getId(). registerHandler refuses a duplicate id rather than
     * replacing the entry.
     */
    final HashMap<Long, EventHandler> handlersById;

    {
        // Instance initializer; it runs before the constructor body, so every final field exists
        // before Task.scheduler publishes this object.
        this.queueLock = new ReentrantLock();
        this.started = false;
        this.handlersById = new HashMap(7);
        this.taskQueue = new TaskQueue<Task>(this, this);
        this.pendingEvents = new EventQueue();
        this.dispatcher = new DispatcherThread();
    }

    /**
     * Stores this instance in the static Task.scheduler so tasks can reach it. A second instance
     * would replace the first there.
     */
    public AlarmTaskScheduler() {
        Task.scheduler = this;
    }

    /**
     * Orders by runAt, then by higher priority, then by older createdAt, and finally by hashCode
     * difference. Example: equal runAt, priorities 5 and 3 give -1, so the priority-5 task comes
     * first.
     */
    private static int compareTasks(Task task1, Task task2) {
        return task1.runAt < task2.runAt ? -1
                : (task1.runAt > task2.runAt ? 1
                : (task1.priority > task2.priority ? -1
                : (task1.priority < task2.priority ? 1
                : (task1.createdAt < task2.createdAt ? -1
                : (task1.createdAt > task2.createdAt ? 1
                : task1.hashCode() - task2.hashCode())))));
    }

    /**
     * Cancels the wakeup alarm if its PendingIntent was created. AlarmManager errors are logged,
     * not thrown.
     */
    private void cancelWakeup() {
        try {
            if (this.wakeupPendingIntent != null) {
                this.alarmManager.cancel(this.wakeupPendingIntent);
            }
        } catch (Throwable e) {
            LogHelper.logError(StringDecoder._se_v1("").intern(), e.toString());
        }
    }

    static final byte STATE_CANCELLED = -1;
    static final byte STATE_IDLE = 0;
    static final byte STATE_READY = 1;
    static final byte STATE_RUNNING = 2;
    static final byte STATE_INVALID = -128;
    static final byte STATE_MASK = 7;

    /**
     * Stores the timeout in milliseconds on the dispatcher, e.g. (3, SECONDS) becomes 3000.
     */
    private void setDispatcherDelay(int timeout, TimeUnit unit) {
        dispatcher.pollTimeout = TimeUnit.MILLISECONDS.convert((long) timeout, unit);
    }

    /**
     * The event's type decides the path. Types from MIN_VALUE+1 to -1 mark a Task: a failed task
     * is not offered, and a task the handler accepts is released here. Types 0 to MAX_VALUE-1 are
     * offered as they are. MIN_VALUE and MAX_VALUE are never offered and give false.
     */
    private static boolean dispatchToHandler(PushPacket event, EventHandler handler) {
        int channel = event.getType();
        boolean handled = false;
        // negative channels are tasks that must be released once handled
        if (channel > -2147483648 && channel < 0) {
            Task task = (Task) event;
            if (!task.failed) {
                handled = handler.handle(event);
            }
            if (handled) {
                task.release();
            }
        } else if (channel >= 0 && channel < 2147483647) {
            handled = handler.handle(event);
        }

        return handled;
    }

    /**
     * Used by pool workers to hand a repeating task back to the scheduler's queue. It gives false
     * when there is no queue.
     */
    private boolean enqueueTask(Task task) {
        TaskQueue q = this.taskQueue;
        return q != null ? q.enqueue(task) : false;
    }

    /**
     * Refuses removed or completed tasks with false. With queue set, a UrlRequest carrying a
     * ControlPacket gets Integer.MAX_VALUE, and any other task takes the next sequence value.
     * Example: sequence at 4, A then B added with equal runAt gives A priority 5 and B priority 6,
     * so B sorts first. Without queue the priority is 0, behind any queued task with the same
     * runAt.
     */
    public final boolean addTask(Task task, boolean queue) {
        if (task == null) {
            throw new NullPointerException();
        } else {
            boolean ret = task.removed || task.completed;
            if (ret) {
                return false;
            } else {
                TaskQueue q = this.taskQueue;
                int priority = 0;
                if (task instanceof UrlRequest && ((UrlRequest) task).data instanceof ControlPacket) {
                    if (queue) {
                        priority = Integer.MAX_VALUE;
                    }
                } else if (queue) {
                    priority = q.sequence.incrementAndGet();
                }

                task.priority = priority;
                return q.enqueue(task);
            }
        }
    }

    /**
     * Cancelled tasks give false. Only urgent && !tail runs the task on the caller's thread. Every
     * other combination goes to addTask, with queue true only when urgent and tail are both set.
     */
    public final boolean dispatchTask(Task task, boolean urgent, boolean tail) {
        if (task == null) {
            throw new NullPointerException();
        } else if (task.cancelled) {
            return false;
        } else {
            boolean queue = false;
            if (!urgent || tail) {
                if (urgent && tail) {
                    queue = true;
                }

                return this.addTask(task, queue);
            } else {
                // Inline path: reset, then prepare and execute; true means no exception was
                // thrown.
                task.reset();

                boolean ret = false;
                try {
                    task.prepare();
                    task.execute();
                    ret = true;
                } catch (Exception e) {
                    LogHelper.logException(e);
                    // On failure the task is flagged and posted as an event, and the dispatcher is
                    // interrupted so it drains the event soon.
                    task.failed = true;
                    task.lastError = e;
                    task.abort();
                    task.finish();
                    this.postEvent(task);
                    this.interruptDispatcher();
                } finally {
                    // Only tasks that did not fail are released here. A failed task is released
                    // later, in processEvents, when its event is taken off pendingEvents with a
                    // negative type.
                    if (!task.failed) {
                        task.release();
                    }
                }

                return ret;
            }
        }
    }

    /**
     * Copies timeout into attempts and fills the type, payload, callback, delay and listener
     * before queueing. urgent becomes addTask's queue flag.
     */
    private boolean submitTask(Task task, boolean urgent, int timeout, long delay, byte type, Object payload, TaskCallback callback, int id, TaskListener listener) {
        if (task == null) {
            throw new NullPointerException();
        } else {
            task.attempts = timeout;
            task.setType(type);
            task.payload = payload;
            task.callback = callback;
            task.setDelay(delay, TimeUnit.MILLISECONDS);
            task.setListener(id, listener);
            return this.addTask(task, urgent);
        }
    }

    /**
     * Delegates the type check to the queue. It gives false without a queue.
     */
    private boolean hasTaskOfType(Class<? extends Task> typeClass) {
        TaskQueue q = this.taskQueue;
        return q != null ? q.hasType(typeClass) : false;
    }

    /**
     * Does nothing on brand-listed devices, where initialize never creates an AlarmManager. Type 0
     * is RTC_WAKEUP, a wall-clock time that wakes the device.
     */
    @TargetApi(19)
    private void scheduleAlarm(long timeMillis) {
        if (DeviceInfo.isBrandListed()) return;
        String str = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMillis));
        LogHelper.logFile(StringDecoder._se_v1("").intern() + str, new Object[0]);

        // A negative time becomes now plus defaultDelayMillis, e.g. -1 becomes now + 2000 ms. The
        // logged time is formatted before this replacement.
        if (timeMillis < 0L) {
            timeMillis = System.currentTimeMillis() + defaultDelayMillis;
        }

        try {
            try {
                // Tries an exact alarm, or one allowed while idle, and falls back to plain set if
                // that call throws. Any later error is only logged.
                if (this.exactAlarmSupported) {
                    this.alarmManager.setExact(0, timeMillis, this.actionPendingIntent);
                } else {
                    this.alarmManager.setAndAllowWhileIdle(0, timeMillis, this.actionPendingIntent);
                }
            } catch (Exception e) {
                this.alarmManager.set(0, timeMillis, this.actionPendingIntent);
            }
        } catch (Throwable e) {
            LogHelper.logError(StringDecoder._se_v1("").intern(), e.toString());
        }
    }

    @TargetApi(19)
    public final void scheduleWakeup(long timeMillis) {
        if (this.interactive) {
            String str = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMillis));
            LogHelper.logFile(StringDecoder._se_v1("").intern() + str, new Object[0]);
            if (timeMillis < 0L) {
                timeMillis = System.currentTimeMillis() + defaultDelayMillis;
            }

            try {
                if (this.wakeupPendingIntent != null) {
                    try {
                        if (this.exactAlarmSupported) {
                            this.alarmManager.setExact(0, timeMillis, this.wakeupPendingIntent);
                        } else {
                            this.alarmManager.setAndAllowWhileIdle(0, timeMillis, this.wakeupPendingIntent);
                        }
                    } catch (Throwable e) {
                        this.alarmManager.set(0, timeMillis, this.wakeupPendingIntent);
                    }
                }
            } catch (Throwable e) {
                String tag = StringDecoder._se_v1("").intern();
                LogHelper.logError(tag, e.toString());
                LogHelper.logFile(tag + e.toString(), new Object[0]);
            }

        }
    }

    /**
     * 2000 ms, used in place of negative alarm times.
     */
    public static final long defaultDelayMillis = TimeUnit.SECONDS.toMillis(2L);

    /**
     * On brand-listed devices it only starts the dispatcher, so the alarm and receiver fields stay
     * null. Otherwise it fills those fields before the start. The started guard matters because a
     * second Thread.start would throw IllegalThreadStateException.
     */
    public final void initialize(final Context context) {
        if (!this.started) {
            if (DeviceInfo.isBrandListed()) {
                this.dispatcher.start();

                try {
                    // Yields so the new dispatcher thread gets a chance to run.
                    Thread.yield();
                } catch (Throwable e) {
                    LogHelper.logException(e);
                }

                this.started = true;
                return;
            }

            this.powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
            this.interactive = true;
            this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());
            try {
                // On API 31 and above the exact-alarm ability is read through a reflective call.
                // Below that, exact alarms are assumed.
                if (Build.VERSION.SDK_INT >= 31) {
                    Method m = AlarmManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern());
                    this.exactAlarmSupported = (Boolean) m.invoke(this.alarmManager);
                } else {
                    this.exactAlarmSupported = true;
                }
            } catch (Throwable e) {
                LogHelper.logException(e);
            }

            // Anonymous filter with four actions, two of them ending in the package name.
            IntentFilter filter = new IntentFilter() {
                {
                    super.addAction(new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString());
                    super.addAction(new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString());
                    super.addAction(StringDecoder._se_v1("").intern());
                    super.addAction(StringDecoder._se_v1("").intern());
                }
            };
            // From API 34 the receiver is registered with RECEIVER_NOT_EXPORTED, which Android
            // requires there for context-registered receivers of non-system broadcasts.
            if (Build.VERSION.SDK_INT > 33) {
                context.registerReceiver(this, filter, PushConfig.receiverPermission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter, PushConfig.receiverPermission, null);
            }
            this.packageAction = new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString();

            // A separate registration for packageAction only, under the same permission and export
            // rules.
            if (Build.VERSION.SDK_INT > 33) {
                context.registerReceiver(this, new IntentFilter(this.packageAction), PushConfig.receiverPermission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, new IntentFilter(this.packageAction), PushConfig.receiverPermission, null);
            }
            // FLAG_IMMUTABLE is added when the app targets API 31 or later and the device runs API
            // 30 or later, because Android 12 targets must declare mutability. FLAG_UPDATE_CURRENT
            // refreshes an existing matching PendingIntent.
            int pendingFlags = DeviceInfo.getTargetSdkVersion(context) >= 31 && Build.VERSION.SDK_INT >= 30
                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT;

            this.wakeupIntent = new Intent(new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString());
            this.wakeupPendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), this.wakeupIntent, pendingFlags);
            this.hashCode();

            this.actionIntent = new Intent(this.packageAction);
            // Request code hashCode()+2 keeps this PendingIntent distinct from the wakeup one
            // built from a similar call.
            this.actionPendingIntent = PendingIntent.getBroadcast(context, this.hashCode() + 2, this.actionIntent, pendingFlags);
            this.hashCode();

            this.dispatcher.start();

            try {
                Thread.yield();
            } catch (Throwable e) {
                LogHelper.logException(e);
            }

            this.started = true;
        }
    }

    /**
     * Returns false when the lock is busy or the id is already registered. It never overwrites an
     * existing handler.
     */
    public final boolean registerHandler(EventHandler handler) {
        ReentrantLock lock = this.queueLock;
        boolean ret = false;
        if (lock.tryLock()) {
            try {
                if (!this.handlersById.containsKey(handler.getId())) {
                    this.handlersById.put(handler.getId(), handler);
                    ret = true;
                }
            } catch (Throwable e) {
                LogHelper.logException(e);

                String str = StringDecoder._se_v1("").intern();
                LogHelper.logFile(str + e.toString(), new Object[0]);
            } finally {
                lock.unlock();
            }
        }

        return ret;
    }

    /**
     * A null event gives false, an event that is not a PushPacket throws ClassCastException, and a
     * discarded PushPacket gives false. It does not wake the dispatcher itself; callers such as
     * dispatchTask interrupt it.
     */
    public final boolean postEvent(Object event) {
        if (event == null) {
            return false;
        } else {
            event.hashCode();

            try {
                if (event instanceof TopicPacket) {
                    event.hashCode();
                }
            } catch (Exception e) {
                LogHelper.logException(e);
            }

            event.hashCode();
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(event.getClass().getName()).append(StringDecoder._se_v1("").intern()).append(event.hashCode()).toString(), new Object[0]);
            if (event instanceof PushPacket) {
                if (((PushPacket) event).isDiscarded()) {
                    return false;
                } else {
                    ((PushPacket) event).setInProgress(false);

                    // A ResetEvent or ResumeEvent drops every queued event first, so it is pushed
                    // onto an empty queue.
                    if (event instanceof ResetEvent || event instanceof ResumeEvent) {
                        this.pendingEvents.clear();
                        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
                    }

                    this.pendingEvents.push((PushPacket) event);
                    return true;
                }
            } else {
                throw new ClassCastException(StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Task task1 = (Task) obj;
        Task task2 = (Task) obj2;
        return task1.runAt < task2.runAt ? -1
                : (task1.runAt > task2.runAt ? 1
                : (task1.priority > task2.priority ? -1
                : (task1.priority < task2.priority ? 1
                : (task1.createdAt < task2.createdAt ? -1
                : (task1.createdAt > task2.createdAt ? 1
                : task1.hashCode() - task2.hashCode())))));
    }

    /**
     * Cancels the action alarm if its PendingIntent exists. Errors are logged only.
     */
    public final void cancelActionAlarm() {
        try {
            if (this.actionPendingIntent != null) {
                this.alarmManager.cancel(this.actionPendingIntent);
            }
        } catch (Throwable e) {
            String str = StringDecoder._se_v1("").intern();
            LogHelper.logError(str, e.toString());
        }
    }

    /**
     * Interrupts the dispatcher unless its interrupt flag is already set. onReceive and failing
     * tasks use it to prompt the dispatcher.
     */
    public final void interruptDispatcher() {
        Thread t = this.dispatcher;
        if (t != null && !t.isInterrupted()) {
            this.dispatcher.interrupt();
        }
    }

    /**
     * Drains pendingEvents until it is empty or poll gives null. Each event is marked in progress
     * and then dispatched while holding queueLock, so it never runs alongside a registerHandler
     * update.
     */
    public final void processEvents() {
        while (!this.pendingEvents.isEmpty()) {
            PushPacket event = this.pendingEvents.poll();
            if (event == null) {
                return;
            }
            event.setInProgress(true);

            ReentrantLock lock = this.queueLock;
            lock.lock();

            boolean dispatched = false;
            try {
                if (!this.handlersById.isEmpty()) {
                    long targetId = event.getTargetId();
                    // a target id of 0 offers the event to every handler until one takes it
                    if (targetId == 0L) {
                        Iterator<EventHandler> iterator = this.handlersById.values().iterator();
                        while (iterator.hasNext()) {
                            dispatched = dispatchToHandler(event, iterator.next());
                            if (dispatched) {
                                break;
                            }
                        }
                    } else {
                        EventHandler handler = this.handlersById.get(targetId);
                        if (handler != null) {
                            dispatched = dispatchToHandler(event, handler);
                        }
                    }
                }
            } catch (Throwable e) {
                LogHelper.logException(e);
                LogHelper.logError(StringDecoder._se_v1("").intern(), e.toString());
                LogHelper.logFile(StringDecoder._se_v1("").intern() + e.toString(), new Object[0]);
            } finally {
                // A task event no handler accepted is released here. Accepted tasks were already
                // released in dispatchToHandler, so each task is released once either way, even
                // after an exception.
                if (!dispatched) {
                    int channel = event.getType();
                    if (channel > Integer.MIN_VALUE && channel < 0) {
                        Task task = (Task) event;
                        task.release();
                    }
                }

                lock.unlock();
            }

            // A StatusPacket is acknowledged on the queue after its dispatch, whether or not a
            // handler took it.
            if (event instanceof StatusPacket) {
                this.pendingEvents.acknowledge();
                LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            this.interactive = true;
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);

            // Only a positive next run time is passed to scheduleWakeup.
            if (this.taskQueue.nextRunTime.get() > 0L) {
                this.scheduleWakeup(this.taskQueue.nextRunTime.get());
            }
        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            this.interactive = false;
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
        } else if (intent.getAction()
                .startsWith(StringDecoder._se_v1("").intern())
                || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.interactive).toString(), new Object[0]);
            this.interruptDispatcher();
        } else if (this.packageAction.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            LogHelper.logDebug(logTag, new StringBuilder(StringDecoder._se_v1("").intern()).append(calendar.getTime().toLocaleString()).toString());

            try {
                LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
                // Flush errors are logged so the receiver returns normally.
                PacketQueue.getInstance().flush();
            } catch (Exception e) {
                LogHelper.logException(e);
            }

        }

    }

    /**
     * Empties the queue's pending collection. It gives true when a queue exists.
     */
    private boolean clearTaskQueue() {
        TaskQueue q = this.taskQueue;
        if (q != null) {
            q.pending.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loops while running. It alternates between polling the queue (state 1) and running the
     * polled task (state -1), and drains events when nothing is due.
     */
    public final class DispatcherThread extends Thread {
        long lastRunTime;
        /**
         * Set through setDispatcherDelay, in milliseconds.
         */
        long pollTimeout;
        WorkerPool workerPool;
        volatile boolean running;

        {
            this.running = true;
        }

        public DispatcherThread() {
            this.setName(StringDecoder._se_v1("").intern());
        }

        private static void noop() {}

        @Override
        public final void run() {
            String suffix = StringDecoder._se_v1("").intern();
            // -2 is Process.THREAD_PRIORITY_FOREGROUND, above the default of 0.
            Process.setThreadPriority(-2);
            TaskQueue<Task> taskQueue = AlarmTaskScheduler.this.taskQueue;
            Task task = null;
            // state -1: run the polled task; state 1: poll the next task
            byte state = 1;

            while (this.running) {
                String tag = StringDecoder._se_v1("").intern();
                if (state == -1) {
                    try {
                        task.reset();
                        task.hashCode();
                        // Pooled tasks run on the WorkerPool, which is created on the first such
                        // task. The dispatcher goes straight back to polling.
                        if (task.isPooled()) {
                            if (this.workerPool == null) {
                                this.workerPool = new WorkerPool();
                            }

                            this.workerPool.routeTask(task);
                            task = null;
                            state = 1;
                            continue;
                        }
                        // A repeating task with runAt 0 is logged and dropped: it is neither run
                        // nor re-enqueued.
                        if (task.repeating && task.runAt == 0L) {
                            LogHelper.logError(tag, task + suffix);
                            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(task).append(suffix).toString(), new Object[0]);
                            state = 1;
                            continue;
                        }
                    } catch (Exception e) {
                        LogHelper.logException(e);
                        LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
                        state = 1;
                        continue;
                    }

                    try {
                        try {
                            task.prepare();
                            task.execute();
                        } catch (Exception e) {
                            LogHelper.logException(e);
                            LogHelper.logError(tag, e.toString());
                            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
                            // Unlike dispatchTask, it calls finish before abort and pushes the
                            // task straight onto pendingEvents, skipping postEvent's discard check
                            // and reset clearing.
                            task.failed = true;
                            task.lastError = e;
                            task.finish();
                            task.abort();
                            pendingEvents.push(task);
                        }
                    } finally {
                        // Events are drained after every inline run, so a failure event reaches
                        // its handler before the next task.
                        AlarmTaskScheduler.this.processEvents();
                        if (!task.failed) {
                            task.release();
                        }

                        // A task not marked completed or removed runs again. Priority 0 puts it
                        // behind queued tasks with the same runAt.
                        if (!task.completed && !task.removed) {
                            task.priority = 0;
                            taskQueue.enqueue(task);
                        }
                    }

                    task = null;
                    state = 1;
                }

                try {
                    task = taskQueue.poll();
                    // getClass throws on a null poll result, and the empty catch absorbs that,
                    // leaving task null.
                    task.getClass();
                } catch (Exception e) {
                    // a null task from the queue lands here
                }

                if (task != null) {
                    // Completed or cancelled tasks are dropped. Any other task is run on the next
                    // loop pass.
                    if (!task.completed && !task.cancelled) {
                        state = -1;
                        continue;
                    }
                    task = null;
                    continue;
                }

                AlarmTaskScheduler.this.processEvents();
            }

            // Once the loop stops, tasks still pending are discarded.
            taskQueue.pending.clear();
        }
    }

    /**
     * Works like a cached thread pool: core size 0, no practical maximum, 60 s keep-alive and a
     * SynchronousQueue hand-off. A task with a nonzero groupId sticks to the worker that owns that
     * group and runs in order on that worker's own queue.
     */
    public final class WorkerPool {
        volatile int activeWorkers;
        final ReentrantLock poolLock;
        final BlockingQueue<Task> pendingTasks;
        final HashMap<Integer, WorkerPool.Worker> workerByTaskId;
        volatile long keepAliveNanos;
        volatile int corePoolSize;
        ThreadFactory threadFactory;
        volatile int maxPoolSize;

        {
            this.poolLock = new ReentrantLock();
            // An offer succeeds only if a worker is already waiting in takeTask. Otherwise
            // routeTask starts a new worker.
            this.pendingTasks = new SynchronousQueue();
            this.workerByTaskId = new HashMap();
            this.keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
            this.corePoolSize = 0;
            this.threadFactory = new WorkerPool.WorkerThreadFactory();
            this.maxPoolSize = 2147483647;
        }

        /**
         * Example: the first task of group 5 finds no owner, skips startWorkerFor because 0 active
         * is not below core 0, and fails the offer with no waiting worker. startWorkerIfBelowMax
         * then starts a worker with the task, registered under 5. Later group-5 tasks join that
         * worker's queue while it owns the group.
         */
        private void routeTask(Task task) {
            task.getClass();
            // tasks of a group go to the worker already serving that group
            if (task.groupId != 0) {
                ReentrantLock lock = this.poolLock;
                lock.lock();
                try {
                    WorkerPool.Worker worker = this.workerByTaskId.get(task.groupId);
                    if (worker != null) {
                        worker.taskQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }

            if (this.activeWorkers >= this.corePoolSize || !this.startWorkerFor(task)) {
                if (this.pendingTasks.offer(task)) {
                    if (this.activeWorkers == 0) {
                        this.startWorkerIfNeeded();
                    }
                } else {
                    this.startWorkerIfBelowMax(task);
                }
            }
        }

        /**
         * Same hand-off as routeTask, without the group lookup.
         */
        private void offerTask(Task task) {
            if (this.activeWorkers >= this.corePoolSize || !this.startWorkerFor(task)) {
                boolean sent = this.pendingTasks.offer(task);
                if (sent) {
                    if (this.activeWorkers == 0) {
                        this.startWorkerIfNeeded();
                    }
                } else {
                    this.startWorkerIfBelowMax(task);
                }

            }
        }

        /**
         * Callers hold poolLock. A grouped first task registers the worker for its group, and
         * activeWorkers grows only if the factory gave a thread. The thread is started by the
         * caller after unlocking.
         */
        private Thread newWorker(Task firstTask) {
            Worker worker = new Worker(firstTask);
            if (firstTask != null && firstTask.groupId != 0) {
                this.workerByTaskId.put(firstTask.groupId, worker);
            }

            Thread t = this.threadFactory.newThread(worker);
            if (t != null) {
                ++this.activeWorkers;
            }

            return t;
        }

        /**
         * Keeps at least one worker while shared tasks wait: Math.max turns core size 0 into 1.
         */
        public final void startWorkerIfNeeded() {
            ReentrantLock lock = this.poolLock;
            lock.lock();
            Thread thread = null;
            try {
                if (this.activeWorkers < Math.max(this.corePoolSize, 1) && !this.pendingTasks.isEmpty()) {
                    thread = this.newWorker((Task) null);
                }
            } finally {
                lock.unlock();
            }

            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Starts a worker only below corePoolSize, so with core size 0 it always gives false.
         */
        public final boolean startWorkerFor(Task firstTask) {
            ReentrantLock lock = this.poolLock;
            lock.lock();
            Thread thread = null;
            try {
                if (this.activeWorkers < this.corePoolSize) {
                    thread = this.newWorker(firstTask);
                }
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Returns true only when the worker's own queue still holds tasks. In that case the count
         * is restored and the worker keeps its group. Otherwise the group mapping is removed, and
         * if this was the last worker while shared tasks wait, a replacement starts.
         */
        public final boolean onWorkerExit(Worker worker) {
            ReentrantLock lock = this.poolLock;
            lock.lock();

            try {
                --this.activeWorkers;
                if (this.activeWorkers == 0 && !this.pendingTasks.isEmpty()) {
                    Thread thread = this.newWorker((Task) null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.taskQueue.isEmpty()) {
                    ++this.activeWorkers;
                    return true;
                }

                this.workerByTaskId.remove(worker.ownerTaskId);
            } finally {
                lock.unlock();
            }

            return false;
        }

        /**
         * Above core size it waits at most keepAliveNanos, otherwise without limit. With core 0
         * every worker waits with the limit, so an idle worker gets null after 60 s and exits.
         * Interrupts are logged and the wait repeats.
         */
        public final Task takeTask() {
            while (true) {
                try {
                    Task task;
                    if (this.activeWorkers > this.corePoolSize) {
                        task = this.pendingTasks.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                    } else {
                        task = this.pendingTasks.take();
                    }

                    if (task != null) {
                        return task;
                    }

                    if (this.pendingTasks.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException e) {
                    LogHelper.logException(e);
                }
            }
        }

        /**
         * Starts a worker for the task when below maxPoolSize. It gives false if none was created.
         */
        public final boolean startWorkerIfBelowMax(Task firstTask) {
            ReentrantLock lock = this.poolLock;
            lock.lock();
            Thread thread = null;

            try {
                if (this.activeWorkers < this.maxPoolSize) {
                    thread = this.newWorker(firstTask);
                }
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        public final class Worker implements Runnable {
            /**
             * Group id this worker serves; 0 means none.
             */
            volatile int ownerTaskId;
            Task currentTask;
            Task firstTask;
            final BlockingQueue<Task> taskQueue;
            volatile boolean terminated;

            public Worker(Task firstTask) {
                this.firstTask = firstTask;
                this.taskQueue = new LinkedBlockingQueue();
            }

            private void clearTasks() {
                this.taskQueue.clear();
                this.currentTask = null;
            }

            /**
             * The worker claims the group of the first grouped task it runs. A failure posts the
             * task as an event and interrupts the dispatcher. A repeating task that is not
             * completed and has a nonzero runAt goes back to the scheduler queue.
             */
            private void runTask(Task task) {
                if (this.ownerTaskId == 0) {
                    this.ownerTaskId = task.groupId;
                }

                try {
                    task.prepare();
                    task.execute();
                } catch (Exception e) {
                    LogHelper.logException(e);
                    LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
                    task.failed = true;
                    task.lastError = e;
                    task.finish();
                    task.abort();
                    postEvent(task);
                    interruptDispatcher();
                } finally {
                    if (!task.failed) {
                        task.release();
                    }

                    // a repeating task with a run time goes back to the queue for its next run
                    if (!task.completed && task.repeating && task.runAt != 0L) {
                        enqueueTask(task);
                    }
                }
            }

            /**
             * Waits for the next task of the owned group for up to the keep-alive. routeTask
             * offers under poolLock, so the recheck under that lock means a task is either seen
             * here or finds the mapping already gone and takes another path. Giving up the group
             * returns null.
             */
            private Task pollTask() {
                while (this.ownerTaskId != 0) {
                    try {
                        Task task = this.taskQueue.poll(WorkerPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }

                        if (!this.taskQueue.isEmpty()) {
                            continue;
                        }

                        ReentrantLock lock = WorkerPool.this.poolLock;
                        lock.lock();
                        try {
                            if (!this.taskQueue.isEmpty()) {
                                continue;
                            }

                            WorkerPool.this.workerByTaskId.remove(this.ownerTaskId);
                            this.ownerTaskId = 0;
                        } finally {
                            lock.unlock();
                        }

                        return null;
                    } catch (InterruptedException e) {
                        LogHelper.logException(e);
                    }
                }

                return null;
            }

            /**
             * Takes the first task, then the group queue, then the shared queue, and stops when
             * takeTask gives null. An escaping Throwable still reports the exit before it is
             * rethrown. The outer loop repeats while onWorkerExit reports queued work.
             */
            @Override
            public final void run() {
                boolean workMoved;
                do {
                    try {
                        try {
                            Task task = this.firstTask;
                            this.firstTask = null;

                            while (true) {
                                if (task == null) {
                                    task = this.pollTask();
                                    if (task == null) {
                                        task = WorkerPool.this.takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;
                                this.runTask(task);
                                // currentTask holds the last task finished, and it is cleared
                                // before each run.
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            LogHelper.logException(e);
                            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
                        }
                    } catch (Throwable e) {
                        if (!WorkerPool.this.onWorkerExit(this)) {
                            this.clearTasks();
                        }
                        throw e;
                    }

                    // the worker keeps going while its own queue still holds tasks
                    workMoved = WorkerPool.this.onWorkerExit(this);
                    if (!workMoved) {
                        this.clearTasks();
                    }
                } while (workMoved);
            }
        }

        public final class WorkerThreadFactory implements ThreadFactory {
            final AtomicInteger threadCounter;

            {
                this.threadCounter = new AtomicInteger(0);
            }

            @Override
            public final Thread newThread(Runnable r) {
                // Thread names take a fixed prefix plus a counter starting at 1.
                return new Thread(r, (new StringBuilder(StringDecoder._se_v1("").intern())).append(this.threadCounter.incrementAndGet()).toString());
            }
        }
    }
}
