/*
 * Round-trips every command type through Intent extras. Each command is written, read back into a
 * fresh instance from the same supplier, and written again, and the single surviving extra is
 * compared by its string form. Because every key is the empty string, a bundle keeps only the last
 * value written. The remaining assertions use this to show which field wins on write and how a
 * read spreads one value into every field.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class CommandSerializationTest {
    private static final ArrayList<String> TAGS = new ArrayList<>(List.of("a", "b"));

    private static Intent write(Command command) {
        Intent intent = new Intent();
        command.writeIntent(intent);
        return intent;
    }

    /**
     * Returns the same command after readIntent so a read can be nested inside write(...).
     */
    private static Command read(Command command, Intent intent) {
        command.readIntent(intent);
        return command;
    }

    @Test
    public void everyCommandRoundTripsThroughItsBundle() {
        // Suppliers rather than instances, so the read side gets a fresh object with the same
        // constructor arguments; the message command is itself built by reading "{}" under the
        // empty key.
        List<Supplier<Command>> commands = List.of(AckCommand::new, AliasCommand::new, () -> new AliasCommand2("x"),
                () -> new ClientStateCommand(true, "t"), CountPairCommand::new, EmptyCommand::new, FlagCommand::new,
                IntPairCommand::new, LongValueCommand::new, () -> new NotificationCommand("t", 1, null),
                NotificationItemCommand::new, PingCommand::new, () -> new PushCommand(2002, "t"),
                ResultCommand::new, SimpleCommand::new, SimpleCommand2::new, () -> new StringCommand("x"),
                StringListCommand::new, () -> new StringListCommand2(10), () -> new TagListCommand(true, "t", TAGS),
                () -> new TopicsCommand(true, "t", TAGS), () -> new TripleStringCommand(1), () -> new ValueCommand(1),
                () -> read(new UnvarnishedMessageCommand(), new Intent().putExtra("", "{}")));
        for (Supplier<Command> supplier : commands) {
            Command command = supplier.get();
            Bundle written = write(command).getExtras();
            Bundle rewritten = write(read(supplier.get(), write(command))).getExtras();
            // all keys are hidden (""): one field, the last written, is kept
            assertEquals(command.toString(), 1, written.size());
            // Values are compared through String.valueOf, so lists and nulls are compared by their
            // text.
            assertEquals(command.getClass().getName(), String.valueOf(written.get("")), String.valueOf(rewritten.get("")));
        }
        // the last field of each serializer pair survives: encode runs after writeTo
        assertEquals(TAGS, write(new TopicsCommand(true, "t", TAGS)).getStringArrayListExtra(""));
        // ParamsCommand(5) leaves 5 as a long, because the event code is written after the params
        // and overwrites them.
        assertEquals(5L, write(new ParamsCommand(5)).getLongExtra("", 0));
        // params are read from the key of the event code, which holds no map
        assertThrows(ClassCastException.class, () -> read(new ParamsCommand(), write(new ParamsCommand(5))));
        // Reading an int 3 fills both the retry count and the code, since both read the same key.
        CountPairCommand counts = (CountPairCommand) read(new CountPairCommand(), new Intent().putExtra("", 3));
        assertEquals(3, counts.getRetryCount());
        assertEquals(3, counts.getCode());
    }
}
