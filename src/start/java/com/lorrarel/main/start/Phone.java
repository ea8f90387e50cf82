package com.lorrarel.main.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import com.lorrarel.main.application.NSApp;
import com.lorrarel.main.testing.ChatServer;
import com.lorrarel.main.testing.FakeBackend;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The phone the start runs the app on: Robolectric makes the real application (NSApp), and this class plays the
 * system around it. It starts the stand-ins of stubs/server, makes this process the app's main process,
 * launches the app's launcher activity with the launcher intent, and then walks the steps (Start, README):
 * each activity the app starts is opened above the one that started it (pausing and stopping that one),
 * a finished one gives its result back and the one below comes back; the launch modes and flags of the
 * manifest and the intent are kept (singleTask, singleTop, CLEAR_TOP, CLEAR_TASK: onNewIntent); services the
 * app starts are created and given their start; due alarms fire as the clock goes on (the start sends their
 * PendingIntents, as the system's alarm manager does, one naming its receiver to the manifest's receiver
 * only); the app's screens close when it ends its task (AppTask.finishAndRemoveTask). After each step it
 * prints what the phone shows (Screen) and what the stand-ins received.
 * <p>
 * Not a test (its name keeps surefire away): Robolectric's runner is only how the app gets its Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NSApp.class, qualifiers = "zh-rCN-w360dp-h780dp-xhdpi", shadows = {PhoneWebView.class, PhoneActivity.class, PhoneMediaRecorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /** One activity on the back stack, with what started it when it was started for a result. */
    static final class Task {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Task(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** Robolectric's frame interval: the views are laid out a frame after they change. */
    private static final long FRAME = 16;

    private final List<Task> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Set<String> notified = new HashSet<>();
    /** The alarm manager of each context the app has had, and when each alarm they hold is due (time since boot). */
    private final List<AlarmManager> alarmManagers = new ArrayList<>();
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsDue = new IdentityHashMap<>();
    private Application app;
    private FakeBackend backend;
    private ChatServer chat;
    private Screen screen;
    private int requestsSeen;
    private int framesSeen;
    private int toastsSeen;
    private long lastBusy;
    private int startIds;
    private ActivityManager.AppTask appTask;
    /** MockWebServer's logger, kept while the walk runs: java.util.logging holds loggers weakly, and one made again logs INFO. */
    private final java.util.logging.Logger serverLog = java.util.logging.Logger.getLogger(okhttp3.mockwebserver.MockWebServer.class.getName());

    @org.junit.Test
    public void walk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarmManagers.add((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        screen = new Screen(this);
        InetAddress address = InetAddress.getByName(System.getProperty("start.address", "127.0.0.1"));
        File out = new File(System.getProperty("start.out", "target/start"));
        serverLog.setLevel(java.util.logging.Level.WARNING);
        backend = FakeBackend.serve(address, new File(System.getProperty("start.data")), new File(out, "uploads"));
        chat = ChatServer.start(address, 8081);
        Gallery.open(app, new File(System.getProperty("start.data"), "media"));
        Process mainProcess = runAsTheMainProcess();
        newAppTask();
        try {
            System.out.println("== start: " + app.getClass().getSimpleName() + ", data " + System.getProperty("start.data")
                    + ", servers on " + address.getHostAddress()
                    + " (443, 80, chat 8081), uploads kept in " + new File(out, "uploads"));
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launcher, null, -1);
            settle();
            report("launch");
            for (String step : Steps.parse(System.getProperty("start.steps"))) {
                try {
                    Steps.run(this, step);
                    settle();
                } catch (Steps.Refused refused) {
                    System.out.println("!! " + refused.getMessage());
                }
                report(step);
            }
        } catch (Throwable crash) {
            System.out.println("!! the app crashed:");
            crash.printStackTrace(System.out);
            throw new AssertionError("the app crashed: " + crash);
        } finally {
            mainProcess.destroy();
            chat.close();
        }
    }

    /**
     * The start tasks run only in the app's main process, which InitTaskManager tells by the name in
     * /proc/PID/cmdline; Robolectric reports pid 0: point it at a process named like the app.
     */
    private Process runAsTheMainProcess() throws Exception {
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + app.getPackageName() + " cat").start();
        ShadowProcess.setPid((int) process.pid());
        return process;
    }

    // ---- what the steps use

    Application app() {
        return app;
    }

    Screen screen() {
        return screen;
    }

    /** The activity on top, or null when the app has none open. */
    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Moves the clock on by this much, in small moves, letting the app's work and the network answer. The app
     * times things by the time of day too (a press, a chat's cooldown), which here is the machine's clock: each
     * move lasts until it has gone as far.
     */
    void advance(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(Math.min(100, millis - done), TimeUnit.MILLISECONDS);
            screen.frame();
            fireDueAlarms();
            pump();
            Thread.sleep(Math.max(10, start + Math.min(millis, done + 100) - System.currentTimeMillis()));
        }
    }

    /**
     * The alarms that are due go off, as the system's alarm manager sends them. The system has one alarm
     * manager; here each context the app has (the application, each activity) holds its own, so the start keeps
     * them all, and an alarm going off takes its copies in the others with it. An alarm is due when the delay it
     * was set for has gone by on the app's clock (the walk's waits), counted from when it was set: for a
     * wall-clock one (RTC) the delay is its time less the current time the app reads, for the others its time
     * less the time since boot. An alarm's intent that names its receiver goes to the manifest's receiver only.
     */
    private void fireDueAlarms() {
        for (AlarmManager manager : alarmManagers) {
            ShadowAlarmManager alarms = shadowOf(manager);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                Long due = alarmsDue.get(alarm);
                if (due == null) {
                    due = SystemClock.elapsedRealtime() + alarm.getTriggerAtMs()
                            - (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
                    alarmsDue.put(alarm, due);
                }
                if (due <= SystemClock.elapsedRealtime()) {
                    alarmsDue.remove(alarm);
                    // the system holds one alarm for equal PendingIntents: the copies other contexts set go too
                    for (AlarmManager other : alarmManagers) {
                        if (other != manager && alarm.operation != null) {
                            other.cancel(alarm.operation);
                        }
                    }
                    Intent sent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
                    if (sent != null && sent.getComponent() != null && shadowOf(alarm.operation).isBroadcastIntent()) {
                        manager.cancel(alarm.operation);
                        receive(sent);
                    } else {
                        alarms.fireAlarm(alarm);
                    }
                }
            }
        }
    }

    /**
     * A broadcast that names its receiver, as Android delivers it: to the manifest's receiver only, a new one
     * made for it (Robolectric would also hand it to every receiver of that class the app registered).
     */
    private void receive(Intent intent) {
        try {
            app.getPackageManager().getReceiverInfo(intent.getComponent(), 0);
            Class.forName(intent.getComponent().getClassName(), true, app.getClassLoader()).asSubclass(BroadcastReceiver.class)
                    .getDeclaredConstructor().newInstance().onReceive(app, new Intent(intent));
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("   (no receiver in the manifest for " + intent + ")");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user taps the app's icon again once its screens are closed: a later start, the process kept. */
    void launchAgain() {
        if (top() != null) {
            throw new Steps.Refused("the app's screens are still open: close them first (back, the main tabs' exit)");
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    /** An activity the user opens from outside the app (a link, a launcher shortcut). */
    void openFromOutside(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            throw new Steps.Refused("no activity of the app opens " + intent);
        }
        open(intent, null, -1);
    }

    /** A push message as the push SDK hands it to the app's receiver (stubs/com/tencent/android/tpush). */
    void push(JSONObject message) {
        Intent intent = new Intent(com.tencent.android.tpush.XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
        for (String key : new String[]{"title", "content", "custom_content", "activity"}) {
            Object value = message.opt(key);
            if (value != null) {
                intent.putExtra(key, value.toString());
            }
        }
        app.sendBroadcast(intent);
    }

    /**
     * A message from user FROM as the IM server delivers it (stubs/com/tencent/imsdk): a text, or a custom message
     * given as JSON {"data", "description", "extension"}, a value that is an object standing for its JSON text.
     */
    void im(String from, String text) throws JSONException {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        V2TIMMessage message;
        if (text.startsWith("{")) {
            JSONObject custom = new JSONObject(text);
            message = messages.createCustomMessage(custom.optString("data").getBytes(StandardCharsets.UTF_8),
                    custom.optString("description"), custom.optString("extension").getBytes(StandardCharsets.UTF_8));
        } else {
            message = messages.createTextMessage(text);
        }
        if (!V2TIMManager.receive(from, message)) {
            throw new Steps.Refused("no one is logged in to IM (the app logs in with the answer of /tcmsg/tim/getUserSig)");
        }
    }

    /** A frame of the room's server, {msghead, msgbody}, to every client of the room its msghead.rid names. */
    void chat(String json) throws Exception {
        if (chat.sendToRoom(json) == 0) {
            throw new Steps.Refused("no client of the frame's room is connected to the chat server");
        }
    }

    /**
     * The user presses the home key: the system tells the app (ACTION_CLOSE_SYSTEM_DIALOGS, reason "homekey")
     * and the activity on top is paused and stopped, the app in the background.
     */
    void home() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Task task = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (task != null && !task.stopped) {
            task.controller.pause();
            task.controller.stop();
            task.stopped = true;
        }
    }

    /** Taps the posted notification with this title or text: its content intent is sent. */
    boolean tapNotification(String text) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                if (n.contentIntent != null) {
                    n.contentIntent.send();
                }
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                return true;
            }
        }
        return false;
    }

    // ---- the system's part

    /** Runs what is due now and hands on what the app asked of the system: activities, services. */
    private void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 50; round++) {
            if (!looper.isIdle()) {
                lastBusy = System.currentTimeMillis();
            }
            looper.idle();
            boolean moved = startRequestedActivities() | startRequestedServices() | closeFinishedActivities() | closeRemovedTask();
            if (!moved && looper.isIdle()) {
                return;
            }
            lastBusy = System.currentTimeMillis();
        }
    }

    /**
     * Lets the app finish what the step started (its work on the main thread, the network's answers) until it
     * is quiet for a moment. The app's clock goes on only by a few frames meanwhile, enough to lay the views
     * out: timed work (a splash's delay, a countdown) waits for a wait step.
     */
    void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        lastBusy = start;
        int requests = backend.requests().size();
        long frames = 0;
        while (System.currentTimeMillis() - lastBusy < 400 && System.currentTimeMillis() - start < 10000) {
            if (frames++ < 3) {
                ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
                screen.frame();
            }
            pump();
            if (backend.requests().size() != requests) {
                requests = backend.requests().size();
                lastBusy = System.currentTimeMillis();
            }
            Thread.sleep(15);
        }
        // one more frame for what the last answers changed
        ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
        pump();
    }

    /** The app's task, as ActivityManager.getAppTasks() gives it to the app. */
    private void newAppTask() {
        appTask = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(appTask));
    }

    /** The app ended its task (AppTask.finishAndRemoveTask): its screens close; the next start gets a new task. */
    private boolean closeRemovedTask() {
        if (!((ShadowAppTask) org.robolectric.shadow.api.Shadow.extract(appTask)).isFinishedAndRemoved()) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity().finish();
            close(stack.get(i), false);
        }
        newAppTask();
        return true;
    }

    private boolean startRequestedActivities() {
        boolean started = false;
        while (true) {
            Activity from = top();
            // Robolectric keeps every start, the application's too, in one list that any activity's shadow reads (with
            // none open, a new one), and hands the newest first: they open in the order the app made them
            ShadowActivity starts = from != null ? shadowOf(from) : new ShadowActivity();
            List<ShadowActivity.IntentForResult> queued = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = starts.getNextStartedActivityForResult()) != null) {
                starts.getNextStartedActivity();
                queued.add(0, next);
            }
            if (queued.isEmpty()) {
                break;
            }
            for (ShadowActivity.IntentForResult start : queued) {
                open(start.intent, from, start.requestCode);
            }
            started = true;
        }
        return started;
    }

    /** Opens the activity the intent names as the system would: launch mode, flags, result. */
    private void open(Intent intent, Activity from, int requestCode) {
        PackageManager pm = app.getPackageManager();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && from != null) {
            allow(intent, from);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("   (the app asked for an activity outside it: " + intent + ")");
            if (from != null && requestCode >= 0) {
                // nothing outside the app is installed here: the user backs out of it, and the caller hears so
                System.out.println("   (the user backs out of it: RESULT_CANCELED)");
                shadowOf(from).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = pm.getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("   (not in the manifest: " + component.getClassName() + ")");
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).activity().finish();
                close(stack.get(i), false);
            }
        }
        boolean single = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = single || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int existing = indexOf(component.getClassName());
        if (existing >= 0 && (single || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            boolean wasTop = existing == stack.size() - 1;
            for (int i = stack.size() - 1; i > existing; i--) {
                stack.get(i).activity().finish();
                close(stack.get(i), false);
            }
            if (singleTop) {
                Task task = stack.get(existing);
                if (task.stopped) {
                    task.controller.restart();
                    task.stopped = false;
                } else if (wasTop) {
                    task.controller.pause();
                }
                task.controller.newIntent(intent);
                resume(task);
                return;
            }
            stack.get(existing).activity().finish();
            close(stack.get(existing), false);
        } else if (existing >= 0 && existing == stack.size() - 1 && singleTop) {
            Task task = stack.get(existing);
            if (task.stopped) {
                task.controller.restart();
                task.stopped = false;
            } else {
                task.controller.pause();
            }
            task.controller.newIntent(intent);
            resume(task);
            return;
        }
        Task below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName(), true, app.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("   (no such activity: " + component.getClassName() + ")");
            if (below != null) {
                below.controller.resume();
            }
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent).setComponent(component));
        alarmManagers.add((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        Task task = new Task(controller, intent, requestCode >= 0 ? from : null, requestCode);
        stack.add(task);
        System.out.println("   -> " + type.getSimpleName());
        controller.setup();
        if (below != null && !below.stopped && !controller.get().getWindow().isFloating() && !translucent(controller.get())) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /**
     * The user allows what the app asks: the asked permissions that the manifest declares are granted, the others
     * denied, and the result goes back to the asking activity as the system's permission screen gives it.
     */
    private void allow(Intent request, Activity from) {
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        asked = asked == null ? new String[0] : asked;
        List<String> declared = new ArrayList<>();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared.addAll(Arrays.asList(requested == null ? new String[0] : requested));
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package info: nothing is declared
        }
        int[] results = new int[asked.length];
        List<String> said = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            boolean granted = declared.contains(asked[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted) {
                shadowOf(app).grantPermissions(asked[i]);
            }
            said.add(asked[i] + (granted ? " granted" : " denied (not in the manifest)"));
        }
        System.out.println("   (the user allows what " + from.getClass().getSimpleName() + " asks: " + String.join(", ", said) + ")");
        Intent result = new Intent(request.getAction())
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, result);
    }

    private static boolean translucent(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    private int indexOf(String className) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().getClass().getName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    /** Finished activities leave; the one below gets the result, if it asked for one, and comes back. */
    private boolean closeFinishedActivities() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                close(stack.get(i), wasTop);
                closed = true;
            }
        }
        return closed;
    }

    private void close(Task task, boolean comeBack) {
        ShadowActivity finished = shadowOf(task.activity());
        if (!task.stopped) {
            task.controller.pause();
            task.controller.stop();
        }
        stack.remove(task);
        System.out.println("   <- " + task.activity().getClass().getSimpleName() + " finished");
        if (task.caller != null && taskOf(task.caller) != null) {
            // the intent as the caller started it: Robolectric keeps the request code (and fragment) under it
            shadowOf(task.caller).receiveResult(task.intent, finished.getResultCode(), finished.getResultIntent());
        }
        task.controller.destroy();
        if (comeBack && !stack.isEmpty()) {
            resume(stack.get(stack.size() - 1));
        }
    }

    private Task taskOf(Activity activity) {
        for (Task task : stack) {
            if (task.activity() == activity) {
                return task;
            }
        }
        return null;
    }

    private void resume(Task task) {
        if (task.stopped) {
            task.controller.restart();
            task.stopped = false;
        }
        task.controller.resume();
        task.controller.topActivityResumed(true);
    }

    private boolean startRequestedServices() {
        boolean moved = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            moved = true;
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                System.out.println("   (the app asked for a service outside it: " + intent + ")");
                continue;
            }
            ServiceController<? extends Service> running = null;
            for (ServiceController<? extends Service> service : services) {
                if (service.get().getClass().getName().equals(component.getClassName())) {
                    running = service;
                }
            }
            try {
                if (running == null) {
                    Class<? extends Service> type = Class.forName(component.getClassName(), true, app.getClassLoader())
                            .asSubclass(Service.class);
                    running = Robolectric.buildService(type, intent).create();
                    services.add(running);
                }
                running.withIntent(intent).startCommand(0, ++startIds);
            } catch (ClassNotFoundException e) {
                System.out.println("   (no such service: " + component.getClassName() + ")");
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            moved = true;
            stopService(intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (org.robolectric.Shadows.shadowOf(service.get()).isStoppedBySelf()) {
                stopService(service.get().getClass().getName());
                moved = true;
            }
        }
        return moved;
    }

    private void stopService(String className) {
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (service.get().getClass().getName().equals(className)) {
                services.remove(service);
                service.destroy();
            }
        }
    }

    // ---- the report after each step

    private void report(String step) {
        System.out.println();
        System.out.println("== " + step);
        screen.print();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            System.out.println("   toast: " + Screen.toastText(toasts.get(i)));
        }
        toastsSeen = toasts.size();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            String line = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (notified.add(posted.getKey() + line)) {
                System.out.println("   notification: " + line);
            }
        }
        List<RecordedRequest> requests = backend.requests();
        for (int i = requestsSeen; i < requests.size(); i++) {
            System.out.println("   request: " + describe(requests.get(i)));
        }
        requestsSeen = requests.size();
        List<String> frames = chat.frames();
        for (int i = framesSeen; i < frames.size(); i++) {
            System.out.println("   chat: " + shorten(frames.get(i), 160));
        }
        framesSeen = frames.size();
    }

    /** The parameters the app adds to every request (HttpRequestHelper), left out of the report. */
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList("os", "imei", "reqtime", "token", "ncode", "shuMeiDeviceId"));

    private String describe(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        String line = request.getMethod() + " " + FakeBackend.hostOf(request) + FakeBackend.pathOf(request);
        String own = q < 0 ? "" : ownParameters(path.substring(q + 1));
        if (!own.isEmpty()) {
            line += " ?" + shorten(own, 120);
        }
        if (request.getBodySize() > 0) {
            String type = String.valueOf(request.getHeader("Content-Type"));
            line += type.startsWith("application/x-www-form-urlencoded")
                    ? " body " + shorten(ownParameters(request.getBody().clone().readUtf8()), 120)
                    : type.startsWith("application/json") || type.startsWith("text")
                    ? " body " + shorten(request.getBody().clone().readUtf8(), 120)
                    : " [" + request.getBodySize() + " bytes]";
        }
        int status = backend.status(request);
        return status == 200 ? line : line + "  -> " + status;
    }

    private static String ownParameters(String query) {
        List<String> own = new ArrayList<>();
        for (String parameter : query.split("&")) {
            if (!COMMON.contains(parameter.split("=", 2)[0])) {
                own.add(parameter);
            }
        }
        return String.join("&", own);
    }

    static String shorten(String text, int max) {
        text = text.replace("\n", " ").replace("\r", "");
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }
}
