/*
 * Runtime probes for classes and methods, shared through one INSTANCE. checkOrLog runs a boolean
 * producer and logs the given reason when the producer returns false. It also logs and returns
 * false when the producer throws ClassNotFoundException or NoSuchMethodException. isClassAvailable
 * turns class-loading failures into false, and the other methods test a Method's exact return type
 * or its public modifier.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectionChecks {

    public static final ReflectionChecks INSTANCE;

    public static final boolean checkOrLog(String whyDidWeFail, Producer<Boolean> condition) {

        String LOGTAG = StringDecoder._se_v1("").intern();

        NullChecks.checkParameter(condition, StringDecoder._se_v1("").intern());

        try {

            // invoke() may throw these checked exceptions without declaring them
            if (false) {

                // These unreachable throws make the checked catch clauses below legal to compile.
                throw (ClassNotFoundException) null;

            }

            if (false) {

                throw (NoSuchMethodException) null;

            }

            boolean result = condition.invoke().booleanValue();

            // A null reason suppresses the log line, but the false result is still returned.
            if (!result && whyDidWeFail != null) {

                Log.e(LOGTAG, whyDidWeFail);

            }

            return result;

        } catch (ClassNotFoundException ex) {

            // Logs a fixed prefix followed by the reason, or the prefix alone when the reason is
            // null.
            Log.e(LOGTAG, StringDecoder._se_v1("").intern() + ((whyDidWeFail != null) ? whyDidWeFail : ""));

        } catch (NoSuchMethodException ex) {

            Log.e(LOGTAG, StringDecoder._se_v1("").intern() + ((whyDidWeFail != null) ? whyDidWeFail : ""));

        }

        return false;

    }

    public final boolean isClassAvailable(Producer<? extends Class<?>> classExpr) {

        NullChecks.checkParameter(classExpr, StringDecoder._se_v1("").intern());

        try {

            // invoke() may throw ClassNotFoundException without declaring it
            if (false) {

                throw (ClassNotFoundException) null;

            }

            classExpr.invoke();

            return true;

        } catch (ClassNotFoundException ex) {

            return false;

        } catch (NoClassDefFoundError ex) {

            return false;

        }

    }

    public final boolean returnsTypeOf(Method receiver, KotlinClassRef<?> type) {

        NullChecks.checkParameter(receiver, StringDecoder._se_v1("").intern());

        NullChecks.checkParameter(type, StringDecoder._se_v1("").intern());

        // The Kotlin class reference is converted to a Java Class, and hasReturnType then requires
        // exact equality. A method returning Integer does not match Number, and int.class differs
        // from Integer.class.
        return this.hasReturnType(receiver, JavaClassMapping.javaClassOf(type));

    }

    public final boolean hasReturnType(Method receiver, Class<?> type) {

        NullChecks.checkParameter(receiver, StringDecoder._se_v1("").intern());

        NullChecks.checkParameter(type, StringDecoder._se_v1("").intern());

        return receiver.getReturnType().equals(type);

    }

    public final boolean isPublic(Method receiver) {

        NullChecks.checkParameter(receiver, StringDecoder._se_v1("").intern());

        // Only the method's own modifier is checked, not whether its declaring class is
        // accessible.
        return Modifier.isPublic(receiver.getModifiers());

    }

    static {

        ReflectionChecks instance = new ReflectionChecks();

        INSTANCE = instance;

    }

}
