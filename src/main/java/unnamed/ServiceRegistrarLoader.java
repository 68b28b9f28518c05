/*
 * Turns registrar class names found in a service's manifest meta-data into lazily built Firebase
 * ComponentRegistrar objects. A NameSource supplies names for a context; ServiceMetadataNameSource
 * reads the service's meta-data Bundle through PackageManager and keeps keys whose value and
 * prefix match fixed strings. getRegistrarProviders wraps each name in a RegistrarProvider that
 * loads and constructs the class only when invoked, through registrarFor and instantiateRegistrar.
 * A class that cannot be found yields null with a warning, while a class of the wrong type or one
 * that cannot be constructed raises InvalidRegistrarException.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.InvalidRegistrarException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceRegistrarLoader<T> {

  public final T context;
  public final NameSource<T> nameSource;

  public interface NameSource<T> {
    List<String> listNames(T context);
  }

  public static class ServiceMetadataNameSource implements NameSource<Context> {

    public final Class<? extends Service> serviceClass;

    public ServiceMetadataNameSource(Class<? extends Service> serviceClass) {
      this.serviceClass = serviceClass;
    }

    /**
     * Returns null after a warning when there is no PackageManager, the service component is not
     * found, or no ServiceInfo comes back; otherwise it returns the service's meta-data, which
     * Android leaves null when none is declared.
     */
    public final Bundle readMetaData(Context context) {
      String decodedTag = StringDecoder._se_v1("");
      final String tag = decodedTag.intern();

      PackageManager packageManager;
      ServiceInfo serviceInfo;
      try {
        packageManager = context.getPackageManager();
        if (packageManager == null) {
          Log.w(tag, StringDecoder._se_v1("").intern());
          return null;
        }
        // GET_META_DATA is needed for metaData to be filled in; without it the bundle would be
        // null.
        serviceInfo = packageManager.getServiceInfo(
            new ComponentName(context, serviceClass),
            PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        Log.w(tag, StringDecoder._se_v1("").intern());
        return null;
      }
      if (serviceInfo == null) {
        Log.w(tag,
            String.valueOf(serviceClass) + StringDecoder._se_v1("").intern()
        );
        return null;
      }

      return serviceInfo.metaData;
    }

    @Override
    public List<String> listNames(Context context) {
      Bundle bundle = readMetaData(context);

      // Missing meta-data gives an empty list rather than null, so callers can iterate without a
      // check.
      if (bundle == null) {
        Log.w(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
        return Collections.emptyList();
      }

      List<String> registrarNames = new ArrayList<>();
      for (String key : bundle.keySet()) {
        // Bundle.get can return any type, and String.equals is false for a non-string, so only
        // entries whose value is exactly the expected string are kept.
        Object value = bundle.get(key);
        if (StringDecoder._se_v1("").intern().equals(value)
            && key.startsWith(StringDecoder._se_v1("").intern())) {
          // The class name follows the 31-character key prefix.
          registrarNames.add(key.substring(31));
        }
      }
      return registrarNames;
    }
  }

  /**
   * Only stores the context and name source; names are read later, when getRegistrarProviders
   * runs.
   */
  public ServiceRegistrarLoader(T context, NameSource<T> nameSource) {
    this.context = context;
    this.nameSource = nameSource;
  }

  public static ServiceRegistrarLoader<Context> forService(Context context, Class<? extends Service> service) {
    return new ServiceRegistrarLoader<>(
        context,
        new ServiceMetadataNameSource(service));
  }

  /**
   * The class must implement ComponentRegistrar and have a no-argument constructor;
   * getDeclaredConstructor also finds a private one, but newInstance then fails with
   * IllegalAccessException.
   */
  public static ComponentRegistrar instantiateRegistrar(String className) {
    String instantiateFormat = StringDecoder._se_v1("");
    String ERROR_INSTANTIATE = instantiateFormat.intern();
    String invokeFormat = StringDecoder._se_v1("");
    String ERROR_INVOKE = invokeFormat.intern();

    Class<?> rawRegistrar;
    try {
      Class<ComponentRegistrar> factoryClass = ComponentRegistrar.class;
      rawRegistrar = Class.forName(className);
      // A loaded class that does not implement ComponentRegistrar is rejected before any of its
      // constructors runs.
      if (factoryClass.isAssignableFrom(rawRegistrar)) {
        return (ComponentRegistrar) rawRegistrar.getDeclaredConstructor().newInstance();
      } else {
        throw new InvalidRegistrarException(
            String.format(
                StringDecoder._se_v1("").intern(),
                className,
                StringDecoder._se_v1("").intern()));
      }
    } catch (ClassNotFoundException e) {
      // A missing class is treated as optional: it is logged as a warning and the method falls
      // through to return null instead of throwing.
      String classFormat = StringDecoder._se_v1("");
      String ERROR_CLASS = classFormat.intern();
      String format = String.format(ERROR_CLASS, className);
      Log.w(
          StringDecoder._se_v1("").intern(),
          format
      );
    } catch (IllegalAccessException e) {
      throw new InvalidRegistrarException(
          String.format(ERROR_INSTANTIATE, className),
          e);
    } catch (InstantiationException e) {
      throw new InvalidRegistrarException(
          String.format(ERROR_INSTANTIATE, className),
          e
      );
    } catch (NoSuchMethodException e) {
      // Raised when the class has no zero-argument constructor.
      throw new InvalidRegistrarException(
          String.format(ERROR_INVOKE, className),
          e
      );
    } catch (InvocationTargetException e) {
      // Wraps an exception thrown from inside the registrar's own constructor.
      throw new InvalidRegistrarException(
          String.format(ERROR_INVOKE, className),
          e
      );
    }

    return null;
  }

  public static ComponentRegistrar registrarFor(String componentClassName) {
    return instantiateRegistrar(componentClassName);
  }

  public List<RegistrarProvider<ComponentRegistrar>> getRegistrarProviders() {
    List<RegistrarProvider<ComponentRegistrar>> registrarProviders = new ArrayList<>();
    // Names are read again on every call, so each call re-reads the meta-data and returns a fresh
    // list.
    for (String registrarClassName : nameSource.listNames(context)) {
      // The lambda captures the name and defers class loading and construction until the provider
      // is invoked; every invocation builds a new registrar instance.
      RegistrarProvider<ComponentRegistrar> registrarProvider = 
          () -> {
            return registrarFor(registrarClassName);
          };
      registrarProviders.add(registrarProvider);
    }
    return registrarProviders;
  }
}
