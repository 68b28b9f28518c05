/*
 * Wraps a Bundle as a command parcel and passes it unchanged to CommandBundle's constructor.
 */
package com.vivo.push;

import android.os.Bundle;

/**
 * {@link CommandBundle} under the name the encode/decode serializers use.
 */
public class CommandParcel extends CommandBundle {
    public CommandParcel(Bundle bundle) {
        super(bundle);
    }
}
