/*
 * Both calls receive a context; getComponents returns the descriptors this registrar contributes.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A registrar named in the meta-data of the component discovery service; created by its no-argument constructor.
 */
public interface ComponentProvider {

    void initialize(Context context);

    List<ComponentDescriptor> getComponents(Context context);
}
