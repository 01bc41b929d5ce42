package com.lormenix.britenglish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server (stubs/server) once per test JVM, in a process of its own on a free loopback
 * port, and points the app at it through the system property the app reads ({@code britenglish.server}).
 * It must run before the app's classes are first used, so tests call it from a {@code @BeforeClass}.
 */
public final class ServerHarness {

    public static final String PROPERTY = "britenglish.server";

    private ServerHarness() {
    }

    public static synchronized String start() throws Exception {
        String url = System.getProperty(PROPERTY);
        if (url != null) {
            return url;
        }
        File portFile = File.createTempFile("stub-server", ".port");
        portFile.delete();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File("target/stub-server.log");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classPath, "stubserver.StubServer", "--port", "0", "--port-file", portFile.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!portFile.isFile() || portFile.length() == 0) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stub server did not start, see " + log);
            }
            Thread.sleep(50);
        }
        Thread.sleep(50);
        url = "http://127.0.0.1:" + new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8).trim();
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** Signs a seed account in through the app's own repository and stores it as the app does after sign-in. */
    public static void signIn(String email, String password) {
        UserRepository repository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        BaseResponse<String> login = repository.getLoginKey(email, password).blockingGet();
        if (!HttpUtils.isSuccess(login.getCode())) {
            throw new IllegalStateException("sign-in refused: " + login.getCode() + " " + login.getMessage());
        }
        UserLocalDataSource.getInstance().updateAuthKey(login.getResult());
        BaseResponse<User> info = repository.getUserInfo().blockingGet();
        UserLocalDataSource.getInstance().onGetUserInfo(info.getResult());
    }

    /** Runs the main looper until the condition holds; server replies arrive on other threads meanwhile. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The screen as text: one line a view, with its id name and text. */
    public static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // framework-internal id
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
