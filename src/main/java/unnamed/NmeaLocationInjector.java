/*
 * Collects NMEA sentences and GNSS satellite status from the system location service and copies
 * what it learned onto Location objects handed to augmentLocation. The constructor builds both
 * callbacks, start registers them only when settings, the location manager and a permission check
 * are all present, and stop removes them. The callbacks write satelliteCount, fixCount,
 * lastNmeaSentence and lastNmeaTime, which augmentLocation later reads; these fields are plain and
 * unsynchronized. The satellite counts are stored on every non-null location, but a parsed
 * altitude is added only when started, the gate is enabled and the stored sentence is recent and
 * matches.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Calendar;

public class NmeaLocationInjector {
    public final FeatureGate settings;
    public final Context context;
    public final LocationManager locationManager;
    /**
     * Null until the first matching sentence arrives; set from the device clock, not from the
     * listener's timestamp.
     */
    public Calendar lastNmeaTime;
    public boolean started = false;
    /**
     * Both counts stay 0 until the first status callback and keep their last values after stop.
     */
    public double satelliteCount;
    public double fixCount;
    public String lastNmeaSentence;

    @TargetApi(24)
    public OnNmeaMessageListener nmeaListener;

    @TargetApi(24)
    public GnssStatus.Callback statusCallback;

    public NmeaLocationInjector(Context context, FeatureGate settings) {
        this.context = context;
        this.settings = settings;

        locationManager = (LocationManager) context
                .getSystemService(StringDecoder._se_v1("").intern());

        // The listener forwards every message to onNmeaMessage, which filters it.
        nmeaListener = this::onNmeaMessage;

        statusCallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                satelliteCount = status.getSatelliteCount();
                // Reset before recounting so each callback reflects only the current status and
                // not a running total.
                fixCount = 0.0D;

                // For example, 12 satellites of which 7 report usedInFix leaves satelliteCount 12
                // and fixCount 7.
                for(int i = 0; i < satelliteCount; i++) {
                    if(status.usedInFix(i))
                        fixCount++;
                }
            }
        };
    }

    public void augmentLocation(Location location) {
        if(location == null) return;
        if(location.getExtras() == null) location.setExtras(Bundle.EMPTY);
        location.getExtras().putDouble(StringDecoder._se_v1("").intern(), satelliteCount);
        location.getExtras().putDouble(StringDecoder._se_v1("").intern(), fixCount);

        // The counts above are written even when not started; everything below needs a stored
        // sentence, a settings object and a successful start.
        if(lastNmeaSentence == null || settings == null || !started) return;
        // ignore NMEA data older than five seconds
        Calendar discard = Calendar.getInstance();
        // The cutoff is now minus five seconds: a sentence received 3 s ago is not before it and
        // is used, one received 6 s ago is skipped.
        discard.add(Calendar.SECOND, -5);
        if(lastNmeaTime == null || !lastNmeaTime.before(discard)) {
            if(settings.isEnabled()) {
                String[] parts = lastNmeaSentence.split(
                        StringDecoder._se_v1("").intern());
                String sentenceName = parts[0];
                // The length and emptiness checks keep parts[9] from going out of range or parsing
                // an empty string; non-numeric text there still makes parseDouble throw
                // NumberFormatException.
                if(lastNmeaSentence.trim().matches(
                        StringDecoder._se_v1("").intern()
                ) && parts.length > 9 && !parts[9].isEmpty()) {
                    double altitude = Double.parseDouble(parts[9]);
                    if (location.getExtras() == null) {
                        location.setExtras(Bundle.EMPTY);
                    }
                    location.getExtras().putDouble(StringDecoder._se_v1("").intern()
                            , altitude);
                }
            }
        }
    }

    public final void onNmeaMessage(String nmea, long timestamp) {
        // Non-matching sentences are dropped, so the previous matching sentence and its time stay
        // in place; the timestamp argument is not used.
        if(nmea.trim().matches(StringDecoder._se_v1("").intern())) {
            lastNmeaSentence = nmea;
            lastNmeaTime = Calendar.getInstance();
        }
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // Repeat calls do nothing once registered; if the permission is missing, started stays
        // false and a later call tries again.
        if(started) return;

        if(settings != null && locationManager != null &&
                context.checkSelfPermission(StringDecoder
                        ._se_v1("").intern())
                        == PackageManager.PERMISSION_GRANTED) {
            locationManager.addNmeaListener(nmeaListener, null);
            locationManager.registerGnssStatusCallback(statusCallback, null);
            started = true;
        }
    }

    public void stop() {
        // Unregisters without checking started, and clearing the flag stops augmentLocation from
        // adding altitude.
        if(settings != null && locationManager != null) {
            locationManager.removeNmeaListener(nmeaListener);
            locationManager.unregisterGnssStatusCallback(statusCallback);
            started = false;
        }
    }
}
