/*
 * Attaches the app's native plugins to a Flutter engine by creating each plugin object and handing
 * it to the engine's plugin registry in a fixed sequence. The single entry point, registerWith,
 * decodes one log tag up front and then runs one try block per plugin, so a thrown Exception
 * affects only that plugin's registration. Each failure goes to PluginLog.error with the shared
 * tag, a message decoded at the moment of failure, and the exception. No state is kept between
 * calls: each call builds new instances of every plugin and adds them again.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import com.alexmercerind.media_kit_video.MediaKitVideoPlugin;
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.pichillilorenzo.flutter_inappwebview_android.InAppWebViewFlutterPlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.livekit.plugin.LiveKitPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.MediaKitPlugin;
import unnamed.CameraSecondFollowerPlugin;
import unnamed.FileSaverPlugin;
import unnamed.VideoPlayerThirdFollowerPlugin;
import unnamed.OpenimSdkFollowerPlugin;
import unnamed.FileSaverFollowerPlugin;
import unnamed.FileSaverSecondFollowerPlugin;
import unnamed.GetuiFollowerPlugin;
import unnamed.VideoPlayerFollowerPlugin;
import unnamed.CameraFollowerPlugin;
import unnamed.PathProviderSeventhFollowerPlugin;
import unnamed.PathProviderThirdFollowerPlugin;
import unnamed.SharedPreferencesFollowerPlugin;
import unnamed.SharedPreferencesSecondFollowerPlugin;
import unnamed.MediaKitVideoFollowerPlugin;
import unnamed.HelperPlugin;
import unnamed.DrawingPlugin;
import unnamed.SharedPreferencesThirdFollowerPlugin;
import unnamed.UrlLauncherFollowerPlugin;
import unnamed.UrlLauncherSecondFollowerPlugin;
import unnamed.PathProviderFourthFollowerPlugin;
import unnamed.FfmpegFollowerPlugin;
import unnamed.PluginLog;
import unnamed.PathProviderFollowerPlugin;
import unnamed.DebugConfig;
import unnamed.GetuiSecondFollowerPlugin;
import unnamed.CameraPredecessorPlugin;
import unnamed.PathProviderSecondFollowerPlugin;
import unnamed.GetuiThirdFollowerPlugin;
import unnamed.VideoPlayerSecondFollowerPlugin;
import unnamed.PathProviderSixthFollowerPlugin;
import unnamed.PathProviderFifthFollowerPlugin;
import unnamed.InAppWebViewFollowerPlugin;
import unnamed.PackageCacheHelper;

/**
 * The androidx Keep annotation tells code-shrinking tools to retain this class and its members
 * under their names, so registerWith survives shrinking even though nothing in this file calls it.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";

  // Registers each plugin with the engine; a plugin that fails is logged and skipped.
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is decoded and interned once per call, before any plugin is touched, and this one
    // reference is passed to every PluginLog.error call below. Interning returns the pooled
    // instance, so equal decoded text always gives the same String object.
    String tag = StringDecoder._se_v1("").intern();
    // Both the constructor and the add call sit inside the try. An Exception thrown while building
    // the object, or while the engine attaches it, is therefore caught here; add runs the plugin's
    // onAttachedToEngine at once. Only Exception is caught: an Error, such as a failed class load,
    // escapes registerWith, and no later plugin in the sequence gets added.
    try {
      flutterEngine.getPlugins().add(new CameraPredecessorPlugin());
    } catch (Exception e) {
      // The message is decoded only inside the catch, so a run with no failures never decodes any
      // message. Each catch block makes its own decode call rather than sharing one string the way
      // the tag is shared.
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Plugins are attached in the order of these blocks, because add attaches each one
      // immediately. Moving a block changes when that plugin's attach callbacks run relative to
      // the others.
      flutterEngine.getPlugins().add(new DrawingPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    // FFmpegKitFlutterPlugin is added before FfmpegFollowerPlugin. Because each add is isolated,
    // the second is still attempted when the first throws.
    try {
      flutterEngine.getPlugins().add(new FFmpegKitFlutterPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FfmpegFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This plugin and a few others (geolocator, image picker, map launcher, path provider, URL
      // launcher, video player) are named by fully qualified class name instead of through an
      // import. They are registered exactly like the imported ones.
      flutterEngine.getPlugins().add(new io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Firebase messaging directly follows Firebase core. If adding core throws, that is logged
      // and messaging is still attempted, so messaging can end up attached without core.
      flutterEngine.getPlugins().add(new FlutterFirebaseMessagingPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // DebugConfig goes through the same registry call as the library plugins, so it must be a
      // type the engine's plugin registry accepts. It receives the same attach callbacks at this
      // point in the order.
      flutterEngine.getPlugins().add(new DebugConfig());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FileSaverPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FileSaverFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FileSaverSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The two OpenIM plugins and OpenimSdkFollowerPlugin form a run of three adjacent blocks. A
      // failure in any one of them leaves the other two in place.
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new OpenimSdkFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.baseflow.geolocator.GeolocatorPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The Getui run is four consecutive blocks: the library plugin and then three more classes.
      // Each has its own catch, so the log may show between zero and four failures from this run.
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiThirdFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new HelperPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LiveKitPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alexmiller.map_launcher.MapLauncherPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MediaKitPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MediaKitVideoPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MediaKitVideoFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // PackageCacheHelper is handed to the same plugin registry as everything else here. It is
      // subject to the same per-block catch and logging.
      flutterEngine.getPlugins().add(new PackageCacheHelper());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The path provider run is the longest: the library plugin followed by seven further
      // classes, each in its own block. Up to eight log entries can come from this stretch alone.
      flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderThirdFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderFourthFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderFifthFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderSixthFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderSeventhFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The shared preferences run adds the library plugin and then three further classes in
      // order. Each later class is attempted even if an earlier one in the run failed.
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesThirdFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The URL launcher run holds three blocks: the library plugin first, then its two companion
      // classes.
      flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerSecondFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This is the last block. Once it finishes, registerWith returns normally even if every add
      // before it failed with an Exception, so a caller cannot tell from the call alone which
      // plugins were attached and must read the PluginLog output instead.
      flutterEngine.getPlugins().add(new VideoPlayerThirdFollowerPlugin());
    } catch (Exception e) {
      PluginLog.error(tag, StringDecoder._se_v1("").intern(), e);
    }
  }
}
