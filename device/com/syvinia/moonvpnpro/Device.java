/*
 * Runs the app under Robolectric as an interactive phone. main starts the local server, then runs
 * the single test method through JUnitCore, which opens the launcher activity and reads commands
 * from standard input. Each command line goes through the same steps: device time catches up with
 * real time, command() acts, settle() runs the looper, follow() mirrors activity starts and
 * finishes onto the stack list, and then the new toasts and a text tree of the top window are
 * printed. Every command acts on the top entry of that shared stack, or on a dialog showing over
 * it. Device time moves only through pass and catchUp, which keep it level with real elapsed time,
 * so both clocks the app reads agree.
 */
package com.syvinia.moonvpnpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.syvinia.moonvpnpro.service.VpnNotificationService;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The device: runs the app under Robolectric from its launcher activity and acts as the phone,
 * reading commands from standard input and printing the screen after each (see the README,
 * "Start"). Not a test: main() runs it through JUnitCore so that Robolectric sets Android up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Device {

    /**
     * Written into the secure settings before the first activity opens, so every run presents the
     * same device id to the app.
     */
    private static final String ANDROID_ID = "3f9a6c2e71d4b805";
    /**
     * Printed for an unknown command, and also when the number in a wait or open argument does not
     * parse.
     */
    private static final String HELP = "commands: tap ID|TEXT, type ID TEXT, back, wait S, screen,"
            + " shot F.png, push K=V..., notifications, open N [ACTION], allow, deny, rotate, quit";

    /** An activity on the back stack with the intent that started it (requestCode -1: no result). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * A negative value means the starter expects no result; dropFinished then delivers nothing
         * to the entry below.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The app's back stack as mirrored here, bottom first; the last element is the top activity,
     * which takes commands and is printed.
     */
    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /**
     * How many toasts from the application shadow's list have already been printed, so each toast
     * prints once.
     */
    private int toastsPrinted;
    /**
     * Reused bitmap for the per-traversal draws; it is recreated only when the decor's size
     * changes, for example after rotate.
     */
    private Bitmap frame;
    /**
     * Sampled together with deviceStart, so the elapsed values of the two clocks can be compared
     * directly from zero drift.
     */
    private long realStart;
    private long deviceStart;
    /**
     * The request last answered, compared by identity, so a second allow or deny for the same
     * request reports that none is pending.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    /**
     * The server starts first so its port is printed before the app runs; the exit code is 0 only
     * when run finished without a failure.
     */
    public static void main(String[] args) {
        System.out.println("stand-in server on port " + StubServer.start());
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAIL " + failure + "\n" + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Sets the device up, opens the launcher activity and loops over input until end of stream or
     * quit; a command that throws is reported and the loop goes on.
     */
    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app keys its token record by ANDROID_ID. The network needs nothing: Robolectric's
        // default active network is a connected mobile one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Frames come every 16 ms of device time, so a repeating animation (the connecting pulse)
        // does not keep an idle looper busy forever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The user gave the system's VPN consent once, so VpnService.prepare asks nothing.
        ShadowVpnService.setPrepareResult(null);
        // Both clocks are read after the setup calls above, right before the first activity opens,
        // so later comparisons start level.
        realStart = System.nanoTime();
        deviceStart = SystemClock.uptimeMillis();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        // -1 because the launcher activity expects no result.
        open(launch, -1);
        // The first screen is settled and followed but not printed; the first tree appears after
        // the first command, such as screen.
        settle();
        follow();
        printToasts();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines are skipped without an echo.
            if (line.isEmpty()) continue;
            // The echo makes the output read as a transcript of command and screen.
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                // Real time spent waiting for input is added to device time first, so timers that
                // fell due meanwhile fire before the command acts.
                catchUp();
                // An unknown command has already printed the help, so settling and printing are
                // skipped.
                if (!command(line)) continue;
                settle();
                follow();
                printToasts();
                printScreen();
            } catch (NumberFormatException e) {
                System.out.println(HELP);
            } catch (Exception e) {
                System.out.println("crash: " + e);
                e.printStackTrace();
            }
        }
    }

    /** Runs one command; false when it is not one. */
    private boolean command(String line) throws Exception {
        // Splits the verb off once, so the argument keeps its inner spaces: "type email a b" gives
        // verb type and argument "email a b".
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "screen":
                return true;
            case "tap":
                tap(unquote(arg));
                return true;
            case "type":
                // The argument splits again into field and text: type email "a b" gives field
                // email and, after unquote, text a b.
                String[] field = arg.split("\\s+", 2);
                type(field[0], field.length > 1 ? unquote(field[1]) : "");
                return true;
            case "back":
                back();
                return true;
            case "wait":
                // Seconds as a decimal, rounded to milliseconds: "wait 1.5" passes 1500 ms.
                pass(Math.round(Double.parseDouble(arg) * 1000));
                return true;
            case "shot":
                // With no file name this falls out of the switch to the help below.
                if (arg.isEmpty()) break;
                shot(arg);
                return true;
            case "push":
                push(arg);
                return true;
            case "notifications":
                listNotifications();
                return true;
            case "open":
                String[] target = arg.split("\\s+", 2);
                // "open 3 Reply" picks the action titled Reply on notification 3; "open 3" alone
                // uses the content intent.
                String action = target.length > 1 ? unquote(target[1]) : null;
                openNotification(Integer.parseInt(target[0]), action);
                return true;
            case "allow":
            case "deny":
                answerPermission(parts[0].equals("allow"));
                return true;
            case "rotate":
                rotate();
                return true;
            default:
                break;
        }
        System.out.println(HELP);
        return false;
    }

    // ---- following the app ----

    /**
     * Runs what is due on the main looper, then lets a second pass, so animations finish and
     * background threads (HTTP, Room) get time to post results.
     */
    private void settle() throws InterruptedException {
        // idle runs only the tasks already due at the current device time; the pass that follows
        // moves the clock at least one second further.
        shadowOf(Looper.getMainLooper()).idle();
        pass(1000);
    }

    /**
     * Lets device time pass in steps of at most 100 ms, each waiting for as much real time: the
     * app also reads the wall clock (System.currentTimeMillis), and a phone's clocks agree.
     */
    private void pass(long millis) throws InterruptedException {
        // Catching up first makes the requested span count from the current real time.
        catchUp();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long done = 0; done < millis; ) {
            // For example 250 ms runs as steps of 100, 100 and 50.
            long step = Math.min(100, millis - done);
            looper.idleFor(Duration.ofMillis(step));
            done += step;
            // How far device time has run ahead of real elapsed time; sleeping that long brings
            // them level, so "wait 2" takes about two real seconds.
            long ahead = SystemClock.uptimeMillis() - deviceStart - realMillis();
            if (ahead > 0) Thread.sleep(ahead);
        }
    }

    /** Device time catches up with the real time that passed (reading input, running commands). */
    private void catchUp() {
        // Negative when device time already runs ahead, and then nothing is done: device time is
        // never moved backwards.
        long behind = realMillis() - (SystemClock.uptimeMillis() - deviceStart);
        if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
    }

    private long realMillis() {
        // nanoTime is monotonic; integer division truncates to whole milliseconds.
        return (System.nanoTime() - realStart) / 1_000_000;
    }

    /**
     * Draws a window as a display does on each traversal, at the frame's time: view animations
     * (fades, pulses) advance on draws and read the time from the window's attach info.
     */
    private void drawFrame(View decor) {
        // Pre-draw calls from windows other than the top activity's, including dialog windows and
        // covered activities, are ignored.
        if (stack.isEmpty() || decor != top().activity().getWindow().getDecorView()) return;
        // A window not laid out yet has zero size, and createBitmap does not accept a zero
        // dimension.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // This draw is what advances view animations; shot draws separately into a bitmap of its
        // own.
        drawWindow(decor, new Canvas(frame));
    }

    private void drawWindow(View decor, Canvas canvas) {
        // mAttachInfo is a hidden field of View, read reflectively; when it is null the decor is
        // drawn without setting a time.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attachInfo != null) {
            // shot also draws through here, so a screenshot shows animations at the current device
            // time.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        decor.draw(canvas);
    }

    /** Opens the activities the app started and drops the ones that finished, until calm. */
    private void follow() throws InterruptedException {
        // Loops until a round neither opens nor drops an activity; each round that changes
        // something settles, which can start or finish more activities.
        boolean changed = true;
        while (changed) {
            // Both steps run each round: OnboardingActivity starts MainActivity and finishes itself.
            changed = openStarted() | dropFinished();
            if (changed) settle();
        }
    }

    private boolean openStarted() {
        if (stack.isEmpty()) return false;
        // Robolectric records every start in one list, newest last; it is taken oldest first.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Starts are popped newest first, so inserting each at index 0 restores start order:
        // starts A then B pop as B, A and are opened A then B, leaving B on top.
        while ((next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        // Clears the application shadow's record of starts as well, so the same starts are not
        // seen again in a later round.
        shadowOf(app).clearNextStartedActivities();
        // Each open pauses and stops the previous top, so the stack ends with the newest start on
        // top.
        for (ShadowActivity.IntentForResult s : started) open(s.intent, s.requestCode);
        // True makes follow settle and look again.
        return !started.isEmpty();
    }

    private boolean dropFinished() {
        boolean changed = false;
        // Walks from top to bottom, so removing index i leaves the indices still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            ShadowActivity finished = shadowOf(entry.activity());
            // Only the top entry is still resumed; the entries below were paused and stopped when
            // open covered them.
            if (wasTop) entry.controller.pause().stop();
            entry.controller.destroy();
            stack.remove(i);
            // A result goes to the entry directly below only when the finished activity was
            // started with a request code and something remains below it; it carries the finished
            // activity's result code and data.
            if (entry.requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).activity()).receiveResult(
                        entry.intent, finished.getResultCode(), finished.getResultIntent());
            }
            // When OnboardingActivity finishes below MainActivity it is not the top, so it is only
            // destroyed and nothing is resumed; when the top finishes, the entry under it is
            // restarted and resumed.
            if (wasTop && !stack.isEmpty()) top().controller.restart().resume();
            changed = true;
        }
        return changed;
    }

    /** Opens an activity of the app on top of the stack, or prints an intent for another app. */
    private void open(Intent intent, int requestCode) {
        // Nothing is opened for the permission dialog; the answer comes later from the allow or
        // deny command.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The system's permission dialog: answered with allow / deny.
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("permission request: " + (names != null ? String.join(", ", names) : ""));
            return;
        }
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null) {
            // Prints the action, or else the component, followed by the data URI when the intent
            // has one.
            String what = intent.getAction() != null
                    ? intent.getAction() : String.valueOf(intent.getComponent());
            String data = intent.getData() != null ? " " + intent.getData() : "";
            System.out.println("outside intent: " + what + data);
            return;
        }
        // The covered activity is paused and stopped before the new one's setup, which creates,
        // starts and resumes it and makes its window visible.
        if (!stack.isEmpty()) top().controller.pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(controller, intent, requestCode));
        // Each new window gets a pre-draw hook, so traversals of it drive drawFrame.
        drawOnTraversals(controller.get());
    }

    private void drawOnTraversals(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Returning true lets the traversal's draw go ahead.
        decor.getViewTreeObserver().addOnPreDrawListener(() -> {
            drawFrame(decor);
            return true;
        });
    }

    /** The app's activity class an intent names or resolves to; null for other apps. */
    private Class<? extends Activity> appActivity(Intent intent) {
        String name = null;
        // An explicit component wins; an implicit intent is resolved only when it has an action,
        // and only a match from the app's own package counts.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null
                    && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) return null;
        try {
            // A class that cannot be loaded or is not an Activity gives null, so the intent is
            // treated as one for another app.
            Class<?> cls = Class.forName(name);
            return Activity.class.isAssignableFrom(cls) ? cls.asSubclass(Activity.class) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Throws on an empty stack; callers check isEmpty first.
     */
    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The newest showing dialog of the top activity, or null. */
    private Dialog showingDialog() {
        if (stack.isEmpty()) return null;
        Activity activity = top().activity();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The shown-dialog list is walked from the end to find the newest; a dialog whose context
        // leads to no activity counts for whichever activity is on top.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Activity owner = activityOf(dialog.getContext());
            if (dialog.isShowing() && (owner == null || owner == activity)) return dialog;
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrapper contexts until an Activity turns up; a base context that is not a
        // wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The window that takes taps: a showing dialog is modal, as on a phone. Null: no activity. */
    private View window() {
        Dialog dialog = showingDialog();
        // Taps, typing and printing all start from this root, so views under a showing dialog
        // cannot be reached.
        if (dialog != null) return dialog.getWindow().getDecorView();
        return stack.isEmpty() ? null : top().activity().getWindow().getDecorView();
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Starts from the count already printed, so only toasts shown since the last call print;
        // the count is never reset.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            // Robolectric keeps a toast's text only in its shadow.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text");
            System.out.println("toast: " + text);
        }
    }

    // ---- commands ----

    private void tap(String target) {
        // Bottom navigation tabs are menu items, not views, so they are checked first, by title in
        // any case or by the exact id entry name, and selected directly.
        List<View> views = visibleViews(window());
        for (View view : views) {
            if (!(view instanceof BottomNavigationView)) continue;
            BottomNavigationView nav = (BottomNavigationView) view;
            for (int i = 0; i < nav.getMenu().size(); i++) {
                MenuItem item = nav.getMenu().getItem(i);
                if (target.equalsIgnoreCase(String.valueOf(item.getTitle()))
                        || target.equals(entryName(item.getItemId()))) {
                    nav.setSelectedItemId(item.getItemId());
                    return;
                }
            }
        }
        View found = find(views, target);
        if (found == null) {
            System.out.println("no view: " + target);
            return;
        }
        // Rows and cards take the click, not the text inside them.
        View clickable = found;
        // Walks up the parents to the first clickable one: tapping the text inside a clickable row
        // clicks the row; with no clickable ancestor, the found view itself is clicked.
        while (clickable != null && !clickable.isClickable()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        View view = clickable != null ? clickable : found;
        // A disabled view ignores touches, as on a phone.
        if (!view.isEnabled()) {
            System.out.println("disabled: " + describeName(view));
            return;
        }
        // performClick calls the click listener directly, with no touch events.
        view.performClick();
    }

    /** By id entry name, then by exact text, then by text containing the target (any case). */
    private View find(List<View> views, String target) {
        // Each pass covers the whole list in tree order, so an id match anywhere beats a text
        // match earlier in the tree; within a pass the first view in tree order wins.
        for (View view : views) {
            if (idName(view).equals(target)) return view;
        }
        for (View view : views) {
            if (view instanceof TextView
                    && ((TextView) view).getText().toString().equals(target)) {
                return view;
            }
        }
        // Locale.ROOT keeps the lower-casing independent of the device locale; "conn" matches the
        // text Connect.
        String lower = target.toLowerCase(Locale.ROOT);
        for (View view : views) {
            if (view instanceof TextView
                    && ((TextView) view).getText().toString().toLowerCase(Locale.ROOT).contains(lower)) {
                return view;
            }
        }
        return null;
    }

    private void type(String target, String text) {
        for (View view : visibleViews(window())) {
            if (!(view instanceof EditText)) continue;
            CharSequence hint = ((EditText) view).getHint();
            // Matches an EditText by exact id entry name or by hint in any case; the first in tree
            // order wins, and setText replaces its whole content.
            if (idName(view).equals(target)
                    || (hint != null && hint.toString().equalsIgnoreCase(target))) {
                ((EditText) view).setText(text);
                return;
            }
        }
        System.out.println("no view: " + target);
    }

    private void back() {
        Dialog dialog = showingDialog();
        if (dialog != null) {
            // cancel runs the dialog's cancel listener as well as dismissing it.
            dialog.cancel();
        } else if (!stack.isEmpty()) {
            // If this finishes the activity, follow drops it and resumes the one below.
            top().activity().onBackPressed();
        }
    }

    private void shot(String file) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("no activity");
            return;
        }
        View decor = top().activity().getWindow().getDecorView();
        // A fresh bitmap rather than frame, so a screenshot leaves the per-traversal bitmap alone.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawWindow(decor, canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Dimmed behind, the dialog centred, as a phone shows it.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centring offset: a 720 px wide window and a 600 px wide dialog put the dialog's left
            // edge at 60 px.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                    (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // restore undoes the translate, so the canvas is back at the origin.
            canvas.restore();
        }
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress throws, and the quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** notification.title / notification.body make the notification payload, other keys data. */
    private void push(String args) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("device");
        String title = null;
        String body = null;
        // words keeps quoted spaces: notification.title="Hi there" type=promo gives two words.
        for (String word : words(args)) {
            int eq = word.indexOf('=');
            // eq <= 0 rejects both a word with no '=' and a word starting with it; nothing is
            // posted then, not even the words already read.
            if (eq <= 0) {
                System.out.println("not KEY=VALUE: " + word);
                return;
            }
            String key = word.substring(0, eq);
            // The value is everything after the first '=', so a=b=c gives key a and value b=c.
            String value = word.substring(eq + 1);
            if (key.equals("notification.title")) {
                title = value;
            } else if (key.equals("notification.body")) {
                body = value;
            } else {
                builder.addData(key, value);
            }
        }
        // A notification part is set only when a title or body was given, so a data-only message
        // reaches the service without one.
        if (title != null || body != null) builder.setNotification(title, body);
        // Each push creates and sets up a new service instance and calls onMessageReceived on it
        // directly.
        VpnNotificationService service = Robolectric.setupService(VpnNotificationService.class);
        service.onMessageReceived(builder.build());
        System.out.println("posted");
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void listNotifications() {
        // Each active notification prints its id, quoted title and text (or -), small icon entry
        // name, priority and action titles; the id is what open takes.
        StatusBarNotification[] active = notificationManager().getActiveNotifications();
        if (active.length == 0) System.out.println("no notifications");
        for (StatusBarNotification sbn : active) {
            Notification n = sbn.getNotification();
            StringBuilder line = new StringBuilder();
            line.append(sbn.getId()).append(": ")
                    .append(quote(n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))).append(' ')
                    .append(quote(n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)))
                    .append(" icon=")
                    .append(n.getSmallIcon() != null ? entryName(n.getSmallIcon().getResId()) : "-")
                    .append(" priority=").append(n.priority);
            if (n.actions != null) {
                line.append(" actions:");
                for (Notification.Action action : n.actions) {
                    line.append(" [").append(action.title).append(']');
                }
            }
            System.out.println(line);
        }
    }

    private void openNotification(int id, String actionTitle) {
        StatusBarNotification sbn = null;
        for (StatusBarNotification candidate : notificationManager().getActiveNotifications()) {
            // When several active notifications share the id under different tags, the last one
            // listed wins.
            if (candidate.getId() == id) sbn = candidate;
        }
        if (sbn == null) {
            System.out.println("no notification: " + id);
            return;
        }
        Notification n = sbn.getNotification();
        PendingIntent pending = n.contentIntent;
        // An action title, matched in any case, replaces the content intent; the last matching
        // action wins.
        if (actionTitle != null) {
            pending = null;
            for (Notification.Action action : n.actions != null ? n.actions : new Notification.Action[0]) {
                if (String.valueOf(action.title).equalsIgnoreCase(actionTitle)) {
                    pending = action.actionIntent;
                }
            }
            if (pending == null) {
                System.out.println("no action: " + actionTitle);
                return;
            }
        } else if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notificationManager().cancel(sbn.getTag(), sbn.getId());
        }
        if (pending == null) {
            System.out.println("nothing to open");
            return;
        }
        // As on a phone, a cancelled intent opens nothing, and a one-shot intent fires once.
        if (shadowOf(pending).isCanceled()) {
            System.out.println("intent cancelled: nothing opens");
            return;
        }
        // The one-shot intent is cancelled before delivery, so opening the same notification again
        // finds it cancelled.
        if ((shadowOf(pending).getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0) pending.cancel();
        // The wrapped intent goes through deliver; if it names none of the app's activities, open
        // prints it as an outside intent.
        deliver(shadowOf(pending).getSavedIntent());
    }

    /**
     * An activity already on the stack gets the intent after the ones above it finish, as
     * FLAG_ACTIVITY_CLEAR_TOP does; otherwise it is opened.
     */
    private void deliver(Intent intent) {
        Class<? extends Activity> cls = appActivity(intent);
        // Searches from the top down for the nearest entry of the same class; a null cls skips the
        // loop.
        for (int i = stack.size() - 1; i >= 0 && cls != null; i--) {
            if (stack.get(i).activity().getClass() != cls) continue;
            // Every entry above is finished, then dropFinished destroys them top down, passes
            // results down and leaves the target restarted and resumed as the new top.
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).activity().finish();
            dropFinished();
            // newIntent hands the intent to the existing instance instead of creating another.
            stack.get(i).controller.newIntent(intent);
            return;
        }
        open(intent, -1);
    }

    /**
     * Turns the phone: the display takes the other orientation and the top activity, which does
     * not handle the change itself, is recreated with its saved state.
     */
    private void rotate() {
        if (stack.isEmpty()) return;
        // Any orientation other than landscape counts as portrait, so an undefined one turns to
        // landscape.
        boolean portrait = app.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        // The plus prefix applies on top of the current qualifiers, so the class's width, height
        // and density qualifiers stay.
        RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        // The new instance's window is shown, as setup() shows a started one.
        top().controller.configurationChange(app.getResources().getConfiguration()).visible();
        // The recreated instance has a new decor view, so the pre-draw hook is attached again;
        // drawFrame compares against the new top's decor.
        drawOnTraversals(top().activity());
        System.out.println(portrait ? "landscape" : "portrait");
    }

    private void answerPermission(boolean allow) {
        ShadowActivity.PermissionsRequest request =
                stack.isEmpty() ? null : shadowOf(top().activity()).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            System.out.println("no permission request");
            return;
        }
        // Remembered before the callback runs, so a second allow or deny for the same request
        // object prints that none is pending.
        answeredRequest = request;
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same answer: allow for two permissions gives
        // two PERMISSION_GRANTED entries.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting on the application shadow before the callback lets permission checks made
        // inside it see the grant; deny revokes nothing granted earlier.
        if (allow) shadowOf(app).grantPermissions(permissions);
        top().activity().onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    // ---- the screen ----

    private void printScreen() {
        if (stack.isEmpty()) {
            System.out.println("[no activity]");
            return;
        }
        String name = top().activity().getClass().getSimpleName();
        // The dialog: marker means the tree below is the dialog's window, not the activity's.
        System.out.println("[" + name + "]" + (showingDialog() != null ? " dialog:" : ""));
        printTree(window(), 1);
    }

    /** Informative views only; the children of a printed view are indented one step more. */
    private void printTree(View view, int depth) {
        // Views that are not VISIBLE, and list rows outside the list, are skipped together with
        // all their children.
        if (!shown(view)) return;
        if (view instanceof BottomNavigationView) {
            // Tabs print on one line with the selected one in brackets, and the navigation view's
            // children are not walked.
            print(depth, describeName(view) + ": " + tabs((BottomNavigationView) view));
            return;
        }
        // ViewPager2's inner list holds whole pages, which print as views, not as rows.
        if (view instanceof RecyclerView && !(view.getParent() instanceof ViewPager2)) {
            RecyclerView list = (RecyclerView) view;
            List<String> rows = new ArrayList<>();
            // Only the attached children are walked, which are the laid-out rows, not the
            // adapter's item count; rows with no text are left out of the count.
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                rowTexts(list.getChildAt(i), texts);
                if (!texts.isEmpty()) rows.add("- " + String.join(" | ", texts));
            }
            print(depth, describeName(view) + " (" + rows.size() + " rows shown)");
            for (String row : rows) print(depth + 1, row);
            return;
        }
        String line = describe(view);
        if (line != null) print(depth, line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Views that print nothing, such as plain layouts, add no indentation, so a text
                // inside three unnamed frames sits directly under its nearest printed ancestor.
                printTree(group.getChildAt(i), line != null ? depth + 1 : depth);
            }
        }
    }

    private String describe(View view) {
        String state = view.isEnabled() ? "" : " (disabled)";
        // CompoundButton is tested before TextView because it is a TextView subclass.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            // A checked button with id entry auto and text Auto prints as auto, its class name,
            // "Auto" and [on].
            String text = button.getText().length() > 0 ? " " + quote(button.getText()) : "";
            return describeName(view) + text + (button.isChecked() ? " [on]" : " [off]") + state;
        }
        if (view instanceof TextView) {
            String text = text((TextView) view);
            // A TextView with neither text nor hint returns null, so printTree prints no line for
            // it.
            return text == null ? null : describeName(view) + " " + text + state;
        }
        // Images print only with an id, since they have no text; an unnamed clickable layout
        // prints nothing.
        if (view instanceof ImageView) return view.getId() == View.NO_ID ? null : describeName(view) + state;
        if (view.isClickable() && view.getId() != View.NO_ID) return describeName(view) + state;
        return null;
    }

    private void rowTexts(View view, List<String> out) {
        if (!shown(view)) return;
        // A row's texts flatten in tree order, with switches as [on] or [off] and images by id
        // entry name; printTree joins them with " | ".
        if (view instanceof CompoundButton) {
            out.add(((CompoundButton) view).isChecked() ? "[on]" : "[off]");
        } else if (view instanceof TextView) {
            String text = text((TextView) view);
            if (text != null) out.add(text);
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            out.add(idName(view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) rowTexts(group.getChildAt(i), out);
        }
    }

    private String tabs(BottomNavigationView nav) {
        List<String> titles = new ArrayList<>();
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String title = String.valueOf(item.getTitle());
            // The selected tab is bracketed: Home [Servers] Settings.
            titles.add(item.getItemId() == nav.getSelectedItemId() ? "[" + title + "]" : title);
        }
        return String.join(" ", titles);
    }

    private static String text(TextView view) {
        // Text beats hint: an empty field with hint Email prints as hint "Email".
        if (view.getText().length() > 0) return quote(view.getText());
        CharSequence hint = view.getHint();
        return hint != null && hint.length() > 0 ? "hint " + quote(hint) : null;
    }

    private String describeName(View view) {
        // An unnamed view prints as - and its class, for example - LinearLayout.
        return idName(view) + " " + view.getClass().getSimpleName();
    }

    private String idName(View view) {
        return view.getId() == View.NO_ID ? "-" : entryName(view.getId());
    }

    private String entryName(int resId) {
        // Ids made at run time (View.generateViewId) are small numbers with no resource entry.
        if ((resId >>> 24) == 0) return "-";
        try {
            return app.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }

    private static List<View> visibleViews(View root) {
        List<View> out = new ArrayList<>();
        // A null root, with no activity open, gives an empty list, so tap and type print no view.
        if (root != null) collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // Pre-order: a parent comes before its children, the order in which find and type search.
        if (!shown(view)) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Visible, and for list rows and pager pages also inside the list: a list keeps the next
     * page laid out beside the shown one.
     */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // Only the view's own flag is read here, because the recursive callers already skip the
        // subtrees of hidden ancestors; the rectangle test applies only to direct children of a
        // RecyclerView.
        return !(view.getParent() instanceof RecyclerView) || view.getGlobalVisibleRect(new Rect());
    }

    private static void print(int depth, String line) {
        // Two spaces per level: depth 1 indents two spaces.
        System.out.println("  ".repeat(depth) + line);
    }

    private static String quote(CharSequence text) {
        // null gives -, and newlines become spaces so each view stays on one output line.
        return text == null ? "-" : "\"" + text.toString().replace('\n', ' ') + "\"";
    }

    private static String unquote(String text) {
        // Only a pair of quotes around the whole text is removed; a lone quote or inner quotes
        // stay as they are.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** Splits on spaces; double quotes keep spaces inside a word and are dropped. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : line.toCharArray()) {
            // Each quote toggles quoted mode and is dropped, but marks a word as started, so ""
            // alone still gives an empty word; a="x y" b=1 gives a=x y and b=1.
            if (c == '"') {
                quoted = !quoted;
                started = true;
            } else if (c == ' ' && !quoted) {
                if (started) out.add(word.toString());
                word.setLength(0);
                started = false;
            } else {
                word.append(c);
                started = true;
            }
        }
        // The last word is added here; with an unbalanced quote, the rest of the line after it
        // stays one word.
        if (started) out.add(word.toString());
        return out;
    }
}
