import android.content.Context;

import com.huawei.agconnect.core.discovery.ModuleLoaderTest;

import java.util.Arrays;
import java.util.List;

import unnamed.ComponentDescriptor;
import unnamed.ComponentProvider;

// A component registrar in the default package: the discovery keys split into single characters (see ModuleLoaderTest).
public class A implements ComponentProvider {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public List<ComponentDescriptor> getComponents(Context context) {
        return Arrays.asList(
            new ComponentDescriptor(ModuleLoaderTest.Plain.class, ModuleLoaderTest.Plain.class, false, false),
            new ComponentDescriptor(ModuleLoaderTest.Shared.class, ModuleLoaderTest.Shared.class, true, true));
    }
}
