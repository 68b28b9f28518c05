/*
 * Builds Typeface objects through reflection on a font family class: the constructor looks up that
 * class, its constructor, its add, freeze and abort methods and a Typeface method declared for
 * families, and keeps them in final fields. Every create method follows the same order: newFamily,
 * add one or more fonts, then freezeFamily and createFromFamily, calling abortCreation when adding
 * fails. When the lookup failed, isSupported is false; createFromFontInfo and createFromResource
 * then defer to the superclass, while createFromFontFileArray falls back to Typeface.Builder on a
 * single file descriptor. The reflective helpers turn access and invocation errors into null,
 * false or nothing instead of throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A TypefaceCompatBase implementation that uses reflection to build Typeface objects through a
 * hidden font family class.
 */
public class ReflectiveTypefaceBuilder extends TypefaceCompatBase {
    /**
     * For any constructed builder these fields are either all set or all null, because a lookup
     * failure in the constructor clears every one of them.
     */
    public final Class<?> familyClass;
    public final Constructor<?> familyConstructor;
    public final Method addFontAssetMethod;
    public final Method addFontBufferMethod;
    public final Method freezeMethod;
    public final Method abortCreationMethod;
    public final Method createMethod;

    public ReflectiveTypefaceBuilder() {
        Class<?> loadedClass;
        Constructor<?> constructor;
        Method addFontAsset;
        Method addFontBuffer;
        Method freeze;
        Method abortCreation;
        Method createFromFamily;
        // The lookups run in this order and stop at the first missing class or method.
        try {
            loadedClass = this.loadFamilyClass();
            constructor = this.findFamilyConstructor(loadedClass);
            addFontAsset = this.findAddFontAssetMethod(loadedClass);
            addFontBuffer = this.findAddFontBufferMethod(loadedClass);
            freeze = this.findFreezeMethod(loadedClass);
            abortCreation = this.findAbortCreationMethod(loadedClass);
            createFromFamily = this.findCreateFromFamilyMethod(loadedClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // The exception class name is logged together with the throwable, and construction
            // still completes, leaving the builder unsupported.
            Log.e(
                    StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + e.getClass().getName(),
                    e
            );
            // Partial results are discarded, so isSupported, which checks only addFontAssetMethod,
            // stands for all the fields.
            loadedClass = null;
            constructor = null;
            addFontAsset = null;
            addFontBuffer = null;
            freeze = null;
            abortCreation = null;
            createFromFamily = null;
        }

        this.familyClass = loadedClass;
        this.familyConstructor = constructor;
        this.addFontAssetMethod = addFontAsset;
        this.addFontBufferMethod = addFontBuffer;
        this.freezeMethod = freeze;
        this.abortCreationMethod = abortCreation;
        this.createMethod = createFromFamily;
    }

    @Override
    public Typeface createFromFontInfo(
            Context context,
            FontFamilyParser.FontFamilySpec family,
            Resources resources,
            int style
    ) {
        // Without the reflected methods the superclass builds the typeface instead.
        if (!this.isSupported()) {
            return super.createFromFontInfo(context, family, resources, style);
        } else {
            Object familyInstance = this.newFamily();
            // Reflective instantiation failed; newFamily has already swallowed the cause.
            if (familyInstance == null) {
                return null;
            } else {
                // Fonts are added in spec order; italic becomes 1 or 0, and variation settings are
                // parsed into axes for the reflected add method.
                for (FontFamilyParser.FontSpec font : family.getFonts()) {
                    boolean fontAdded = this.addFontFromAssetManager(
                        context,
                        familyInstance,
                        font.getPath(),
                        font.getTtcIndex(),
                        font.getWeight(),
                        font.isItalic() ? 1 : 0,
                        FontVariationAxis.fromFontVariationSettings(font.getVariationSettings())
                    );
                    // One failed font aborts the whole family, so a partly filled family is never
                    // frozen.
                    if (!fontAdded) {
                        this.abortCreation(familyInstance);
                        return null;
                    }
                }
                // A family that does not freeze gives null; otherwise the frozen family becomes
                // the typeface.
                return !this.freezeFamily(familyInstance) ? null : this.createFromFamily(familyInstance);
            }
        }
    }

    @Override
    public Typeface createFromFontFileArray(
            Context context,
            CancellationSignal cancellationSignal,
            FontFetchResult.FontFileEntry[] fonts,
            int style
    ) {
        // An empty array has nothing to load in either branch.
        if (fonts.length < 1) {
            return null;
        } else if (!this.isSupported()) {
            // Only one file is used here, chosen by findBestFont for the requested style; the
            // style reaches the result only through that font's own weight and italic flag.
            FontFetchResult.FontFileEntry bestFont = this.findBestFont(fonts, style);
            ContentResolver resolver = context.getContentResolver();

            // The descriptor is opened through the content resolver and closed by
            // try-with-resources after the builder has read it.
            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(bestFont.getUri(), StringDecoder._se_v1("").intern(), cancellationSignal)) {
                if (descriptor == null) {
                    return null;
                }
                return new Typeface.Builder(descriptor.getFileDescriptor())
                        .setWeight(bestFont.getWeight())
                        .setItalic(bestFont.isItalic())
                        .build();
            } catch (IOException e) {
                // A failure to open or close the descriptor gives null instead of an exception.
                return null;
            }
        } else {
            // All files are read into buffers keyed by URI before the family is created; a file
            // that did not load has no entry.
            Map<Uri, ByteBuffer> buffers = FontBufferLoader.loadBuffers(context, fonts, cancellationSignal);
            Object family = this.newFamily();
            if (family == null) {
                return null;
            }
            // Records whether any file made it into the family, since files without a buffer are
            // skipped rather than treated as errors.
            boolean fontAdded = false;
            for (FontFetchResult.FontFileEntry font : fonts) {
                ByteBuffer buffer = buffers.get(font.getUri());
                if (buffer != null) {
                    boolean added = this.addFontFromBuffer(family, buffer, font.getTtcIndex(), font.getWeight(), font.isItalic() ? 1 : 0);
                    // A buffer that the family rejects aborts the whole family, unlike a missing
                    // buffer.
                    if (!added) {
                        this.abortCreation(family);
                        return null;
                    }

                    fontAdded = true;
                }
            }

            // If every buffer was missing, the empty family is aborted, e.g. three files that all
            // failed to load give null.
            if (!fontAdded) {
                this.abortCreation(family);
                return null;
            }

            if (!this.freezeFamily(family)) {
                return null;
            }

            Typeface typeface = this.createFromFamily(family);
            if (typeface == null) {
                return null;
            }

            // The requested style is applied on top of the created typeface, since the family was
            // built without it.
            return Typeface.create(typeface, style);
        }
    }

