// Stand-in for Firebase's ComponentRegistrar (AAR only): a class that registers Firebase components; no members called.
package com.google.firebase.components;

/**
 * Declares no getComponents() here, unlike Firebase's interface, which does.
 */
public interface ComponentRegistrar {
}
