/*
 * A single Robolectric run that drives the app as a device would. It keeps its own stack of
 * activity controllers: each intent the application starts becomes a new controller on top, and
 * each activity that finishes is torn down, resuming the one beneath when it was on top. run()
 * advances the main looper in 100 ms steps alongside real sleeps so background work can answer.
 * report() renders the front activity to a bitmap and walks its views for text.
 */
package com.belnevia.seu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.seu.activity.main.SplashActivity;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.UriMatcherAssist;
import com.belnevia.stub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test; ./start runs it): starts the stub server, launches the manifest's
 * launcher as Android does, lets the start-up run its course, signs in with -Dlaunch.user and
 * -Dlaunch.password on the login screen, then opens -Dlaunch.link or -Dlaunch.activity if given.
 * Prints the activity in front with its visible texts and writes a PNG of its screen
 * (-Dlaunch.png, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * The last controller is the front activity; front() reads it and needs the stack to be
	 * non-empty.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@Test
	public void launch() throws Exception {
		ApiServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		// An implicit launcher intent limited to this package, resolved through the manifest in
		// start().
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		start(main);
		run();
		String user = System.getProperty("launch.user");
		// Sign-in happens only when start-up has left the login screen in front.
		if (user != null && front() instanceof LoginActivity) {
			Activity login = front();
			((EditText) login.findViewById(R.id.login_user_name)).setText(user);
			((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("launch.password", ""));
			login.findViewById(R.id.login_button).performClick();
			run();
		}
		String link = System.getProperty("launch.link");
		if (link != null && !link.isEmpty()) {
			// The link is handed to the app's UriMatcherAssist with the front activity as context;
			// any activity that starts is picked up by run().
			UriMatcherAssist.toMatcher(front(), Uri.parse(link));
			run();
		}
		String activity = System.getProperty("launch.activity");
		if (activity != null && !activity.isEmpty()) {
			// An explicit class name in this package, started from the front activity so run()
			// sees it as a started intent.
			front().startActivity(new Intent().setClassName(app, activity));
			run();
		}
		report(front());
	}

	/** Starts the activity of an intent as the system would, and puts it on top. */
	private void start(Intent intent) throws ClassNotFoundException {
		String name;
		// An explicit component is used as is; otherwise the package manager resolves the intent
		// as the system would.
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			name = info.activityInfo.name;
		}
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		System.out.println("=== Started: " + name + (intent.getData() != null ? " " + intent.getData() : ""));
		// The current top is paused before the new activity covers it, unless it is finishing,
		// since run() tears finishing ones down.
		if (!stack.isEmpty() && !front().isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		// setup() takes the new activity through create, start and resume.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	/**
	 * Lets time pass (the clock as fast as real time, and the network) until the launcher has moved
	 * on and no screen has started for 3 s (60 s at most).
	 */
	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		// 600 steps of 100 ms cap the run at 60 s; quiet counts steps since the last start, so 30
		// means 3 s without one; while the splash is in front the loop continues even when quiet.
		for (int step = 0; step < 600 && (quiet < 30 || front() instanceof SplashActivity); step++) {
			// idleFor moves the looper clock on by 100 ms and the sleep lets the same real time
			// pass for other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			quiet++;
			Intent next;
			// Every intent started since the last step is drained, and each start resets the quiet
			// count.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				quiet = 0;
			}
			// Walking from the top down keeps removals from shifting indices not yet visited; the
			// new top is resumed only when the removed one was on top.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean top = i == stack.size() - 1;
					stack.remove(i).pause().stop().destroy();
					if (top && !stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
				}
			}
		}
		// A last idle runs whatever the final step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity front() {
		return stack.get(stack.size() - 1).get();
	}

	private void report(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The qualifiers give 360 by 640 dp at xhdpi, a density of 2, so the screen is 720 by 1280
		// pixels.
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at full screen size before drawing, so the
		// bitmap covers the whole screen.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path resolves against the working directory, so the parent directory always
		// exists as an object and can be created.
		File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder sb = new StringBuilder("\n=== In front: " + activity.getClass().getName() + "\n");
		texts(decor, sb);
		sb.append("=== Screen: ").append(png).append('\n');
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// isShown is false when the view or any ancestor is not visible, so hidden groups are
		// skipped with their children.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text falls back to the hint, so an empty field still reports what it asks
			// for.
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) {
				sb.append("  ").append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
