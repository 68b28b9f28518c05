/*
 * Splits the tag results of a StringListCommand2 into added and deleted tags by two string
 * prefixes on each entry. It then updates the local tag store in PushClientManager and posts one
 * callback task for each non-empty group. Entries from getTags count as successes and entries from
 * getAliases as failures. Entries with neither prefix are dropped. The add group is handled before
 * the delete group, and each records a result code under the command's label.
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

final class TagSyncTask extends BaseNotifyCommand {
    public TagSyncTask(Command command) {
        super(command);
    }

    // Context accessors for the tag tasks, which live outside this class hierarchy.
    public static Context getContext(TagSyncTask task) {
        return task.context;
    }

    /**
     * Returns the same field as getContext.
     */
    public static Context peekContext(TagSyncTask task) {
        return task.context;
    }

    @Override
    public final void execute(Command command) {
        List<String> successList = ((StringListCommand2) command).getTags();
        List<String> failList = ((StringListCommand2) command).getAliases();
        ArrayList<String> addSuccess = new ArrayList<>();
        ArrayList<String> deleteSuccess = new ArrayList<>();
        ArrayList<String> addFail = new ArrayList<>();
        ArrayList<String> deleteFail = new ArrayList<>();
        int resultCode = ((StringListCommand2) command).getCode();
        String requestId = ((StringListCommand2) command).getLabel();
        String addPrefix = StringDecoder._se_v1("").intern();
        String deletePrefix = StringDecoder._se_v1("").intern();
        if (successList != null) {
            for (String item : successList) {
                // The delete prefix is tested first, so an entry that starts with both prefixes
                // lands in the delete group. replace strips every occurrence of the prefix, not
                // only the leading one, and a null entry would throw here.
                if (item.startsWith(deletePrefix)) {
                    deleteSuccess.add(item.replace(deletePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    addSuccess.add(item.replace(addPrefix, ""));
                }
            }
        }
        if (failList != null) {
            for (String item : failList) {
                if (item.startsWith(deletePrefix)) {
                    deleteFail.add(item.replace(deletePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    addFail.add(item.replace(addPrefix, ""));
                }
            }
        }
        if (addSuccess.size() > 0 || addFail.size() > 0) {
            if (addSuccess.size() > 0) {
                PushClientManager.getInstance().addTags(addSuccess);
            }
            // Any failed add replaces the command's code with 10000. Deletes below always store
            // the command's code, and when both groups exist the delete call runs second under the
            // same label.
            PushClientManager.getInstance().setCode(((StringListCommand2) command).getLabel(), addFail.size() > 0 ? 10000 : resultCode);
            PushExecutor.post(new AddTagsTask(this, resultCode, addSuccess, addFail, requestId));
        }
        if (deleteSuccess.size() > 0 || deleteFail.size() > 0) {
            if (deleteSuccess.size() > 0) {
                PushClientManager.getInstance().deleteTags(deleteSuccess);
            }
            PushClientManager.getInstance().setCode(((StringListCommand2) command).getLabel(), resultCode);
            PushExecutor.post(new DelTagsTask(this, resultCode, deleteSuccess, deleteFail, requestId));
        }
    }
}
