/*
 * Queries the system AudioManager for input devices, keeps only source devices of usable types,
 * and turns them into id and display-name maps or finds one device again by id. listInputDevices
 * is the only path to the system: describeDevices and findDevice both call it, so each call
 * reflects the devices present at that moment and both see the same filtered set. Ids travel as
 * decimal strings of AudioDeviceInfo.getId(), the form findDevice compares against. typeName
 * supplies the readable type label inside each display name, and the class holds no state beyond
 * the shared AudioDeviceQueries instance.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper to query available input audio devices.
 */
public final class AudioDeviceHelper {

    /** Shared instance of AudioDeviceQueries. */
    public static final AudioDeviceQueries instance = new AudioDeviceQueries();

    public static final class AudioDeviceQueries {
        public AudioDeviceQueries() {}

        /**
         * Returns the AudioDeviceInfo whose id matches the id entry of the given map,
         * or null if there is none.
         */
        public final AudioDeviceInfo findDevice(Context context, Map<String, String> deviceMap) {
            // Context is checked before the map, so a null context fails even when the map is
            // null.
            NullChecks.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
            // A null map returns null without querying the system at all.
            if (deviceMap == null) return null;
            // Devices are queried again on every call, so an id taken from an earlier
            // describeDevices list matches only while that device is still listed.
            for (AudioDeviceInfo info : listInputDevices(context)) {
                // The device id becomes its decimal string, e.g. id 17 becomes "17", and is
                // compared with the map's id entry; the first equal device is returned.
                if (NullChecks.areEqual(String.valueOf(info.getId()), deviceMap.get(StringDecoder._se_v1("").intern()))) {
                    return info;
                }
            }
            // Reached when no listed device has that id, including when the device list is empty.
            return null;
        }

        /**
         * Keeps source devices, leaving out telephony, remote submix and echo reference devices.
         */
        public final List<AudioDeviceInfo> filterDevices(List<AudioDeviceInfo> devices) {
            NullChecks.checkNotNullParameter(devices, StringDecoder._se_v1("").intern());
            Iterable<AudioDeviceInfo> iterableDevices = devices;
            // A new list is built and the input list is left unchanged; an empty input gives an
            // empty result.
            List result = new ArrayList();
            for (Object element : iterableDevices) {
                AudioDeviceInfo it = (AudioDeviceInfo) element;
                // Only source (input) devices pass, and of those the telephony, remote submix and
                // echo reference types are dropped, so a built-in mic passes while a remote submix
                // source does not.
                if (it.isSource()
                        && it.getType() != AudioDeviceInfo.TYPE_TELEPHONY
                        && it.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX
                        && it.getType() != AudioDeviceInfo.TYPE_ECHO_REFERENCE) {
                    result.add(element);
                }
            }
            return (List) result;
        }

        /**
         * Lists filtered input devices present on the system.
         */
        public final List<AudioDeviceInfo> listInputDevices(Context context) {
            // The returned system service is cast to AudioManager below, so the service name must
            // resolve to that manager.
            Object manager = context.getSystemService(StringDecoder._se_v1("").intern());
            // Fails at once when the system returns no service, instead of letting a null reach
            // the cast and the getDevices call.
            NullChecks.checkNotNull(manager, StringDecoder._se_v1("").intern());
            AudioManager audioManager = (AudioManager) manager;
            // GET_DEVICES_INPUTS limits the query to input devices; filterDevices then narrows
            // them by source flag and type.
            AudioDeviceInfo[] infos = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            NullChecks.checkNotNull((Object) infos);
            // The array is wrapped as a list so it can pass through filterDevices.
            List filteredDevices = ArrayUtil.asList((AudioDeviceInfo[]) infos);
            return this.filterDevices(filteredDevices);
        }

        /**
         * Returns an id and display name map for each available device.
         */
        public final List<Map<String, String>> describeDevices(Context context) {
            NullChecks.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
            Iterable<AudioDeviceInfo> iterable = this.listInputDevices(context);
            // The result list is presized from the number of devices.
            List result = new ArrayList(CollectionUtil.collectionSizeOrDefault(iterable, 10));
            for (AudioDeviceInfo info : iterable) {
                String typeName = typeName(info.getType());
                // The display name is the product name, a separator and the type label taken from
                // typeName.
                StringBuilder displayNameBuilder = new StringBuilder()
                        .append(info.getProductName())
                        .append(StringDecoder._se_v1("").intern())
                        .append(typeName);
                // AudioDeviceInfo.getAddress exists only from API 28 (P), so the address part is
                // added only there; on older systems two devices of the same product and type may
                // end up with the same display name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String address = info.getAddress();
                    displayNameBuilder.append(StringDecoder._se_v1("").intern() + address);
                }
                // A closing fragment is added after the optional address part.
                String displayName = displayNameBuilder.append(StringDecoder._se_v1("").intern()).toString();
                // Each map holds two entries: the id as a decimal string and the display name.
                Map item = MapUtil.mapOf(
                        PairUtil.pairOf(StringDecoder._se_v1("").intern(), String.valueOf(info.getId())),
                        PairUtil.pairOf(StringDecoder._se_v1("").intern(), displayName)
                );
                result.add(item);
            }
            return (List) result;
        }

        /**
         * Maps an AudioDeviceInfo type constant to the label used in display names; each constant
         * listed in the switch has its own label.
         */
        public final String typeName(int type) {
            String returnValue;
            switch (type) {
                case AudioDeviceInfo.TYPE_UNKNOWN:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_LINE_ANALOG:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_HDMI:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_HDMI_ARC:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_DOCK:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_FM:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_FM_TUNER:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_TV_TUNER:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_TELEPHONY:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_AUX_LINE:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_IP:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BUS:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_HEARING_AID:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_REMOTE_SUBMIX:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BLE_HEADSET:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_ECHO_REFERENCE:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_HDMI_EARC:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                case AudioDeviceInfo.TYPE_BLE_BROADCAST:
                    returnValue = StringDecoder._se_v1("").intern();
                    break;
                default:
                    // Any unlisted type gets a prefix followed by the raw number, e.g. type 99
                    // gives the prefix then "99", so every type still gets a distinct label.
                    returnValue = StringDecoder._se_v1("").intern() + type;
            }
            return returnValue;
        }
    }


}
