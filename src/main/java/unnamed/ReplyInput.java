package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ReplyInput {

    public final String key;
    public final CharSequence label;
    public final CharSequence[] choices;
    public final boolean allowFreeFormInput;
    public final int editChoicesBeforeSending;
    public final Bundle extras;
    public final Set<String> allowedDataTypes;

    public ReplyInput(String key, CharSequence label, CharSequence[] choices,
                      boolean allowFreeFormInput, int editChoicesBeforeSending, Bundle extras,
                      Set<String> allowedDataTypes) {
        this.key = key;
        this.label = label;
        this.choices = choices;
        this.allowFreeFormInput = allowFreeFormInput;
        this.editChoicesBeforeSending = editChoicesBeforeSending;
        this.extras = extras;
        this.allowedDataTypes = allowedDataTypes;
        // Edit mode 2 is only allowed together with free form input.
        if (getEditChoicesBeforeSending() == 2
                && !getAllowFreeFormInput()) {
            throw new IllegalArgumentException(H299b8be0._se_v1("")
                    .intern());
        }
    }

    /** Converts the given input into a platform {@link RemoteInput}. */
    public static RemoteInput fromCompat(ReplyInput result) {
        return BuildImpl.build(result);
    }

    /**
     * Converts each of the given inputs into a platform {@link RemoteInput}; returns null for null.
     */
    public static RemoteInput[] fromCompatArray(ReplyInput[] results) {
        if (results == null) {
            return null;
        }
        RemoteInput[] remoteInputs = new RemoteInput[results.length];
        for (int i = 0; i < results.length; i++) {
            remoteInputs[i] = fromCompat(results[i]);
        }
        return remoteInputs;
    }

    /**
     * Get a {@link Bundle} containing remote input results included in the {@code intent}.
     */
    public static Bundle getResultsFromIntent(Intent intent) {
        return BuildImpl.getResultsFromIntent(intent);
    }

    public boolean getAllowFreeFormInput() {
        return allowFreeFormInput;
    }

    public Set<String> getAllowedDataTypes() {
        return allowedDataTypes;
    }

    public CharSequence[] getChoices() {
        return choices;
    }

    public int getEditChoicesBeforeSending() {
        return editChoicesBeforeSending;
    }

    /**
     * Returns the input extras.
     */
    public Bundle getExtras() {
        return extras;
    }

    /** Return the label to display to users when they enter the input. */
    public CharSequence getLabel() {
        return label;
    }

    /**
     * Returns the key of this input.
     */
    public String getKey() {
        return key;
    }

    /**
     * Whether only data is accepted: no free form input, no choices, and at least one data type.
     */
    public boolean isDataOnly() {
        return !getAllowFreeFormInput() &&
                (getChoices() == null || getChoices().length == 0)
                && getAllowedDataTypes() != null
                && !getAllowedDataTypes().isEmpty();
    }


    /**
     * Helpers for data results of the platform {@link RemoteInput}.
     */
    public static class DataImpl {

        /**
         * Adds a data result to the {@code intent} for the specified {@code result}.
         */
        public static void addDataResultToIntent(ReplyInput result, Intent intent,
                                                 Map<String, Uri> results) {
            RemoteInput.addDataResultToIntent(ReplyInput.fromCompat(result), intent, results);
        }

        /**
         * Gets the data results for the Intent.
         */
        public static Map<String, Uri> getDataResultsFromIntent(Intent intent,
                                                                String key) {
            return RemoteInput.getDataResultsFromIntent(intent,  key);
        }

        public static RemoteInput.Builder setAllowDataType(RemoteInput.Builder builder,
                                                           String mimeType, boolean doAllow) {
            return builder.setAllowDataType(mimeType, doAllow);
        }

        public static Set<String> getAllowedDataTypes(Object remoteInput) {
            return ((RemoteInput) remoteInput).getAllowedDataTypes();
        }
    }

    public static class EditImpl {

        public static RemoteInput.Builder setEditChoicesBeforeSending(
                RemoteInput.Builder builder, int editChoicesBeforeSending) {
            return builder.setEditChoicesBeforeSending(editChoicesBeforeSending);
        }

        public static int getEditChoicesBeforeSending(Object remoteInput) {
            return ((RemoteInput) remoteInput).getEditChoicesBeforeSending();
        }
    }

    /**
     * Builder for {@code ReplyInput} objects.
     */
    public static final class Builder {

        public final String key;

        public CharSequence label;
        public CharSequence[] choices;
        public final Set<String> allowedDataTypes = new HashSet<>();

        public final Bundle extras = new Bundle();
        public boolean allowFreeFormInput = true;
        public int editChoicesBeforeSending = 0;

        /**
         * Create a builder object for {@code ReplyInput} objects.
         *
         * @param resultKey A non-null string key for the input field.
         */
        public Builder(String resultKey) {
            if (resultKey == null) {
                throw new IllegalArgumentException(H299b8be0._se_v1("")
                        .intern());
            }
            key = resultKey;
        }

        /**
         * Sets a label to be displayed to the user when soliciting text input.
         */
        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        /**
         * Sets the possible text responses for the {@code ReplyInput} field.
         */
        public Builder setChoices(CharSequence[] choices) {
            this.choices = choices;
            return this;
        }

        /**
         * Set whether the user may provide their own free form input
         * for the {@code ReplyInput} field. This parameter defaults to {@code true}.
         */
        public Builder setAllowFreeFormInput(boolean allowFreeFormInput) {
            this.allowFreeFormInput = allowFreeFormInput;
            return this;
        }

        public Builder setAllowDataType(String mimeType, boolean doAllow) {
            if (doAllow) {
                allowedDataTypes.add(mimeType);
            } else {
                allowedDataTypes.remove(mimeType);
            }
            return this;
        }

        /**
         * Creates a {@code ReplyInput} instance using the current {@code Builder} configuration.
         */
        public ReplyInput build() {
            return new ReplyInput(key, label, choices, allowFreeFormInput,
                    editChoicesBeforeSending, extras, allowedDataTypes);
        }
    }

    public static class BuildImpl {

        public static RemoteInput build(ReplyInput result) {
            RemoteInput.Builder builder = new RemoteInput.Builder(result.getKey())
                    .setLabel(result.getLabel()).setChoices(result.getChoices())
                    .setAllowFreeFormInput(result.getAllowFreeFormInput())
                    .addExtras(result.getExtras());
            if (Build.VERSION.SDK_INT >= 26) {
                Set<String> dataTypes = result.getAllowedDataTypes();
                if (dataTypes != null) {
                    for (String dataType : dataTypes) {
                        ReplyInput.DataImpl.setAllowDataType(builder, dataType, true);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 29) {
                ReplyInput.EditImpl.setEditChoicesBeforeSending(
                        builder, result.getEditChoicesBeforeSending());
            }
            return builder.build();
        }

        public static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }

        public static void addResultsToIntent(Object remoteInputs, Intent intent,
                                              Bundle results) {
            RemoteInput.addResultsToIntent(
                    (RemoteInput[]) remoteInputs, intent, results);
        }
    }
}
