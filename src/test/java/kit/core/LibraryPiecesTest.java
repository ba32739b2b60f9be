/*
 * Exercises several library pieces under Robolectric. It checks type capture by `TypeToken`,
 * little-endian reads, reflective access to a private field, and start-up ordering in
 * `KitManager`. The kit test records every lifecycle hook and callback in the shared `events`
 * list. It waits for the manager's executor to drain, then compares the recorded order, including
 * the cancellation path of a disabled kit.
 */
package kit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.io.LittleEndianDataInput;
import app.reflect.ReflectionAccessor;
import app.reflect.type.TypeToken;

import kit.core.services.tasks.DependsOn;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void typeTokenCapturesItsTypeArgument() {
        // The anonymous subclass keeps `List<String>` in its generic superclass, which is where
        // the token reads its type.
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        assertEquals(TypeToken.of(token.getType()), token);
        assertEquals(TypeToken.of(token.getType()).hashCode(), token.hashCode());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // The raw `List` token and the `List<String>` token share a raw type but are still
        // unequal.
        assertFalse(TypeToken.of(List.class).equals(token));
        // A raw anonymous subclass has no type argument to capture, so construction throws.
        assertThrows(RuntimeException.class, () -> new TypeToken() {});
    }

    @Test
    public void littleEndianInputReadsTheLowByteFirst() throws Exception {
        LittleEndianDataInput in = new LittleEndianDataInput(new ByteArrayInputStream(new byte[] {
                0x34, 0x12, (byte) 0xff, (byte) 0xff, 0x78, 0x56, 0x34, 0x12, 1, 0, 0, 0, 0, 0, 0, (byte) 0x80, 9}));
        assertEquals(0x1234, in.readShort());
        assertEquals(0xffff, in.readUnsignedShort());
        assertEquals(0x12345678, in.readInt());
        // The final byte has its top bit set, so the long is negative. The asserted literal is
        // that value.
        assertEquals(0x8000000000000001L, in.readLong());
        // Only one byte is left and a short needs two, so the read hits end of stream.
        assertThrows(EOFException.class, in::readShort);
    }

    private final String secret = "hidden";

    @Test
    public void reflectionAccessorMakesAPrivateFieldReadable() throws Exception {
        Field field = LibraryPiecesTest.class.getDeclaredField("secret");
        ReflectionAccessor accessor = ReflectionAccessor.getInstance();
        // On this runtime the singleton chosen is the modern accessor.
        assertEquals("ModernReflectionAccessor", accessor.getClass().getSimpleName());
        accessor.makeAccessible(field);
        assertEquals("hidden", field.get(this));
        // java.base refuses this one; the refusal does not reach the caller
        accessor.makeAccessible(String.class.getDeclaredField("value"));
    }

    /**
     * Static and concurrent because kit hooks run on executor threads and add to it while the test
     * thread later reads it. It is shared between both managers, which is why the second part
     * clears it.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each override appends one event, so the list records exactly which hooks ran and in what
     * order.
     */
    static class Core extends Kit<String> {
        /**
         * A mutable flag behind `isEnabled`, so one instance can be switched off before it is
         * handed to a manager.
         */
        boolean enabled = true;

        protected String doInBackground() { events.add(getIdentifier() + " runs"); return getIdentifier() + " done"; }
        public String getVersion() { return "1"; }
        public String getIdentifier() { return "core"; }
        protected void onPostExecute(String result) { events.add("posted " + result); }
        protected boolean isEnabled() { return enabled; }
        protected void onCancelled(String result) { events.add(getIdentifier() + " cancelled"); }
    }

    @DependsOn(Core.class)
    static class Analytics extends Core {
        public String getIdentifier() { return "analytics"; }
    }

    /**
     * One callback for every kit. It records each result or each failure message.
     */
    static final InitCallback<Object> callback = new InitCallback<Object>() {
        public void success(Object result) { events.add("success " + result); }
        public void failure(Exception exception) { events.add("failure " + exception.getMessage()); }
    };

    @Test
    public void kitsStartRequiredFirstAndADisabledKitIsCancelled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Analytics analytics = new Analytics();
        Core core = new Core();
        KitManager manager = new KitManager(app, callback, analytics, core);
        // Shutting down and then awaiting lets every queued kit task finish before `events` is
        // read.
        manager.getExecutorService().shutdown();
        assertTrue(manager.getExecutorService().awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("core runs", "posted core done", "success core done",
                "analytics runs", "posted analytics done", "success analytics done"), events);
        // The dependency Analytics waits on is Core's `executor`, so the ordering goes through
        // that task.
        assertTrue(analytics.getDependencies().contains(core.executor));
        assertTrue(analytics.getKitInfo().identifier.equals("analytics"));
        File files = analytics.getContext().getFilesDir();
        assertEquals(new File(app.getFilesDir(), ".Fabric" + File.separator + "analytics"), files);
        assertTrue(files.isDirectory());

        events.clear();
        Core disabled = new Core();
        disabled.enabled = false;
        KitManager second = new KitManager(app, callback, disabled);
        second.getExecutorService().shutdown();
        assertTrue(second.getExecutorService().awaitTermination(5, TimeUnit.SECONDS));
        // A disabled kit never reaches `doInBackground` or `onPostExecute`. It is cancelled, and
        // the callback gets a failure whose message is built from the identifier.
        assertEquals(List.of("core cancelled", "failure core is disabled"), events);
    }
}
