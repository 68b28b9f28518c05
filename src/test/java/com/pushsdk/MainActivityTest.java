/*
 * Drives the app's Flutter-side handlers under Robolectric: each test starts MainActivity, takes
 * its engine's messenger and sends method calls to a handler class, collecting the answer in a
 * Reply. Handlers that render images work on a background executor, so those tests call await,
 * which waits on that executor and then idles the main looper before reading the Reply. The tests
 * cover plugin registration and its failure path, starting the push client, glyph checks, picking
 * and saving files, audio player lifetime, package details, and image compression, turning and
 * error answers.
 */
package com.pushsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.getui.getuiflut.GetuiflutPlugin;
import com.igexin.push.util.PushSystemUtils;
import com.igexin.sdk.PushService;
import com.ryanheise.just_audio.AudioPlayer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AudioPlayerHandler;
import unnamed.BaseMethodHandler;
import unnamed.BinaryMessenger;
import unnamed.DebugConfig;
import unnamed.DrawingPlugin;
import unnamed.FileSaverPlugin;
import unnamed.ImageRenderHandler;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.PackageCacheHelper;

// The app's jobs, run from the launcher Activity through the engine's messenger. Channel, method and argument names
// are hidden (""), so calls go to channel "" with method "" and keys "".
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive the lifecycle further, as the audio test does by destroying the
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Context app;
    private BinaryMessenger messenger;

    @Before
    public void start() {
        // setup runs create, start, resume and visible, so plugins are registered before any test
        // body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = activity.getApplicationContext();
        // Every call goes through this messenger, which finds a handler by channel and handler
        // class.
        messenger = activity.engine.messenger;
    }

    @Test
    public void startRegistersAllPluginsAndAttachesTheTreesOwn() {
        assertEquals(54, activity.engine.plugins.size());
        // The package helper holds the application context, not the activity.
        assertSame(app, messenger.handler("", PackageCacheHelper.class).context);
        FileSaverPlugin saver = messenger.handler("", FileSaverPlugin.class);
        assertSame(app, saver.context);
        // The file saver gets both the application context and the activity that its pickers are
        // launched from.
        assertSame(activity, saver.activity);
        assertNotNull(messenger.handler("", DrawingPlugin.class));
        assertNotNull(messenger.handler("", AudioPlayerHandler.class));
        assertNotNull(messenger.handler("", DebugConfig.class));
    }

    @Test
    public void aPluginThatFailsIsLoggedAndTheRestRegister() {
        // Overriding add makes registering DrawingPlugin throw, while every other plugin is added
        // as usual.
        FlutterEngine engine = new FlutterEngine(app) {
            @Override
            public void add(Object plugin) {
                if (plugin instanceof DrawingPlugin) {
                    throw new IllegalStateException();
                }
                super.add(plugin);
            }
        };
        GeneratedPluginRegistrant.registerWith(engine);
        // One fewer than the 54: the failure is caught per plugin, so registration carries on past
        // it.
        assertEquals(53, engine.plugins.size());
        // The failure is logged at error level with the thrown exception attached.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.throwable instanceof IllegalStateException));
    }

    @Test
    public void aCallOnThePushPluginsChannelStartsThePushClient() {
        // a debuggable app's manifest check wants a permission whose name is hidden; this app is not one
        ReflectionHelpers.setStaticField(PushSystemUtils.class, "debuggableCache", null);
        // With the cached value cleared the check runs again for this app, the call answers
        // success and the client starts as a service, PushService being the next one the
        // application started.
        assertEquals("success", send(GetuiflutPlugin.class, "", null).kind);
        assertEquals(PushService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void glyphCheckAnswersOneBooleanPerString() {
        // Three strings, one of them a non-ASCII symbol, go in as a list under a single argument
        // key.
        Reply reply = send(DrawingPlugin.class, "", Collections.singletonMap("", Arrays.asList("a", "\u263A", "b")));
        List<?> answer = (List<?>) reply.value;
        // the simplified drawing answers false to every Paint.hasGlyph, so the values themselves can't be checked
        assertEquals(3, answer.size());
        assertTrue(answer.stream().allMatch(Boolean.class::isInstance));
        // A method name the plugin does not handle answers notImplemented rather than error.
        assertEquals("notImplemented", send(DrawingPlugin.class, "other", null).kind);
    }

    @Test
    public void fileSaverAnswersItsCallsAndThePickedFiles() {
        // An empty argument map under this method name answers notImplemented.
        assertEquals("notImplemented", send(FileSaverPlugin.class, "", new HashMap<>()).kind);
        FileSaverPlugin saver = messenger.handler("", FileSaverPlugin.class);
        ShadowActivity shadow = shadowOf(activity);

        Reply picked = new Reply();
        // The Reply set here receives the picker's outcome when the activity gets the result back.
        saver.pendingResult = picked;
        saver.launchFilePicker(false);
        // Feeds the picker's own started intent back with RESULT_OK and a chosen URI; the answer
        // is a list holding that URI as a string.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals(Collections.singletonList("content://docs/1"), picked.value);

        Reply cancelled = new Reply();
        saver.pendingResult = cancelled;
        saver.launchFilePicker(true);
        // A cancelled pick with no data answers through error.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("error", cancelled.kind);
    }

    @Test
    public void fileSaverSavesAndWritesTheBytesItIsGiven() throws Exception {
        FileSaverPlugin saver = messenger.handler("", FileSaverPlugin.class);
        byte[] data = {1, 2, 3};
        // API 29+: MediaStore, whose volume name is hidden, so the insert is refused.
        assertThrows(RuntimeException.class, () -> saver.saveFile(data, "a.bin", "application/octet-stream", "Download", "notes"));
        // Before API 29: the app's external files.
        File saved = new File(new File(app.getExternalFilesDir(null), "notes"), "a.bin");
        // The legacy path writes notes/a.bin under the app's external files directory, and that
        // file then holds exactly the three bytes.
        assertEquals(saved.getAbsolutePath() + saved.getAbsolutePath(), saver.saveFileLegacy(data, "a.bin", "notes"));
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // The open mode is hidden, so the provider refuses the stream and the answer is its message.
        ContentResolver resolver = app.getContentResolver();
        // Inserts an empty row so there is a real content URI to open.
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), new ContentValues());
        // With a resolver, the refusal comes back as a non-empty message rather than a thrown
        // exception.
        assertNotEquals("", saver.writeToUri(resolver, uri, data));
        assertEquals("", saver.writeToUri(null, uri, data));
    }

    @Test
    public void audioPlayersAreCreatedOncePerIdAndReleasedWithTheEngine() {
        AudioPlayerHandler handler = messenger.handler("", AudioPlayerHandler.class);
        // The arguments carry no id, so the new player is stored under the null key.
        assertEquals("success", send(AudioPlayerHandler.class, "", new HashMap<>()).kind);
        AudioPlayer player = handler.players.get(null);
        assertNotNull(player);
        // A second create for the same id answers error rather than replacing the player.
        assertEquals("error", send(AudioPlayerHandler.class, "", new HashMap<>()).kind);
        // Destroying the activity releases the engine, which disposes each player and empties the
        // map.
        controller.destroy();
        assertTrue(player.disposed);
        assertTrue(handler.players.isEmpty());
    }

    @Test
    public void packageInfoAnswersUnderTheHiddenKeysOrItsError() throws Exception {
        // As on a device, the installed package has an install source.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "store", "store");
        // distinct values: every key is "", so the answer holds the last one put, the last-update time
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Three distinct values, so the answer shows which one was put last.
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 2000;
        info.setLongVersionCode(3);
        // The answer is a one-entry map holding the update time as a string, "2000".
        assertEquals(Collections.singletonMap("", "2000"), send(PackageCacheHelper.class, "", null).value);
        // With the package gone the lookup fails and answers error.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("error", send(PackageCacheHelper.class, "", null).kind);
    }

    @Test
    public void imageBytesComeBackSmallerOrTurned() throws Exception {
        // A 400x200 source, left half red and right half blue.
        byte[] image = jpeg(400, 200);
        // Arguments are positional; with 100 and 50 in the second and third places the result
        // decodes at 100x50 and takes fewer bytes than the source.
        byte[] smaller = (byte[]) compress(Arrays.asList(image, 100, 50, 80, 0, true, 0, false, 1)).value;
        assertSize(100, 50, smaller);
        assertTrue(smaller.length < image.length);
        // the left half stays red and the right half blue; the simplified drawing blacks out a turned image,
        // so a turn is checked by its size only
        Bitmap resized = BitmapFactory.decodeByteArray(smaller, 0, smaller.length);
        // Sampled at x 10 and x 90 on row 25, well inside each half, so blurring at the seam
        // cannot reach them.
        assertColour(Color.RED, resized.getPixel(10, 25));
        assertColour(Color.BLUE, resized.getPixel(90, 25));
        // With 90 in the fifth place and other flags changed, the 400x200 source comes back
        // 50x100, its width and height swapped.
        assertSize(50, 100, (byte[]) compress(Arrays.asList(image, 100, 50, 80, 90, false, 1, false, 1)).value);
    }

    @Test
    public void anImageFileIsTurnedByItsExifAndKeepsIt() throws Exception {
        File source = new File(app.getCacheDir(), "in.jpg");
        try (FileOutputStream output = new FileOutputStream(source)) {
            output.write(jpeg(400, 200));
        }
        ExifInterface exif = new ExifInterface(source.getPath());
        // saveAttributes writes both tags into the file itself, so the handler reads them from the
        // source path.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_MAKE, "maker");
        exif.saveAttributes();
        File target = new File(app.getCacheDir(), "out.jpg");
        Reply reply = new Reply();
        // A source path, a target path and nine other positional values; startRenderToFile writes
        // the result to the target and answers with that path.
        new ImageRenderHandler(new MethodCall("", Arrays.asList(source.getPath(), 100, 50, 80, target.getPath(), 0, true, 0, true, 1, 1)), reply)
                .startRenderToFile(app);
        await();
        assertEquals(target.getPath(), reply.value);
        // The written file is 100x200, and the Make tag is carried over from the source's EXIF.
        assertSize(100, 200, Files.readAllBytes(target.toPath()));
        assertEquals("maker", new ExifInterface(target.getPath()).getAttribute(ExifInterface.TAG_MAKE));
    }

    @Test
    public void aBadImageOrAnUnknownFormatAnswersNull() throws Exception {
        // Makes Robolectric's decoder reject bytes that are not an image, so the junk input fails
        // to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Reply bad = compress(Arrays.asList(new byte[] {1, 2, 3}, 100, 50, 80, 0, false, 0, false, 1));
        // A failed decode still answers success, with null as its value.
        assertEquals("success", bad.kind);
        assertNull(bad.value);
        // A 2 in the seventh place gives null even for a well-formed JPEG.
        assertNull(compress(Arrays.asList(jpeg(40, 20), 10, 5, 80, 0, false, 2, false, 1)).value);
        // a file given no tries answers null, not an empty image
        File source = new File(app.getCacheDir(), "tries.jpg");
        Files.write(source.toPath(), jpeg(40, 20));
        Reply noTries = new Reply();
        // The last argument is 0 here, against 1 in the EXIF test.
        new ImageRenderHandler(new MethodCall("", Arrays.asList(source.getPath(), 10, 5, 80,
                new File(app.getCacheDir(), "tries-out.jpg").getPath(), 0, false, 0, false, 1, 0)), noTries).startRenderToFile(app);
        await();
        assertEquals("success", noTries.kind);
        assertNull(noTries.value);
    }

    /**
     * Returns at once; a handler that works in the background fills the Reply later, so callers
     * needing that answer call await first.
     */
    private Reply send(Class<?> handler, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send("", handler, method, arguments, reply);
        return reply;
    }

    private Reply compress(List<Object> arguments) throws Exception {
        Reply reply = send(DebugConfig.class, "", arguments);
        await();
        return reply;
    }

    private static void await() throws Exception {
        // Waits for a no-op queued on the handlers' executor, then runs whatever the main looper
        // has queued, so background work and its answer finish before the asserts.
        BaseMethodHandler.Companion.executor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // left half red, right half blue
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the column: for width 400, columns 0 to 199 are red and 200 to 399
            // blue.
            pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 keeps the loss small, though JPEG still shifts colours slightly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    // JPEG moves a colour a little
    private static void assertColour(int expected, int pixel) {
        // Each channel must be within 16 of the expected one; the failure message shows the pixel
        // in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 16
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 16 && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 16);
    }

    private static void assertSize(int width, int height, byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Comparing "WxH" strings puts both dimensions into one failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Records the last answer, with kind naming which callback fired.
     */
    private static final class Reply implements MethodChannel.Result {
        String kind;
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            kind = "error";
            // Only the message is kept; the code and details are dropped.
            value = message;
        }

        @Override
        public void notImplemented() {
            // The value is left as it was.
            kind = "notImplemented";
        }
    }
}
