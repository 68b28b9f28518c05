/*
 * Dagger factory that builds a SchedulerConfig from a Clock. Each get() call pulls a Clock from
 * the provider and passes it to SchedulerConfigModule.schedulerConfig. The result then goes
 * through ConfigBuilder.checkNotNull with a message before it is returned.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {

    public final Provider<Clock> provider;

    public SchedulerConfigFactory(Provider<Clock> provider) {
        super();
        this.provider = provider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(provider.get());
    }

    public static SchedulerConfig provideSchedulerConfig(Clock dependency) {
        // Static, so the config can also be built directly from a Clock without a provider.
        return ConfigBuilder.checkNotNull(SchedulerConfigModule.schedulerConfig(dependency), H299b8be0._se_v1("").intern());
    }

    public static SchedulerConfigFactory create(Provider<Clock> provider) {
        return new SchedulerConfigFactory(provider);
    }
}
