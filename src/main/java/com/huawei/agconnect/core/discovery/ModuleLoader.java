/*
 * Finds and builds component providers that are named in the meta-data of this app's
 * ServiceDiscovery service entry. loadAllServices gets the ordered class names from
 * getServiceNames, which reads getServiceMetaData, then creates each class by reflection through
 * loadService. Each provider is initialized with the stored context, and every ComponentDescriptor
 * it returns is appended to one list. The lookup and loading failures the code catches are logged
 * and turned into null or an empty result instead of being thrown to the caller.
 */
package com.huawei.agconnect.core.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ComponentDescriptor;
import unnamed.ComponentProvider;

public class ModuleLoader {
    /**
     * The context is used for the package lookup and is passed to each provider's initialize and
     * getComponents.
     */
    public final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }

    /**
     * The class is resolved twice, first to check its type and then to call newInstance, which
     * needs an accessible no-argument constructor; the generic T is not checked at runtime.
     */
    public final <T extends ComponentProvider> T loadService(String className) {
        String errorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            Class<?> serviceClass = Class.forName(className);
            // A class that does not implement ComponentProvider is logged and rejected with null
            // before any instance is created.
            if (!ComponentProvider.class.isAssignableFrom(serviceClass)) {
                Log.e(tag, serviceClass + StringDecoder._se_v1("").intern());
                return null;
            }
            return (T) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } catch (IllegalAccessException | InstantiationException e2) {
            Log.e(tag, errorPrefix + e2.getLocalizedMessage());
            return null;
        }
    }

    public List<ComponentDescriptor> loadAllServices() {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Log.i(tag, message);
        List<String> serviceNames = getServiceNames();
        ArrayList<ComponentDescriptor> arrayList = new ArrayList<>();
        // Names arrive in priority order, so providers are initialized and their components
        // appended starting with the smallest priority value.
        for (String className : serviceNames) {
            ComponentProvider provider = loadService(className);
            // A null provider is skipped, and a null component list adds nothing, so either one
            // only shortens the result.
            if (provider != null) {
                provider.initialize(this.context);
                List<ComponentDescriptor> components = provider.getComponents(this.context);
                if (components != null) {
                    arrayList.addAll(components);
                }
            }
        }
        Log.i(tag, StringDecoder._se_v1("").intern() + arrayList.size());
        return arrayList;
    }

    // Service class names come from the meta-data keys; they are sorted by the priority in the key (default 1000).
    public final List<String> getServiceNames() {
        // With no meta-data at all, this empty list is returned.
        ArrayList<String> arrayList = new ArrayList<>();
        Bundle serviceMetaData = getServiceMetaData();
        int i = 0;
        if (serviceMetaData == null) {
            return arrayList;
        }
        // The map is keyed by class name, so a name that appears in two keys keeps only the
        // priority that was put last.
        HashMap<String, Integer> hashMap = new HashMap<>(10);
        Set<String> keySet = serviceMetaData.keySet();
        while (true) {
            if (i < keySet.size()) {
                String key = (String) keySet.toArray()[i];
                String value = serviceMetaData.getString(key);
                // Only entries whose string value equals a fixed marker are counted; entries with
                // any other value are ignored.
                if (StringDecoder._se_v1("").intern().equals(value)) {
                    // The key is split on a fixed separator: two parts give a name and a numeric
                    // priority, one part gives the default priority, and any other count is logged
                    // and skipped. For example, parts "a.B" and "5" map a.B to 5.
                    String[] split = key.split(StringDecoder._se_v1("").intern());
                    if (split.length == 2) {
                        try {
                            // A second part that is not numeric makes Integer.valueOf throw
                            // NumberFormatException, which is caught and logged, so that key adds
                            // no entry.
                            hashMap.put(split[0], Integer.valueOf(split[1]));
                        } catch (NumberFormatException e) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(StringDecoder._se_v1("").intern());
                            sb.append(e.getMessage());
                            Log.e(StringDecoder._se_v1("").intern(), sb.toString());
                        }
                    } else {
                        if (split.length != 1) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(StringDecoder._se_v1("").intern());
                            sb2.append(key);
                            Log.e(StringDecoder._se_v1("").intern(), sb2.toString());
                        } else {
                            hashMap.put(split[0], 1000);
                        }
                    }
                }
                i++;
            } else {
                ArrayList<Map.Entry<String, Integer>> arrayList2 = new ArrayList<>(hashMap.entrySet());
                // Sorts entries in ascending priority; for example, priorities 5, 1000 and 20 come
                // out in the order 5, 20, 1000.
                Collections.sort(arrayList2, new PriorityComparator());
                for (Map.Entry<String, Integer> entry : arrayList2) {
                    arrayList.add(entry.getKey());
                }
                return arrayList;
            }
        }
    }

    /**
     * Serializable comparator that orders map entries by their Integer value in ascending order.
     */
    public static class PriorityComparator implements Serializable, Comparator<Map.Entry<String, Integer>> {
        private PriorityComparator() {
        }

        public int compare(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> entry2) {
            // Subtraction gives a negative value when the first priority is smaller, so smaller
            // numbers sort first.
            return entry.getValue().intValue() - entry2.getValue().intValue();
        }
    }

    /**
     * Returns the metaData Bundle of this app's ServiceDiscovery service, or null when the package
     * manager, the service info or the component lookup is missing.
     */
    public final Bundle getServiceMetaData() {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = this.context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            // ComponentName built from the context pins the lookup to this app's own package; flag
            // 128 is passed, and only the metaData field of the result is used.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
            if (serviceInfo != null) {
                return serviceInfo.metaData;
            }
            Log.e(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }
}
