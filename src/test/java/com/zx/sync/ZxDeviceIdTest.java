/*
 * Robolectric tests for the device-id sources. Vendor helpers pick a source by the device maker,
 * service sources bind a component and read the id through a Binder transaction, and query sources
 * read a content URI; ContentType, SyncJsonArray and the table helpers are tested as well. Fake
 * Binders act as the vendor services: they check the interface token the client writes and answer
 * with a Parcel the client reads back. One test runs the binding call on a second thread while the
 * main looper is pumped, because the connection callback arrives on the main thread.
 */
package com.zx.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ZxDeviceIdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Answers any query with a one-column cursor whose single row is "OAID-" plus the URI path, so
     * the test can see which path was asked for.
     */
    public static class IdProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            cursor.addRow(new Object[]{"OAID-" + uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void vendorIdsComeByServiceTransactAndByProviderQuery() throws Exception {
        // No maker's name matches the hidden ones, so no source is chosen on this device.
        assertNull(DeviceIdHelper.source);
        assertNull(VendorServiceHelper.source);
        assertFalse(new VendorServiceHelper().isServiceAvailable());
        assertFalse(new DeviceIdHelper.ReflectiveSource().isAvailable(context));

        // The id service answers the transaction with the id; the sources bind it by package, class and action.
        Binder service = new Binder() {
            // Checks the token the source wrote, reads the package name it sent, and replies with
            // "ID", the transaction code and that package.
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("desc");
                String packageName = data.readString();
                reply.writeNoException();
                reply.writeString("ID" + code + packageName);
                return true;
            }
        };
        // Robolectric hands this Binder to bindService for an intent with this action and
        // component.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("act").setComponent(new ComponentName("vendor", "vendor.IdService")),
                new ComponentName("vendor", "vendor.IdService"), service);
        DeviceIdHelper.BaseServiceSource source = new DeviceIdHelper.BaseServiceSource("vendor", "vendor.IdService", "act", "desc") {
            // Returns app as the package name, which the fake service echoes back.
            public String getPackageName(Context c) { return "app"; }
        };
        // An empty package with no class or action is reported as unsupported.
        assertFalse(new DeviceIdHelper.BaseServiceSource("", null, null, "desc").isSupported(context));
        // The connection comes on the main thread while the binding thread waits for it.
        boolean[] supported = new boolean[1];
        // isSupported blocks until the connection arrives. The loop idles the main looper every 5
        // ms so the callback can run, and stops once the binding thread returns.
        Thread binding = new Thread(() -> supported[0] = source.isSupported(context));
        binding.start();
        while (binding.isAlive()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(supported[0]);
        // getId sends transaction code 1 with package app, so the service answers ID1app.
        assertEquals("ID1app", source.getId(context));

        // Registers IdProvider under the authority ids.
        Robolectric.setupContentProvider(IdProvider.class, "ids");
        DeviceIdHelper.UriQuerySource query = new DeviceIdHelper.UriQuerySource("content://ids", "/oaid");
        assertEquals("OAID-/oaid", query.getId(context));
        // With no provider registered for this source, getId returns null.
        assertNull(new DeviceIdHelper.ProviderClientSource().getId(context));
    }

    @Test
    public void oaidServiceCallsBackThroughTheStub() throws Exception {
        VendorServiceHelper.OaidProvider provider = new VendorServiceHelper.OaidProvider();
        // With no connection set, getOaid returns null.
        assertNull(provider.getOaid(context));
        // The service gets the stub and calls it back with result 0 and a bundle that holds the id.
        Binder service = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("");
                // The stub the client sent is read here and called back with transaction code 2,
                // an interface token, result 0, a 1 marking a Bundle that is present, and then the
                // bundle.
                IBinder stub = data.readStrongBinder();
                Parcel answer = Parcel.obtain();
                Parcel none = Parcel.obtain();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("", "OAID");
                    answer.writeInterfaceToken("");
                    answer.writeInt(0);
                    answer.writeInt(1);
                    bundle.writeToParcel(answer, 0);
                    // Rewinds the parcel so the stub reads it from the start.
                    answer.setDataPosition(0);
                    stub.transact(2, answer, none, 0);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                reply.writeNoException();
                return true;
            }
        };
        // The connection is built and connected by hand, and its proxy is swapped for one over the
        // fake service. getOaid then goes through the fake and reads OAID from the bundle the stub
        // received.
        provider.connection = new VendorServiceHelper.OaidConnection("", new CountDownLatch(1));
        provider.connection.onServiceConnected(null, service);
        provider.connection.proxy = new VendorServiceHelper.ServiceProxy(service, "");
        assertEquals("OAID", provider.getOaid(context));
    }

    @Test
    public void contentTypeStopsAtItsHiddenPatternAndJsonArrayAndTablesWork() throws Exception {
        // The type pattern is hidden (empty): it matches nothing, so reading the type group fails.
        try {
            ContentType.parseOrNull("text/plain; charset=utf-8");
            throw new AssertionError();
        } catch (IndexOutOfBoundsException expected) {
        }
        // A known charset name maps to its Charset, and an unknown one falls back to UTF-8.
        assertEquals(StandardCharsets.ISO_8859_1, new ContentType("t", "t", "s", "ISO-8859-1").charset());
        assertEquals(StandardCharsets.UTF_8, new ContentType("t", "t", "s", "nope").charset());

        SyncJsonArray array = new SyncJsonArray("[\"10_1\",\"20_2\",\"30_3\"]");
        // Entry "20_2" is found at index 1 and 40 is absent. An empty prefix gives -1 even though
        // every entry starts with it.
        assertEquals(1, array.indexOfPrefix("20"));
        assertEquals(-1, array.indexOfPrefix("40"));
        assertEquals(-1, array.indexOfPrefix(""));
        // removeFirst(2) drops the first two entries and keeps the last.
        array.removeFirst(2);
        assertEquals("[\"30_3\"]", array.toString());

        DatabaseHolder holder = new DatabaseHolder() {
            public String getDatabaseName() { return "ids"; }
            public int getVersion() { return 1; }
        };
        TableHelper table = new TableHelper() {
            public String getKey() { return "k"; }
            public String getTableName() { return "t"; }
        };
        // A table with no helper throws, and so does one whose holder has no helper of its own.
        try {
            table.getReadableDb();
            throw new AssertionError();
        } catch (RuntimeException expected) {
        }
        table.helper = holder;
        try {
            table.getWritableDb();
            throw new AssertionError();
        } catch (RuntimeException expected) {
        }
        // Once the holder has an open helper for database ids at version 1, the table returns an
        // open writable database.
        holder.helper = new SQLiteOpenHelper(context, "ids", null, 1) {
            public void onCreate(SQLiteDatabase db) { }
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        assertTrue(table.getWritableDb().isOpen());
    }
}
