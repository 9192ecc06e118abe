/*
 * Stand-in for the Android host: starts the app under Robolectric through its launcher intent and
 * plays the game's C++ half from a calls file, one call per line (see README.md). Run with
 * mvn -B -ntp test -Dtest=Start -Dcalls=<file> [-Duri=<deep link>] [-Dextras=key=value,...]
 * [-Dclick=<channel>]. It first starts the stand-in server of stubs/java/stubs/server; -Dclick records
 * an ad click for this app with that install channel before the launch.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pridelor.bravoslots.AppActivity;
import com.pridelor.bravoslots.MyFirebaseMessagingService;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start();
        if (System.getProperty("click") != null) {
            StubServer.click("bravoslots", context.getPackageName(), System.getProperty("click"));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("uri") != null) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("uri")));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                launch.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        idle();
        String calls = System.getProperty("calls");
        for (String line : calls == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(calls))) {
            List<String> args = new ArrayList<>();
            Matcher m = TOKEN.matcher(line.trim());
            while (m.find()) {
                args.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (args.isEmpty() || args.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            String name = args.remove(0);
            if (name.equals("wait")) {
                Thread.sleep(Long.parseLong(args.get(0)));
                // On a device, waiting only lets real time pass. Here it also moves Robolectric's
                // main-looper clock forward by the same span, so delayed posts that fall due
                // within it run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
            } else if (name.equals("push")) {
                Intent push = new Intent(context, MyFirebaseMessagingService.class);
                for (String pair : args) {
                    push.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
            } else {
                Object result = call(name, args);
                if (result instanceof Object[]) {
                    System.out.println("< " + Arrays.toString((Object[]) result));
                    for (Object item : (Object[]) result) {
                        // A listed file (such as a log file) is shown with its lines.
                        if (new File(item.toString()).isFile()) {
                            Files.readAllLines(Paths.get(item.toString())).forEach(l -> System.out.println("  | " + l));
                        }
                    }
                } else if (result != null) {
                    System.out.println("< " + result);
                }
            }
            idle();
        }
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification on " + n.getChannelId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.contentView != null ? " (custom views)" : ""));
        }
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("dialog on screen: " + ShadowDialog.getLatestDialog().isShowing());
            // The player closes it.
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (Cocos2dxActivity.getGLLooper() != null) {
            shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        }
    }

    private static Object call(String name, List<String> args) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> cls = Class.forName(name.substring(0, dot));
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name.substring(dot + 1)) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                Class<?>[] types = method.getParameterTypes();
                boolean fits = true;
                for (int i = 0; i < values.length; i++) {
                    // An overload taking Object[] is chosen for a [..] argument, and only for one.
                    fits &= (types[i] == Object[].class) == args.get(i).startsWith("[");
                    values[i] = fits ? convert(args.get(i), types[i]) : null;
                }
                if (!fits) {
                    continue;
                }
                Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.getMethod("getInstance").invoke(null);
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == Object[].class) {
            String inner = arg.substring(1, arg.length() - 1);
            return inner.isEmpty() ? new Object[0] : inner.split(",");
        }
        if (type == HashMap.class) {
            HashMap<String, String> map = new HashMap<>();
            for (String pair : arg.substring(1, arg.length() - 1).split(",")) {
                if (pair.contains("=")) {
                    map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            return map;
        }
        return arg;
    }
}
