/*
 * Wraps one CoroutineContext so it can be handed out through CoroutineContextProvider: getContext
 * returns the context passed to the constructor, and toString embeds that context between two
 * fixed text pieces.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineContextHolder implements CoroutineContextProvider {
    public final CoroutineContext coroutineContext;

    public CoroutineContextHolder(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override // unnamed.CoroutineContextProvider
    public CoroutineContext getContext() {
        return coroutineContext;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("")
                .intern());


        sb.append(getContext());

        sb.append("");
        return sb.toString();
    }
}
