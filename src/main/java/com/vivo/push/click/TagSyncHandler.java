/*
 * Splits the tag and alias lists of a StringListCommand2 by prefix and passes the results to
 * PushClientManager and to callback tasks run on PushExecutor. Every entry of either list goes by
 * its prefix into a tag or alias bucket, giving four buckets: "first" from getTags and "second"
 * from getAliases. Tags from the first list are added, and the first alias of the first list is
 * set. A result code is recorded for the package before TagCallbackTask or AliasCallbackTask gets
 * the command's code and both buckets of its kind. The two static accessors expose the handler's
 * context.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.command2.StringListCommand2;

import java.util.ArrayList;
import java.util.List;

final class TagSyncHandler extends BaseNotifyCommand {
    public TagSyncHandler(Command command) {
        super(command);
    }

    /**
     * Returns the inherited context, exactly as contextFrom does.
     */
    public static Context contextOf(TagSyncHandler tagSyncHandler) {
        return tagSyncHandler.context;
    }

    public static Context contextFrom(TagSyncHandler tagSyncHandler) {
        return tagSyncHandler.context;
    }

    @Override
    public final void process(Command command) {
        StringListCommand2 listCommand = (StringListCommand2) command;
        List<String> tagEntries = listCommand.getTags();
        List<String> aliasEntries = listCommand.getAliases();
        List<String> firstTags = new ArrayList<>();
        List<String> firstAliases = new ArrayList<>();
        List<String> secondTags = new ArrayList<>();
        List<String> secondAliases = new ArrayList<>();
        int code = listCommand.getCode();
        String packageName = listCommand.getPackageName();
        String tagPrefix = StringDecoder._se_v1("").intern();
        String aliasPrefix = StringDecoder._se_v1("").intern();
        // Sort the entries by their prefix and strip it
        if (tagEntries != null) {
            for (String entry : tagEntries) {
                // The alias prefix is tested first, so an entry carrying both prefixes counts only
                // as an alias; entries with neither are dropped. replace removes every occurrence
                // of the prefix, not only the leading one.
                if (entry.startsWith(aliasPrefix)) {
                    firstAliases.add(entry.replace(aliasPrefix, ""));
                    continue;
                }
                if (entry.startsWith(tagPrefix)) {
                    firstTags.add(entry.replace(tagPrefix, ""));
                }
            }
        }
        if (aliasEntries != null) {
            // The second list follows the same rules, so a tag-prefixed entry in the alias list
            // still ends up as a tag.
            for (String entry : aliasEntries) {
                if (entry.startsWith(aliasPrefix)) {
                    secondAliases.add(entry.replace(aliasPrefix, ""));
                    continue;
                }
                if (entry.startsWith(tagPrefix)) {
                    secondTags.add(entry.replace(tagPrefix, ""));
                }
            }
        }
        if (firstTags.size() > 0 || secondTags.size() > 0) {
            if (firstTags.size() > 0) {
                PushClientManager.getInstance().addTags(firstTags);
            }
            // Any tag from the second list makes 10000 the recorded code: with firstTags ["a"] and
            // no second tags the command's code is stored, but with secondTags ["b"] it is 10000.
            PushClientManager.getInstance().setCode(listCommand.getPackageName(), secondTags.size() > 0 ? 10000 : code);
            PushExecutor.execute(new TagCallbackTask(this, code, firstTags, secondTags, packageName));
        }
        if (firstAliases.size() > 0 || secondAliases.size() > 0) {
            if (firstAliases.size() > 0) {
                // Only the first alias is applied here; the rest reach the callback only.
                PushClientManager.getInstance().setAlias(firstAliases.get(0));
            }
            // Unlike the tag path, this always records the command's code; when both paths run,
            // this later call sets the final code.
            PushClientManager.getInstance().setCode(listCommand.getPackageName(), code);
            PushExecutor.execute(new AliasCallbackTask(this, code, firstAliases, secondAliases, packageName));
        }
    }
}