    @Override
    public Typeface createFromResource(
            Context context,
            Resources resources,
            int resId,
            String path,
            int style
    ) {
        // Without the reflected methods the superclass reads the resource instead.
        if (!this.isSupported()) {
            return super.createFromResource(context, resources, resId, path, style);
        } else {
            Object family;
            if ((family = this.newFamily()) == null) {
                return null;
            } else {
                // Adds a single font from the asset path with ttcIndex 0, -1 for weight and italic
                // and no axes; the style argument is not used on this branch.
                boolean fontAdded = this.addFontFromAssetManager(context, family, path, 0, -1, -1, null);
                if (!fontAdded) {
                    this.abortCreation(family);
                    return null;
                } else {
                    return !this.freezeFamily(family) ? null : this.createFromFamily(family);
                }
            }
        }
    }

    public Typeface createFromFamily(Object family) {
        try {
            Class<?> familyClass = this.familyClass;
            // The reflected method takes an array of the family class, so a one-element array of
            // that exact runtime type is built to match the signature from
            // findCreateFromFamilyMethod.
            Object familyArr = Array.newInstance(familyClass, 1);
            Array.set(familyArr, 0, family);
            Method createMethod = this.createMethod;
            // The null receiver requires the found method to be static; the two int parameters are
            // both passed -1.
            Object result = createMethod.invoke((Object) null, familyArr, -1, -1);
            return (Typeface) result;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /** Creates a new instance of familyClass. */
    public final Object newFamily() {
        Object family;
        try {
            Constructor<?> familyConstructor = this.familyConstructor;
            // Uses the public no-argument constructor found by findFamilyConstructor.
            family = familyConstructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Callers treat null as failure and return null themselves.
            family = null;
        }

        return family;
    }

    /** Aborts the creation of the given family. */
    public final void abortCreation(Object family) {
        try {
            Method abortCreationMethod = this.abortCreationMethod;
            // Failures are ignored because the abort only cleans up after a build that has already
            // failed.
            abortCreationMethod.invoke(family);
        } catch (IllegalAccessException | InvocationTargetException e) {

        }
    }

    public final boolean addFontFromAssetManager(
            Context context,
            Object family,
            String fileName,
            int ttcIndex,
            int weight,
            int italic,
            FontVariationAxis[] axes
    ) {
        try {
            Method addFontAssetMethod = this.addFontAssetMethod;
            // Arguments follow the eight parameter types of findAddFontAssetMethod: asset manager,
            // file name, a fixed 0 and false, then ttcIndex, weight, italic and axes.
            Object result = addFontAssetMethod.invoke(
                family,
                context.getAssets(),
                fileName,
                Integer.valueOf(0),
                false,
                Integer.valueOf(ttcIndex),
                Integer.valueOf(weight),
                Integer.valueOf(italic),
                axes
            );
            // The boxed Boolean result is unboxed into the return value.
            return (Boolean) result;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    public final boolean addFontFromBuffer(
            Object family,
            ByteBuffer buffer,
            int ttcIndex,
            int weight,
            int italic
    ) {
        try {
            Method addFontBufferMethod = this.addFontBufferMethod;
            // Arguments follow findAddFontBufferMethod's order: buffer, ttcIndex, null axes,
            // weight, italic; the ints are boxed automatically.
            Object result = addFontBufferMethod.invoke(family, buffer, ttcIndex, null, weight, italic);
            return (Boolean) result;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    public final boolean freezeFamily(Object family) {
        try {
            Method freezeMethod = this.freezeMethod;
            // Freezing must succeed before createFromFamily is called; false stops creation in
            // every caller.
            Object result = freezeMethod.invoke(family);
            return (Boolean) result;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    public final boolean isSupported() {
        if (this.addFontAssetMethod == null) {
            // The warning is logged on every call made while the builder is unsupported.
            Log.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        }

        return this.addFontAssetMethod != null;
    }

    public Method findAbortCreationMethod(Class<?> familyClass) throws NoSuchMethodException {
        Class[] parameterTypes = new Class[0];
        // getMethod finds only public methods, inherited ones included, and needs an exact match
        // of the empty parameter list.
        Method method = familyClass.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
        return method;
    }

    public Method findAddFontAssetMethod(Class<?> familyClass) throws NoSuchMethodException {
        Class[] parameterTypes = new Class[8];
        parameterTypes[0] = AssetManager.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = Integer.TYPE;
        parameterTypes[3] = Boolean.TYPE;
        parameterTypes[4] = Integer.TYPE;
        parameterTypes[5] = Integer.TYPE;
        parameterTypes[6] = Integer.TYPE;
        parameterTypes[7] = FontVariationAxis[].class;
        Method method = familyClass.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
        return method;
    }

    public Method findAddFontBufferMethod(Class<?> familyClass) throws NoSuchMethodException {
        Class[] parameterTypes = new Class[5];
        parameterTypes[0] = ByteBuffer.class;
        parameterTypes[1] = Integer.TYPE;
        parameterTypes[2] = FontVariationAxis[].class;
        parameterTypes[3] = Integer.TYPE;
        parameterTypes[4] = Integer.TYPE;
        Method method = familyClass.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
        return method;
    }

    public Method findCreateFromFamilyMethod(Class<?> familyClass) throws NoSuchMethodException {
        // A throwaway one-element array supplies the Class object for an array of the family
        // class.
        Class<?> familyArrayClass = Array.newInstance(familyClass, 1).getClass();
        Class[] parameterTypes = new Class[]{familyArrayClass, Integer.TYPE, Integer.TYPE};
        // getDeclaredMethod searches only Typeface's own methods, public or not, and setAccessible
        // lets invoke call one that is not public.
        Method method = Typeface.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public Class<?> loadFamilyClass() throws ClassNotFoundException {
        // A class missing at runtime throws ClassNotFoundException, which puts the constructor
        // into its unsupported state.
        Class<?> loadedClass = Class.forName(StringDecoder._se_v1("").intern());
        return loadedClass;
    }

    public Constructor<?> findFamilyConstructor(Class<?> familyClass) throws NoSuchMethodException {
        // Only a public no-argument constructor is accepted.
        Constructor<?> constructor = familyClass.getConstructor();
        return constructor;
    }

    public Method findFreezeMethod(Class<?> familyClass) throws NoSuchMethodException {
        Class[] parameterTypes = new Class[0];
        Method method = familyClass.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
        return method;
    }

}
