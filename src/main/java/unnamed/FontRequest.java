/*
 * An immutable triple of provider authority, provider package and query, read directly by
 * FontProvider.fetchFonts.
 */
package unnamed;

/**
 * A request for a font from a font provider: its authority and package, and the query it understands.
 */
public final class FontRequest {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;

    public FontRequest(String providerAuthority, String providerPackage, String query) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
    }

    // Tells requests apart in caches: authority, package and query.
    public String getIdentifier() {
        // For example, authority a, package p and query q give a-p-q.
        return providerAuthority + '-' + providerPackage + '-' + query;
    }
}
