/*
 * Turns a network's capabilities into a list of transport labels, asking the ConnectivityManager
 * about either a given network or the active one. A missing capabilities object, or a network
 * without capability 12, yields only the fallback label. A network that has it gets one label per
 * recognized transport, or a separate label if it has no recognized transport.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class NetworkTypeDetector {

    public final ConnectivityManager connectivityManager;

    public NetworkTypeDetector(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public List<String> getNetworkTypes(Network network) {
        // getNetworkCapabilities returns null for a network the system does not know, and
        // describeCapabilities maps that to the fallback label.
        return describeCapabilities(connectivityManager.getNetworkCapabilities(network));
    }

    public List<String> describeCapabilities(NetworkCapabilities capabilities) {
        List<String> networks = new ArrayList<>();
        // One label is shared by the cases that cannot name a transport.
        String fallbackType = StringDecoder._se_v1("").intern();

        if (capabilities == null) {
            networks.add(fallbackType);
            return networks;
        } else if (capabilities.hasCapability(12)) {
            // Transports are checked one by one, so several labels can appear, in this fixed
            // order, and Wi-Fi (1) and Wi-Fi Aware (5) share one label. Example: a VPN (4) over
            // cellular (0) yields the VPN label, then the cellular label.
            if (capabilities.hasTransport(1) || capabilities.hasTransport(5)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            if (capabilities.hasTransport(3)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            if (capabilities.hasTransport(4)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            if (capabilities.hasTransport(0)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            if (capabilities.hasTransport(2)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            // Reached when the network has internet capability but none of the transports listed
            // above, so this label marks such a network.
            if (networks.isEmpty() && capabilities.hasCapability(12)) {
                networks.add(StringDecoder._se_v1("").intern());
            }
            if (networks.isEmpty()) {
                networks.add(fallbackType);
            }
            return networks;
        } else {
            networks.add(fallbackType);
            return networks;
        }
    }

    public List<String> getActiveNetworkTypes() {
        return getNetworkTypes(connectivityManager.getActiveNetwork());
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }
}
